/*
 * Hooks SageMaker createHyperParameterTuningJob into SdkApi with the service and operation names
 * and the request class. The client call is passed as a method reference, so nothing is sent until
 * SdkApi invokes it.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateHyperParameterTuningJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateHyperParameterTuningJob extends SdkApi<CreateHyperParameterTuningJobRequest> {
    @Inject
    public CreateHyperParameterTuningJob(AmazonSageMaker client) {
        super("sagemaker", "createHyperParameterTuningJob", CreateHyperParameterTuningJobRequest.class,
                client::createHyperParameterTuningJob);
    }
}
