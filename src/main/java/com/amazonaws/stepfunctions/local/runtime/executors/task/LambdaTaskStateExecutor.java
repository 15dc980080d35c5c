/*
 * Runs a Task whose resource is a Lambda function. After init casts the definition, execute checks
 * the ARN and builds the effective input from Parameters. It records LambdaFunctionScheduled and
 * LambdaFunctionStarted history events, then invokes the function on the injected executor and
 * waits up to the task's timeout. A reply, a timeout or an invocation error is recorded as a
 * LambdaFunctionSucceeded, LambdaFunctionTimedOut or LambdaFunctionFailed event and turned into a
 * StateResult. The history repository, keyed by the execution ARN, is where every event goes.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.services.lambda.model.InvokeResult;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.LambdaFunctionTimedOutEventDetails;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/** A Task whose resource is a Lambda function ARN: invokes the function with the effective input. */
public class LambdaTaskStateExecutor extends StateExecutor {
    /**
     * Passed as the default to ServiceTaskStateExecutor.seconds, together with the state and its
     * filtered input.
     */
    private static final long DEFAULT_TIMEOUT_SECONDS = 60;

    private final AWSLambda lambdaClient;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final ObjectMapper mapper;
    /**
     * Runs the invoke call on another thread, so that execute can bound its wait with Future.get
     * and cancel the call afterwards.
     */
    private final ExecutorService executorService;
    /**
     * Set by init; execute and the record methods rely on init having been called first.
     */
    protected TaskStateDefinition taskState;
    /**
     * Set by validateLambdaARN, so it is null until execute runs; the request and every recorded
     * event use it.
     */
    protected String lambdaArn;

    @Inject
    public LambdaTaskStateExecutor(AWSLambda lambdaClient, ExecutionHistoryRepo executionHistoryRepo, ObjectMapper mapper,
                                   ExecutorService executorService, Config config) {
        this.lambdaClient = lambdaClient;
        this.executionHistoryRepo = executionHistoryRepo;
        this.mapper = mapper;
        this.executorService = executorService;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
                     String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // The cast assumes the state is a Task; any other definition type fails here with
        // ClassCastException.
        taskState = (TaskStateDefinition) stateDefinition;
    }

    @Override
    public StateResult execute() {
        // Runs before any event is recorded, so an invalid ARN leaves no Lambda history events.
        validateLambdaARN();
        String effectiveInput = getEffectiveInput(taskState.getParameters());
        Future<InvokeResult> future = null;
        try {
            // Scheduled is recorded before Started, and both before the call, so history shows
            // them even when the invoke fails or times out.
            recordLambdaScheduledEvent(effectiveInput);
            recordLambdaStartedEvent();
            InvokeRequest request = new InvokeRequest().withFunctionName(lambdaArn).withPayload(effectiveInput);
            future = executorService.submit(() -> lambdaClient.invoke(request));
            // timeoutSeconds is evaluated again here from the filtered input, the same way as for
            // the Scheduled event.
            return handleLambdaResponse(future.get(timeoutSeconds(), TimeUnit.SECONDS), lambdaArn);
        } catch (AwlParserException e) {
            // AwlParserException comes from reading the timeout; it is raised as a state runtime
            // error, and no Lambda failure event is recorded.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", stateName));
        } catch (TimeoutException e) {
            // A call that outlasts the timeout is reported as States.Timeout rather than as a
            // Lambda error.
            return exitOnTimeout();
        } catch (java.util.concurrent.ExecutionException e) {
            // The Future wraps the SDK exception. An AmazonServiceException gives its error code,
            // and anything else gives its class name: for example, code ResourceNotFoundException
            // gives Lambda.ResourceNotFoundException, and an SdkClientException gives
            // Lambda.SdkClientException.
            Throwable cause = e.getCause();
            String error = cause instanceof AmazonServiceException
                    ? ((AmazonServiceException) cause).getErrorCode() : cause.getClass().getSimpleName();
            return exitOnFailure("Lambda." + error, cause.getMessage());
        } finally {
            if (future != null) {
                // Cancelling with interrupt stops a call still running after a timeout or
                // interrupt; on a completed future it has no effect.
                future.cancel(true);
            }
        }
    }

    public void validateLambdaARN() {
        lambdaArn = taskState.getResource();
        // This is only a shape check: the string must start with arn: and contain :lambda: and
        // :function:. For example, arn:aws:lambda:<region>:<account>:function:<name> passes.
        if (!lambdaArn.startsWith("arn:") || !lambdaArn.contains(":lambda:") || !lambdaArn.contains(":function:")) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,
                    "Invalid Lambda function ARN: " + lambdaArn);
        }
    }

    private long timeoutSeconds() throws AwlParserException {
        return ServiceTaskStateExecutor.seconds(taskState, getFilteredInput(), DEFAULT_TIMEOUT_SECONDS);
    }

    /**
     * The timeout shown in the event comes from timeoutSeconds, so this call can also throw its
     * AwlParserException.
     */
    public void recordLambdaScheduledEvent(String input) throws AwlParserException {
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionScheduled)
                .withLambdaFunctionScheduledEventDetails(new LambdaFunctionScheduledEventDetails()
                        .withResource(lambdaArn).withInput(input).withTimeoutInSeconds(timeoutSeconds())));
    }

    public void recordLambdaStartedEvent() {
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionStarted));
    }

    public StateResult exitOnTimeout() {
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionTimedOut)
                .withLambdaFunctionTimedOutEventDetails(new LambdaFunctionTimedOutEventDetails().withError("States.Timeout")));
        // No cause is set, matching the TimedOut event, which carries only the error.
        return StateResult.failure("States.Timeout", null);
    }

    public StateResult exitOnFailure(String error, String cause) {
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionFailed)
                .withLambdaFunctionFailedEventDetails(new LambdaFunctionFailedEventDetails().withError(error).withCause(cause)));
        return StateResult.failure(error, cause);
    }

    /** A FunctionError fails with the payload's errorType; otherwise the payload is the result. */
    public StateResult handleLambdaResponse(InvokeResult result, String lambdaArn) {
        // duplicate reads the payload without moving the result buffer's position; a missing
        // payload becomes the text null.
        String payload = result.getPayload() == null ? "null" : StandardCharsets.UTF_8.decode(result.getPayload().duplicate()).toString();
        if (result.getFunctionError() != null) {
            String error = "Lambda.Unknown";
            try {
                // asText(error) keeps Lambda.Unknown when errorType is absent; for example,
                // {"errorType":"ValueError"} fails with ValueError. The whole payload becomes the
                // cause.
                error = mapper.readTree(payload).path("errorType").asText(error);
            } catch (IOException e) {
                // not JSON: keep Lambda.Unknown
            }
            return exitOnFailure(error, payload);
        }
        // The output is computed before the success event is added, so an error in ResultSelector
        // or output processing leaves no Succeeded event. The event records the raw payload, not
        // the processed output.
        String output = getEffectiveOutput(getEffectiveResult(payload, taskState.getResultSelector()));
        addEvent(new HistoryEvent().withType(HistoryEventType.LambdaFunctionSucceeded)
                .withLambdaFunctionSucceededEventDetails(new LambdaFunctionSucceededEventDetails().withOutput(payload)));
        return StateResult.success(output);
    }

    private void addEvent(HistoryEvent event) {
        // Events are filed under the running execution's ARN.
        executionHistoryRepo.addEvent(executionModel.getExecutionArn(), event);
    }
}
