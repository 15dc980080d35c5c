/*
 * Handles SendTaskFailure. It resolves the task token to its waiting update through find, then
 * passes the worker's error and cause to that update. The find helper checks the token in a fixed
 * order: format, then existence, then timeout.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskFailureRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskFailureResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;

import javax.inject.Inject;

public class SendTaskFailure implements Handler<SendTaskFailureRequest, SendTaskFailureResult> {
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskFailure(ActivityRepo activityRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo, TokenManager tokenManager) {
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskFailureResult handle(SendTaskFailureRequest request) {
        // Error and cause are passed on as the request gives them.
        find(tokenStatusUpdateRepo, tokenManager, request.getTaskToken()).updateFailure(request.getError(), request.getCause());
        return new SendTaskFailureResult();
    }

    /** The task waiting for the token: InvalidToken, TaskDoesNotExist or (by checkTimeout) TaskTimedOut otherwise. */
    static TokenStatusUpdate find(TokenStatusUpdateRepo repo, TokenManager tokenManager, String token) {
        // Runs first, so a token that fails checkToken is rejected before any lookup.
        tokenManager.checkToken(token);
        TokenStatusUpdate update = repo.get(token);
        // A token that passes the check but has no update record fails with TaskDoesNotExist.
        if (update == null) {
            throw HttpError.taskDoesNotExist(token);
        }
        // A found task can still be rejected here, so a caller only gets an update that passed
        // checkTimeout.
        update.checkTimeout();
        return update;
    }
}
