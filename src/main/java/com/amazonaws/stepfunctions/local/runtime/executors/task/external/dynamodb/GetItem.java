/*
 * Exposes DynamoDB getItem through SdkApi with the dynamodb service name, the action, the
 * GetItemRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb;

import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class GetItem extends SdkApi<GetItemRequest> {
    @Inject
    public GetItem(AmazonDynamoDB client) {
        super("dynamodb", "getItem", GetItemRequest.class, client::getItem);
    }
}
