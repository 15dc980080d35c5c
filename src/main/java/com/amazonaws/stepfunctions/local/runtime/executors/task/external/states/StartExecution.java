/*
 * Wires Step Functions startExecution into SdkApi with the service and operation names, request
 * class and client call. It also passes "Input" as a fifth argument, which none of the other
 * SdkApi wrappers here do.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StartExecution extends SdkApi<StartExecutionRequest> {
    @Inject
    public StartExecution(AWSStepFunctions client) {
        super("states", "startExecution", StartExecutionRequest.class, client::startExecution, "Input");
    }
}
