/*
 * Exposes DynamoDB putItem through SdkApi with the dynamodb service name, the action, the
 * PutItemRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class PutItem extends SdkApi<PutItemRequest> {
    @Inject
    public PutItem(AmazonDynamoDB client) {
        super("dynamodb", "putItem", PutItemRequest.class, client::putItem);
    }
}
