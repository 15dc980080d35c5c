/*
 * Wires SageMaker createEndpoint into SdkApi by passing the service and operation names, the
 * CreateEndpointRequest type and the injected client's createEndpoint method as the call to make.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateEndpointRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateEndpoint extends SdkApi<CreateEndpointRequest> {
    @Inject
    public CreateEndpoint(AmazonSageMaker client) {
        super("sagemaker", "createEndpoint", CreateEndpointRequest.class, client::createEndpoint);
    }
}
