/*
 * Holds a Parallel state's branches, each a full nested definition parsed by the same rules as the
 * top level.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;

import java.util.Collections;
import java.util.List;

public class ParallelStateDefinition extends StateDefinition {
    /**
     * The list stays empty when Branches is absent, so callers can iterate without a null check.
     */
    private List<StateMachineDefinition> branches = Collections.emptyList();

    public List<StateMachineDefinition> getBranches() { return branches; }
}
