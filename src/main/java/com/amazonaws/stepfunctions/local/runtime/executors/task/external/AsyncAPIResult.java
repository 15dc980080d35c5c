package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

/** One poll of a .sync start: still running, succeeded with an output, or failed with a reason. */
public class AsyncAPIResult {
    private final Boolean succeeded;
    private final String text;

    AsyncAPIResult(Boolean succeeded, String text) {
        this.succeeded = succeeded;
        this.text = text;
    }

    public boolean isRunning() {
        return succeeded == null;
    }

    public boolean isSucceeded() {
        return Boolean.TRUE.equals(succeeded);
    }

    public boolean isFailed() {
        return Boolean.FALSE.equals(succeeded);
    }

    public String getSuccessOutput() {
        return text;
    }

    public String getFailureReason() {
        return text;
    }
}
