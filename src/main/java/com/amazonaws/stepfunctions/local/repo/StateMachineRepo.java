/*
 * Keeps state machines in memory, in a sorted concurrent map by ARN. put replaces a machine with
 * the same ARN, and list returns a copied snapshot in ARN order. get returns the stored object
 * itself, so callers such as UpdateStateMachine edit it in place.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.services.stepfunctions.model.DescribeStateMachineResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.inject.Inject;

/** State machines by ARN, each kept as what DescribeStateMachine answers. */
public class StateMachineRepo {
    private final Map<String, DescribeStateMachineResult> machines = new ConcurrentSkipListMap<>();

    @Inject
    public StateMachineRepo() {
    }

    public DescribeStateMachineResult get(String stateMachineArn) {
        // The guard is needed because ConcurrentSkipListMap rejects null keys.
        return stateMachineArn == null ? null : machines.get(stateMachineArn);
    }

    public void put(DescribeStateMachineResult machine) {
        machines.put(machine.getStateMachineArn(), machine);
    }

    public void remove(String stateMachineArn) {
        machines.remove(stateMachineArn);
    }

    public List<DescribeStateMachineResult> list() {
        return new ArrayList<>(machines.values());
    }
}
