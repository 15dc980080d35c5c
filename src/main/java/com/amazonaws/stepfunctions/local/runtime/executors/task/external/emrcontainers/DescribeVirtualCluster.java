/*
 * Sets up an SdkPoller over emr-containers describeVirtualCluster, taking the Id from the task
 * input; the base gets /VirtualCluster and /State, with TERMINATED passed as the success value and
 * ARRESTED as the failure value.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DescribeVirtualClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeVirtualCluster extends SdkPoller<DescribeVirtualClusterRequest> {
    @Inject
    public DescribeVirtualCluster(AmazonEMRContainers client, ObjectMapper mapper) {
        super("emr-containers", "describeVirtualCluster", client::describeVirtualCluster,
                (input, started) -> new DescribeVirtualClusterRequest().withId(input.path("Id").asText()),
                "/VirtualCluster", "/State", "TERMINATED", "ARRESTED");
    }
}
