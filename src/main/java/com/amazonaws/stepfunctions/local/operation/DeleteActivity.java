/*
 * Handles DeleteActivity. It validates that the ARN names an activity, removes the record, and
 * drops its tags.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DeleteActivityRequest;
import com.amazonaws.services.stepfunctions.model.DeleteActivityResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import javax.inject.Inject;

public class DeleteActivity implements Handler<DeleteActivityRequest, DeleteActivityResult> {
    private final ActivityRepo activityRepo;
    private final MockTagrisClient mockTagrisClient;

    @Inject
    public DeleteActivity(ActivityRepo activityRepo, MockTagrisClient mockTagrisClient) {
        this.activityRepo = activityRepo;
        this.mockTagrisClient = mockTagrisClient;
    }

    @Override
    public DeleteActivityResult handle(DeleteActivityRequest request) {
        // Rejects ARNs that do not have the activity form before touching the repo.
        String arn = HttpError.checkArn(request.getActivityArn(), "activity");
        // There is no lookup first, so an unknown but well-formed ARN goes on to removal and still
        // gets an empty result unless remove throws.
        activityRepo.remove(arn);
        // Clears the tags so a later activity created under the same ARN starts without them.
        mockTagrisClient.removeTags(arn);
        return new DeleteActivityResult();
    }
}
