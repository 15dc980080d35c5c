/*
 * Runs a service integration that waits for a task token. The base init() calls generateToken(),
 * so the token and its TokenWait exist and are registered before execute(). The base
 * contextObject() then exposes the token as $$.Task.Token for Parameters to pass to the service.
 * call() starts the timeout and heartbeat timers, submits the service call and records
 * TaskSubmitted with its response, then blocks until the token is answered or a timer fires.
 * execute() unregisters the token once the whole run ends.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

/** .waitForTaskToken: calls the service with the token, then waits for SendTaskSuccess/Failure, heartbeat or timeout. */
public class ServiceCallbackTaskStateExecutor extends ServiceTaskStateExecutor {
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TimerManager timerManager;
    private final TokenManager tokenManager;
    private String tokenString;
    private TokenWait tokenWait;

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
        // apiArn must be set through setApiArn before init(), since init() calls this method;
        // taskState is already assigned by then.
        Token token = tokenManager.generateToken(apiArn.toString());
        tokenString = token.getTokenString();
        tokenWait = new TokenWait(taskState.getResource());
        tokenStatusUpdateRepo.registerUpdate(tokenString, tokenWait);
        tokenManager.addToken(token);
        return tokenString;
    }

    @Override
    protected StateResult call(String effectiveInput)
            throws AwlParserException, InterruptedException, TimeoutException, ExecutionException {
        String filteredInput = getFilteredInput();
        // Unlike the activity task, both timers start when the call begins, before the service is
        // even invoked.
        String timeoutId = timerManager.registerTimer(tokenWait, getTimeoutSeconds(filteredInput));
        Future<String> future = null;
        try {
            Integer heartbeat = taskState.getHeartbeatSecondsValue(filteredInput);
            if (heartbeat != null) {
                timerManager.registerHeartbeat(tokenString, tokenWait.heartbeatTimer(), heartbeat);
            }
            future = submit(effectiveInput);
            // The service call itself gets at most 60000 ms. A TimeoutException or a failure of
            // that call leaves this method, and the base execute() maps it.
            recordTaskSubmittedEvent(future.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS));
            switch (tokenWait.await()) {
                case SUCCEEDED:
                    return succeed(tokenWait.result);
                case FAILED:
                    return exitOnError(tokenWait.error, tokenWait.cause);
                case HEARTBEAT_TIMED_OUT:
                    return exitOnTimeOut("States.HeartbeatTimeout");
                default:
                    // Any other status ends as States.Timeout.
                    return exitOnTimeOut();
            }
        } finally {
            timerManager.unregisterTimeout(timeoutId);
            timerManager.unregisterHeartbeat(tokenString);
            // Cancelling interrupts the service call if it is still running; the token itself
            // stays registered until execute() finishes.
            cancelFuture(future);
        }
    }

    @Override
    public StateResult execute() {
        try {
            return super.execute();
        } finally {
            // Runs even when call() never ran, for example when building the effective input
            // fails, so the token cannot be answered afterwards.
            tokenStatusUpdateRepo.unregisterUpdate(tokenString);
            tokenManager.removeToken(tokenString);
        }
    }
}
