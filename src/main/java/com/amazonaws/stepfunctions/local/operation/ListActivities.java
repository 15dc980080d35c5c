/*
 * Handles ListActivities by turning every stored activity into a list item with its ARN, name and
 * creation date.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ActivityListItem;
import com.amazonaws.services.stepfunctions.model.ListActivitiesRequest;
import com.amazonaws.services.stepfunctions.model.ListActivitiesResult;
import com.amazonaws.stepfunctions.local.repo.ActivityRepo;

import java.util.stream.Collectors;

import javax.inject.Inject;

public class ListActivities implements Handler<ListActivitiesRequest, ListActivitiesResult> {
    private final ActivityRepo activityRepo;

    @Inject
    public ListActivities(ActivityRepo activityRepo) {
        this.activityRepo = activityRepo;
    }

    @Override
    public ListActivitiesResult handle(ListActivitiesRequest request) {
        // Items keep the order of activityRepo.list(). All activities are returned in one result.
        return new ListActivitiesResult().withActivities(activityRepo.list().stream()
                .map(a -> new ActivityListItem().withActivityArn(a.getActivityArn()).withName(a.getName())
                        .withCreationDate(a.getCreationDate()))
                .collect(Collectors.toList()));
    }
}
