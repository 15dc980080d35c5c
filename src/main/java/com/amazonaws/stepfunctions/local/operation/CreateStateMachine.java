/*
 * Handles CreateStateMachine. It checks the name, defaults the type, validates the definition,
 * then derives the ARN from region, account and name. A new machine is stored as ACTIVE with the
 * request's tags. An existing machine with the same definition string is answered as is, and one
 * with a different definition is rejected. The checkDefinition helper holds the validation step.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.awl.validator.Problem;
import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineResult;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;
import com.amazonaws.services.stepfunctions.model.StateMachineStatus;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class CreateStateMachine implements Handler<CreateStateMachineRequest, CreateStateMachineResult> {
    private final StateMachineRepo stateMachineRepo;
    private final Config config;
    private final WorkflowValidator workflowValidator;
    private final MockTagrisClient mockTagrisClient;

    @Inject
    public CreateStateMachine(StateMachineRepo stateMachineRepo, Config config, WorkflowValidator workflowValidator,
                              MockTagrisClient mockTagrisClient) {
        this.stateMachineRepo = stateMachineRepo;
        this.config = config;
        this.workflowValidator = workflowValidator;
        this.mockTagrisClient = mockTagrisClient;
    }

    /**
     * Synchronized so the lookup and the put for the same ARN cannot interleave between concurrent
     * creates in this handler.
     */
    @Override
    public synchronized CreateStateMachineResult handle(CreateStateMachineRequest request) {
        String name = HttpError.checkName(request.getName());
        // A request without a type is treated as STANDARD, and that string is what gets stored.
        String type = request.getType() == null ? "STANDARD" : request.getType();
        // Validation runs before the existence check, so an invalid definition fails with
        // InvalidDefinition even when the name is already taken.
        checkDefinition(workflowValidator, request.getDefinition(), StateMachineType.fromValue(type));
        String arn = String.format("arn:aws:states:%s:%s:stateMachine:%s", config.getRegion(), config.getAccount(), name);
        DescribeStateMachineResult machine = stateMachineRepo.get(arn);
        // Definitions are compared as exact strings, so the same JSON with different whitespace
        // counts as a conflict. Role ARN, type and tags are not compared.
        if (machine != null) {
            if (!machine.getDefinition().equals(request.getDefinition())) {
                throw new HttpError("StateMachineAlreadyExists", "State Machine Already Exists: '" + arn + "'");
            }
        } else {
            // The stored record keeps the request's definition string unchanged.
            machine = new DescribeStateMachineResult().withStateMachineArn(arn).withName(name)
                    .withDefinition(request.getDefinition()).withRoleArn(request.getRoleArn()).withType(type)
                    .withStatus(StateMachineStatus.ACTIVE).withCreationDate(new Date());
            stateMachineRepo.put(machine);
            // Clears tags left under this ARN before applying the request's tags.
            mockTagrisClient.removeTags(arn);
            mockTagrisClient.tagResource(arn, request.getTags());
        }
        // For an existing machine this returns its original creation date, not the time of this
        // call.
        return new CreateStateMachineResult().withStateMachineArn(arn).withCreationDate(machine.getCreationDate());
    }

    /** Throws InvalidDefinition with the validator's problems, if any. */
    static void checkDefinition(WorkflowValidator validator, String definition, StateMachineType type) {
        // An empty problem list means the definition passed. Otherwise every problem goes into one
        // error.
        List<Problem> problems = validator.validate(definition, type);
        if (!problems.isEmpty()) {
            // The problems are put into the message through the list's string form.
            throw new HttpError("InvalidDefinition", "Invalid State Machine Definition: '" + problems + "'");
        }
    }
}
