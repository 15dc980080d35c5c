/*
 * Hands the resource ARN and tag list from the request to MockTagrisClient.tagResource and returns
 * an empty result. How tags are stored and validated is decided by that client, not here.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.TagResourceRequest;
import com.amazonaws.services.stepfunctions.model.TagResourceResult;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import javax.inject.Inject;

public class TagResource implements Handler<TagResourceRequest, TagResourceResult> {
    private final MockTagrisClient mockTagrisClient;

    @Inject
    public TagResource(MockTagrisClient mockTagrisClient) {
        this.mockTagrisClient = mockTagrisClient;
    }

    @Override
    public TagResourceResult handle(TagResourceRequest request) {
        mockTagrisClient.tagResource(request.getResourceArn(), request.getTags());
        return new TagResourceResult();
    }
}
