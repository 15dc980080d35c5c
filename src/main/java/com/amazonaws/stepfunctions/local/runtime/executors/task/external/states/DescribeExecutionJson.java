/*
 * Extends the startExecution poller so that the Output field, which arrives as a JSON string, is
 * replaced by what parseOutput makes of that text. Polling, the local repo lookup and status
 * checks are all inherited from DescribeExecution unchanged.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.states;

import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import javax.inject.Inject;

/** Polls startExecution.sync:2: the execution's Output as JSON. */
public class DescribeExecutionJson extends DescribeExecution {
    @Inject
    public DescribeExecutionJson(AWSStepFunctions client, ObjectMapper mapper, ExecutionRepo executionRepo) {
        super(client, mapper, executionRepo);
    }

    @Override
    protected JsonNode output(JsonNode result) {
        // isTextual skips a missing, null or already structured Output, leaving it untouched. The
        // cast assumes the result is an object node.
        if (result.path("Output").isTextual()) {
            ((ObjectNode) result).set("Output", parseOutput(result.get("Output").asText()));
        }
        return result;
    }
}
