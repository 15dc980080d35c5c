/*
 * Polls a SageMaker training job through SdkPoller. The request builder reads TrainingJobName from
 * the task input, or "" when that field is absent, and ignores its second argument. Status comes
 * from /TrainingJobStatus, with "Completed" as the success value and "Failed|Stopped" as the
 * failure pattern passed to the poller.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.DescribeTrainingJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeTrainingJob extends SdkPoller<DescribeTrainingJobRequest> {
    private final ListTags listTags;

    @Inject
    public DescribeTrainingJob(AmazonSageMaker client, ListTags listTags, ObjectMapper mapper) {
        super("sagemaker", "describeTrainingJob", client::describeTrainingJob,
                (input, started) -> new DescribeTrainingJobRequest()
                        .withTrainingJobName(input.path("TrainingJobName").asText()),
                "", "/TrainingJobStatus", "Completed", "Failed|Stopped");
        this.listTags = listTags;
    }

    @Override
    protected JsonNode output(JsonNode result) {
        // Extends the described job in place with a Tags field from a ListTags request on
        // TrainingJobArn. This costs one extra service call per result handed to output.
        return listTags.addTags(result, result.path("TrainingJobArn").asText());
    }
}
