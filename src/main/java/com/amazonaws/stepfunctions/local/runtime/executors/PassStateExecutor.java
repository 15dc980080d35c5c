/*
 * Answers a Pass state with its fixed Result when one is given, else with the Parameters-derived
 * input, passed through the effective output step.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.model.definition.states.PassStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.fasterxml.jackson.databind.ObjectMapper;

public class PassStateExecutor extends StateExecutor {
    // the events of a Pass state are those StateMachineExecutor records
    public PassStateExecutor(ExecutionHistoryRepo executionHistoryRepo, ObjectMapper mapper) {
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        PassStateDefinition pass = (PassStateDefinition) stateDefinition;
        // Result takes precedence: when both are set, Parameters are ignored.
        String result = pass.getResult() != null ? pass.getResult().toString() : getEffectiveInput(pass.getParameters());
        return StateMachineExecutor.StateResult.success(getEffectiveOutput(result));
    }
}
