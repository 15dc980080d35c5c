/*
 * Changes the definition and/or role of an existing state machine in place. The ARN is checked as
 * a stateMachine ARN, and the stored DescribeStateMachineResult is fetched and edited directly, so
 * later reads from StateMachineRepo see the change without a put. A new definition is validated
 * against the machine's existing type before it replaces the old one.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.services.stepfunctions.model.UpdateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.UpdateStateMachineResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import java.util.Date;

import javax.inject.Inject;

public class UpdateStateMachine implements Handler<UpdateStateMachineRequest, UpdateStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;
    private final WorkflowValidator workflowValidator;

    @Inject
    public UpdateStateMachine(StateMachineRepo stateMachineRepo, WorkflowValidator workflowValidator) {
        this.stateMachineRepo = stateMachineRepo;
        this.workflowValidator = workflowValidator;
    }

    @Override
    public UpdateStateMachineResult handle(UpdateStateMachineRequest request) {
        String arn = HttpError.checkArn(request.getStateMachineArn(), "stateMachine");
        DescribeStateMachineResult machine = stateMachineRepo.get(arn);
        if (machine == null) {
            throw HttpError.stateMachineDoesNotExist(arn);
        }
        // A null field means leave it unchanged; a request with neither field still succeeds and
        // gets a fresh update date.
        if (request.getDefinition() != null) {
            // Validation runs before setDefinition, so if checkDefinition throws, the stored
            // definition stays intact.
            CreateStateMachine.checkDefinition(workflowValidator, request.getDefinition(),
                    StateMachineType.fromValue(machine.getType()));
            machine.setDefinition(request.getDefinition());
        }
        if (request.getRoleArn() != null) {
            machine.setRoleArn(request.getRoleArn());
        }
        // The update date is not written to the machine; it is only the time of this response.
        return new UpdateStateMachineResult().withUpdateDate(new Date());
    }
}
