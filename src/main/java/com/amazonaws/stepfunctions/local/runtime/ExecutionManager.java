/*
 * Starts executions in the background. startExecution stores the model in ExecutionRepo, then
 * submits a job that runs it through the execution object the component supplies, and
 * startSyncExecution waits on that same job's future.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;
import com.google.common.util.concurrent.Futures;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;

/** Runs executions on the executor service. */
public class ExecutionManager {
    private final ExecutorService executorService;
    private final ExecutionRepo executionRepo;
    private final SfnLocalComponent component;

    @Inject
    public ExecutionManager(ExecutorService executorService, ExecutionRepo executionRepo, SfnLocalComponent component,
                            ExecutionHistoryRepo executionHistoryRepo, StateMachineRepo stateMachineRepo,
                            MockTagrisClient mockTagrisClient) {
        this.executorService = executorService;
        this.executionRepo = executionRepo;
        this.component = component;
    }

    public Future<?> startExecution(ExecutionModel model) {
        // Stored before submission, so the execution can be looked up even before the job starts.
        executionRepo.put(model);
        return executorService.submit(() -> {
            try {
                component.execution().run(model);
            } catch (RuntimeException e) {
                // Runtime exceptions are logged and swallowed, so the returned future completes
                // normally even when the run fails.
                Log.error("Execution %s failed to run: %s", model.getExecutionArn(), e);
            }
        });
    }

    /** Runs the execution and waits for its end. */
    public void startSyncExecution(ExecutionModel model) {
        // Blocks until the job ends and ignores interrupts while waiting; because runtime failures
        // are caught inside the job, it returns normally for them.
        Futures.getUnchecked(startExecution(model));
    }
}
