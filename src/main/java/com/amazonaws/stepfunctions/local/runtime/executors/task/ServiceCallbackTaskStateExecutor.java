package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/** .waitForTaskToken: calls the service with the token, then waits for SendTaskSuccess/Failure, heartbeat or timeout. */
public class ServiceCallbackTaskStateExecutor extends ServiceTaskStateExecutor implements TokenStatusUpdate, Timer {
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TimerManager timerManager;
    private final TokenManager tokenManager;
    private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
    private String tokenString;
    private String result;
    private String error;
    private String cause;

    @Inject
    public ServiceCallbackTaskStateExecutor(Config config,
                                            ExecutorService executorService,
                                            Service service,
                                            ExecutionHistoryRepo executionHistoryRepo,
                                            TokenStatusUpdateRepo tokenStatusUpdateRepo,
                                            TimerManager timerManager,
                                            TokenManager tokenManager) {
        super(config, executorService, service, executionHistoryRepo);
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.timerManager = timerManager;
        this.tokenManager = tokenManager;
    }

    @Override
    public String generateToken() {
        Token token = tokenManager.generateToken(apiArn.toString());
        tokenString = token.getTokenString();
        tokenStatusUpdateRepo.registerUpdate(tokenString, this);
        tokenManager.addToken(token);
        return tokenString;
    }

    @Override
    protected StateResult call(String effectiveInput)
            throws AwlParserException, InterruptedException, TimeoutException, ExecutionException {
        String filteredInput = getFilteredInput();
        String timeoutId = timerManager.registerTimer(this, getTimeoutSeconds(filteredInput));
        Future<String> future = null;
        try {
            Integer heartbeat = taskState.getHeartbeatSecondsValue(filteredInput);
            if (heartbeat != null) {
                timerManager.registerHeartbeat(tokenString, () -> finish(TaskExecutorStatus.HEARTBEAT_TIMED_OUT), heartbeat);
            }
            future = submit(effectiveInput);
            recordTaskSubmittedEvent(future.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS));
            synchronized (this) {
                while (status == TaskExecutorStatus.NOT_STARTED) {
                    wait();
                }
            }
            switch (status) {
                case SUCCEEDED:
                    return succeed(result);
                case FAILED:
                    return exitOnError(error, cause);
                case HEARTBEAT_TIMED_OUT:
                    return exitOnTimeOut("States.HeartbeatTimeout");
                default:
                    return exitOnTimeOut();
            }
        } finally {
            timerManager.unregisterTimeout(timeoutId);
            timerManager.unregisterHeartbeat(tokenString);
            tokenStatusUpdateRepo.unregisterUpdate(tokenString);
            tokenManager.removeToken(tokenString);
            cancelFuture(future);
        }
    }

    private synchronized void finish(TaskExecutorStatus end) {
        if (status == TaskExecutorStatus.NOT_STARTED) {
            status = end;
            notifyAll();
        }
    }

    @Override
    public void onTimerExpired() {
        finish(TaskExecutorStatus.TIMED_OUT);
    }

    @Override
    public synchronized void checkTimeout() {
        if (status == TaskExecutorStatus.TIMED_OUT || status == TaskExecutorStatus.HEARTBEAT_TIMED_OUT) {
            throw HttpError.taskTimedOut(taskState.getResource());
        }
    }

    @Override
    public void updateStarted(String workerName) {
        // Do nothing.
    }

    @Override
    public synchronized void updateSuccess(String output) {
        checkTimeout();
        result = output;
        finish(TaskExecutorStatus.SUCCEEDED);
    }

    @Override
    public synchronized void updateFailure(String error, String cause) {
        checkTimeout();
        this.error = error;
        this.cause = cause;
        finish(TaskExecutorStatus.FAILED);
    }
}
