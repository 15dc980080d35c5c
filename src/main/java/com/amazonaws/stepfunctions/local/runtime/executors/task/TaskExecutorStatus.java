/*
 * Lifecycle of a waiting task: two open statuses and four final outcomes.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

public enum TaskExecutorStatus {
    NOT_STARTED, STARTED, SUCCEEDED, FAILED, TIMED_OUT, HEARTBEAT_TIMED_OUT
}
