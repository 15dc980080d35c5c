/*
 * Lists the three service types: ASYNC, CALLBACK and REQUEST_RESPONSE.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

public enum ServiceType {
    ASYNC, CALLBACK, REQUEST_RESPONSE
}
