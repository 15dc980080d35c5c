package com.amazonaws.stepfunctions.local.runtime.executors;

/** A task waiting for its token: the activity-worker operations report to it. */
public interface TokenStatusUpdate {
    void updateStarted(String workerName);

    void updateSuccess(String output);

    void updateFailure(String error, String cause);

    /** Throws HttpError TaskTimedOut when the task has timed out. */
    void checkTimeout();
}
