/*
 * Exposes DynamoDB deleteItem as an SdkApi, passing the dynamodb service name, the action, the
 * DeleteItemRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.DeleteItemRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class DeleteItem extends SdkApi<DeleteItemRequest> {
    @Inject
    public DeleteItem(AmazonDynamoDB client) {
        super("dynamodb", "deleteItem", DeleteItemRequest.class, client::deleteItem);
    }
}
