package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

/** A service could not be reached or did not answer. */
public class InvocationError extends RuntimeException {
    public InvocationError(String message, Throwable cause) {
        super(message, cause);
    }
}
