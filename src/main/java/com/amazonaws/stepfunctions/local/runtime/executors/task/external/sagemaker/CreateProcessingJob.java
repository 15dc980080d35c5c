/*
 * Gives SdkApi what it needs to issue SageMaker createProcessingJob: the names "sagemaker" and
 * "createProcessingJob", the CreateProcessingJobRequest class and the client's createProcessingJob
 * method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateProcessingJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateProcessingJob extends SdkApi<CreateProcessingJobRequest> {
    @Inject
    public CreateProcessingJob(AmazonSageMaker client) {
        super("sagemaker", "createProcessingJob", CreateProcessingJobRequest.class, client::createProcessingJob);
    }
}
