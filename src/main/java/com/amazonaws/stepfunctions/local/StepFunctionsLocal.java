/*
 * Wires the local service together from a dependency-injection component: config, request
 * handlers, credentials and the HTTP server are each fetched on first use and cached in fields.
 * Startup parses arguments, loads credentials and registers them with the SDK connector, loads SDK
 * models, then starts the server. The handle method dispatches a request object to the handler
 * found for its class.
 */
package com.amazonaws.stepfunctions.local;

import com.amazonaws.stepfunctions.local.dagger.DaggerSfnLocalComponent;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Log;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterruptiveArgsException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InvalidArgsException;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AwsSdkConnector;

import java.io.IOException;

public class StepFunctionsLocal {
    private Config config;
    private RequestHandlers handlers;
    private CredentialProvider credentialProvider;
    private SfnLocalComponent component;
    private HttpServer server;

    public StepFunctionsLocal() {
        component = DaggerSfnLocalComponent.create();
    }

    /**
     * Takes a caller-built component in place of the generated default one.
     */
    public StepFunctionsLocal(SfnLocalComponent component) {
        this.component = component;
    }

    public Config config() {
        if (config == null) {
            config = component.config();
        }
        return config;
    }

    private RequestHandlers handlers() {
        if (handlers == null) {
            handlers = component.requestHandlers();
        }
        return handlers;
    }

    private CredentialProvider credential() {
        if (credentialProvider == null) {
            credentialProvider = component.credentialProvider();
        }
        return credentialProvider;
    }

    private HttpServer server() {
        if (server == null) {
            server = component.httpServer();
        }
        return server;
    }

    public void start(String[] args) throws InvalidArgsException, InterruptiveArgsException {
        config().parseArgs(args);
        start();
    }

    public void start() {
        credential().getCredentials();
        // Reads the credentialProvider field directly; this works because the credential() call
        // just before has filled it.
        AwsSdkConnector.registerCredentials(credentialProvider.defaultProvider());
        AwsSdkConnector.registerDummyCredentials(credentialProvider.dummyProvider());

        try {
            // A failure to load models is only logged and startup goes on, so the server still
            // starts.
            AwsSdkConnector.loadModels();
        } catch (IOException e) {
            Log.error("Unable to load sdk models: %s", e.getMessage());
        }

        Log.info("Starting server on port %d with account %s, region %s",
            config().getPort(), config().getAccount(), config().getRegion());
        server().start();
    }

    public Object handle(Object request) {
        // Lookup keys on request.getClass(), so a null request throws NullPointerException before
        // any handler is looked up.
        Handler handler = handlers().getHandlerByRequestType(request.getClass());
        if (handler == null) {
            throw HttpError.unsupportedOperation(request.getClass().getSimpleName());
        }
        return handler.handle(request);
    }

    public void join() {
        server().join();
    }

    /**
     * Like join, this creates the server through the component if start was never called, because
     * server() is lazy.
     */
    public void stop() {
        server().stop();
    }
}
