/*
 * Starts an execution by passing the state machine ARN, name and input to
 * ExecutionInitiator.startExecution, then copies only the new execution's ARN and start date into
 * the result.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionResult;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.util.ExecutionInitiator;

import javax.inject.Inject;

public class StartExecution implements Handler<StartExecutionRequest, StartExecutionResult> {
    private final ExecutionInitiator executionInitiator;

    @Inject
    public StartExecution(ExecutionInitiator executionInitiator, StateMachineRepo stateMachineRepo) {
        this.executionInitiator = executionInitiator;
    }

    @Override
    public StartExecutionResult handle(StartExecutionRequest request) {
        // Any checking of the ARN, name or input happens inside ExecutionInitiator; this handler
        // only maps request fields in and model fields out.
        ExecutionModel e = executionInitiator.startExecution(request.getStateMachineArn(), request.getName(),
                request.getInput());
        return new StartExecutionResult().withExecutionArn(e.getExecutionArn()).withStartDate(e.getStartDate());
    }
}
