/*
 * Sets up an SdkPoller over EKS describeFargateProfile. Both ClusterName and FargateProfileName
 * come from the task input, so the start result is not read. The base gets /FargateProfile and
 * /Status, with DELETED as success and DELETE_FAILED as failure.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DescribeFargateProfileRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeDeleteFargateProfile extends SdkPoller<DescribeFargateProfileRequest> {
    @Inject
    public DescribeDeleteFargateProfile(AmazonEKS client, ObjectMapper mapper) {
        super("eks", "describeFargateProfile", client::describeFargateProfile,
                (input, started) -> new DescribeFargateProfileRequest()
                        .withClusterName(input.path("ClusterName").asText())
                        .withFargateProfileName(input.path("FargateProfileName").asText()),
                "/FargateProfile", "/Status", "DELETED", "DELETE_FAILED");
    }
}
