/*
 * Builds the cause messages for task failures by inserting the service name into fixed sentences.
 */
package com.amazonaws.stepfunctions.local.runtime;

/**
 * Cause strings of task failures.
 */
public class ErrorCauses {
    public static String invocationError(String service) {
        return "An error occurred while invoking the service " + service + ".";
    }

    public static String invalidTaskOutput(String service) {
        return "The service " + service + " returned an output that is not valid.";
    }
}
