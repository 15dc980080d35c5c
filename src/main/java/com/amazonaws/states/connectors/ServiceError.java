package com.amazonaws.states.connectors;

/**
 * Base class for Service Errors used by <tt>ServiceAPI</tt> interface.
 *
 */
public class ServiceError extends Exception {
    /**
     * This is a checked exception, so callers of validateInput must handle it or declare it.
     */
    public ServiceError(String message) {
        super(message);
    }
}
