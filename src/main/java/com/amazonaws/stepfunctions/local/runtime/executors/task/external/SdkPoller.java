package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.function.BiFunction;
import java.util.function.Function;

/** The describe API that polls a .sync start until the status it reports is final. */
public class SdkPoller<Q> extends SdkApi<Q> {
    private final BiFunction<JsonNode, JsonNode, Q> request;
    private final String object;
    private final String status;
    private final String succeeded;
    private final String failed;

    /**
     * request: the describe request for a start called with an input that returned started;
     * object: pointer to the described resource in the result; status: pointer to its status in it;
     * succeeded, failed: patterns of the final statuses ("DELETED": the resource is no longer found;
     * no status: failed).
     */
    protected SdkPoller(String service, String api, Function<Q, ?> method,
                        BiFunction<JsonNode, JsonNode, Q> request, String object, String status,
                        String succeeded, String failed) {
        super(service, api, null, method); // no input to convert: request makes the describe request
        this.request = request;
        this.object = object;
        this.status = status;
        this.succeeded = succeeded;
        this.failed = failed;
    }

    AsyncAPIResult poll(AsyncAPIContext context) {
        JsonNode described = context.started;
        String state = "DELETED";
        try {
            described = send(request.apply(context.input, context.started)).at(object);
            state = described.at(status).asText();
        } catch (InvocationClientError e) {
            if (!e.getError().endsWith(".ResourceNotFoundException") || !state.matches(succeeded)) {
                throw e;
            }
        }
        if (state.matches(succeeded)) {
            return new AsyncAPIResult(true, output(described).toString());
        }
        return state.isEmpty() || state.matches(failed) ? new AsyncAPIResult(false, described.toString())
                : new AsyncAPIResult(null, null);
    }
}
