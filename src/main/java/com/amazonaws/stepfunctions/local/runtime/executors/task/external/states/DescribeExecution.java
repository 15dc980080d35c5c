/*
 * Polls a nested Step Functions execution until its /Status is SUCCEEDED or matches
 * FAILED|TIMED_OUT|ABORTED. Unlike the SageMaker pollers, the request is built from the
 * ExecutionArn in the builder's second argument rather than from the task input. execute first
 * looks that arn up in ExecutionRepo and builds the result from the stored model; only arns the
 * repo does not know reach the AWSStepFunctions client through super.execute.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.inject.Inject;

/** Polls startExecution.sync: the execution's Output as a string. */
public class DescribeExecution extends SdkPoller<DescribeExecutionRequest> {
    private final ExecutionRepo executionRepo;

    @Inject
    public DescribeExecution(AWSStepFunctions client, ObjectMapper mapper, ExecutionRepo executionRepo) {
        // The builder ignores input here; a second argument without ExecutionArn gives an empty
        // arn.
        super("states", "describeExecution", client::describeExecution,
                (input, started) -> new DescribeExecutionRequest()
                        .withExecutionArn(started.path("ExecutionArn").asText()),
                "", "/Status", "SUCCEEDED", "FAILED|TIMED_OUT|ABORTED");
        this.executionRepo = executionRepo;
    }

    @Override
    protected Object execute(DescribeExecutionRequest request) throws IOException {
        // The arn the request was built with is the repo key, so an execution started on this
        // server is answered from its model instead of going to the client.
        ExecutionModel execution = executionRepo.get(request.getExecutionArn());
        if (execution == null) { // not one of this server's executions
            return super.execute(request);
        }
        // Each model field is copied into a DescribeExecutionResult, so the poller gets the same
        // result type for local and remote executions. Fields the model leaves null stay null on
        // the result.
        return new DescribeExecutionResult().withExecutionArn(execution.getExecutionArn())
                .withStateMachineArn(execution.getStateMachineArn()).withName(execution.getName())
                .withStatus(execution.getStatus()).withStartDate(execution.getStartDate())
                .withStopDate(execution.getStopDate()).withInput(execution.getInput())
                .withOutput(execution.getOutput()).withError(execution.getError()).withCause(execution.getCause());
    }
}
