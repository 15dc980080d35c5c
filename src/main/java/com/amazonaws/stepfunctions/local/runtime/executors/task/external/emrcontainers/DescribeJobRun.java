/*
 * Sets up an SdkPoller over emr-containers describeJobRun in which both the job Id and the
 * VirtualClusterId come from the start result, not the task input; the base gets /JobRun and
 * /State, COMPLETED as success and FAILED|CANCELLED as failure.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DescribeJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeJobRun extends SdkPoller<DescribeJobRunRequest> {
    @Inject
    public DescribeJobRun(AmazonEMRContainers client, ObjectMapper mapper) {
        super("emr-containers", "describeJobRun", client::describeJobRun,
                (input, started) -> new DescribeJobRunRequest().withId(started.path("Id").asText())
                        .withVirtualClusterId(started.path("VirtualClusterId").asText()),
                "/JobRun", "/State", "COMPLETED", "FAILED|CANCELLED");
    }
}
