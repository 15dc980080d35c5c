/*
 * Checked exception for parse failures, carrying a message and, optionally, the underlying cause.
 */
package com.amazonaws.stepfunctions.local.runtime.exceptions;

/**
 * AWL parsing exception
 */
public class AwlParserException extends Exception {
    private static final long serialVersionUID = 3132897641793434302L;

    public AwlParserException(String message) {
        super(message);
    }

    /**
     * Chains the original error so its stack trace stays available to callers.
     */
    public AwlParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
