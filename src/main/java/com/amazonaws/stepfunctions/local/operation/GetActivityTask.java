/*
 * Handles GetActivityTask. It long-polls the activity's task queue. When a task arrives, it marks
 * the task's token as started by the calling worker. Timeouts and interrupts both produce an empty
 * result rather than an error.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.GetActivityTaskRequest;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;

import javax.inject.Inject;

/** Waits up to 60 s for a task of the activity; an empty result when none came. */
public class GetActivityTask implements Handler<GetActivityTaskRequest, GetActivityTaskResult> {
    /**
     * How long one poll waits for a task.
     */
    private static final long POLL_SECONDS = 60;

    private final ActivityRepo activityRepo;
    private final TokenStatusUpdateRepo tokenStatusUpdateRepo;

    @Inject
    public GetActivityTask(ActivityRepo activityRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo, TokenManager tokenManager) {
        this.activityRepo = activityRepo;
        this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
    }

    @Override
    public GetActivityTaskResult handle(GetActivityTaskRequest request) {
        // The ARN is not format-checked; only its existence in the repo decides the error below.
        String arn = request.getActivityArn();
        if (!activityRepo.exists(arn)) {
            throw HttpError.activityDoesNotExist(arn);
        }
        try {
            // Blocks for up to POLL_SECONDS seconds; a null task means none arrived in time.
            GetActivityTaskResult task = activityRepo.pollTask(arn, POLL_SECONDS);
            if (task == null) {
                return new GetActivityTaskResult();
            }
            // Marks the token as started with the worker's name; a token with no update record is
            // handed out without being marked.
            TokenStatusUpdate update = tokenStatusUpdateRepo.get(task.getTaskToken());
            if (update != null) {
                update.updateStarted(request.getWorkerName());
            }
            return task;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see the interrupt, then
            // answers as if the poll had timed out.
            Thread.currentThread().interrupt();
            return new GetActivityTaskResult();
        }
    }
}
