/*
 * Runs a set of jobs concurrently and combines them into one state result. execute builds one job
 * per branch; each runs the branch through a StateMachineExecutor from the component with the same
 * Parameters-derived input. It then logs ParallelStateStarted and calls runAll on the injected
 * pool, and MapStateExecutor reuses runAll with its own pool. runAll records a StateFailed or
 * StateSucceeded event, prefixed by the state definition's type.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.ParallelStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ParallelStateExecutor extends StateExecutor {
    protected final SfnLocalComponent localComponent;
    protected final ExecutionHistoryRepo executionHistoryRepo;
    private final ExecutorService executorService;

    public ParallelStateExecutor(SfnLocalComponent localComponent, ExecutorService executorService,
                                 ExecutionHistoryRepo executionHistoryRepo) {
        this.localComponent = localComponent;
        this.executorService = executorService;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        ParallelStateDefinition parallel = (ParallelStateDefinition) stateDefinition;
        String input = getEffectiveInput(parallel.getParameters());
        List<Callable<StateMachineExecutor.StateResult>> branches = new ArrayList<>();
        for (StateMachineDefinition branch : parallel.getBranches()) {
            branches.add(() -> localComponent.stateMachineExecutor().execute(executionModel, branch, input));
        }
        executionHistoryRepo.addEvent(executionModel.getExecutionArn(), HistoryEventType.ParallelStateStarted, 0);
        return runAll(executorService, branches);
    }

    /** Runs the jobs concurrently; the first failure fails the state and cancels the others; else the
     * outputs, as an array in the jobs' order, go through ResultSelector, ResultPath and OutputPath. */
    protected StateMachineExecutor.StateResult runAll(ExecutorService pool,
                                                      List<Callable<StateMachineExecutor.StateResult>> jobs) {
        String arn = executionModel.getExecutionArn();
        CompletionService<StateMachineExecutor.StateResult> completion = new ExecutorCompletionService<>(pool);
        Map<Future<StateMachineExecutor.StateResult>, Integer> indexes = new HashMap<>();
        for (Callable<StateMachineExecutor.StateResult> job : jobs) {
            // Each future is mapped to its submission position, so outputs land in job order
            // however the jobs complete.
            indexes.put(completion.submit(job), indexes.size());
        }
        String[] outputs = new String[jobs.size()];
        try {
            for (int i = 0; i < jobs.size(); i++) {
                // take blocks until the next job finishes; if the second of two branches finishes
                // first, its output goes to outputs[1].
                Future<StateMachineExecutor.StateResult> done = completion.take();
                StateMachineExecutor.StateResult result = done.get();
                // The first failure to arrive wins, whatever its position, and the remaining jobs
                // are cancelled in finally.
                if (result.isFailure()) {
                    executionHistoryRepo.addEvent(arn, HistoryEventType.valueOf(stateDefinition.getType() + "StateFailed"), 0);
                    return result;
                }
                outputs[indexes.get(done)] = result.getOutput();
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting surfaces as termination, which StateMachineExecutor
            // answers with States.Aborted.
            throw new ExecutionTerminatedException("The state " + stateName + " has been interrupted.");
        } catch (java.util.concurrent.ExecutionException e) {
            // A job that threw becomes a States.Runtime error whose cause is the thrown
            // exception's text.
            throw ExecutionException.runtimeError(String.valueOf(e.getCause()));
        } finally {
            // Cancelling with interruption stops branches still running; futures already done are
            // unaffected.
            indexes.keySet().forEach(future -> future.cancel(true));
        }
        executionHistoryRepo.addEvent(arn, HistoryEventType.valueOf(stateDefinition.getType() + "StateSucceeded"), 0);
        // Outputs are joined as raw JSON text, so outputs 1 and {"a":2} give [1,{"a":2}], and no
        // jobs give [].
        String result = "[" + String.join(",", outputs) + "]";
        return StateMachineExecutor.StateResult.success(getEffectiveOutput(getEffectiveResult(result, stateDefinition.getResultSelector())));
    }
}
