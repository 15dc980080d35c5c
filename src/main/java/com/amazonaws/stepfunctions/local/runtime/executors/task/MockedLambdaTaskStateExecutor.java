/*
 * Runs a Lambda task state against a canned response instead of a real function call, while still
 * writing the same history events a real run would. After checking the ARN and recording the
 * scheduled and started events, it looks up the mocked response for this state and its entered
 * event id. A response carrying an Error key ends the state as a timeout or a failure. Any other
 * response is turned into an InvokeResult and passed to the inherited handleLambdaResponse, so
 * result selection and output processing follow the same path as a live invocation.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.utils.MockUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class MockedLambdaTaskStateExecutor extends LambdaTaskStateExecutor {
    /**
     * Keys read from a mocked response; the presence of the Error key alone decides that the mock
     * represents a failed invocation.
     */
    private static final String CAUSE_FOR_ERROR_STATUS_KEY = "Cause";
    private static final String ERROR_FOR_ERROR_STATUS_KEY = "Error";

    /**
     * Optional keys copied into the synthetic InvokeResult; any that are absent are left null,
     * except the payload.
     */
    private static final String LAMBDA_RESPONSE_VERSION = "ExecutedVersion";
    private static final String LAMBDA_RESPONSE_PAYLOAD = "Payload";
    private static final String LAMBDA_RESPONSE_STATUS_CODE = "StatusCode";
    private static final String LAMBDA_RESPONSE_FUNCTION_ERROR = "FunctionError";
    private static final String LAMBDA_RESPONSE_LOG_RESULT = "LogResult";

    @Inject
    public MockedLambdaTaskStateExecutor(AWSLambda lambdaClient,
                                         ExecutionHistoryRepo executionHistoryRepo,
                                         ObjectMapper mapper,
                                         ExecutorService executorService,
                                         Config config) {
        super(lambdaClient, executionHistoryRepo, mapper, executorService, config);
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        // The ARN is checked before any event is recorded, so an invalid ARN fails the state
        // without scheduled or started events in the history.
        validateLambdaARN();

        String effectiveInput = getEffectiveInput(taskState.getParameters());
        try {
            this.recordLambdaScheduledEvent(effectiveInput);
            this.recordLambdaStartedEvent();

            // The entered event id selects which mocked response applies to this particular entry
            // into the state.
            JsonNode curStateResult = MockUtils.getMockedResponseForStateExecution(executionModel, stateName, enteredEventId);

            //Check for Failure
            if(curStateResult.get(ERROR_FOR_ERROR_STATUS_KEY) != null) {
                JsonNode cause = curStateResult.get(CAUSE_FOR_ERROR_STATUS_KEY);
                JsonNode error = curStateResult.get(ERROR_FOR_ERROR_STATUS_KEY);
                // The match is case-sensitive and substring-based, so an Error of "States.timeout"
                // is treated as a timeout while "States.Timeout" is reported as an ordinary
                // failure.
                if(error.asText().contains("timeout")) {
                    return exitOnTimeout();
                }
                // A missing Cause is passed as null rather than as an empty string.
                return exitOnFailure(error.asText(), cause != null ? cause.asText() : null);
            }

            //else construct output
            InvokeResult mockedInvokeResult = constructMockedLambdaInvokeResult(curStateResult);
            return handleLambdaResponse(mockedInvokeResult, lambdaArn);
        } catch (AwlParserException awlParserException) {
            // Parser errors from building input or output are rethrown as an execution runtime
            // exception tagged with the state name and entered event id.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,  awlParserException.getMessage());
        }
    }

    private InvokeResult constructMockedLambdaInvokeResult(JsonNode stateReturnResult) {
        InvokeResult mockedInvokeResult = new InvokeResult();
        mockedInvokeResult.setExecutedVersion(stateReturnResult.get(LAMBDA_RESPONSE_VERSION) == null ? null : stateReturnResult.get(LAMBDA_RESPONSE_VERSION).asText());
        // StatusCode is read as text and parsed, so both 200 and "200" work, but a non-numeric
        // value throws NumberFormatException from Integer.valueOf.
        mockedInvokeResult.setStatusCode(stateReturnResult.get(LAMBDA_RESPONSE_STATUS_CODE) == null ? null: Integer.valueOf(stateReturnResult.get(LAMBDA_RESPONSE_STATUS_CODE).asText()));
        // Without a Payload key the whole mocked response becomes the payload, so {"a":1} yields
        // the bytes {"a":1}; with one, only that node's JSON is used, and a string payload keeps
        // its quotes.
        mockedInvokeResult.setPayload(stateReturnResult.get(LAMBDA_RESPONSE_PAYLOAD) == null ? ByteBuffer.wrap(stateReturnResult.toString().getBytes(StandardCharsets.UTF_8)) : ByteBuffer.wrap(stateReturnResult.get(LAMBDA_RESPONSE_PAYLOAD).toString().getBytes(StandardCharsets.UTF_8)));
        mockedInvokeResult.setLogResult(stateReturnResult.get(LAMBDA_RESPONSE_LOG_RESULT) == null ? null : stateReturnResult.get(LAMBDA_RESPONSE_LOG_RESULT).asText());
        mockedInvokeResult.setFunctionError(stateReturnResult.get(LAMBDA_RESPONSE_FUNCTION_ERROR) == null ? null : stateReturnResult.get(LAMBDA_RESPONSE_FUNCTION_ERROR).asText());
        return mockedInvokeResult;
    }

}
