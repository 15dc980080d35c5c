/*
 * Exposes DataBrew startJobRun as an SdkApi, passing the databrew service name, the action, the
 * StartJobRunRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew;

import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.model.StartJobRunRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StartJobRun extends SdkApi<StartJobRunRequest> {
    @Inject
    public StartJobRun(AWSGlueDataBrew client) {
        super("databrew", "startJobRun", StartJobRunRequest.class, client::startJobRun);
    }
}
