/*
 * Handles ListStateMachines by turning every stored machine into a list item with its ARN, name,
 * type and creation date.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ListStateMachinesRequest;
import com.amazonaws.services.stepfunctions.model.ListStateMachinesResult;
import com.amazonaws.services.stepfunctions.model.StateMachineListItem;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import java.util.stream.Collectors;

import javax.inject.Inject;

public class ListStateMachines implements Handler<ListStateMachinesRequest, ListStateMachinesResult> {
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public ListStateMachines(StateMachineRepo stateMachineRepo) {
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public ListStateMachinesResult handle(ListStateMachinesRequest request) {
        // Items keep the order of stateMachineRepo.list(). All machines are returned in one
        // result.
        return new ListStateMachinesResult().withStateMachines(stateMachineRepo.list().stream()
                .map(m -> new StateMachineListItem().withStateMachineArn(m.getStateMachineArn()).withName(m.getName())
                        .withType(m.getType()).withCreationDate(m.getCreationDate()))
                .collect(Collectors.toList()));
    }
}
