/*
 * Runs a Succeed state: it applies the state's OutputPath to the filtered input and returns the
 * result as a success.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;

public class SucceedStateExecutor extends StateExecutor {
    public SucceedStateExecutor(ExecutionHistoryRepo executionHistoryRepo) {
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        return StateMachineExecutor.StateResult.success(applyPath(getFilteredInput(), stateDefinition.getOutputPath()));
    }
}
