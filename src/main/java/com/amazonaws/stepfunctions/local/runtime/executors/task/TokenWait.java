/*
 * Holds the outcome of a task waiting for its token. One thread blocks in await while worker calls
 * and timers move the status from NOT_STARTED or STARTED to a final value. Every transition goes
 * through this object's monitor, and finish changes the status only while it is still open. Worker
 * calls made after either timeout are rejected with a TaskTimedOut error.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;

/** The end of a task that waits for its token: SendTaskSuccess or SendTaskFailure, its heartbeat or its timeout. */
class TokenWait implements TokenStatusUpdate, Timer {
    private final String resource;
    /**
     * Guarded by this object's monitor; result, error and cause are written under it before finish
     * wakes the waiter.
     */
    private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
    String result;
    String error;
    String cause;

    TokenWait(String resource) {
        this.resource = resource;
    }

    /** Waits for the end: SUCCEEDED, FAILED, TIMED_OUT or HEARTBEAT_TIMED_OUT. */
    synchronized TaskExecutorStatus await() throws InterruptedException {
        // The loop guards against spurious wakeups, and await returns at once if the task has
        // already ended.
        while (status == TaskExecutorStatus.NOT_STARTED || status == TaskExecutorStatus.STARTED) {
            wait();
        }
        return status;
    }

    /** The heartbeat's timer: its expiry ends the task with States.HeartbeatTimeout. */
    Timer heartbeatTimer() {
        return () -> finish(TaskExecutorStatus.HEARTBEAT_TIMED_OUT);
    }

    private synchronized void finish(TaskExecutorStatus end) {
        // Only the first end counts: for example, a success arriving after a heartbeat timeout
        // cannot replace it.
        if (status == TaskExecutorStatus.NOT_STARTED || status == TaskExecutorStatus.STARTED) {
            status = end;
            notifyAll();
        }
    }

    @Override
    public void onTimerExpired() {
        finish(TaskExecutorStatus.TIMED_OUT);
    }

    @Override
    public synchronized void checkTimeout() {
        if (status == TaskExecutorStatus.TIMED_OUT || status == TaskExecutorStatus.HEARTBEAT_TIMED_OUT) {
            throw HttpError.taskTimedOut(resource);
        }
    }

    @Override
    public synchronized void updateStarted(String workerName) {
        // Each worker call first checks for a timeout, so a late worker gets TaskTimedOut instead
        // of changing the task.
        checkTimeout();
        status = TaskExecutorStatus.STARTED;
    }

    @Override
    public synchronized void updateSuccess(String output) {
        checkTimeout();
        result = output;
        finish(TaskExecutorStatus.SUCCEEDED);
    }

    @Override
    public synchronized void updateFailure(String error, String cause) {
        checkTimeout();
        this.error = error;
        this.cause = cause;
        finish(TaskExecutorStatus.FAILED);
    }
}
