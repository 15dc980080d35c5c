/*
 * Holds the four ways a Wait state can say how long to wait: Seconds, Timestamp and their path
 * forms. Each stays null when absent, so a caller can tell which one was given.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

public class WaitStateDefinition extends StateDefinition {
    private Long seconds;
    private String timestamp;
    private String secondsPath;
    private String timestampPath;

    public Long getSeconds() { return seconds; }
    public String getTimestamp() { return timestamp; }
    public String getSecondsPath() { return secondsPath; }
    public String getTimestampPath() { return timestampPath; }
}
