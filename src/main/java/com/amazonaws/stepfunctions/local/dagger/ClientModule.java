/*
 * Supplies the Dagger bindings for AWS service clients, the credential provider and plain HTTP
 * clients, each scoped as a singleton so one instance is shared within a component. Every
 * service-client method follows the same switch: an empty endpoint string in Config yields a
 * client that resolves the real endpoint from Config's region and signs with the default
 * credential provider, while a non-empty string points the client at that address, with the region
 * still passed for signing, and uses the dummy provider instead. Only the Lambda client gets a
 * tuned ClientConfiguration; the rest use SDK defaults.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.athena.AmazonAthena;
import com.amazonaws.services.athena.AmazonAthenaClient;
import com.amazonaws.services.batch.AWSBatch;
import com.amazonaws.services.batch.AWSBatchClient;
import com.amazonaws.services.batch.AWSBatchClientBuilder;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDB;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClientBuilder;
import com.amazonaws.services.ecs.AmazonECS;
import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.ecs.AmazonECSClientBuilder;
import com.amazonaws.services.eks.AmazonEKS;
import com.amazonaws.services.eks.AmazonEKSClient;
import com.amazonaws.services.emrcontainers.AmazonEMRContainers;
import com.amazonaws.services.emrcontainers.AmazonEMRContainersClient;
import com.amazonaws.services.emrcontainers.AmazonEMRContainersClientBuilder;
import com.amazonaws.services.eventbridge.AmazonEventBridge;
import com.amazonaws.services.eventbridge.AmazonEventBridgeClient;
import com.amazonaws.services.glue.AWSGlue;
import com.amazonaws.services.glue.AWSGlueClient;
import com.amazonaws.services.glue.AWSGlueClientBuilder;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrew;
import com.amazonaws.services.gluedatabrew.AWSGlueDataBrewClient;
import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.services.lambda.AWSLambdaClient;
import com.amazonaws.services.lambda.AWSLambdaClientBuilder;
import com.amazonaws.services.sagemaker.AmazonSageMaker;
import com.amazonaws.services.sagemaker.AmazonSageMakerClient;
import com.amazonaws.services.sagemaker.AmazonSageMakerClientBuilder;
import com.amazonaws.services.sns.AmazonSNS;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.AmazonSNSClientBuilder;
import com.amazonaws.services.sqs.AmazonSQS;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.AmazonSQSClientBuilder;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClient;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke;

import dagger.Module;
import dagger.Provides;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import software.amazon.awssdk.http.SdkHttpClient;
import software.amazon.awssdk.http.apache.ApacheHttpClient;

@Module
public class ClientModule {
    /**
     * Socket and request timeout for Lambda calls: 16 minutes, which toMillis turns into 960000
     * ms; the int cast is lossless because that value is far below Integer.MAX_VALUE.
     */
    private static final int LAMBDA_SOCKET_TIMEOUT = (int) TimeUnit.MINUTES.toMillis(16);
    /**
     * Time allowed to open a Lambda connection, 5 seconds or 5000 ms.
     */
    private static final int LAMBDA_CONNECTION_TIMEOUT = (int) TimeUnit.SECONDS.toMillis(5);

    /**
     * Connection timeout for the API Gateway HTTP client, kept as a Duration because the SDK v2
     * Apache builder takes a Duration rather than milliseconds.
     */
    private static final Duration API_GATEWAY_CONNECTION_TIMEOUT = Duration.ofSeconds(60);

    /**
     * Both branches apply an identical ClientConfiguration, so a change to timeouts, pool size or
     * retries must be made in both places or the two modes will behave differently.
     */
    @Provides
    @Singleton
    AWSLambda lambdaClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getLambdaEndpoint().isEmpty()) {
            // With no Lambda endpoint configured, the client targets the real service in the
            // configured region. withMaxErrorRetry(0) turns off SDK retries so one failure
            // surfaces at once; request and socket timeouts both equal 960000 ms, the pool allows
            // up to 1000 connections and idle ones are closed after 5000 ms.
            return AWSLambdaClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .withClientConfiguration(new ClientConfiguration()
                            .withMaxErrorRetry(0)
                            .withConnectionTimeout(LAMBDA_CONNECTION_TIMEOUT)
                            .withRequestTimeout(LAMBDA_SOCKET_TIMEOUT)
                            .withSocketTimeout(LAMBDA_SOCKET_TIMEOUT)
                            .withMaxConnections(1000)
                            .withConnectionMaxIdleMillis(5000)
                            .withTcpKeepAlive(true))
                    .build();
        }
        // A configured Lambda endpoint replaces regional resolution; the region is still handed to
        // EndpointConfiguration as the signing region, and dummy credentials are used in place of
        // the default provider.
        return AWSLambdaClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getLambdaEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .withClientConfiguration(new ClientConfiguration()
                        .withMaxErrorRetry(0)
                        .withConnectionTimeout(LAMBDA_CONNECTION_TIMEOUT)
                        .withRequestTimeout(LAMBDA_SOCKET_TIMEOUT)
                        .withSocketTimeout(LAMBDA_SOCKET_TIMEOUT)
                        .withMaxConnections(1000)
                        .withConnectionMaxIdleMillis(5000)
                        .withTcpKeepAlive(true))
                .build();
    }

    /**
     * Batch client with SDK default client settings; the endpoint rule is the same as for the
     * other services.
     */
    @Provides
    @Singleton
    AWSBatch batchClient(final Config config, final CredentialProvider credentialProvider) {
        // Being a singleton, this check runs once per component, so later changes to the endpoint
        // do not affect the built client.
        if (config.getBatchEndpoint().isEmpty()) {
            return AWSBatchClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AWSBatchClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getBatchEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * DynamoDB client; an empty DynamoDB endpoint selects the regional service with default
     * credentials, anything else is used as given with dummy credentials.
     */
    @Provides
    @Singleton
    AmazonDynamoDB dynamoDBClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getDynamodbEndpoint().isEmpty()) {
            return AmazonDynamoDBClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonDynamoDBClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getDynamodbEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * ECS client, built with the same endpoint and credential choice as the others.
     */
    @Provides
    @Singleton
    AmazonECS ecsClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getECSEndpoint().isEmpty()) {
            return AmazonECSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonECSClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getECSEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * Glue client; Config's Glue endpoint string decides between regional and custom addressing.
     */
    @Provides
    @Singleton
    AWSGlue glueClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getGlueEndpoint().isEmpty()) {
            return AWSGlueClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AWSGlueClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getGlueEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * SageMaker client; no ClientConfiguration is set, so SDK default timeouts and retries apply.
     */
    @Provides
    @Singleton
    AmazonSageMaker sageMakerClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getSageMakerEndpoint().isEmpty()) {
            return AmazonSageMakerClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonSageMakerClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getSageMakerEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * SNS client; a custom endpoint is passed unchanged to EndpointConfiguration, so it must be a
     * value that class accepts as a service endpoint.
     */
    @Provides
    @Singleton
    AmazonSNS snsClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getSNSEndpoint().isEmpty()) {
            return AmazonSNSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }

        return AmazonSNSClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getSNSEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * SQS client built the same way; only the endpoint getter differs from the SNS provider.
     */
    @Provides
    @Singleton
    AmazonSQS sqsClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getSQSEndpoint().isEmpty()) {
            return AmazonSQSClientBuilder.standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }

        return AmazonSQSClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getSQSEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * Builds a synchronous SDK v2 HTTP client with a 60-second connection timeout and returns it
     * as the singleton SdkHttpClient. An Invoke is constructed with this client, the config and
     * the credential provider before the return, so that constructor runs when this binding is
     * first created.
     */
    @Provides
    @Singleton
    SdkHttpClient apiGatewayClient(final Config config, final CredentialProvider credentialProvider) {
        // Unlike the v1 clients in this module, this client is not built with a region or
        // credentials of its own.
        SdkHttpClient apiGatewayClient = ApacheHttpClient.builder()
                .connectionTimeout(API_GATEWAY_CONNECTION_TIMEOUT)
                .build();
        new Invoke(apiGatewayClient, config, credentialProvider);
        return apiGatewayClient;
    }

    /**
     * Step Functions client; AWSStepFunctionsClient.builder() is used in both branches, and in SDK
     * v1 it returns the same builder as the ClientBuilder.standard() calls elsewhere.
     */
    @Provides
    @Singleton
    AWSStepFunctions stepFunctionsClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getStepFunctionsEndpoint().isEmpty()) {
            return AWSStepFunctionsClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AWSStepFunctionsClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getStepFunctionsEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * Athena client, following the same rule: an empty endpoint means the regional service and
     * default credentials.
     */
    @Provides
    @Singleton
    AmazonAthena amazonAthenaClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getAthenaEndpoint().isEmpty()) {
            return AmazonAthenaClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonAthenaClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getAthenaEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * EKS client; same two-branch construction with the region from Config.
     */
    @Provides
    @Singleton
    AmazonEKS  amazonEKSClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getEKSEndpoint().isEmpty()) {
            return AmazonEKSClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonEKSClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getEKSEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * Glue DataBrew client, selected by Config's DataBrew endpoint.
     */
    @Provides
    @Singleton
    AWSGlueDataBrew    glueDataBrewClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getDataBrewEndpoint().isEmpty()) {
            return AWSGlueDataBrewClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AWSGlueDataBrewClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getDataBrewEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }

    /**
     * EventBridge client; a non-empty endpoint overrides regional resolution and switches to dummy
     * credentials.
     */
    @Provides
    @Singleton
    AmazonEventBridge eventbridgeClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getEventBridgeEndpoint().isEmpty()) {
            return AmazonEventBridgeClient.builder()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonEventBridgeClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getEventBridgeEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * EMR Containers client; the default branch uses the ClientBuilder directly while the custom
     * branch goes through the client's static builder().
     */
    @Provides
    @Singleton
    AmazonEMRContainers    emrContainersClient(final Config config, final CredentialProvider credentialProvider) {
        if (config.getEMRContainersEndpoint().isEmpty()) {
            return AmazonEMRContainersClientBuilder .standard()
                    .withRegion(config.getRegion())
                    .withCredentials(credentialProvider.defaultProvider())
                    .build();
        }
        return AmazonEMRContainersClient.builder()
                .withEndpointConfiguration(new EndpointConfiguration(config.getEMRContainersEndpoint(), config.getRegion()))
                .withCredentials(credentialProvider.dummyProvider())
                .build();
    }
    /**
     * One CredentialProvider per component; StepFunctionsLocal obtains this same instance, so the
     * credentials it loads with getCredentials and the providers passed to every client here come
     * from one object.
     */
    @Provides
    @Singleton
    CredentialProvider credentialsProvider() {
        return new CredentialProvider();
    }

    /**
     * Apache HttpClient client with library defaults, shared as a singleton; it is separate from
     * the SDK v2 client bound above.
     */
    @Provides
    @Singleton
    CloseableHttpClient httpClient() {
        return HttpClients.createDefault();
    }
}
