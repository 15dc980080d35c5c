/*
 * Binds SNS publish as a callable SDK API for the service "sns". Each request is sent through the
 * injected client.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns;

import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.model.PublishRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class Publish extends SdkApi<PublishRequest> {
    @Inject
    public Publish(AmazonSNS client) {
        super("sns", "publish", PublishRequest.class, client::publish, "Message");
    }
}
