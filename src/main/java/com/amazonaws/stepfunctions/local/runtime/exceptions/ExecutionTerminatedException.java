/*
 * Unchecked; StateMachineExecutor answers it with a States.Aborted failure.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class ExecutionTerminatedException extends RuntimeException {
    public ExecutionTerminatedException(String message) {
        super(message);
    }
}
