/*
 * Chooses the mocked answer for one run of a state. The state's entry in the execution's mocked
 * responses is an object keyed by invocation numbers or ranges, and the first key covering the
 * current invocation supplies either its Return value or its Throw object.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.utils;

import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Iterator;
import java.util.Map;

public final class MockUtils {
    private MockUtils() {
    }

    /** The Return value, or the Throw object (with "Error"), mocked for this invocation of the state. */
    public static JsonNode getMockedResponseForStateExecution(ExecutionModel executionModel, String stateName, long enteredEventId) {
        JsonNode response = executionModel.getMockedResponses().get(stateName);
        // The invocation number is taken before the null check, so it is requested even when the
        // state has no mocked entry.
        int invocation = executionModel.nextInvocation(stateName);
        Iterator<Map.Entry<String, JsonNode>> entries = response == null ? null : response.fields();
        while (entries != null && entries.hasNext()) {
            Map.Entry<String, JsonNode> entry = entries.next();
            // Spaces are removed first, so "1 - 3" reads as "1-3". Keys that are not a number or a
            // number range are skipped.
            String key = entry.getKey().replace(" ", "");
            if (!key.matches("\\d+(-\\d+)?")) {
                continue;
            }
            String[] range = key.split("-");
            // A single number splits into one element, so key "2" matches only invocation 2, while
            // "0-1" matches 0 and 1. A reversed range such as "3-1" never matches, and digit runs
            // beyond int range throw NumberFormatException.
            if (Integer.parseInt(range[0]) <= invocation && invocation <= Integer.parseInt(range[range.length - 1])) {
                JsonNode value = entry.getValue();
                // Return is checked first, so an entry holding both yields Return; a Throw without
                // Error falls through to the exception.
                if (value.has("Return")) {
                    return value.get("Return");
                }
                if (value.path("Throw").has("Error")) {
                    return value.get("Throw");
                }
                throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,
                        "The mocked response '" + entry.getKey() + "' has neither Return nor Throw with an Error.");
            }
        }
        // Reached when the state has no entry, the entry is not an object, or no key covers this
        // invocation.
        throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,
                "No mocked response for the invocation " + invocation + " of the state.");
    }
}
