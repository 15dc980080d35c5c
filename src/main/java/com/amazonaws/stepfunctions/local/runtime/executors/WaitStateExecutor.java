/*
 * Runs a Wait state by blocking the calling thread. It works out a delay from Seconds,
 * SecondsPath, Timestamp or TimestampPath, scales it by the configured wait time scale and sleeps.
 * It then returns the filtered input with the OutputPath applied. An interrupt during the sleep
 * becomes an ExecutionTerminatedException naming the state.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.model.definition.states.WaitStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.fasterxml.jackson.databind.JsonNode;

import java.time.OffsetDateTime;

public class WaitStateExecutor extends StateExecutor {
    private final Config config;

    public WaitStateExecutor(ExecutionHistoryRepo executionHistoryRepo, Config config) {
        this.config = config;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        WaitStateDefinition wait = (WaitStateDefinition) stateDefinition;
        String input = getFilteredInput();
        long millis;
        // Seconds takes precedence over SecondsPath; when neither is set, the state is treated as
        // using Timestamp or TimestampPath.
        if (wait.getSeconds() != null || wait.getSecondsPath() != null) {
            JsonNode seconds = wait.getSeconds() != null ? MAPPER.valueToTree(wait.getSeconds())
                    : readTree(applyPath(input, wait.getSecondsPath()));
            // A fraction, a negative count or a non-number such as the string "5" is a runtime
            // error; zero is accepted. For example, 5 becomes 5000 ms.
            if (!seconds.isIntegralNumber() || seconds.asLong() < 0) {
                throw ExecutionException.runtimeError("The SecondsPath value must be a positive integer: " + seconds);
            }
            millis = seconds.asLong() * 1000;
        } else {
            String timestamp = wait.getTimestamp() != null ? wait.getTimestamp()
                    : readTree(applyPath(input, wait.getTimestampPath())).asText();
            // The delay is the timestamp minus now, so a past timestamp gives a negative value,
            // which is clamped to zero below. A timestamp without an offset makes
            // OffsetDateTime.parse throw DateTimeParseException.
            millis = OffsetDateTime.parse(timestamp).toInstant().toEpochMilli() - System.currentTimeMillis();
        }
        try {
            // Example: 10 s with a scale of 0.5 sleeps 5000 ms, and a scale of 0 ends the wait at
            // once.
            Thread.sleep((long) (Math.max(0, millis) * config.getWaitTimeScale()));
        } catch (InterruptedException e) {
            throw new ExecutionTerminatedException("The Wait state " + stateName + " has been interrupted.");
        }
        return StateMachineExecutor.StateResult.success(applyPath(input, wait.getOutputPath()));
    }
}
