/*
 * Handles DescribeExecution. It looks up the execution model by ARN and copies its fields into a
 * new API result. The static find helper is also used by DescribeStateMachineForExecution.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import javax.inject.Inject;

public class DescribeExecution implements Handler<DescribeExecutionRequest, DescribeExecutionResult> {
    private final ExecutionRepo executionRepo;

    @Inject
    public DescribeExecution(ExecutionRepo executionRepo) {
        this.executionRepo = executionRepo;
    }

    @Override
    public DescribeExecutionResult handle(DescribeExecutionRequest request) {
        // The ARN is passed straight to the repo with no format check, so a malformed ARN also
        // ends in ExecutionDoesNotExist.
        ExecutionModel e = find(executionRepo, request.getExecutionArn());
        // Builds a new result from the model rather than returning the model itself.
        return new DescribeExecutionResult().withExecutionArn(e.getExecutionArn())
                .withStateMachineArn(e.getStateMachineArn()).withName(e.getName()).withStatus(e.getStatus())
                .withStartDate(e.getStartDate()).withStopDate(e.getStopDate()).withInput(e.getInput())
                .withOutput(e.getOutput()).withError(e.getError()).withCause(e.getCause());
    }

    /** The execution, or ExecutionDoesNotExist. */
    static ExecutionModel find(ExecutionRepo executionRepo, String executionArn) {
        // Throws instead of returning null, so callers can use the result directly.
        ExecutionModel execution = executionRepo.get(executionArn);
        if (execution == null) {
            throw HttpError.executionDoesNotExist(executionArn);
        }
        return execution;
    }
}
