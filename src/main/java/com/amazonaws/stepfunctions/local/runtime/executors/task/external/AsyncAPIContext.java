package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.fasterxml.jackson.databind.JsonNode;

/** A .sync start: its input, what it returned, and the describe API that polls it. */
public class AsyncAPIContext {
    final JsonNode input;
    final JsonNode started;
    final SdkPoller<?> poller;

    AsyncAPIContext(JsonNode input, JsonNode started, SdkPoller<?> poller) {
        this.input = input;
        this.started = started;
        this.poller = poller;
    }
}
