/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

public class InvalidArgsException extends Exception {
    public InvalidArgsException(String message) {
        super(message);
    }
}
