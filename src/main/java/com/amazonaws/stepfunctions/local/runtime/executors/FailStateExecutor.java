/*
 * Ends the run with the Fail state's Error and Cause.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.model.definition.states.FailStateDefinition;

public class FailStateExecutor extends StateExecutor {
    public FailStateExecutor() {
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        FailStateDefinition fail = (FailStateDefinition) stateDefinition;
        // A missing Error becomes an empty string, since a null error would make isFailure report
        // success.
        return StateMachineExecutor.StateResult.failure(fail.getError() != null ? fail.getError() : "", fail.getCause());
    }
}
