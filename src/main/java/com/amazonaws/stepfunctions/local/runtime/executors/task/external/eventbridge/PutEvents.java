/*
 * Wraps EventBridge putEvents as an SdkApi under the service name events; besides the request
 * class and client method, the base also gets the field name Detail.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge;

import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.eventbridge.model.PutEventsRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class PutEvents extends SdkApi<PutEventsRequest> {
    @Inject
    public PutEvents(AmazonEventBridge client) {
        super("events", "putEvents", PutEventsRequest.class, client::putEvents, "Detail");
    }
}
