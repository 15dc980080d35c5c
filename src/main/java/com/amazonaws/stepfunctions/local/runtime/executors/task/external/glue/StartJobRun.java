/*
 * Exposes Glue startJobRun as an SdkApi, passing the glue service name, the action, the
 * StartJobRunRequest type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue;

import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.model.StartJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StartJobRun extends SdkApi<StartJobRunRequest> {
    @Inject
    public StartJobRun(AWSGlue client) {
        super("glue", "startJobRun", StartJobRunRequest.class, client::startJobRun);
    }
}
