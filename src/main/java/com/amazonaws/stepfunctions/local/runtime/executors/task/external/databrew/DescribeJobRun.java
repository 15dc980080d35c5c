/*
 * Sets up an SdkPoller over DataBrew describeJobRun: the job Name comes from the task input and
 * the RunId from the start result. The base gets state pointer /State, success SUCCEEDED and
 * failures FAILED|STOPPED|TIMEOUT.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.model.DescribeJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeJobRun extends SdkPoller<DescribeJobRunRequest> {
    @Inject
    public DescribeJobRun(AWSGlueDataBrew client, ObjectMapper mapper) {
        super("databrew", "describeJobRun", client::describeJobRun,
                (input, started) -> new DescribeJobRunRequest().withName(input.path("Name").asText())
                        .withRunId(started.path("RunId").asText()),
                "", "/State", "SUCCEEDED", "FAILED|STOPPED|TIMEOUT");
    }
}
