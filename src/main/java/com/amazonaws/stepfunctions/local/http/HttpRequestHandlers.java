/*
 * Serves each HTTP request to the local API. The X-Amz-Target header picks an operation, the body
 * is read as that operation's SDK request class, and the handler found in RequestHandlers runs.
 * Its result, or an error map, is written back as JSON with status 200, 400, or 500 for unexpected
 * failures.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.dagger.JacksonModule;
import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

/** Serves AWS JSON 1.0: X-Amz-Target "AWSStepFunctions.<Operation>" names the operation, the body its request. */
public class HttpRequestHandlers implements HttpHandler {
    private static final String TARGET_PREFIX = "AWSStepFunctions.";
    private static final String MODEL_PACKAGE = "com.amazonaws.services.stepfunctions.model.";

    private final RequestHandlers requestHandlers;
    /**
     * Built directly from JacksonModule rather than injected, so it has the same settings as the
     * provided mapper but is a separate instance.
     */
    private final ObjectMapper mapper = new JacksonModule().mapper();

    @Inject
    public HttpRequestHandlers(RequestHandlers requestHandlers) {
        this.requestHandlers = requestHandlers;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 400;
        Object answer;
        try (InputStream body = exchange.getRequestBody()) {
            answer = dispatch(exchange.getRequestHeaders().getFirst("X-Amz-Target"), body);
            status = 200;
        } catch (HttpError e) {
            answer = error(e.getErrorType(), e.getMessage());
        } catch (JsonProcessingException e) {
            // This clause must stay before the general Exception clause; a JsonProcessingException
            // is an IOException and would otherwise be reported as an internal failure.
            answer = error("SerializationException", e.getOriginalMessage());
        } catch (IllegalArgumentException e) {
            answer = error("ValidationException", e.getMessage());
        } catch (Exception e) {
            Log.error("Request failed: %s", e);
            status = 500;
            // String.valueOf turns a missing exception message into the text null instead of a
            // null value.
            answer = error("InternalFailure", String.valueOf(e.getMessage()));
        }
        // Serialization happens outside the try, so a failure here leaves handle with an
        // IOException before any response is sent.
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.0");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @SuppressWarnings("unchecked")
    private Object dispatch(String target, InputStream body) throws IOException {
        // A missing header or a different prefix leaves the operation empty;
        // AWSStepFunctions.StartExecution maps to the model class StartExecutionRequest.
        String operation = target != null && target.startsWith(TARGET_PREFIX) ? target.substring(TARGET_PREFIX.length()) : "";
        Handler handler = null;
        Class<?> requestType = null;
        try {
            requestType = Class.forName(MODEL_PACKAGE + operation + "Request");
            handler = requestHandlers.getHandlerByRequestType(requestType);
        } catch (ClassNotFoundException e) {
            // answered below
        }
        // An unknown class and a class with no registered handler both end as
        // UnknownOperationException naming the raw header, or null when the header is absent.
        if (handler == null) {
            throw HttpError.unsupportedOperation(String.valueOf(target));
        }
        return handler.handle(mapper.readValue(body, requestType));
    }

    private static Map<String, String> error(String type, String message) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("__type", type);
        error.put("message", message);
        return error;
    }
}
