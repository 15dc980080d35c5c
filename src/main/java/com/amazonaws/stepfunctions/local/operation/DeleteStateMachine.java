/*
 * Handles DeleteStateMachine by checking the ARN has the state machine form and removing it from
 * the repo.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DeleteStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DeleteStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import javax.inject.Inject;

public class DeleteStateMachine implements Handler<DeleteStateMachineRequest, DeleteStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public DeleteStateMachine(StateMachineRepo stateMachineRepo) {
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public DeleteStateMachineResult handle(DeleteStateMachineRequest request) {
        // checkArn runs first and its return value is what gets removed. There is no existence
        // check, so a well-formed unknown ARN still gets an empty result unless remove throws.
        stateMachineRepo.remove(HttpError.checkArn(request.getStateMachineArn(), "stateMachine"));
        return new DeleteStateMachineResult();
    }
}
