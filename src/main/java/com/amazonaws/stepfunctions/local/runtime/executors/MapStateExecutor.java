/*
 * Reads the items array, builds one input per item and logs MapStateStarted with the item count.
 * It then hands the iterations to the inherited runAll on a pool created for this call. The
 * itemIndex and item fields are set while each ItemSelector is interpolated, so that contextObject
 * can expose the current item.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.MapStateStartedEventDetails;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.definition.states.MapStateDefinition;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.StateMachineRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the Iterator for each item, in threads of its own (each registers itself with StopExecution). */
public class MapStateExecutor extends ParallelStateExecutor {
    private int itemIndex;
    private JsonNode item; // the item whose ItemSelector is being interpolated

    public MapStateExecutor(SfnLocalComponent localComponent, ExecutionHistoryRepo executionHistoryRepo,
                            StateMachineRepo stateMachineRepo, StopExecution stopExecution) {
        super(localComponent, null, executionHistoryRepo);
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        MapStateDefinition map = (MapStateDefinition) stateDefinition;
        JsonNode items = readTree(applyPath(getFilteredInput(), map.getItemsPath()));
        if (!items.isArray()) {
            throw ExecutionException.runtimeError("The ItemsPath '" + map.getItemsPath() + "' does not give an array: " + items);
        }
        List<Callable<StateMachineExecutor.StateResult>> iterations = new ArrayList<>();
        // Inputs are built eagerly in this loop, before any job runs, because the item fields
        // change on each pass.
        for (itemIndex = 0; itemIndex < items.size(); itemIndex++) {
            item = items.get(itemIndex);
            String itemInput = map.getItemSelector() == null ? item.toString() : getEffectiveInput(map.getItemSelector());
            iterations.add(() -> localComponent.stateMachineExecutor().execute(executionModel, map.getIterator(), itemInput));
        }
        // Cleared so that context objects built after the loop carry no Map entry.
        item = null;
        executionHistoryRepo.addEvent(executionModel.getExecutionArn(), new HistoryEvent().withType(HistoryEventType.MapStateStarted)
                .withMapStateStartedEventDetails(new MapStateStartedEventDetails().withLength(items.size())));
        // A MaxConcurrency of 2 lets two items run at once; zero or less gives an unbounded cached
        // pool.
        ExecutorService pool = map.getMaxConcurrency() > 0
                ? Executors.newFixedThreadPool(map.getMaxConcurrency()) : Executors.newCachedThreadPool();
        try {
            return runAll(pool, iterations);
        } finally {
            // Interrupts any iteration still running and stops the pool from taking new work.
            pool.shutdownNow();
        }
    }

    @Override
    protected ObjectNode contextObject() {
        ObjectNode context = super.contextObject();
        if (item != null) {
            // With item index 3 holding {"id":7}, the context gains Map.Item.Index 3 and
            // Map.Item.Value {"id":7}.
            context.putObject("Map").putObject("Item").put("Index", itemIndex).set("Value", item);
        }
        return context;
    }
}
