/*
 * Keeps executions in memory by ARN. put replaces any model stored under the same ARN, and list
 * filters by state machine ARN and sorts by start date into a new list.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.stepfunctions.local.model.ExecutionModel;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.inject.Inject;

/** Executions by ARN. */
public class ExecutionRepo {
    private final Map<String, ExecutionModel> executions = new ConcurrentHashMap<>();

    @Inject
    public ExecutionRepo() {
    }

    public ExecutionModel get(String executionArn) {
        // The guard is needed because ConcurrentHashMap rejects null keys.
        return executionArn == null ? null : executions.get(executionArn);
    }

    public void put(ExecutionModel execution) {
        executions.put(execution.getExecutionArn(), execution);
    }

    /** The executions of a state machine, newest first. */
    public List<ExecutionModel> list(String stateMachineArn) {
        // reversed puts the latest start first; for example, an execution started 5 seconds after
        // another is listed before it.
        return executions.values().stream()
                .filter(e -> e.getStateMachineArn().equals(stateMachineArn))
                .sorted(Comparator.comparing(ExecutionModel::getStartDate).reversed())
                .collect(Collectors.toList());
    }
}
