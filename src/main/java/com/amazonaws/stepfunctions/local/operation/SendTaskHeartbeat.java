/*
 * Handles a task heartbeat: the task token is first checked through TokenManager, then
 * TimerManager restarts the heartbeat timer kept for that same token, and an empty result is
 * returned.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.SendTaskHeartbeatRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskHeartbeatResult;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;

import javax.inject.Inject;

public class SendTaskHeartbeat implements Handler<SendTaskHeartbeatRequest, SendTaskHeartbeatResult> {
    private final TimerManager timerManager;
    private final TokenManager tokenManager;

    @Inject
    public SendTaskHeartbeat(ActivityRepo activityRepo, TimerManager timerManager, TokenManager tokenManager) {
        this.timerManager = timerManager;
        this.tokenManager = tokenManager;
    }

    @Override
    public SendTaskHeartbeatResult handle(SendTaskHeartbeatRequest request) {
        // The check comes before the reset, so if checkToken throws, the heartbeat timer for the
        // token is left as it was.
        tokenManager.checkToken(request.getTaskToken());
        timerManager.resetHeartbeat(request.getTaskToken());
        return new SendTaskHeartbeatResult();
    }
}
