/*
 * Exposes EKS deleteCluster as an SdkApi, passing the eks service name, the action, the
 * DeleteClusterRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class DeleteCluster extends SdkApi<DeleteClusterRequest> {
    @Inject
    public DeleteCluster(AmazonEKS client) {
        super("eks", "deleteCluster", DeleteClusterRequest.class, client::deleteCluster);
    }
}
