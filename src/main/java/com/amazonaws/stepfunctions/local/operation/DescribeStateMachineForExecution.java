/*
 * Handles DescribeStateMachineForExecution. It answers from the execution's own record, using the
 * machine ARN, name and definition string that the execution holds, rather than from the state
 * machine repo.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineForExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeStateMachineForExecutionResult;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import javax.inject.Inject;

public class DescribeStateMachineForExecution
        implements Handler<DescribeStateMachineForExecutionRequest, DescribeStateMachineForExecutionResult> {
    private final ExecutionRepo executionRepo;

    @Inject
    public DescribeStateMachineForExecution(ExecutionRepo executionRepo) {
        this.executionRepo = executionRepo;
    }

    /** The state machine as the execution runs it. */
    @Override
    public DescribeStateMachineForExecutionResult handle(DescribeStateMachineForExecutionRequest request) {
        // Shares DescribeExecution's lookup, so an unknown ARN fails with ExecutionDoesNotExist.
        ExecutionModel e = DescribeExecution.find(executionRepo, request.getExecutionArn());
        // The update date reported is the execution's start date.
        return new DescribeStateMachineForExecutionResult().withStateMachineArn(e.getStateMachineArn())
                .withName(e.getStateMachineName()).withDefinition(e.getDefinitionString()).withUpdateDate(e.getStartDate());
    }
}
