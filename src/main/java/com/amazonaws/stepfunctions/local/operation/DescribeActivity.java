/*
 * Handles DescribeActivity by checking the ARN form and returning the stored activity record.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.DescribeActivityRequest;
import com.amazonaws.services.stepfunctions.model.DescribeActivityResult;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import javax.inject.Inject;

public class DescribeActivity implements Handler<DescribeActivityRequest, DescribeActivityResult> {
    private final ActivityRepo activityRepo;

    @Inject
    public DescribeActivity(ActivityRepo activityRepo) {
        this.activityRepo = activityRepo;
    }

    @Override
    public DescribeActivityResult handle(DescribeActivityRequest request) {
        // Format errors are reported before the repo is consulted.
        String arn = HttpError.checkArn(request.getActivityArn(), "activity");
        DescribeActivityResult activity = activityRepo.get(arn);
        // A well-formed ARN with no record fails with ActivityDoesNotExist.
        if (activity == null) {
            throw HttpError.activityDoesNotExist(arn);
        }
        return activity;
    }
}
