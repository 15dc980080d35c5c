/*
 * Maps the Athena startQueryExecution action onto SdkApi by giving the base the athena service
 * name, the StartQueryExecutionRequest type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.StartQueryExecutionRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class StartQueryExecution extends SdkApi<StartQueryExecutionRequest> {
    @Inject
    public StartQueryExecution(AmazonAthena client) {
        super("athena", "startQueryExecution", StartQueryExecutionRequest.class, client::startQueryExecution);
    }
}
