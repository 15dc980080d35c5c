/*
 * Exposes emr-containers startJobRun as an SdkApi, handing the base the service and action names,
 * the StartJobRunRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers;

import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.model.StartJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StartJobRun extends SdkApi<StartJobRunRequest> {
    @Inject
    public StartJobRun(AmazonEMRContainers client) {
        super("emr-containers", "startJobRun", StartJobRunRequest.class, client::startJobRun);
    }
}
