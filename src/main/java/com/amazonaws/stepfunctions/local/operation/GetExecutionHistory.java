/*
 * Handles GetExecutionHistory. It fetches the execution's events and optionally reverses them,
 * returning the whole list in one result.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryRequest;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryResult;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class GetExecutionHistory implements Handler<GetExecutionHistoryRequest, GetExecutionHistoryResult> {
    private final ExecutionHistoryRepo executionHistoryRepo;

    @Inject
    public GetExecutionHistory(ExecutionHistoryRepo executionHistoryRepo) {
        this.executionHistoryRepo = executionHistoryRepo;
    }

    /** All events of the execution (none for an unknown one), oldest first unless reverseOrder. */
    @Override
    public GetExecutionHistoryResult handle(GetExecutionHistoryRequest request) {
        // The execution ARN is not checked or looked up first.
        List<HistoryEvent> events = executionHistoryRepo.getEvents(request.getExecutionArn());
        // Boolean.TRUE.equals treats a null reverseOrder as false, so the default is the order the
        // repo returns.
        if (Boolean.TRUE.equals(request.getReverseOrder())) {
            // Reverses the list returned by the repo in place.
            Collections.reverse(events);
        }
        return new GetExecutionHistoryResult().withEvents(events);
    }
}
