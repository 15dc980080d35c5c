/*
 * Maps EKS createFargateProfile onto SdkApi by giving the base the eks service name, the action,
 * the CreateFargateProfileRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateFargateProfileRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateFargateProfile extends SdkApi<CreateFargateProfileRequest> {
    @Inject
    public CreateFargateProfile(AmazonEKS client) {
        super("eks", "createFargateProfile", CreateFargateProfileRequest.class, client::createFargateProfile);
    }
}
