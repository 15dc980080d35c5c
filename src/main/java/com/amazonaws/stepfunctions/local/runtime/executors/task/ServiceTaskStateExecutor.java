/*
 * Runs a Task state whose resource is a service integration in request-response form, and holds
 * the history and exit helpers its subclasses reuse. setApiArn() and init() prepare the run, and
 * init() also asks generateToken() for a token that contextObject() then exposes. execute() builds
 * the effective input, records TaskScheduled and TaskStarted, and delegates the work to call(),
 * which subclasses override for other patterns. Checked exceptions out of call() are mapped here
 * to a state runtime error, an ended execution, a timeout or a service-error failure, and each
 * exit helper records one closing history event before returning its StateResult.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.TaskFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSubmitFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSubmittedEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.TaskTimedOutEventDetails;
import com.amazonaws.sfn.auth.arn.ARN;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ErrorCauses;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/** A service integration called request-response; the base of the .sync and .waitForTaskToken ones. */
public class ServiceTaskStateExecutor extends StateExecutor {
    /**
     * In milliseconds, since the callback subclass passes it with TimeUnit.MILLISECONDS: 60
     * seconds for the submitting call.
     */
    protected static final long DEFAULT_API_TIMEOUT = 60000;
    protected static final long POLL_INTERVAL_MILLISECONDS = 1000;
    /**
     * Package-private so the activity executor shares the same default; 99999999 seconds is a
     * little over 1157 days.
     */
    static final long DEFAULT_TIMEOUT_SECONDS = 99999999;
    /**
     * The resource type that selects the SDK connector, which also receives the Config, instead of
     * the plain service call.
     */
    protected static final String AWS_SDK_INTEGRATION_IDENTIFIER = "aws-sdk";

    protected final Config config;
    protected final ExecutorService executorService;
    protected final Service service;
    private final ExecutionHistoryRepo executionHistoryRepo;
    protected TaskStateDefinition taskState;
    /**
     * Set by setApiArn. It must be present before execute(), and before init() for subclasses
     * whose generateToken() reads it.
     */
    protected ARN apiArn;
    /**
     * The token from generateToken(), fixed at init(); null for this request-response pattern.
     */
    private String token;

    @Inject
    public ServiceTaskStateExecutor(Config config, ExecutorService executorService, Service service,
                                    ExecutionHistoryRepo executionHistoryRepo) {
        this.config = config;
        this.executorService = executorService;
        this.service = service;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    public void setApiArn(ARN apiArn) {
        this.apiArn = apiArn;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
                     String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        // Assigned before generateToken() so that overrides can read the task definition.
        taskState = (TaskStateDefinition) stateDefinition;
        token = generateToken();
    }

    /** The task token of this run ($$.Task.Token); null when the pattern has none. */
    public String generateToken() {
        return null;
    }

    @Override
    protected ObjectNode contextObject() {
        ObjectNode context = super.contextObject();
        // A request-response run therefore has no Task object in $$.
        if (token != null) {
            context.putObject("Task").put("Token", token);
        }
        return context;
    }

    @Override
    public StateResult execute() {
        // Built outside the try, so a path or JSON error here propagates unchanged, before any
        // history event is recorded.
        String effectiveInput = getEffectiveInput(taskState.getParameters());
        try {
            recordTaskScheduledEvent(effectiveInput);
            recordTaskStartedEvent();
            return call(effectiveInput);
        } catch (AwlParserException e) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", stateName));
        } catch (TimeoutException e) {
            // Reached when future.get runs out of time; recorded as TaskTimedOut with
            // States.Timeout.
            return exitOnTimeOut();
        } catch (java.util.concurrent.ExecutionException e) {
            // The service's own exception is unwrapped before it is mapped.
            return exitOnCallError(e.getCause());
        }
    }

    /** The work of the pattern, here a request-response call; the failures of submit() come out as thrown. */
    protected StateResult call(String effectiveInput)
            throws AwlParserException, InterruptedException, TimeoutException, java.util.concurrent.ExecutionException {
        Future<String> future = submit(effectiveInput);
        try {
            // Waits at most the state's timeout. For example, TimeoutSeconds 30 gives up after 30
            // seconds with a TimeoutException, which execute() records as States.Timeout.
            return succeed(future.get(getTimeoutSeconds(getFilteredInput()), TimeUnit.SECONDS));
        } finally {
            // Cancelling with interruption stops a call still running after a timeout or an
            // interrupt; on a finished future it does nothing.
            cancelFuture(future);
        }
    }

    protected Future<String> submit(String effectiveInput) {
        // The ARN's resource type and resource name pick the call. Exceptions thrown inside the
        // task surface later from Future.get as an ExecutionException.
        String type = apiArn.getResourceType();
        return executorService.submit(() -> AWS_SDK_INTEGRATION_IDENTIFIER.equals(type) ? service.callSdkConnector(type, apiArn.getResource(), effectiveInput, config)
                : service.call(type, apiArn.getResource(), effectiveInput));
    }

    protected StateResult succeed(String result) {
        // ResultSelector is applied first, then ResultPath and OutputPath, so TaskSucceeded
        // records the state's final output rather than the raw response.
        return exitOnSuccess(getEffectiveOutput(getEffectiveResult(result, taskState.getResultSelector())));
    }

    /** TimeoutSeconds or TimeoutSecondsPath of the state; 99999999 when unset, as AWS. */
    public long getTimeoutSeconds(String filteredInput) throws AwlParserException {
        return seconds(taskState, filteredInput, DEFAULT_TIMEOUT_SECONDS);
    }

    static long seconds(TaskStateDefinition taskState, String filteredInput, long defaultSeconds) throws AwlParserException {
        try {
            // Worked example: TimeoutSecondsPath $.t with input {"t":12.9} gives 12. With
            // {"t":"10"} the value is not a Number, so the default is used.
            Integer seconds = taskState.getTimeoutSecondsValue(filteredInput);
            return seconds == null ? defaultSeconds : seconds;
        } catch (RuntimeException e) {
            // Path read failures are rethrown as a checked AwlParserException so that execute()
            // can map them.
            throw new AwlParserException("Invalid TimeoutSecondsPath: " + e.getMessage(), e);
        }
    }

    public void recordTaskScheduledEvent(String input) throws AwlParserException {
        String filteredInput = getFilteredInput();
        Integer heartbeat = taskState.getHeartbeatSecondsValue(filteredInput);
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskScheduled)
                .withTaskScheduledEventDetails(new TaskScheduledEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource())
                        .withRegion(config.getRegion()).withParameters(input)
                        .withTimeoutInSeconds(getTimeoutSeconds(filteredInput))
                        .withHeartbeatInSeconds(heartbeat == null ? null : heartbeat.longValue())));
    }

    public void recordTaskStartedEvent() {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskStarted)
                .withTaskStartedEventDetails(new TaskStartedEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource())));
    }

    public void recordTaskSubmittedEvent(String output) {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskSubmitted)
                .withTaskSubmittedEventDetails(new TaskSubmittedEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource()).withOutput(output)));
    }

    public StateResult exitOnSuccess(String output) {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskSucceeded)
                .withTaskSucceededEventDetails(new TaskSucceededEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource()).withOutput(output)));
        return StateResult.success(output);
    }

    public StateResult exitOnError(String error, String cause) {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskFailed)
                .withTaskFailedEventDetails(new TaskFailedEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource())
                        .withError(error).withCause(cause)));
        return StateResult.failure(error, cause);
    }

    /**
     * Cancels the given future, which may be null, before recording TaskFailed.
     */
    public StateResult exitOnError(Future<?> future, String error, String cause) {
        cancelFuture(future);
        return exitOnError(error, cause);
    }

    /**
     * Same event and result as exitOnError.
     */
    public StateResult exitOnFailure(String error, String cause) {
        return exitOnError(error, cause);
    }

    /**
     * Records TaskSubmitFailed rather than TaskFailed; the StateResult is the same kind of
     * failure.
     */
    public StateResult exitOnSubmitError(String error, String cause) {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskSubmitFailed)
                .withTaskSubmitFailedEventDetails(new TaskSubmitFailedEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource())
                        .withError(error).withCause(cause)));
        return StateResult.failure(error, cause);
    }

    public StateResult exitOnTimeOut() {
        return exitOnTimeOut("States.Timeout");
    }

    /**
     * A timeout carries no cause, either in the event or in the StateResult.
     */
    protected StateResult exitOnTimeOut(String error) {
        addEvent(new HistoryEvent().withType(HistoryEventType.TaskTimedOut)
                .withTaskTimedOutEventDetails(new TaskTimedOutEventDetails()
                        .withResourceType(apiArn.getResourceType()).withResource(apiArn.getResource()).withError(error)));
        return StateResult.failure(error, null);
    }

    /** The failure of a service call, as the Service reports it. */
    protected StateResult exitOnCallError(Throwable e) {
        String serviceName = apiArn.getResourceType();
        // InvocationClientError is tested first, so it keeps its own error code, with its message
        // as the cause, even if it also matches a later test. The two other known kinds become
        // States.TaskFailed with a cause naming the service.
        if (e instanceof InvocationClientError) {
            return exitOnError(((InvocationClientError) e).getError(), e.getMessage());
        } else if (e instanceof InvocationError) {
            return exitOnError("States.TaskFailed", ErrorCauses.invocationError(serviceName));
        } else if (e instanceof InvalidOutputServiceError) {
            return exitOnError("States.TaskFailed", ErrorCauses.invalidTaskOutput(serviceName));
        }
        // Any other exception is not a state failure but a runtime error thrown out of the state.
        throw ExecutionException.runtimeError(e.getMessage());
    }

    public void cancelFuture(Future<?> future) {
        if (future != null) {
            // Passing true interrupts the worker thread if the call is still running.
            future.cancel(true);
        }
    }

    private void addEvent(HistoryEvent event) {
        // The repo assigns the id, the timestamp and, when unset, the previous event's id.
        executionHistoryRepo.addEvent(executionModel.getExecutionArn(), event);
    }
}
