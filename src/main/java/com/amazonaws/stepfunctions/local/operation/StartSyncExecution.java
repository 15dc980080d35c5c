/*
 * Runs an execution through ExecutionInitiator.startSyncExecution and returns the resulting
 * ExecutionModel as a full result. StartExecution answers with only the ARN and start date, but
 * this handler also copies the name, status, stop date, input, output, error and cause. Those
 * fields therefore report whatever state the model is in when startSyncExecution returns.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.StartSyncExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StartSyncExecutionResult;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.util.ExecutionInitiator;

import javax.inject.Inject;

public class StartSyncExecution implements Handler<StartSyncExecutionRequest, StartSyncExecutionResult> {
    private final ExecutionInitiator executionInitiator;

    @Inject
    public StartSyncExecution(ExecutionRepo executionRepo, ExecutionHistoryRepo executionHistoryRepo,
                              ExecutionInitiator executionInitiator, StateMachineRepo stateMachineRepo) {
        this.executionInitiator = executionInitiator;
    }

    @Override
    public StartSyncExecutionResult handle(StartSyncExecutionRequest request) {
        ExecutionModel e = executionInitiator.startSyncExecution(request.getStateMachineArn(), request.getName(),
                request.getInput());
        // Fields are copied one to one, so any value the model leaves null, such as output after a
        // failure, stays null in the result.
        return new StartSyncExecutionResult().withExecutionArn(e.getExecutionArn())
                .withStateMachineArn(e.getStateMachineArn()).withName(e.getName()).withStatus(e.getStatus())
                .withStartDate(e.getStartDate()).withStopDate(e.getStopDate()).withInput(e.getInput())
                .withOutput(e.getOutput()).withError(e.getError()).withCause(e.getCause());
    }
}
