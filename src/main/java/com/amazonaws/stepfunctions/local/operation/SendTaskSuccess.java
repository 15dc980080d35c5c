/*
 * Completes a token-waiting task with success: the pending TokenStatusUpdate is found through the
 * static lookup in SendTaskFailure, which takes the token repository and TokenManager, and that
 * update receives the request's output through updateSuccess.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskSuccessRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskSuccessResult;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import javax.inject.Inject;

public class SendTaskSuccess implements Handler<SendTaskSuccessRequest, SendTaskSuccessResult> {
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskSuccess(ActivityRepo activityRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo, TokenManager tokenManager) {
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskSuccessResult handle(SendTaskSuccessRequest request) {
        // The output string is handed on exactly as given, with no parsing here, and the result
        // carries no fields.
        SendTaskFailure.find(tokenStatusUpdateRepo, tokenManager, request.getTaskToken()).updateSuccess(request.getOutput());
        return new SendTaskSuccessResult();
    }
}
