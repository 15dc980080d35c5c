/*
 * Drives one execution to its end. It records ExecutionStarted, runs the state machine through
 * StateMachineExecutor, and waits for the result within the definition's timeout. Then, under the
 * model's lock, it sets the final status with its error, cause or output, adds the matching
 * history event, stamps the stop date, and stores the model in ExecutionRepo. StopExecution holds
 * the same lock, so if an abort comes first, run returns without writing anything.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.services.stepfunctions.model.ExecutionFailedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionStartedEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionSucceededEventDetails;
import com.amazonaws.services.stepfunctions.model.ExecutionTimedOutEventDetails;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor.StateResult;

import java.util.Date;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs one execution from start to end and records its outcome.
 */
public class Execution {
    private final ExecutionRepo executionRepo;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineExecutor stateMachineExecutor;

    public Execution(ExecutionRepo executionRepo, ExecutionHistoryRepo executionHistoryRepo,
                     StateMachineExecutor stateMachineExecutor) {
        this.executionRepo = executionRepo;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineExecutor = stateMachineExecutor;
    }

    public void run(ExecutionModel model) {
        String arn = model.getExecutionArn();
        // A model that is no longer RUNNING gets no history events at all.
        if (!"RUNNING".equals(model.getStatus())) {
            return; // stopped before it started
        }
        executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.ExecutionStarted)
                .withExecutionStartedEventDetails(new ExecutionStartedEventDetails().withInput(model.getInput())));
        Integer timeout = model.getDefinition().getTimeoutSeconds();
        // FutureTask wraps the executor so that get can be bounded in time and cancel can
        // interrupt the run.
        FutureTask<StateResult> task = new FutureTask<>(
                () -> stateMachineExecutor.execute(model, model.getDefinition(), model.getInput()));
        // With no timeout the task runs on this thread and is already done when get is called;
        // with a timeout it runs on a new thread so this thread can stop waiting.
        if (timeout == null) {
            task.run();
        } else {
            new Thread(task).start();
        }
        StateResult result;
        try {
            // For example, with TimeoutSeconds 30 and a run needing 60 seconds, get throws
            // TimeoutException after 30 seconds and result stays null.
            result = task.get(timeout == null ? Long.MAX_VALUE : timeout, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            result = null;
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            // An exception thrown by execute arrives wrapped in ExecutionException, and its
            // cause's text becomes the cause of a States.Runtime failure.
            result = StateResult.failure("States.Runtime", String.valueOf(e.getCause()));
        }
        synchronized (model) { // as StopExecution, which may abort it meanwhile
            if (!"RUNNING".equals(model.getStatus())) {
                return; // StopExecution aborted it
            }
            // A null result comes only from the timeout branch above.
            if (result == null) {
                model.setStatus("TIMED_OUT");
                model.setError("States.Timeout");
                executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.ExecutionTimedOut)
                        .withExecutionTimedOutEventDetails(new ExecutionTimedOutEventDetails().withError("States.Timeout")));
            } else if (result.isFailure()) {
                model.setStatus("FAILED");
                model.setError(result.getError());
                model.setCause(result.getCause());
                executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.ExecutionFailed)
                        .withExecutionFailedEventDetails(new ExecutionFailedEventDetails()
                                .withError(result.getError()).withCause(result.getCause())));
            } else {
                model.setStatus("SUCCEEDED");
                model.setOutput(result.getOutput());
                executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.ExecutionSucceeded)
                        .withExecutionSucceededEventDetails(new ExecutionSucceededEventDetails().withOutput(result.getOutput())));
            }
            // The stop date is set for all three outcomes, inside the lock.
            model.setStopDate(new Date());
        }
        // On a task that has already finished, cancel has no effect.
        task.cancel(true); // after a timeout: interrupts the states still running
        // Reached only after a final status is written; an aborted run returns earlier and skips
        // both the cancel and this put.
        executionRepo.put(model);
    }
}
