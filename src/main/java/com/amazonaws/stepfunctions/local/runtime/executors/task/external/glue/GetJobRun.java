/*
 * Sets up an SdkPoller over Glue getJobRun, combining JobName from the task input with the
 * JobRunId from the start result; the base gets /JobRun, /JobRunState, SUCCEEDED and
 * FAILED|STOPPED|TIMEOUT|ERROR.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.model.GetJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class GetJobRun extends SdkPoller<GetJobRunRequest> {
    @Inject
    public GetJobRun(AWSGlue client, ObjectMapper mapper) {
        super("glue", "getJobRun", client::getJobRun,
                (input, started) -> new GetJobRunRequest().withJobName(input.path("JobName").asText())
                        .withRunId(started.path("JobRunId").asText()),
                "/JobRun", "/JobRunState", "SUCCEEDED", "FAILED|STOPPED|TIMEOUT|ERROR");
    }
}
