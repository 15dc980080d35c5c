/*
 * Exposes Lambda invoke as an SdkApi, with Payload as the extra field name, and overrides output
 * so that the Payload bytes are replaced by the parsed function answer.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.model.InvokeRequest;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

public class Invoke extends SdkApi<InvokeRequest> {
    @Inject
    public Invoke(AWSLambda client) {
        super("lambda", "invoke", InvokeRequest.class, client::invoke, "Payload");
    }

    @Override
    protected JsonNode output(JsonNode result) {
        try { // the function's answer as JSON
            // binaryValue() decodes base64 text into bytes, and a missing Payload gives null,
            // which leaves the result unchanged.
            byte[] payload = result.path("Payload").binaryValue();
            if (payload != null) {
                ((ObjectNode) result).set("Payload", parseOutput(new String(payload, StandardCharsets.UTF_8)));
            }
            return result;
        } catch (IOException e) {
            // An IOException, such as one from invalid base64, surfaces as
            // InvalidOutputServiceError carrying its message.
            throw new InvalidOutputServiceError(e.getMessage());
        }
    }
}
