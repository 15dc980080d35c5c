/*
 * Registers SageMaker createModel with SdkApi by giving it the service and operation names, the
 * CreateModelRequest class and the injected client's createModel method as the call.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateModelRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateModel extends SdkApi<CreateModelRequest> {
    @Inject
    public CreateModel(AmazonSageMaker client) {
        super("sagemaker", "createModel", CreateModelRequest.class, client::createModel);
    }
}
