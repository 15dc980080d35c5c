/*
 * Sets up an SdkPoller over ECS describeTasks for the first started task, whose ARN comes from
 * /Tasks/0/TaskArn of the start result; the base gets /Tasks/0, /LastStatus and STOPPED.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs;

import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.model.DescribeTasksRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeTask extends SdkPoller<DescribeTasksRequest> {
    @Inject
    public DescribeTask(AmazonECS client, ObjectMapper mapper) {
        // asText(null) leaves the cluster null when the input has no Cluster, rather than an empty
        // name.
        super("ecs", "describeTasks", client::describeTasks,
                (input, started) -> new DescribeTasksRequest().withCluster(input.path("Cluster").asText(null))
                        .withTasks(started.at("/Tasks/0/TaskArn").asText()),
                "/Tasks/0", "/LastStatus", "STOPPED", "");
    }
}
