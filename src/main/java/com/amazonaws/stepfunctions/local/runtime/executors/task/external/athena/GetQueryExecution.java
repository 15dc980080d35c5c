/*
 * Exposes Athena getQueryExecution as an SdkApi, handing the base the service and action names,
 * the request class and the client method as a reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryExecutionRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class GetQueryExecution extends SdkApi<GetQueryExecutionRequest> {
    @Inject
    public GetQueryExecution(AmazonAthena client) {
        super("athena", "getQueryExecution", GetQueryExecutionRequest.class, client::getQueryExecution);
    }
}
