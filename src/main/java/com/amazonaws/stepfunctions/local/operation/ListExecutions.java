/*
 * Handles ListExecutions. It checks the machine ARN and that the machine exists, then lists that
 * machine's executions, optionally keeping only one status, as summary items.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ExecutionListItem;
import com.amazonaws.services.stepfunctions.model.ListExecutionsRequest;
import com.amazonaws.services.stepfunctions.model.ListExecutionsResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;

import java.util.stream.Collectors;

import javax.inject.Inject;

public class ListExecutions implements Handler<ListExecutionsRequest, ListExecutionsResult> {
    private final ExecutionRepo executionRepo;
    private final StateMachineRepo stateMachineRepo;

    @Inject
    public ListExecutions(ExecutionRepo executionRepo, StateMachineRepo stateMachineRepo) {
        this.executionRepo = executionRepo;
        this.stateMachineRepo = stateMachineRepo;
    }

    @Override
    public ListExecutionsResult handle(ListExecutionsRequest request) {
        // The machine must be well-formed and stored; otherwise this fails before any executions
        // are read.
        String arn = HttpError.checkArn(request.getStateMachineArn(), "stateMachine");
        if (stateMachineRepo.get(arn) == null) {
            throw HttpError.stateMachineDoesNotExist(arn);
        }
        // A null filter keeps every execution. Otherwise the filter must equal the status exactly,
        // so a filter of RUNNING keeps only executions whose status equals RUNNING.
        String status = request.getStatusFilter();
        return new ListExecutionsResult().withExecutions(executionRepo.list(arn).stream()
                .filter(e -> status == null || status.equals(e.getStatus()))
                .map(e -> new ExecutionListItem().withExecutionArn(e.getExecutionArn())
                        .withStateMachineArn(e.getStateMachineArn()).withName(e.getName()).withStatus(e.getStatus())
                        .withStartDate(e.getStartDate()).withStopDate(e.getStopDate()))
                .collect(Collectors.toList()));
    }
}
