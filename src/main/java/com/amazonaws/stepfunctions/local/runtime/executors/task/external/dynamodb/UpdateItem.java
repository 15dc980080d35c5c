/*
 * Exposes DynamoDB updateItem as an SdkApi, passing the dynamodb service name, the action, the
 * UpdateItemRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.UpdateItemRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class UpdateItem extends SdkApi<UpdateItemRequest> {
    @Inject
    public UpdateItem(AmazonDynamoDB client) {
        super("dynamodb", "updateItem", UpdateItemRequest.class, client::updateItem);
    }
}
