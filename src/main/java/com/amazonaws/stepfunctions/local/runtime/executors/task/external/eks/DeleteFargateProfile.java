/*
 * Maps EKS deleteFargateProfile onto SdkApi by giving the base the eks service name, the action,
 * the DeleteFargateProfileRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteFargateProfileRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class DeleteFargateProfile extends SdkApi<DeleteFargateProfileRequest> {
    @Inject
    public DeleteFargateProfile(AmazonEKS client) {
        super("eks", "deleteFargateProfile", DeleteFargateProfileRequest.class, client::deleteFargateProfile);
    }
}
