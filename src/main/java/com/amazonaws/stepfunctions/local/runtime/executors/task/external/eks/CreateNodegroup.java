/*
 * Exposes EKS createNodegroup through SdkApi, passing the eks service name, the action, the
 * CreateNodegroupRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateNodegroupRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateNodegroup extends SdkApi<CreateNodegroupRequest> {
    @Inject
    public CreateNodegroup(AmazonEKS client) {
        super("eks", "createNodegroup", CreateNodegroupRequest.class, client::createNodegroup);
    }
}
