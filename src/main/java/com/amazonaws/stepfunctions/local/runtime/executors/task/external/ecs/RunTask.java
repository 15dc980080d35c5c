/*
 * Exposes ECS runTask as an SdkApi with the ecs service name, the action, the RunTaskRequest type
 * and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.model.RunTaskRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class RunTask extends SdkApi<RunTaskRequest> {
    @Inject
    public RunTask(AmazonECS client) {
        super("ecs", "runTask", RunTaskRequest.class, client::runTask);
    }
}
