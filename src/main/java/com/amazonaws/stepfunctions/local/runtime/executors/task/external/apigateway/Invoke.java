/*
 * Sends one HTTP request built from the task's JSON input through the injected SdkHttpClient and
 * turns the reply into JSON output. execute joins ApiEndpoint, Stage and Path into the URI, then
 * copies Headers and QueryParameters. It attaches RequestBody when that field exists and reads the
 * whole reply body before checking the status, so an error carries the reply text. Successful
 * output holds ResponseBody, StatusCode, StatusText and Headers.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway;

import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.SdkApi;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

import software.amazon.awssdk.http.HttpExecuteRequest;
import software.amazon.awssdk.http.HttpExecuteResponse;
import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.SdkHttpFullRequest;
import software.amazon.awssdk.http.SdkHttpMethod;

/** apigateway:invoke: an HTTP call to ApiEndpoint/Stage/Path (NO_AUTH); answers non-2xx as "ApiGateway.<status>". */
public class Invoke extends SdkApi<JsonNode> {
    private final SdkHttpClient client;

    @Inject
    public Invoke(SdkHttpClient client, Config config, CredentialProvider credentialProvider) {
        super("apigateway", "invoke", JsonNode.class, null, "RequestBody");
        this.client = client;
    }

    @Override
    protected Object execute(JsonNode input) throws IOException {
        String endpoint = input.path("ApiEndpoint").asText();
        // Repeated slashes collapse, so Stage "prod/" and Path "/items" first give "/prod///items"
        // and then "/prod/items"; missing fields read as empty text.
        String path = ("/" + input.path("Stage").asText() + "/" + input.path("Path").asText()).replaceAll("/+", "/");
        SdkHttpFullRequest.Builder request = SdkHttpFullRequest.builder()
                .uri(URI.create((endpoint.startsWith("http") ? "" : "https://") + endpoint.replaceAll("/$", "") + path))
                .method(SdkHttpMethod.fromValue(input.path("Method").asText()));
        // forEach walks only container elements, so each header value must be an array: ["a","b"]
        // appends two headers, while a plain string adds none. QueryParameters below follow the
        // same rule.
        input.path("Headers").fields().forEachRemaining(header -> header.getValue()
                .forEach(value -> request.appendHeader(header.getKey(), value.asText())));
        input.path("QueryParameters").fields().forEachRemaining(query -> query.getValue()
                .forEach(value -> request.appendRawQueryParameter(query.getKey(), value.asText())));
        // A RequestBody that is an object or array reads as empty text, so only a string or scalar
        // body sends content.
        byte[] body = input.path("RequestBody").asText().getBytes(StandardCharsets.UTF_8);
        HttpExecuteRequest.Builder call = HttpExecuteRequest.builder().request(request.build());
        if (input.has("RequestBody")) {
            call.contentStreamProvider(() -> new ByteArrayInputStream(body));
        }
        HttpExecuteResponse response = client.prepareRequest(call.build()).call();
        String text = "";
        if (response.responseBody().isPresent()) {
            try (InputStream in = response.responseBody().get()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        int status = response.httpResponse().statusCode();
        if (status >= 400) {
            // Statuses 400 and above fail with the status in the error name, e.g. 404 gives
            // ApiGateway.404 with the reply text as message.
            throw new InvocationClientError("ApiGateway." + status, text);
        }
        ObjectNode output = MAPPER.createObjectNode().put("ResponseBody", text);
        try {
            // For an empty body readTree returns a missing node, which require() rejects with
            // IllegalArgumentException, so ResponseBody stays the empty string.
            output.set("ResponseBody", MAPPER.readTree(text).require());
        } catch (IOException | IllegalArgumentException e) {
            // not JSON: the text
        }
        output.put("StatusCode", status).put("StatusText", response.httpResponse().statusText().orElse(""));
        return output.set("Headers", MAPPER.valueToTree(response.httpResponse().headers()));
    }
}
