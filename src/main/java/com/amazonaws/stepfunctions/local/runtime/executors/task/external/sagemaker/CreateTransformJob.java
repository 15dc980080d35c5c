/*
 * Plugs SageMaker createTransformJob into SdkApi, passing the service and operation names, the
 * CreateTransformJobRequest class and the client's createTransformJob method as the request to
 * send.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTransformJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateTransformJob extends SdkApi<CreateTransformJobRequest> {
    @Inject
    public CreateTransformJob(AmazonSageMaker client) {
        super("sagemaker", "createTransformJob", CreateTransformJobRequest.class, client::createTransformJob);
    }
}
