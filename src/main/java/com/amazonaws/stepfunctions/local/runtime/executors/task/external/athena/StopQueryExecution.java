/*
 * Maps the Athena stopQueryExecution action onto SdkApi by giving the base the athena service
 * name, the StopQueryExecutionRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.StopQueryExecutionRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StopQueryExecution extends SdkApi<StopQueryExecutionRequest> {
    @Inject
    public StopQueryExecution(AmazonAthena client) {
        super("athena", "stopQueryExecution", StopQueryExecutionRequest.class, client::stopQueryExecution);
    }
}
