package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.asl.json.JsonPathWrapper;

public class TaskStateDefinition extends StateDefinition {
    private String resource;
    private Integer timeoutSeconds;
    private String timeoutSecondsPath;
    private Integer heartbeatSeconds;
    private String heartbeatSecondsPath;

    public String getResource() { return resource; }

    /** TimeoutSeconds, or TimeoutSecondsPath read from the state's input; null when neither is given. */
    public Integer getTimeoutSecondsValue(String input) {
        return value(timeoutSeconds, timeoutSecondsPath, input);
    }

    /** HeartbeatSeconds, or HeartbeatSecondsPath read from the state's input; null when neither is given. */
    public Integer getHeartbeatSecondsValue(String input) {
        return value(heartbeatSeconds, heartbeatSecondsPath, input);
    }

    private static Integer value(Integer seconds, String path, String input) {
        if (path == null) {
            return seconds;
        }
        Object value = JsonPathWrapper.read(input, path);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }
}
