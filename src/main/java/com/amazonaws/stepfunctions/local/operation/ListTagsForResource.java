/*
 * Handles ListTagsForResource by reading the tags stored under the given resource ARN.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ListTagsForResourceRequest;
import com.amazonaws.services.stepfunctions.model.ListTagsForResourceResult;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import javax.inject.Inject;

public class ListTagsForResource implements Handler<ListTagsForResourceRequest, ListTagsForResourceResult> {
    private final MockTagrisClient mockTagrisClient;

    @Inject
    public ListTagsForResource(MockTagrisClient mockTagrisClient) {
        this.mockTagrisClient = mockTagrisClient;
    }

    @Override
    public ListTagsForResourceResult handle(ListTagsForResourceRequest request) {
        // The ARN is neither format-checked nor looked up, so an unknown ARN gets whatever
        // listTags holds for it.
        return new ListTagsForResourceResult().withTags(mockTagrisClient.listTags(request.getResourceArn()));
    }
}
