/*
 * Drives one run of a definition, state by state. Each state is entered once and executed, with
 * Retry applied, through an executor obtained from the component; on failure it is routed by its
 * first matching Catcher or returned to the caller. Successful states log StateExited and move on
 * through the Choice-chosen state or Next, and the run ends when neither exists. Parallel and Map
 * jobs call execute again on their own threads, and each thread registers with StopExecution for
 * the length of its run so that a stop can reach it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.StateEnteredEventDetails;
import com.amazonaws.services.stepfunctions.model.StateExitedEventDetails;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

public class StateMachineExecutor {
    private final SfnLocalComponent localComponent;
    private final ObjectMapper mapper;
    private final ExecutionHistoryRepo executionHistoryRepo;
    private final StateMachineRepo stateMachineRepo;
    private final StopExecution stopExecution;

    public StateMachineExecutor(SfnLocalComponent localComponent, ObjectMapper mapper,
                                ExecutionHistoryRepo executionHistoryRepo, StateMachineRepo stateMachineRepo,
                                StopExecution stopExecution) {
        this.localComponent = localComponent;
        this.mapper = mapper;
        this.executionHistoryRepo = executionHistoryRepo;
        this.stateMachineRepo = stateMachineRepo;
        this.stopExecution = stopExecution;
    }

    /** Runs a definition (the machine, a Parallel branch or a Map iterator) from StartAt to its end. */
    public StateResult execute(ExecutionModel model, StateMachineDefinition definition, String input) {
        String arn = model.getExecutionArn();
        // Registered so that StopExecution can reach this thread; every exit path unregisters it
        // in finally.
        stopExecution.register(arn, Thread.currentThread());
        try {
            String name = definition.getStartAt();
            while (true) {
                // Checked before every state: a status other than RUNNING, or an interrupt from a
                // cancelled sibling, ends the run as States.Aborted.
                if (stopped(model) || Thread.currentThread().isInterrupted()) { // stopped, or a cancelled branch
                    return aborted();
                }
                StateDefinition state = definition.getState(name);
                // An unknown state name fails the run with States.Runtime through the catch below.
                if (state == null) {
                    throw ExecutionException.runtimeError("State '" + name + "' does not exist");
                }
                StateResult result = runWithRetry(model, state, name, input);
                if (result.isFailure()) {
                    // Catchers are tried in declared order, and the first whose ErrorEquals
                    // matches the error wins.
                    StateDefinition.Catcher catcher = state.getCatch().stream()
                            .filter(c -> StateDefinition.matches(c.getErrorEquals(), result.getError())).findFirst().orElse(null);
                    if (catcher == null) {
                        return result;
                    }
                    // The error object, such as {"Error":"States.TaskFailed","Cause":"boom"},
                    // omits Cause when it is null. It is placed into the failed state's input at
                    // the catcher's ResultPath, not into an output.
                    ObjectNode error = mapper.createObjectNode().put("Error", result.getError());
                    if (result.getCause() != null) {
                        error.put("Cause", result.getCause());
                    }
                    input = StateExecutor.applyResultPath(input, catcher.getResultPath(), error.toString());
                    name = catcher.getNext();
                    continue;
                }
                // StateExited is logged only for successful states; a failed or caught state gets
                // none here.
                executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.valueOf(state.getType() + "StateExited"))
                        .withStateExitedEventDetails(new StateExitedEventDetails().withName(name).withOutput(result.getOutput())));
                input = result.getOutput();
                // A next state in the result comes from Choice and overrides Next; with neither,
                // the run succeeds with this output.
                if (result.getNextState() != null) {
                    name = result.getNextState();
                } else if (state.getNext() == null) { // End, or Succeed
                    return StateResult.success(input);
                } else {
                    name = state.getNext();
                }
            }
        } catch (InterruptedException | ExecutionTerminatedException e) {
            return aborted();
        } catch (ExecutionException e) {
            return StateResult.failure(e.getError(), e.getMessage());
        } catch (RuntimeException e) {
            return StateResult.failure("States.Runtime", e.getMessage());
        } finally {
            stopExecution.unregister(arn, Thread.currentThread());
        }
    }

    /** Enters the state once, then runs it, again after each failure its first matching Retrier allows. */
    private StateResult runWithRetry(ExecutionModel model, StateDefinition state, String name, String input)
            throws InterruptedException {
        // Logged once per state, not per attempt; its id goes to every attempt's executor.
        long enteredEventId = executionHistoryRepo.addEvent(model.getExecutionArn(), new HistoryEvent()
                .withType(HistoryEventType.valueOf(state.getType() + "StateEntered"))
                .withStateEnteredEventDetails(new StateEnteredEventDetails().withName(name).withInput(input)));
        List<StateDefinition.Retrier> retriers = state.getRetry();
        // Attempt counts are kept per Retrier, so two Retriers that match different errors back
        // off independently.
        int[] attempts = new int[retriers.size()];
        while (true) {
            // The executor is fetched and initialised again for every attempt.
            StateExecutor executor = executorFor(state.getType());
            executor.init(model, state, name, input, enteredEventId);
            StateResult result = executor.execute();
            // A stopped execution is never retried.
            if (!result.isFailure() || stopped(model)) {
                return result;
            }
            int i = 0;
            // Only the first Retrier whose ErrorEquals matches is considered. Once its MaxAttempts
            // are used up, the failure is returned even if a later Retrier also matches.
            while (i < retriers.size() && !StateDefinition.matches(retriers.get(i).getErrorEquals(), result.getError())) {
                i++;
            }
            if (i == retriers.size() || attempts[i] >= retriers.get(i).getMaxAttempts()) {
                return result;
            }
            StateDefinition.Retrier retrier = retriers.get(i);
            // The delay grows geometrically: IntervalSeconds 2 with BackoffRate 2 waits 2, 4, then
            // 8 seconds, each multiplied by the configured wait time scale.
            double seconds = retrier.getIntervalSeconds() * Math.pow(retrier.getBackoffRate(), attempts[i]++);
            // An interrupt during the wait throws InterruptedException out to execute, which
            // answers States.Aborted.
            Thread.sleep((long) (seconds * localComponent.config().getWaitTimeScale() * 1000));
        }
    }

    private StateExecutor executorFor(String type) {
        switch (type) {
            case "Pass": return localComponent.passStateExecutor();
            case "Task": return localComponent.taskStateExecutor();
            case "Choice": return localComponent.choiceStateExecutor();
            case "Wait": return localComponent.waitStateExecutor();
            case "Succeed": return localComponent.succeedStateExecutor();
            case "Fail": return localComponent.failStateExecutor();
            case "Parallel": return localComponent.parallelStateExecutor();
            case "Map": return localComponent.mapStateExecutor();
            // Unknown types fail as States.Runtime through the catch in execute.
            default: throw ExecutionException.runtimeError("Unknown state type: " + type);
        }
    }

    // StopExecution (ABORTED) or the machine's timeout (TIMED_OUT) ended the execution
    private static boolean stopped(ExecutionModel model) {
        return !"RUNNING".equals(model.getStatus());
    }

    private static StateResult aborted() {
        return StateResult.failure("States.Aborted", "The execution was stopped");
    }

    /** What a state's execute() answers: its output (and the next state, for Choice), or an error and cause. */
    public static final class StateResult {
        private final String output;
        private final String nextState;
        private final String error;
        private final String cause;

        private StateResult(String output, String nextState, String error, String cause) {
            this.output = output;
            this.nextState = nextState;
            this.error = error;
            this.cause = cause;
        }

        public static StateResult success(String output) {
            return new StateResult(output, null, null, null);
        }

        /**
         * Used by Choice; the named state replaces the state's Next.
         */
        public static StateResult next(String output, String nextState) {
            return new StateResult(output, nextState, null, null);
        }

        public static StateResult failure(String error, String cause) {
            return new StateResult(null, null, error, cause);
        }

        /**
         * A result is a failure exactly when its error is non-null, so a failure must never be
         * built with a null error.
         */
        public boolean isFailure() { return error != null; }
        public String getOutput() { return output; }
        public String getNextState() { return nextState; }
        public String getError() { return error; }
        public String getCause() { return cause; }
    }
}
