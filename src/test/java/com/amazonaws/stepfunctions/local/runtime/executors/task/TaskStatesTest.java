/*
 * Exercises Task states end to end against a StepFunctionsLocal server started in process. That
 * server's Lambda, Batch, SQS, SNS and DynamoDB endpoints all point at the HTTP server from
 * AwsStub, and one shared client drives every test. Each test builds a one-state machine through
 * start and polls with await until the execution leaves RUNNING. It then checks the status, the
 * output and the history event types. Callback tests read the task token back out of the
 * TaskScheduled event's parameters through token, then answer it with SendTaskSuccess or
 * SendTaskHeartbeat.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClientBuilder;
import com.amazonaws.services.stepfunctions.model.AWSStepFunctionsException;
import com.amazonaws.services.stepfunctions.model.CreateActivityRequest;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskRequest;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskResult;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryRequest;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.SendTaskHeartbeatRequest;
import com.amazonaws.services.stepfunctions.model.SendTaskSuccessRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.stepfunctions.local.StepFunctionsLocal;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import stubs.AwsStub;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Task states end to end: the server in process, every endpoint pointing at the AWS stand-in. */
public class TaskStatesTest {
    /**
     * Used both to start the stub and inside the queue URL built in sendTokenToQueue, so one
     * change keeps the two in step.
     */
    private static final int STUB_PORT = 18090;
    private static final String ROLE = "arn:aws:iam::123456789012:role/r";
    private static final String PREFIX = "arn:aws:states:us-east-1:123456789012:";
    private static HttpServer stub;
    private static StepFunctionsLocal local;
    private static AWSStepFunctions sfn;
    /**
     * Shared by all tests for the whole class run and only ever incremented, which keeps each
     * created state machine name distinct.
     */
    private static int count;

    @BeforeClass
    public static void start() throws Exception {
        stub = AwsStub.start(STUB_PORT);
        String endpoint = "http://localhost:" + STUB_PORT;
        local = new StepFunctionsLocal();
        // Every service endpoint gets the same stub URL, so one stub server answers Lambda, Batch,
        // SQS, SNS and DynamoDB calls alike.
        local.start(new String[] {"--aws-region", "us-east-1", "--lambda-endpoint", endpoint, "--batch-endpoint", endpoint,
                "--sqs-endpoint", endpoint, "--sns-endpoint", endpoint, "--dynamodb-endpoint", endpoint});
        // The client expects the local server on port 8083, and the fixed credentials only need to
        // be present for request signing.
        sfn = AWSStepFunctionsClientBuilder.standard()
                .withEndpointConfiguration(new EndpointConfiguration("http://localhost:8083", "us-east-1"))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("a", "b"))).build();
    }

    @AfterClass
    public static void stop() {
        local.stop();
        // A delay of 0 makes HttpServer.stop return without waiting for open exchanges to finish.
        stub.stop(0);
    }

    private static String start(String task, String input) {
        // Pre-increment, so the first machine is named m1, the next m2, and so on.
        String name = "m" + ++count;
        // The task JSON becomes the only state, T, so the caller must pass a complete state object
        // that includes End.
        String arn = sfn.createStateMachine(new CreateStateMachineRequest().withName(name).withRoleArn(ROLE)
                .withDefinition("{\"StartAt\":\"T\",\"States\":{\"T\":" + task + "}}")).getStateMachineArn();
        return sfn.startExecution(new StartExecutionRequest().withStateMachineArn(arn).withInput(input)).getExecutionArn();
    }

    private static DescribeExecutionResult await(String executionArn) throws InterruptedException {
        // At most 300 polls 100 ms apart, about 30 seconds. Any status other than RUNNING is
        // returned, including FAILED, so callers must assert the status themselves.
        for (int i = 0; i < 300; i++) {
            DescribeExecutionResult result = sfn.describeExecution(new DescribeExecutionRequest().withExecutionArn(executionArn));
            if (!"RUNNING".equals(result.getStatus())) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("still running: " + executionArn);
    }

    private static List<String> types(String executionArn) {
        // Order and duplicates are kept, but the tests only use contains and containsAll, so order
        // never matters to them.
        return history(executionArn).stream().map(HistoryEvent::getType).collect(Collectors.toList());
    }

    private static List<HistoryEvent> history(String executionArn) {
        // A single call with no nextToken handling, so only the first page of events is seen.
        return sfn.getExecutionHistory(new GetExecutionHistoryRequest().withExecutionArn(executionArn)).getEvents();
    }

    @Test
    public void lambdaFunctionGetsTheInputAndGivesTheResult() throws Exception {
        // Parameters builds {"v":1} from input {"a":1} and ResultPath puts the function result
        // under r. The expected output {"a":1,"r":{"v":1}} therefore requires the stub to return
        // the payload it received.
        String arn = start("{\"Type\":\"Task\",\"Resource\":\"arn:aws:lambda:us-east-1:123456789012:function:echo\","
                + "\"Parameters\":{\"v.$\":\"$.a\"},\"ResultPath\":\"$.r\",\"End\":true}", "{\"a\":1}");
        DescribeExecutionResult result = await(arn);
        assertEquals("SUCCEEDED", result.getStatus());
        assertEquals("{\"a\":1,\"r\":{\"v\":1}}", result.getOutput());
        assertTrue(types(arn).containsAll(List.of("LambdaFunctionScheduled", "LambdaFunctionStarted", "LambdaFunctionSucceeded")));
    }

    @Test
    public void activityIsAnsweredByAWorkerAndTheTokenThenEnds() throws Exception {
        String activity = sfn.createActivity(new CreateActivityRequest().withName("act")).getActivityArn();
        String arn = start("{\"Type\":\"Task\",\"Resource\":\"" + activity + "\",\"End\":true}", "{\"job\":7}");
        // The task has no Parameters, so the worker receives the execution input unchanged.
        GetActivityTaskResult task = sfn.getActivityTask(new GetActivityTaskRequest().withActivityArn(activity).withWorkerName("w"));
        assertEquals("{\"job\":7}", task.getInput());
        sfn.sendTaskSuccess(new SendTaskSuccessRequest().withTaskToken(task.getTaskToken()).withOutput("{\"done\":true}"));
        DescribeExecutionResult result = await(arn);
        assertEquals("SUCCEEDED", result.getStatus());
        assertEquals("{\"done\":true}", result.getOutput());
        assertTrue(types(arn).containsAll(List.of("ActivityScheduled", "ActivityStarted", "ActivitySucceeded")));
        // After success the same token must be gone. A malformed string must be rejected as
        // InvalidToken, and null takes the path that polls an activity that was never created.
        assertError("TaskDoesNotExist", task.getTaskToken());
        assertError("InvalidToken", "not a token");
        assertError("ActivityDoesNotExist", null);
    }

    /**
     * A null token selects a GetActivityTask on an unknown activity, and any other token is sent
     * to SendTaskSuccess. The fail call throws AssertionError, which the catch does not match, so
     * a call that succeeds fails the test.
     */
    private static void assertError(String errorCode, String token) {
        try {
            if (token == null) {
                sfn.getActivityTask(new GetActivityTaskRequest().withActivityArn(PREFIX + "activity:none"));
            } else {
                sfn.sendTaskSuccess(new SendTaskSuccessRequest().withTaskToken(token).withOutput("{}"));
            }
            fail("expected " + errorCode);
        } catch (AWSStepFunctionsException e) {
            assertEquals(errorCode, e.getErrorCode());
        }
    }

    @Test
    public void taskWithoutAnswerTimesOut() throws Exception {
        String activity = sfn.createActivity(new CreateActivityRequest().withName("idle")).getActivityArn();
        // No worker ever polls this activity, so the one-second TimeoutSeconds is what ends the
        // execution as FAILED with States.Timeout.
        String arn = start("{\"Type\":\"Task\",\"Resource\":\"" + activity + "\",\"TimeoutSeconds\":1,\"End\":true}", "{}");
        DescribeExecutionResult result = await(arn);
        assertEquals("FAILED", result.getStatus());
        assertEquals("States.Timeout", result.getError());
        assertTrue(types(arn).contains("ActivityTimedOut"));
    }

    private static String sendTokenToQueue(String resource) {
        // MessageBody.$ reads $$.Task.Token from the context object, so the resolved token is what
        // gets sent and also what appears in the scheduled event's parameters.
        return start("{\"Type\":\"Task\",\"Resource\":\"arn:aws:states:::" + resource + "\",\"Parameters\":{\"QueueUrl\":"
                + "\"http://localhost:" + STUB_PORT + "/123456789012/q\",\"MessageBody.$\":\"$$.Task.Token\"},\"End\":true}", "{}");
    }

    private static String token(String executionArn) throws Exception {
        // Polls up to 100 times, 100 ms apart, for the first event carrying TaskScheduled details.
        // It then parses those Parameters as JSON and returns the MessageBody text, which is the
        // token.
        for (int i = 0; i < 100; i++) {
            for (HistoryEvent event : history(executionArn)) {
                if (event.getTaskScheduledEventDetails() != null) {
                    return new ObjectMapper().readTree(event.getTaskScheduledEventDetails().getParameters()).get("MessageBody").asText();
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not scheduled: " + executionArn);
    }

    @Test
    public void callbackTaskWaitsForItsToken() throws Exception {
        // Both the optimized SQS integration and the aws-sdk form are checked, each on its own new
        // state machine.
        for (String resource : List.of("sqs:sendMessage.waitForTaskToken", "aws-sdk:sqs:sendMessage.waitForTaskToken")) {
            String arn = sendTokenToQueue(resource);
            String token = token(arn);
            // After 200 ms the execution must still be RUNNING, which shows that the send
            // returning does not end a waitForTaskToken task.
            Thread.sleep(200);
            assertEquals(resource, "RUNNING", sfn.describeExecution(new DescribeExecutionRequest().withExecutionArn(arn)).getStatus());
            sfn.sendTaskSuccess(new SendTaskSuccessRequest().withTaskToken(token).withOutput("{\"cb\":1}"));
            DescribeExecutionResult result = await(arn);
            assertEquals("SUCCEEDED", result.getStatus());
            assertEquals("{\"cb\":1}", result.getOutput());
            assertTrue(types(arn).containsAll(List.of("TaskScheduled", "TaskSubmitted", "TaskSucceeded")));
        }
    }

    @Test
    public void sdkTaskReleasesItsTokenWhenDone() throws Exception {
        // Without .waitForTaskToken the task ends as soon as sendMessage returns, and its result
        // carries the MessageId.
        String arn = sendTokenToQueue("aws-sdk:sqs:sendMessage");
        DescribeExecutionResult result = await(arn);
        assertEquals("SUCCEEDED", result.getStatus());
        assertTrue(result.getOutput().contains("MessageId"));
        // The token is read from history after the run has ended. Both SendTaskSuccess and
        // SendTaskHeartbeat must then reject it as TaskDoesNotExist.
        String token = token(arn);
        assertError("TaskDoesNotExist", token);
        assertEquals("TaskDoesNotExist", assertThrows(AWSStepFunctionsException.class,
                () -> sfn.sendTaskHeartbeat(new SendTaskHeartbeatRequest().withTaskToken(token))).getErrorCode());
    }

    @Test
    public void syncTaskRunsTheJobToItsEnd() throws Exception {
        // The .sync form must record TaskStarted and TaskSubmitted besides the scheduled and
        // succeeded events, and must reach SUCCEEDED, so the job status the stub reports has to
        // reach an end.
        String arn = start("{\"Type\":\"Task\",\"Resource\":\"arn:aws:states:::batch:submitJob.sync\","
                + "\"Parameters\":{\"JobName\":\"j\",\"JobQueue\":\"q\",\"JobDefinition\":\"d\"},\"End\":true}", "{}");
        DescribeExecutionResult result = await(arn);
        assertEquals("SUCCEEDED", result.getStatus());
        assertTrue(types(arn).containsAll(List.of("TaskScheduled", "TaskStarted", "TaskSubmitted", "TaskSucceeded")));
    }
}
