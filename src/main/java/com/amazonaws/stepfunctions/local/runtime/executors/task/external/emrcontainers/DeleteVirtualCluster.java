/*
 * Exposes the deleteVirtualCluster action as an SdkApi under the hyphenated service name
 * emr-containers, passing the DeleteVirtualClusterRequest type and the client's method reference
 * to the base.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.DeleteVirtualClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class DeleteVirtualCluster extends SdkApi<DeleteVirtualClusterRequest> {
    @Inject
    public DeleteVirtualCluster(AmazonEMRContainers client) {
        super("emr-containers", "deleteVirtualCluster", DeleteVirtualClusterRequest.class,
                client::deleteVirtualCluster);
    }
}
