/*
 * Polls a SageMaker hyperparameter tuning job through SdkPoller. The request builder reads
 * HyperParameterTuningJobName from the task input and ignores its second argument; a missing name
 * becomes an empty string because path and asText yield "" for absent fields. SdkPoller reads the
 * status at /HyperParameterTuningJobStatus and is given "Completed" as the success value and
 * "Failed|Stopped" as the failure pattern.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.DescribeHyperParameterTuningJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeHyperParameterTuningJob extends SdkPoller<DescribeHyperParameterTuningJobRequest> {
    private final ListTags listTags;

    @Inject
    public DescribeHyperParameterTuningJob(AmazonSageMaker client, ListTags listTags, ObjectMapper mapper) {
        super("sagemaker", "describeHyperParameterTuningJob", client::describeHyperParameterTuningJob,
                (input, started) -> new DescribeHyperParameterTuningJobRequest()
                        .withHyperParameterTuningJobName(input.path("HyperParameterTuningJobName").asText()),
                "", "/HyperParameterTuningJobStatus", "Completed", "Failed|Stopped");
        this.listTags = listTags;
    }

    @Override
    protected JsonNode output(JsonNode result) {
        // The output hook adds a Tags field to the result in place, using one ListTags request on
        // the job's HyperParameterTuningJobArn; a result without that field passes an empty arn.
        return listTags.addTags(result, result.path("HyperParameterTuningJobArn").asText());
    }
}
