/*
 * Starts one Step Functions Local server for the whole class and drives its HTTP API with the SDK
 * client. The tests cover state machine create, update, describe and delete, activities and tags,
 * standard executions with their history, stop and list filters, synchronous express runs, and an
 * unknown operation sent by hand. All tests share the server and its stored state, so each uses
 * its own names. create registers a machine, expect checks the exact error class, await polls an
 * execution until it reaches a status, and history lists event types.
 */
package com.amazonaws.stepfunctions.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClientBuilder;
import com.amazonaws.services.stepfunctions.model.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Drives the API server with the SDK client, as users do. */
public class ApiServerTest {
    /**
     * The tests assume a server started with no arguments listens here.
     */
    private static final String ENDPOINT = "http://localhost:8083";
    /**
     * Region and account that every ARN in these tests carries, e.g. PREFIX +
     * "stateMachine:lifecycle".
     */
    private static final String PREFIX = "arn:aws:states:us-east-1:123456789012:";
    /**
     * The %d fills the Pass result, so PASS with 1 and PASS with 2 are different definitions, and
     * a run of PASS with 7 outputs {"r":7}.
     */
    private static final String PASS = "{\"StartAt\":\"P\",\"States\":{\"P\":{\"Type\":\"Pass\",\"Result\":{\"r\":%d},\"End\":true}}}";
    private static StepFunctionsLocal local;
    private static AWSStepFunctions sfn;

    @BeforeClass
    public static void start() throws Exception {
        local = new StepFunctionsLocal();
        local.start(new String[0]);
        // No host prefix is added to the endpoint, so every operation reaches localhost. Errors
        // are not retried, so expect sees each failure from a single call.
        sfn = AWSStepFunctionsClientBuilder.standard()
                .withEndpointConfiguration(new EndpointConfiguration(ENDPOINT, "us-east-1"))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("a", "b")))
                .withClientConfiguration(new ClientConfiguration().withDisableHostPrefixInjection(true)
                        .withMaxErrorRetry(0))
                .build();
    }

    @AfterClass
    public static void stop() {
        local.stop();
    }

    private static String create(String name, String definition, String type) {
        // The role ARN is fixed. A null type sends none, and the lifecycle test then reads the
        // type back as STANDARD.
        return sfn.createStateMachine(new CreateStateMachineRequest().withName(name).withDefinition(definition)
                .withRoleArn("arn:aws:iam::123456789012:role/r").withType(type)).getStateMachineArn();
    }

    /**
     * Only AWSStepFunctionsException is caught, so the AssertionError from fail passes through.
     * The class must match exactly, with the error code as the assertion message.
     */
    private static void expect(Class<? extends AWSStepFunctionsException> error, Runnable call) {
        try {
            call.run();
            fail("expected " + error.getSimpleName());
        } catch (AWSStepFunctionsException e) {
            assertEquals(e.getErrorCode(), error, e.getClass());
        }
    }

    /**
     * Polls up to 100 times, 50 ms apart, so for about five seconds plus call time, before
     * failing.
     */
    private static DescribeExecutionResult await(String executionArn, String status) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            DescribeExecutionResult result = sfn.describeExecution(new DescribeExecutionRequest().withExecutionArn(executionArn));
            if (status.equals(result.getStatus())) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(executionArn + " never reached " + status);
    }

    /**
     * Keeps only the event types, in the order the server returns them.
     */
    private static List<String> history(String executionArn) {
        return sfn.getExecutionHistory(new GetExecutionHistoryRequest().withExecutionArn(executionArn)).getEvents()
                .stream().map(HistoryEvent::getType).collect(Collectors.toList());
    }

    @Test
    public void stateMachineLifecycle() {
        String arn = create("lifecycle", String.format(PASS, 1), null);
        assertEquals(PREFIX + "stateMachine:lifecycle", arn);
        assertEquals(arn, create("lifecycle", String.format(PASS, 1), null)); // same definition: the same machine
        // The same name with a different definition is refused.
        expect(StateMachineAlreadyExistsException.class, () -> create("lifecycle", String.format(PASS, 2), null));
        // StartAt names a state that the States object does not hold.
        expect(InvalidDefinitionException.class, () -> create("bad", "{\"StartAt\":\"X\",\"States\":{}}", null));
        // A name containing a space is expected to be refused.
        expect(InvalidNameException.class, () -> create("bad name", String.format(PASS, 1), null));
        expect(InvalidArnException.class, () -> sfn.describeStateMachine(new DescribeStateMachineRequest().withStateMachineArn("nope")));

        DescribeStateMachineResult described = sfn.describeStateMachine(new DescribeStateMachineRequest().withStateMachineArn(arn));
        assertEquals("lifecycle", described.getName());
        assertEquals("STANDARD", described.getType());
        assertEquals("ACTIVE", described.getStatus());
        // The creation time must be within a minute of the test machine's clock.
        assertTrue(Math.abs(described.getCreationDate().getTime() - System.currentTimeMillis()) < 60000);

        sfn.updateStateMachine(new UpdateStateMachineRequest().withStateMachineArn(arn).withDefinition(String.format(PASS, 3)));
        assertEquals(String.format(PASS, 3), sfn.describeStateMachine(new DescribeStateMachineRequest().withStateMachineArn(arn)).getDefinition());
        // Update validates the definition too, so an empty object is refused.
        expect(InvalidDefinitionException.class, () -> sfn.updateStateMachine(
                new UpdateStateMachineRequest().withStateMachineArn(arn).withDefinition("{}")));
        assertTrue(sfn.listStateMachines(new ListStateMachinesRequest()).getStateMachines().stream()
                .anyMatch(m -> m.getStateMachineArn().equals(arn)));

        sfn.deleteStateMachine(new DeleteStateMachineRequest().withStateMachineArn(arn));
        expect(StateMachineDoesNotExistException.class, () -> sfn.describeStateMachine(new DescribeStateMachineRequest().withStateMachineArn(arn)));
    }

    @Test
    public void activitiesAndTags() {
        String arn = sfn.createActivity(new CreateActivityRequest().withName("worker")
                .withTags(new Tag().withKey("k1").withValue("v1"))).getActivityArn();
        assertEquals(PREFIX + "activity:worker", arn);
        assertEquals("worker", sfn.describeActivity(new DescribeActivityRequest().withActivityArn(arn)).getName());
        assertTrue(sfn.listActivities(new ListActivitiesRequest()).getActivities().stream()
                .anyMatch(a -> a.getActivityArn().equals(arn)));

        sfn.tagResource(new TagResourceRequest().withResourceArn(arn).withTags(new Tag().withKey("k2").withValue("v2")));
        sfn.untagResource(new UntagResourceRequest().withResourceArn(arn).withTagKeys("k1"));
        List<Tag> tags = sfn.listTagsForResource(new ListTagsForResourceRequest().withResourceArn(arn)).getTags();
        // k2 was added and k1 removed, leaving one tag.
        assertEquals(1, tags.size());
        assertEquals("v2", tags.get(0).getValue());
        // An activity that was never created gives ResourceNotFound here, while describe after
        // delete gives ActivityDoesNotExist.
        expect(ResourceNotFoundException.class, () -> sfn.listTagsForResource(
                new ListTagsForResourceRequest().withResourceArn(PREFIX + "activity:none")));

        sfn.deleteActivity(new DeleteActivityRequest().withActivityArn(arn));
        expect(ActivityDoesNotExistException.class, () -> sfn.describeActivity(new DescribeActivityRequest().withActivityArn(arn)));
    }

    @Test
    public void executions() throws Exception {
        String machine = create("runs", String.format(PASS, 7), null);
        String arn = sfn.startExecution(new StartExecutionRequest().withStateMachineArn(machine).withName("e1")
                .withInput("{\"a\":1}")).getExecutionArn();
        assertEquals(PREFIX + "execution:runs:e1", arn);
        DescribeExecutionResult done = await(arn, "SUCCEEDED");
        // Spaces are removed because the output's formatting is not asserted, while the input must
        // come back exactly as sent.
        assertEquals("{\"r\":7}", done.getOutput().replace(" ", ""));
        assertEquals("{\"a\":1}", done.getInput());
        assertNotNull(done.getStopDate());
        // e1 has finished, yet its name still cannot be reused on the same machine.
        expect(ExecutionAlreadyExistsException.class, () -> sfn.startExecution(
                new StartExecutionRequest().withStateMachineArn(machine).withName("e1")));
        expect(ExecutionDoesNotExistException.class, () -> sfn.describeExecution(
                new DescribeExecutionRequest().withExecutionArn(arn + "x")));
        assertEquals(machine, sfn.describeStateMachineForExecution(
                new DescribeStateMachineForExecutionRequest().withExecutionArn(arn)).getStateMachineArn());
        List<String> events = history(arn);
        assertEquals("ExecutionStarted", events.get(0));
        assertEquals("ExecutionSucceeded", events.get(events.size() - 1));

        // A 100-second wait keeps this execution running while it is stopped.
        String waiting = create("waits", "{\"StartAt\":\"W\",\"States\":{\"W\":{\"Type\":\"Wait\",\"Seconds\":100,\"End\":true}}}", null);
        String longArn = sfn.startExecution(new StartExecutionRequest().withStateMachineArn(waiting)).getExecutionArn();
        // Waits up to 100 polls, 50 ms apart, for the Wait state to be entered before stopping.
        for (int i = 0; i < 100 && !history(longArn).contains("WaitStateEntered"); i++) {
            Thread.sleep(50);
        }
        sfn.stopExecution(new StopExecutionRequest().withExecutionArn(longArn).withError("E").withCause("C"));
        DescribeExecutionResult aborted = await(longArn, "ABORTED");
        assertEquals("E", aborted.getError());
        assertTrue(history(longArn).contains("ExecutionAborted"));
        // Status filters: the aborted run is the only ABORTED one, and nothing of this machine is
        // left RUNNING.
        List<ExecutionListItem> listed = sfn.listExecutions(new ListExecutionsRequest().withStateMachineArn(waiting)
                .withStatusFilter("ABORTED")).getExecutions();
        assertEquals(1, listed.size());
        assertEquals(longArn, listed.get(0).getExecutionArn());
        assertEquals(0, sfn.listExecutions(new ListExecutionsRequest().withStateMachineArn(waiting)
                .withStatusFilter("RUNNING")).getExecutions().size());
    }

    @Test
    public void syncExecutionRunsExpressMachinesOnly() {
        String express = create("fast", String.format(PASS, 5), "EXPRESS");
        // startSyncExecution returns the finished result directly, with no polling.
        StartSyncExecutionResult result = sfn.startSyncExecution(new StartSyncExecutionRequest().withStateMachineArn(express));
        assertEquals("SUCCEEDED", result.getStatus());
        assertEquals("{\"r\":5}", result.getOutput().replace(" ", ""));
        // Express execution ARNs use the express: segment, then the machine name.
        assertTrue(result.getExecutionArn().startsWith(PREFIX + "express:fast:"));
        String standard = create("slow", String.format(PASS, 5), null);
        // A STANDARD machine is refused for sync runs.
        expect(StateMachineTypeNotSupportedException.class, () -> sfn.startSyncExecution(
                new StartSyncExecutionRequest().withStateMachineArn(standard)));
    }

    @Test
    public void unknownOperationIsRefused() throws Exception {
        // A raw POST in the JSON 1.0 protocol, since the SDK cannot send an operation it lacks.
        // The target names an operation the server does not know.
        HttpURLConnection connection = (HttpURLConnection) new URL(ENDPOINT + "/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Amz-Target", "AWSStepFunctions.Nope");
        connection.setRequestProperty("Content-Type", "application/x-amz-json-1.0");
        connection.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        assertEquals(400, connection.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For a 400 response the body is read from the error stream, not from getInputStream.
        try (InputStream in = connection.getErrorStream()) {
            in.transferTo(body);
        }
        // The error type is in the __type field, and the body is the assertion message.
        assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("\"__type\":\"UnknownOperationException\""));
    }
}
