/*
 * Exposes EKS deleteNodegroup through SdkApi, passing the eks service name, the action, the
 * DeleteNodegroupRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks;

import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.model.DeleteNodegroupRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class DeleteNodegroup extends SdkApi<DeleteNodegroupRequest> {
    @Inject
    public DeleteNodegroup(AmazonEKS client) {
        super("eks", "deleteNodegroup", DeleteNodegroupRequest.class, client::deleteNodegroup);
    }
}
