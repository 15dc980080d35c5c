/*
 * Runs a Task state whose resource is an activity. It checks that the activity exists, builds the
 * effective input and records ActivityScheduled. It then mints a task token, registers a TokenWait
 * under it and queues the task so a worker can take it. The executing thread blocks on the
 * TokenWait until a worker reports success or failure through the token, or until the timeout or
 * heartbeat timer ends it. The outcome is recorded as an Activity history event and returned as a
 * StateResult, and the finally block always removes the timers and the token.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.stepfunctions.model.ActivityFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityScheduledEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivitySucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.ActivityTimedOutEventDetails;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskResult;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;

import javax.inject.Inject;

/** An activity task: queued for a worker (GetActivityTask), ended by SendTaskSuccess/Failure, heartbeat or timeout. */
public class ActivityTaskStateExecutor extends StateExecutor {
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final ActivityRepo activityRepo;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TimerManager timerManager;
    private final TokenManager tokenManager;
    private String activityArn;
    /**
     * tokenString and heartbeat are fields rather than locals because the TokenWait subclass below
     * reads them later, when a worker reports the start.
     */
    private String tokenString;
    private Integer heartbeat;

    @Inject
    public ActivityTaskStateExecutor(ExecutionHistoryRepo executionHistoryRepo, ActivityRepo activityRepo, Config config,
                                     TokenStatusUpdateRepo tokenStatusUpdateRepo, TimerManager timerManager,
                                     TokenManager tokenManager) {
        this.executionHistoryRepo = executionHistoryRepo;
        this.activityRepo = activityRepo;
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.timerManager = timerManager;
        this.tokenManager = tokenManager;
    }

    @Override
    public StateResult execute() {
        TaskStateDefinition taskState = (TaskStateDefinition) stateDefinition;
        activityArn = taskState.getResource();
        if (!activityRepo.exists(activityArn)) {
            // Fails the state before any event, token or timer is created, so nothing needs
            // cleaning up.
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,
                    "Activity does not exist: " + activityArn);
        }
        String filteredInput = getFilteredInput();
        String effectiveInput = getEffectiveInput(taskState.getParameters());
        // TimeoutSecondsPath and HeartbeatSecondsPath are read from the InputPath-filtered input,
        // while the worker receives the Parameters-based effective input.
        Integer timeout = taskState.getTimeoutSecondsValue(filteredInput);
        heartbeat = taskState.getHeartbeatSecondsValue(filteredInput);
        addEvent(new HistoryEvent().withType(HistoryEventType.ActivityScheduled)
                .withActivityScheduledEventDetails(new ActivityScheduledEventDetails().withResource(activityArn)
                        .withInput(effectiveInput).withTimeoutInSeconds(timeout == null ? null : timeout.longValue())
                        .withHeartbeatInSeconds(heartbeat == null ? null : heartbeat.longValue())));

        Token token = tokenManager.generateToken(activityArn);
        tokenString = token.getTokenString();
        tokenManager.addToken(token);
        TokenWait tokenWait = new TokenWait(activityArn) {
            @Override
            public synchronized void updateStarted(String workerName) {
                super.updateStarted(workerName);
                addEvent(new HistoryEvent().withType(HistoryEventType.ActivityStarted)
                        .withActivityStartedEventDetails(new ActivityStartedEventDetails().withWorkerName(workerName)));
                // The heartbeat clock starts only once a worker reports the start, so time spent
                // queued counts toward the timeout but not toward the heartbeat.
                if (heartbeat != null) {
                    timerManager.registerHeartbeat(tokenString, heartbeatTimer(), heartbeat);
                }
            }
        };
        tokenStatusUpdateRepo.registerUpdate(tokenString, tokenWait);
        // The timeout starts before the task is queued, so waiting for a worker counts against it;
        // with no TimeoutSeconds, the shared default of 99999999 seconds applies. The TokenWait
        // itself is the Timer that is told when it expires.
        String timeoutId = timerManager.registerTimer(tokenWait, timeout == null ? ServiceTaskStateExecutor.DEFAULT_TIMEOUT_SECONDS : timeout);
        try {
            // Queued inside the try, so the finally block also covers failures of queuing and of
            // waiting.
            activityRepo.addTask(activityArn, new GetActivityTaskResult().withTaskToken(tokenString).withInput(effectiveInput));
            TaskExecutorStatus status = tokenWait.await();
            if (status == TaskExecutorStatus.SUCCEEDED) {
                // History records the worker's raw output, while the state's output has gone
                // through ResultSelector, ResultPath and OutputPath.
                addEvent(new HistoryEvent().withType(HistoryEventType.ActivitySucceeded)
                        .withActivitySucceededEventDetails(new ActivitySucceededEventDetails().withOutput(tokenWait.result)));
                return StateResult.success(getEffectiveOutput(getEffectiveResult(tokenWait.result, taskState.getResultSelector())));
            } else if (status == TaskExecutorStatus.FAILED) {
                addEvent(new HistoryEvent().withType(HistoryEventType.ActivityFailed)
                        .withActivityFailedEventDetails(new ActivityFailedEventDetails()
                                .withError(tokenWait.error).withCause(tokenWait.cause)));
                return StateResult.failure(tokenWait.error, tokenWait.cause);
            }
            // Any status other than success or failure is treated as a timeout; only
            // HEARTBEAT_TIMED_OUT maps to States.HeartbeatTimeout.
            String timedOut = status == TaskExecutorStatus.HEARTBEAT_TIMED_OUT ? "States.HeartbeatTimeout" : "States.Timeout";
            addEvent(new HistoryEvent().withType(HistoryEventType.ActivityTimedOut)
                    .withActivityTimedOutEventDetails(new ActivityTimedOutEventDetails().withError(timedOut)));
            return StateResult.failure(timedOut, null);
        } catch (InterruptedException e) {
            // An interrupted wait ends the whole execution rather than failing just this state.
            throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", stateName));
        } finally {
            // The timers are stopped first, so neither can fire after the outcome is decided.
            // Removing the token afterwards makes later TokenManager.checkToken calls for it throw
            // TaskDoesNotExist.
            timerManager.unregisterTimeout(timeoutId);
            timerManager.unregisterHeartbeat(tokenString);
            tokenStatusUpdateRepo.unregisterUpdate(tokenString);
            tokenManager.removeToken(tokenString);
            activityRepo.removeTask(activityArn, tokenString);
        }
    }

    private void addEvent(HistoryEvent event) {
        // Appends to this execution's history; the repo assigns the id, the timestamp and, when
        // unset, the previous event id.
        executionHistoryRepo.addEvent(executionModel.getExecutionArn(), event);
    }
}
