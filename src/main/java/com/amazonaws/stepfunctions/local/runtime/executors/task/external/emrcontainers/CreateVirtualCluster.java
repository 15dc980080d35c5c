/*
 * Exposes the createVirtualCluster action as an SdkApi under the hyphenated service name
 * emr-containers, passing the CreateVirtualClusterRequest type and the client's method reference
 * to the base.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.CreateVirtualClusterRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateVirtualCluster extends SdkApi<CreateVirtualClusterRequest> {
    @Inject
    public CreateVirtualCluster(AmazonEMRContainers client) {
        super("emr-containers", "createVirtualCluster", CreateVirtualClusterRequest.class,
                client::createVirtualCluster);
    }
}
