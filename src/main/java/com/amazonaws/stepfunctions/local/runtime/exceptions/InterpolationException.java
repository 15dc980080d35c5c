/*
 * Unchecked exception with a message and, through the second constructor, a cause.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InterpolationException extends RuntimeException {
    public InterpolationException(String message) {
        super(message);
    }

    public InterpolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
