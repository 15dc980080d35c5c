/*
 * Hands the resource ARN and tag keys from the request to MockTagrisClient.untagResource and
 * returns an empty result. How the keys are matched and removed is decided by that client, not
 * here.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.UntagResourceRequest;
import com.amazonaws.services.stepfunctions.model.UntagResourceResult;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import javax.inject.Inject;

public class UntagResource implements Handler<UntagResourceRequest, UntagResourceResult> {
    private final MockTagrisClient mockTagrisClient;

    @Inject
    public UntagResource(MockTagrisClient mockTagrisClient) {
        this.mockTagrisClient = mockTagrisClient;
    }

    @Override
    public UntagResourceResult handle(UntagResourceRequest request) {
        mockTagrisClient.untagResource(request.getResourceArn(), request.getTagKeys());
        return new UntagResourceResult();
    }
}
