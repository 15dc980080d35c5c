/*
 * Exposes Athena getQueryResults through SdkApi: the base receives the athena service name, the
 * action, GetQueryResultsRequest as request type and the client's method reference.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryResultsRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;

import javax.inject.Inject;

public class GetQueryResults extends SdkApi<GetQueryResultsRequest> {
    @Inject
    public GetQueryResults(AmazonAthena client) {
        super("athena", "getQueryResults", GetQueryResultsRequest.class, client::getQueryResults);
    }
}
