/*
 * Connects the injected SageMaker client's createEndpointConfig operation to SdkApi, which
 * receives the service name, the operation name, the CreateEndpointConfigRequest class and the
 * method reference to invoke.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateEndpointConfigRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateEndpointConfig extends SdkApi<CreateEndpointConfigRequest> {
    @Inject
    public CreateEndpointConfig(AmazonSageMaker client) {
        super("sagemaker", "createEndpointConfig", CreateEndpointConfigRequest.class, client::createEndpointConfig);
    }
}
