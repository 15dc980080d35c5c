package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

/** A service answered with an error: getError() is its name as Step Functions reports it. */
public class InvocationClientError extends RuntimeException {
    private final String error;

    public InvocationClientError(String error, String message) {
        super(message);
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
