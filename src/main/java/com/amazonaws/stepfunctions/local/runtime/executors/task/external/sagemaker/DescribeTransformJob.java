/*
 * Polls a SageMaker transform job with SdkPoller. The request builder names the job from
 * TransformJobName in the task input, ignoring its second argument. The status is read at
 * /TransformJobStatus, "Completed" counts as success and "Failed|Stopped" is the failure pattern
 * given to the poller. Results handed to output also carry the job's tags.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.DescribeTransformJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeTransformJob extends SdkPoller<DescribeTransformJobRequest> {
    private final ListTags listTags;

    @Inject
    public DescribeTransformJob(AmazonSageMaker client, ListTags listTags, ObjectMapper mapper) {
        super("sagemaker", "describeTransformJob", client::describeTransformJob,
                (input, started) -> new DescribeTransformJobRequest()
                        .withTransformJobName(input.path("TransformJobName").asText()),
                "", "/TransformJobStatus", "Completed", "Failed|Stopped");
        this.listTags = listTags;
    }

    @Override
    protected JsonNode output(JsonNode result) {
        // Tags come from one ListTags request on TransformJobArn and are set on the result object
        // itself, which must therefore be an ObjectNode.
        return listTags.addTags(result, result.path("TransformJobArn").asText());
    }
}
