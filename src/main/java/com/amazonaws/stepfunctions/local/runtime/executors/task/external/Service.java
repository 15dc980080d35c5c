/*
 * Routes service-integration tasks to their implementations. The injected SdkApi instances are
 * registered under "<service>:<api>" in apis, and each start API with a .sync form also gets its
 * SdkPoller in pollers under "<service>:<api>.sync". getServiceType classifies a resource by its
 * suffix. call serves request-response and callback tasks, while asyncCall runs a .sync start and
 * returns the context that poll passes to the describe API until it reports a final status.
 * aws-sdk resources bypass these tables and go to AwsSdkConnector. The tables are filled only in
 * the constructor and only read afterwards.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task.external;

import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.athena.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.batch.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.dynamodb.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ecs.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eks.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.eventbridge.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sagemaker.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sns.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.sqs.*;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.states.*;
// the names that two packages share
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.DescribeJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.glue.StartJobRun;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.lambda.Invoke;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The service integrations: "arn:aws:states:::<service>:<api>[.sync|.sync:2|.waitForTaskToken]" and aws-sdk ones. */
@Singleton
public class Service {
    /**
     * An anchored regex, used with replaceFirst to strip the callback suffix before lookup.
     */
    private static final String CALLBACK_SUFFIX = "\\.waitForTaskToken$";
    /**
     * Insertion-ordered, so getAPIs lists APIs in registration order; a later entry with the same
     * key replaces an earlier one.
     */
    private final Map<String, SdkApi<?>> apis = new LinkedHashMap<>();
    private final Map<String, SdkPoller<?>> pollers = new HashMap<>(); // "<service>:<api>.sync[:2]" -> its describe API

    @Inject
    public Service(Publish publish, GetItem getItem, PutItem putItem, DeleteItem deleteItem, UpdateItem updateItem,
                   SubmitJob submitJob, DescribeJob describeJob, RunTask runTask, DescribeTask describeTask,
                   StartJobRun startJobRun, GetJobRun getJobRun, CreateModel createModel,
                   CreateEndpoint createEndpoint, CreateEndpointConfig createEndpointConfig,
                   CreateHyperParameterTuningJob createHyperParameterTuningJob,
                   DescribeHyperParameterTuningJob describeHyperParameterTuningJob,
                   CreateTrainingJob createTrainingJob, DescribeTrainingJob describeTrainingJob,
                   CreateTransformJob createTransformJob, DescribeTransformJob describeTransformJob,
                   CreateProcessingJob createProcessingJob, DescribeProcessingJob describeProcessingJob,
                   SendMessage sendMessage, Invoke invoke, StartExecution startExecution,
                   DescribeExecution describeExecution, DescribeExecutionJson describeExecutionJson,
                   StartQueryExecution startQueryExecution, DescribeStartQueryExecution describeStartQueryExecution,
                   StopQueryExecution stopQueryExecution, GetQueryResults getQueryResults,
                   GetQueryExecution getQueryExecution, CreateCluster eksCreateCluster,
                   DescribeCreateCluster describeCreateCluster, DeleteCluster eksDeleteCluster,
                   DescribeDeleteCluster describeDeleteCluster, CreateNodegroup createNodegroup,
                   DescribeCreateNodegroup describeCreateNodegroup, DeleteNodegroup deleteNodegroup,
                   DescribeDeleteNodegroup describeDeleteNodegroup, CreateFargateProfile createFargateProfile,
                   DescribeCreateFargateProfile describeCreateFargateProfile,
                   DeleteFargateProfile deleteFargateProfile,
                   DescribeDeleteFargateProfile describeDeleteFargateProfile,
                   com.amazonaws.stepfunctions.local.runtime.executors.task.external.databrew.StartJobRun dataBrewStartJobRun,
                   DescribeJobRun describeJobRun, DescribeVirtualCluster describeVirtualCluster,
                   DeleteVirtualCluster deleteVirtualCluster,
                   com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.DescribeJobRun describeStartJobRun,
                   com.amazonaws.stepfunctions.local.runtime.executors.task.external.emrcontainers.StartJobRun emrContainersStartJobRun,
                   CreateVirtualCluster createVirtualCluster, PutEvents putEvents,
                   com.amazonaws.stepfunctions.local.runtime.executors.task.external.apigateway.Invoke apiGatewayInvoke) {
        // These APIs have no .sync form here, so only apis gets them; each key comes from the
        // API's serviceName and apiName.
        register(publish, getItem, putItem, deleteItem, updateItem, createModel, createEndpoint, createEndpointConfig,
                sendMessage, invoke, stopQueryExecution, getQueryResults, getQueryExecution, createVirtualCluster,
                putEvents, apiGatewayInvoke);
        sync(submitJob, describeJob);
        sync(runTask, describeTask);
        sync(startJobRun, getJobRun);
        sync(createHyperParameterTuningJob, describeHyperParameterTuningJob);
        sync(createTrainingJob, describeTrainingJob);
        sync(createTransformJob, describeTransformJob);
        sync(createProcessingJob, describeProcessingJob);
        sync(startExecution, describeExecution);
        // The :2 form has its own describe API; this key matches only if startExecution registers
        // as "states:startExecution".
        pollers.put("states:startExecution.sync:2", describeExecutionJson);
        sync(startQueryExecution, describeStartQueryExecution);
        sync(eksCreateCluster, describeCreateCluster);
        sync(eksDeleteCluster, describeDeleteCluster);
        sync(createNodegroup, describeCreateNodegroup);
        sync(deleteNodegroup, describeDeleteNodegroup);
        sync(createFargateProfile, describeCreateFargateProfile);
        sync(deleteFargateProfile, describeDeleteFargateProfile);
        sync(dataBrewStartJobRun, describeJobRun);
        // deleteVirtualCluster is polled with the virtual cluster's describe API.
        sync(deleteVirtualCluster, describeVirtualCluster);
        sync(emrContainersStartJobRun, describeStartJobRun);
    }

    private void register(SdkApi<?>... list) {
        for (SdkApi<?> api : list) {
            apis.put(api.serviceName() + ":" + api.apiName(), api);
        }
    }

    private void sync(SdkApi<?> start, SdkPoller<?> poller) {
        register(start);
        // The poller key keeps the .sync suffix, so asyncCall must receive the api with its
        // suffix, for example "runTask.sync".
        pollers.put(start.serviceName() + ":" + start.apiName() + ".sync", poller);
    }

    public ServiceType getServiceType(String resourceType, String resource) {
        // Example: "...batch:submitJob.sync" and "...:startExecution.sync:2" are ASYNC,
        // "...sqs:sendMessage.waitForTaskToken" is CALLBACK, and anything else is
        // REQUEST_RESPONSE.
        return resource.matches(".*\\.sync(:2)?") ? ServiceType.ASYNC
                : resource.matches(".*" + CALLBACK_SUFFIX) ? ServiceType.CALLBACK : ServiceType.REQUEST_RESPONSE;
    }

    /** A request-response (or callback) call: the API's result as JSON. */
    public String call(String service, String api, String input) throws ServiceError {
        // The callback suffix is dropped, so a .waitForTaskToken task calls the same API as a
        // plain request.
        return find(apis, service, api.replaceFirst(CALLBACK_SUFFIX, "")).call(parse(input)).toString();
    }

    public AsyncAPIContext asyncCall(String service, String api, String input) throws ServiceError {
        // The poller is looked up first, so an unsupported .sync resource fails before the start
        // API runs.
        SdkPoller<?> poller = find(pollers, service, api);
        JsonNode in = parse(input);
        // The start is called once here with everything from .sync on removed, so
        // "startExecution.sync:2" calls "startExecution". Its result and the parsed input are kept
        // for the poller to build its describe request.
        return new AsyncAPIContext(in, find(apis, service, api.replaceFirst("\\.sync.*", "")).call(in), poller);
    }

    public AsyncAPIResult poll(AsyncAPIContext context) throws ServiceError {
        // Each call sends one describe request through the poller chosen in asyncCall.
        return context.poller.poll(context);
    }

    /** What the .sync start returned. */
    public String serializeResultToJson(String service, AsyncAPIContext context) throws ServiceError {
        // Returns the start's result as JSON text, not a poll result.
        return context.started.toString();
    }

    /** arn:aws:states:::aws-sdk:<service>:<api>: service is "aws-sdk", api "<service>:<api>". */
    public String callSdkConnector(String service, String api, String input, Config config) throws ServiceError {
        // api is "<service>:<api>", for example "sqs:sendMessage"; the callback suffix is stripped
        // before the lookup in AwsSdkConnector's table.
        return AwsSdkConnector.call(api.replaceFirst(CALLBACK_SUFFIX, ""), parse(input), config).toString();
    }

    public List<ServiceAPI> getAPIs() {
        // Returns a copy, so callers cannot change the registry.
        return new ArrayList<>(apis.values());
    }

    private static <T> T find(Map<String, T> map, String service, String api) throws ServiceError {
        // Keys join service and api with a colon, so both must match the registered names exactly.
        T found = map.get(service + ":" + api);
        if (found == null) {
            throw new ServiceError("Unsupported service API: " + service + ":" + api);
        }
        return found;
    }

    private static JsonNode parse(String input) throws ServiceError {
        try {
            // Malformed JSON input becomes a ServiceError carrying Jackson's message.
            return SdkApi.MAPPER.readTree(input);
        } catch (IOException e) {
            throw new ServiceError(e.getMessage());
        }
    }
}
