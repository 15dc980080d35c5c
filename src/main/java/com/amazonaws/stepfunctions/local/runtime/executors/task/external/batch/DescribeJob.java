/*
 * Sets up an SdkPoller over Batch describeJobs whose request lists only the JobId from the start
 * result; the base gets /Jobs/0 (the first listed job), /Status, SUCCEEDED and FAILED.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.model.DescribeJobsRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeJob extends SdkPoller<DescribeJobsRequest> {
    @Inject
    public DescribeJob(AWSBatch client, ObjectMapper mapper) {
        super("batch", "describeJobs", client::describeJobs,
                (input, started) -> new DescribeJobsRequest().withJobs(started.path("JobId").asText()),
                "/Jobs/0", "/Status", "SUCCEEDED", "FAILED");
    }
}
