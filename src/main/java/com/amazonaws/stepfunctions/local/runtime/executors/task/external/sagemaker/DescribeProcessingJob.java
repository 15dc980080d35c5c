/*
 * Polls a SageMaker processing job with SdkPoller. The request builder takes ProcessingJobName
 * from the task input and does not use its second argument. The poller reads the status at
 * /ProcessingJobStatus, with "Completed" given as the success value and "Failed|Stopped" as the
 * failure pattern, and each result it passes to output gains the job's tags.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.DescribeProcessingJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeProcessingJob extends SdkPoller<DescribeProcessingJobRequest> {
    private final ListTags listTags;

    @Inject
    public DescribeProcessingJob(AmazonSageMaker client, ListTags listTags, ObjectMapper mapper) {
        super("sagemaker", "describeProcessingJob", client::describeProcessingJob,
                (input, started) -> new DescribeProcessingJobRequest()
                        .withProcessingJobName(input.path("ProcessingJobName").asText()),
                "", "/ProcessingJobStatus", "Completed", "Failed|Stopped");
        this.listTags = listTags;
    }

    @Override
    protected JsonNode output(JsonNode result) {
        // Adds the tags by calling ListTags once on ProcessingJobArn. The result must be an
        // ObjectNode, and a missing arn field becomes an empty string.
        return listTags.addTags(result, result.path("ProcessingJobArn").asText());
    }
}
