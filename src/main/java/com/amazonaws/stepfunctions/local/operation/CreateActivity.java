/*
 * Handles CreateActivity. It builds the activity ARN from the configured region and account plus
 * the checked name, and stores a new activity record only when none exists under that ARN. Tags
 * are replaced only for a new record. The reply carries the ARN and the stored creation date.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.CreateActivityRequest;
import com.amazonaws.services.stepfunctions.model.CreateActivityResult;
import com.amazonaws.services.stepfunctions.model.DescribeActivityResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.util.MockTagrisClient;

import java.util.Date;

import javax.inject.Inject;

public class CreateActivity implements Handler<CreateActivityRequest, CreateActivityResult> {
    private final ActivityRepo activityRepo;
    private final Config config;
    private final MockTagrisClient mockTagrisClient;

    /**
     * The TokenManager parameter is accepted but not kept.
     */
    @Inject
    public CreateActivity(ActivityRepo activityRepo, Config config, TokenManager tokenManager,
                          MockTagrisClient mockTagrisClient) {
        this.activityRepo = activityRepo;
        this.config = config;
        this.mockTagrisClient = mockTagrisClient;
    }

    /** Answers the existing activity when one has the name. */
    @Override
    public synchronized CreateActivityResult handle(CreateActivityRequest request) {
        // Validates the name before it is placed in the ARN; checkName returns the name used.
        String name = HttpError.checkName(request.getName());
        // Example: region us-east-1, account 123456789012 and name worker give
        // arn:aws:states:us-east-1:123456789012:activity:worker.
        String arn = String.format("arn:aws:states:%s:%s:activity:%s", config.getRegion(), config.getAccount(), name);
        DescribeActivityResult activity = activityRepo.get(arn);
        // A repeated create with the same name returns the existing ARN and original creation
        // date, and ignores the request's tags. The synchronized handle keeps the lookup and the
        // put together across concurrent calls to this handler.
        if (activity == null) {
            activity = new DescribeActivityResult().withActivityArn(arn).withName(name).withCreationDate(new Date());
            activityRepo.put(activity);
            // Clears any tags still stored under this ARN before applying the request's tags.
            mockTagrisClient.removeTags(arn);
            mockTagrisClient.tagResource(arn, request.getTags());
        }
        return new CreateActivityResult().withActivityArn(arn).withCreationDate(activity.getCreationDate());
    }
}
