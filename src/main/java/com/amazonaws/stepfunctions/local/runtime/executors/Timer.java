package com.amazonaws.stepfunctions.local.runtime.executors;

/** Told when a timer registered with the TimerManager expires. */
public interface Timer {
    void onTimerExpired();
}
