/*
 * Sets up an SdkPoller over EKS describeCluster whose request uses only the Name from the task
 * input, not the start result; the base gets /Cluster and /Status, with ACTIVE as success and
 * FAILED as failure.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DescribeClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeCreateCluster extends SdkPoller<DescribeClusterRequest> {
    @Inject
    public DescribeCreateCluster(AmazonEKS client, ObjectMapper mapper) {
        super("eks", "describeCluster", client::describeCluster,
                (input, started) -> new DescribeClusterRequest().withName(input.path("Name").asText()),
                "/Cluster", "/Status", "ACTIVE", "FAILED");
    }
}
