/*
 * Exposes SageMaker listTags as an SdkApi operation and also serves the Describe pollers, which
 * call addTags to copy a resource's tags onto a described job.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.ListTagsRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.inject.Inject;

public class ListTags extends SdkApi<ListTagsRequest> {
    @Inject
    public ListTags(AmazonSageMaker client) {
        super("sagemaker", "listTags", ListTagsRequest.class, client::listTags);
    }

    /** A described job with the tags of the resource arn. */
    JsonNode addTags(JsonNode described, String arn) {
        // Casts described to ObjectNode, so passing an array or value node throws
        // ClassCastException. set returns the same node, now mutated, and reading Tags with path
        // means a response without Tags yields a missing node instead of an exception.
        return ((ObjectNode) described).set("Tags", send(new ListTagsRequest().withResourceArn(arn)).path("Tags"));
    }
}
