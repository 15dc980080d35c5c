/*
 * Sets up an SdkPoller over EKS describeNodegroup, taking ClusterName and NodegroupName from the
 * task input rather than the start result; the base gets /Nodegroup and /Status, DELETED as
 * success and DELETE_FAILED as failure.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DescribeNodegroupRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeDeleteNodegroup extends SdkPoller<DescribeNodegroupRequest> {
    @Inject
    public DescribeDeleteNodegroup(AmazonEKS client, ObjectMapper mapper) {
        super("eks", "describeNodegroup", client::describeNodegroup,
                (input, started) -> new DescribeNodegroupRequest().withClusterName(input.path("ClusterName").asText())
                        .withNodegroupName(input.path("NodegroupName").asText()),
                "/Nodegroup", "/Status", "DELETED", "DELETE_FAILED");
    }
}
