/*
 * Sets up an SdkPoller over Athena getQueryExecution, whose request takes QueryExecutionId from
 * the start result; the base gets pointers /QueryExecution and /Status/State, SUCCEEDED as success
 * and FAILED|CANCELLED as failure.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena;

import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.model.GetQueryExecutionRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkPoller;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.inject.Inject;

public class DescribeStartQueryExecution extends SdkPoller<GetQueryExecutionRequest> {
    @Inject
    public DescribeStartQueryExecution(AmazonAthena client, ObjectMapper mapper) {
        super("athena", "getQueryExecution", client::getQueryExecution,
                (input, started) -> new GetQueryExecutionRequest()
                        .withQueryExecutionId(started.path("QueryExecutionId").asText()),
                "/QueryExecution", "/Status/State", "SUCCEEDED", "FAILED|CANCELLED");
    }
}
