/*
 * Serves aws-sdk integrations by reflection. A static table maps service names to SDK v1 client
 * interfaces and Config endpoint getters, and models() turns each interface's single-request
 * methods into "<service>:<api>" keys. call looks the key up, gets or builds a cached client for
 * the service, and runs the method through SdkApi, which turns JSON into the request and the
 * result back into JSON. Credentials must be registered before a service's first client is built,
 * since clients are cached for the life of the process.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.AmazonWebServiceResult;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.client.builder.AwsSyncClientBuilder;
import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The aws-sdk integrations ("arn:aws:states:::aws-sdk:<service>:<api>") of the services whose SDK v1 clients
 * the build holds: "<service>:<api>" is the method <api> of the client, called with the request the input makes.
 */
public class AwsSdkConnector {
    /**
     * Maps a service name to its client interface; the builder class is found by appending
     * ClientBuilder to the interface's name.
     */
    private static final Map<String, Class<?>> INTERFACES = new HashMap<>();
    private static final Map<String, Function<Config, String>> ENDPOINTS = new HashMap<>();
    /**
     * Filled lazily by models(); a key looks like "dynamodb:getItem".
     */
    private static final Map<String, Method> MODELS = new HashMap<>();
    /**
     * Holds one client per service, built on first use with the Config of that call; later configs
     * do not change an existing client.
     */
    private static final Map<String, Object> CLIENTS = new HashMap<>();
    /**
     * Used for clients built without an endpoint override.
     */
    private static AWSCredentialsProvider credentials;
    /**
     * Used for clients pointed at a configured endpoint.
     */
    private static AWSCredentialsProvider dummyCredentials;

    static {
        add("athena", AmazonAthena.class, Config::getAthenaEndpoint);
        add("batch", AWSBatch.class, Config::getBatchEndpoint);
        add("databrew", AWSGlueDataBrew.class, Config::getDataBrewEndpoint);
        add("dynamodb", AmazonDynamoDB.class, Config::getDynamodbEndpoint);
        add("ecs", AmazonECS.class, Config::getECSEndpoint);
        add("eks", AmazonEKS.class, Config::getEKSEndpoint);
        add("emrcontainers", AmazonEMRContainers.class, Config::getEMRContainersEndpoint);
        add("eventbridge", AmazonEventBridge.class, Config::getEventBridgeEndpoint);
        add("glue", AWSGlue.class, Config::getGlueEndpoint);
        add("lambda", AWSLambda.class, Config::getLambdaEndpoint);
        add("sagemaker", AmazonSageMaker.class, Config::getSageMakerEndpoint);
        add("sfn", AWSStepFunctions.class, Config::getStepFunctionsEndpoint);
        add("sns", AmazonSNS.class, Config::getSNSEndpoint);
        add("sqs", AmazonSQS.class, Config::getSQSEndpoint);
    }

    private static void add(String service, Class<?> client, Function<Config, String> endpoint) {
        INTERFACES.put(service, client);
        ENDPOINTS.put(service, endpoint);
    }

    public static void registerCredentials(AWSCredentialsProvider provider) {
        credentials = provider;
    }

    public static void registerDummyCredentials(AWSCredentialsProvider provider) {
        dummyCredentials = provider;
    }

    /** Loads the table of the "<service>:<api>" served. */
    public static void loadModels() throws IOException {
        models();
    }

    public static boolean serviceAPIExists(String resource) {
        // The callback suffix is stripped, so "sqs:sendMessage.waitForTaskToken" checks
        // "sqs:sendMessage".
        return models().containsKey(resource.replaceFirst("\\.waitForTaskToken$", ""));
    }

    @SuppressWarnings("unchecked")
    static JsonNode call(String resource, JsonNode input, Config config) throws ServiceError {
        // resource must already be "<service>:<api>" with no suffix.
        Method method = models().get(resource);
        if (method == null) {
            throw new ServiceError("Unsupported aws-sdk API: " + resource);
        }
        // The part before the first colon picks the client; for example, "dynamodb:getItem" uses
        // the dynamodb client.
        String service = resource.split(":")[0];
        Object client = client(service, config);
        // The request class is the method's only parameter type, which models() guarantees for
        // every entry.
        return new SdkApi<>(service, method.getName(), (Class<Object>) method.getParameterTypes()[0],
                request -> invoke(method, client, request)).call(input);
    }

    private static synchronized Map<String, Method> models() {
        // Synchronized, so concurrent first calls build the table once; if no method qualified,
        // the scan repeats on each call.
        if (MODELS.isEmpty()) {
            INTERFACES.forEach((service, client) -> {
                for (Method method : client.getMethods()) {
                    // Keeps only methods that take one AmazonWebServiceRequest subtype and return
                    // an AmazonWebServiceResult subtype, so no-argument convenience overloads are
                    // skipped.
                    if (method.getParameterCount() == 1
                            && AmazonWebServiceResult.class.isAssignableFrom(method.getReturnType())
                            && AmazonWebServiceRequest.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        MODELS.put(service + ":" + method.getName(), method);
                    }
                }
            });
        }
        return MODELS;
    }

    private static synchronized Object client(String service, Config config) {
        return CLIENTS.computeIfAbsent(service, s -> {
            String endpoint = ENDPOINTS.get(s).apply(config);
            try {
                AwsSyncClientBuilder<?, ?> builder = (AwsSyncClientBuilder<?, ?>)
                        Class.forName(INTERFACES.get(s).getName() + "ClientBuilder").getMethod("standard").invoke(null);
                // An endpoint left empty in Config selects the region and the registered
                // credentials; any other value sets an endpoint override with the dummy
                // credentials.
                if (endpoint.isEmpty()) {
                    builder.setRegion(config.getRegion());
                    builder.setCredentials(credentials);
                } else {
                    builder.setEndpointConfiguration(new EndpointConfiguration(endpoint, config.getRegion()));
                    builder.setCredentials(dummyCredentials);
                }
                return builder.build();
            } catch (ReflectiveOperationException e) {
                // A missing builder class or method surfaces as IllegalStateException;
                // computeIfAbsent then stores nothing, so the next call tries again.
                throw new IllegalStateException(e);
            }
        });
    }

    private static Object invoke(Method method, Object client, Object request) {
        try {
            return method.invoke(client, request);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so SdkApi.send sees the SDK's own exceptions; a
            // checked cause is wrapped as SdkClientException, which send reports as an
            // InvocationError.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new SdkClientException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new SdkClientException(e);
        }
    }
}
