/*
 * Exposes EKS createCluster as an SdkApi, passing the eks service name, the action, the
 * CreateClusterRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.CreateClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateCluster extends SdkApi<CreateClusterRequest> {
    @Inject
    public CreateCluster(AmazonEKS client) {
        super("eks", "createCluster", CreateClusterRequest.class, client::createCluster);
    }
}
