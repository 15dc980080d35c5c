/*
 * Binds SageMaker createTrainingJob to SdkApi by handing over the service and operation names, the
 * CreateTrainingJobRequest class and the injected client's createTrainingJob method.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker;

import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.model.CreateTrainingJobRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class CreateTrainingJob extends SdkApi<CreateTrainingJobRequest> {
    @Inject
    public CreateTrainingJob(AmazonSageMaker client) {
        super("sagemaker", "createTrainingJob", CreateTrainingJobRequest.class, client::createTrainingJob);
    }
}
