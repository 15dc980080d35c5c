/*
 * Runs the task-integration Service against a local HTTP server started by AwsStub. The Config and
 * Service are taken from the Dagger component as the program wires them. Before any call,
 * parseArgs points every service endpoint option at that server and dummy credentials are
 * registered. The call helper splits a resource into service and API and sends aws-sdk resources
 * to callSdkConnector and all others to call. The tests cover request-response calls, .sync starts
 * polled to completion, aws-sdk calls, and error names.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.stepfunctions.local.dagger.DaggerSfnLocalComponent;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AwsSdkConnector;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ServiceType;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.AwsStub;

/** The integrations against the AWS stand-in (stubs/AwsStub.java), every endpoint pointing at it. */
public class ServiceTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static HttpServer stub;
    private static String endpoint;
    private static Config config;
    private static Service service;

    @BeforeClass
    public static void start() throws Exception {
        // AwsStub is started with port 0, and the endpoint is built from the port the server
        // reports.
        stub = AwsStub.start(0);
        endpoint = "http://localhost:" + stub.getAddress().getPort();
        // Service as the program builds it, with every endpoint setting at the stand-in
        SfnLocalComponent component = DaggerSfnLocalComponent.create();
        config = component.config();
        List<String> args = new ArrayList<>();
        // Each service name becomes one --<name>-endpoint option followed by the server URL.
        for (String name : ("lambda batch dynamodb ecs glue sagemaker sns sqs step-functions athena eks databrew"
                + " eventbridge emr-containers").split(" ")) {
            args.add("--" + name + "-endpoint");
            args.add(endpoint);
        }
        config.parseArgs(args.toArray(new String[0]));
        // Dummy credentials are registered before any test makes an SDK call.
        AwsSdkConnector.registerDummyCredentials(component.credentialProvider().dummyProvider());
        service = component.serviceTaskStateExecutor().service;
    }

    @AfterClass
    public static void stop() {
        stub.stop(0);
    }

    private static JsonNode call(String resource, String input) throws Exception {
        // The split is limited to 2 parts, so "aws-sdk:dynamodb:putItem" gives "aws-sdk" and
        // "dynamodb:putItem", while "sqs:sendMessage.waitForTaskToken" gives "sqs" and
        // "sendMessage.waitForTaskToken".
        String[] arn = resource.split(":", 2);
        return MAPPER.readTree(arn[0].equals("aws-sdk") ? service.callSdkConnector(arn[0], arn[1], input, config)
                : service.call(arn[0], arn[1], input));
    }

    @Test
    public void requestResponse() throws Exception {
        // Getting back the item written by putItem shows the server keeps table contents between
        // calls.
        call("dynamodb:putItem", "{\"TableName\":\"t\",\"Item\":{\"id\":{\"S\":\"1\"},\"tags\":{\"SS\":[\"a\"]}}}");
        JsonNode item = call("dynamodb:getItem", "{\"TableName\":\"t\",\"Key\":{\"id\":{\"S\":\"1\"}}}").get("Item");
        assertEquals("a", item.at("/tags/SS/0").asText());

        // MessageBody is given as a JSON object, and the asserted MD5 is of its compact text
        // {"a":1}, so the body is sent as that string.
        JsonNode sent = call("sqs:sendMessage.waitForTaskToken",
                "{\"QueueUrl\":\"" + endpoint + "/q\",\"MessageBody\":{\"a\":1}}");
        assertEquals(DigestUtils.md5Hex("{\"a\":1}"), sent.get("MD5OfMessageBody").asText());

        // The Lambda payload comes back as parsed JSON rather than as a string, next to a
        // StatusCode of 200.
        JsonNode invoked = call("lambda:invoke", "{\"FunctionName\":\"f\",\"Payload\":{\"a\":[1]}}");
        assertEquals(1, invoked.at("/Payload/a/0").asInt());
        assertEquals(200, invoked.get("StatusCode").asInt());
    }

    @Test
    public void syncStartsArePolledToTheirEnd() throws Exception {
        // A .sync suffix makes the call asynchronous: asyncCall starts the job and poll follows
        // it.
        assertEquals(ServiceType.ASYNC, service.getServiceType("batch", "submitJob.sync"));
        AsyncAPIContext job = service.asyncCall("batch", "submitJob.sync",
                "{\"JobName\":\"j\",\"JobQueue\":\"q\",\"JobDefinition\":\"d\"}");
        // serializeResultToJson yields the start response, which already carries JobId before any
        // polling.
        String jobId = MAPPER.readTree(service.serializeResultToJson("batch", job)).get("JobId").asText();
        AsyncAPIResult result = poll(job);
        assertTrue(result.isSucceeded());
        JsonNode output = MAPPER.readTree(result.getSuccessOutput());
        assertEquals(jobId, output.get("JobId").asText());
        assertEquals("j", output.get("JobName").asText());

        assertTrue(poll(service.asyncCall("eks", "createCluster.sync", "{\"Name\":\"c\"}")).isSucceeded());
        assertTrue(poll(service.asyncCall("eks", "deleteCluster.sync", "{\"Name\":\"c\"}")).isSucceeded()); // not found
    }

    private static AsyncAPIResult poll(AsyncAPIContext context) throws Exception {
        AsyncAPIResult result = service.poll(context);
        // Polls at most four times in all and returns the last result, even if it is still
        // running.
        for (int i = 0; i < 3 && result.isRunning(); i++) {
            result = service.poll(context);
        }
        return result;
    }

    @Test
    public void awsSdkCalls() throws Exception {
        // The existence check is exact, so a misspelt API name is rejected.
        assertTrue(AwsSdkConnector.serviceAPIExists("dynamodb:getItem"));
        assertFalse(AwsSdkConnector.serviceAPIExists("dynamodb:getItems"));
        call("aws-sdk:dynamodb:putItem", "{\"TableName\":\"u\",\"Item\":{\"id\":{\"N\":\"7\"},\"v\":{\"BOOL\":true}}}");
        JsonNode item = call("aws-sdk:dynamodb:getItem", "{\"TableName\":\"u\",\"Key\":{\"id\":{\"N\":\"7\"}}}").get("Item");
        assertTrue(item.at("/v/BOOL").asBoolean());
    }

    @Test
    public void serviceErrorsArriveWithTheirNames() throws Exception {
        // Both the direct integration and the aws-sdk path must report the service error under the
        // same prefixed name.
        for (String resource : new String[] {"dynamodb:getItem", "aws-sdk:dynamodb:getItem"}) {
            try {
                call(resource, "{\"TableName\":\"missing\",\"Key\":{\"id\":{\"S\":\"1\"}}}");
                fail(resource);
            } catch (InvocationClientError e) {
                assertEquals("DynamoDB.ResourceNotFoundException", e.getError());
            }
        }
    }
}
