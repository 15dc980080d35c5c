/*
 * Exposes Batch submitJob as an SdkApi with its service and action names, the SubmitJobRequest
 * type and the client method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch;

import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.model.SubmitJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class SubmitJob extends SdkApi<SubmitJobRequest> {
    @Inject
    public SubmitJob(AWSBatch client) {
        super("batch", "submitJob", SubmitJobRequest.class, client::submitJob);
    }
}
