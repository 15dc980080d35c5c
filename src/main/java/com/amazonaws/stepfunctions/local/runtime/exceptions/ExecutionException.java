/*
 * Unchecked exception that carries a state-language error name beside its message.
 * StateMachineExecutor turns it into a failed StateResult, with that error and the message as
 * cause.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

/**
 * Fails the execution with an error name; the message is the cause.
 */
public class ExecutionException extends RuntimeException {
    private static final String RUNTIME_ERROR = "States.Runtime";

    private final String error;

    public ExecutionException(String error, String cause) {
        super(cause);
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public static ExecutionException runtimeError(String message) {
        return new ExecutionException(RUNTIME_ERROR, message);
    }

    /**
     * For state "Check", event id 5 and message "Bad input." the cause reads: An error occurred
     * while executing the state 'Check' (entered at the event id #5). Bad input.
     */
    public static ExecutionException stateExecutionRuntimeException(String stateName, long eventId, String message) {
        return runtimeError(String.format("An error occurred while executing the state '%s' (entered at the event id #%d). %s",
                stateName, eventId, message));
    }
}
