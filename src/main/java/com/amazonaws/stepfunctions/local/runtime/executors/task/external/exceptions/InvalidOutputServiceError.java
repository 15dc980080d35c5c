package com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions;

/** A service answered with an output that is not valid. */
public class InvalidOutputServiceError extends RuntimeException {
    public InvalidOutputServiceError(String message) {
        super(message);
    }
}
