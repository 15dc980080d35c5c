/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InterruptiveArgsException extends Exception {
    public InterruptiveArgsException(String message) {
        super(message);
    }
}
