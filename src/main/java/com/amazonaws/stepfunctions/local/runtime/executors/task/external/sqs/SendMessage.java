/*
 * Binds SQS sendMessage as a callable SDK API for the service "sqs". Each request is sent through
 * the injected client.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs;

import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class SendMessage extends SdkApi<SendMessageRequest> {
    @Inject
    public SendMessage(AmazonSQS client) {
        super("sqs", "sendMessage", SendMessageRequest.class, client::sendMessage, "MessageBody");
    }
}
