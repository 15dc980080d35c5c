/*
 * Writes a mock configuration to a temporary file and points a StepFunctionsLocal instance at it
 * through SFN_MOCK_CONFIG. It then creates machine M, a Lambda task L with a Retry followed by an
 * SNS publish task S. An execution picks a test case by appending "#<TestCase>" to the machine
 * ARN. Each test case maps a state name to an entry in MockedResponses, whose keys are invocation
 * indexes or index ranges. Every request goes straight to sfn.handle, and run polls
 * DescribeExecution until the status leaves RUNNING.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.services.stepfunctions.model.CreateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineResult;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryRequest;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryResult;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionResult;
import com.amazonaws.stepfunctions.local.StepFunctionsLocal;
import com.amazonaws.stepfunctions.local.http.HttpError;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MockConfigTest {
    /**
     * Single quotes are turned into double quotes before the file is written. For LRetry, the key
     * '0-1' covers invocations 0 and 1 and '2' covers the third. SLater answers only invocation 1,
     * so the first call to S under "Unmapped" has no response.
     */
    private static final String MOCKS = "{'StateMachines':{'M':{'TestCases':{"
            + "'Retried':{'L':'LRetry','S':'SOk'},'Unmapped':{'L':'LOnce','S':'SLater'}}}},"
            + "'MockedResponses':{"
            + "'LRetry':{'0-1':{'Throw':{'Error':'Lambda.TooManyRequestsException','Cause':'busy'}},"
            + "'2':{'Return':{'StatusCode':200,'Payload':{'n':1}}}},"
            + "'LOnce':{'0':{'Return':{'StatusCode':200,'Payload':{'n':2}}}},"
            + "'SOk':{'0':{'Return':{'MessageId':'m1'}}},"
            + "'SLater':{'1':{'Return':{'MessageId':'m2'}}}}}";
    /**
     * L may retry up to 3 times, which is enough to get past the two invocations that throw. The
     * ResultPath settings put the results under $.l and $.s, so the input field a survives into
     * the output.
     */
    private static final String DEFINITION = "{'StartAt':'L','States':{"
            + "'L':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','ResultPath':'$.l','Next':'S',"
            + "'Retry':[{'ErrorEquals':['Lambda.TooManyRequestsException'],'IntervalSeconds':1,'BackoffRate':1,'MaxAttempts':3}]},"
            + "'S':{'Type':'Task','Resource':'arn:aws:states:::sns:publish','ResultPath':'$.s','End':true,"
            + "'Parameters':{'TopicArn':'arn:aws:sns:us-east-1:123456789012:t','Message':'hi'}}}}";

    @Test
    public void mockedTasksAnswerFromTheTestCase() throws Exception {
        File file = File.createTempFile("mocks", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), MOCKS.replace('\'', '"').getBytes());
        StepFunctionsLocal sfn = new StepFunctionsLocal();
        Map<String, String> env = new HashMap<>();
        env.put("SFN_MOCK_CONFIG", file.getPath());
        env.put("LAMBDA_ENDPOINT", "http://127.0.0.1:1"); // mocked states never call it
        // readEnv runs before the state machine is created or any execution starts, so the mock
        // file is known for every run below.
        sfn.config().readEnv(env);
        // handle returns a plain object, so each result is cast to the response type the request
        // expects.
        String machine = ((CreateStateMachineResult) sfn.handle(new CreateStateMachineRequest().withName("M")
                .withRoleArn("arn:aws:iam::123456789012:role/r").withDefinition(DEFINITION.replace('\'', '"'))))
                .getStateMachineArn();

        // invocations 0-1 throw, the Retry calls again, invocation 2 returns
        DescribeExecutionResult done = run(sfn, machine + "#Retried");
        assertEquals("SUCCEEDED", done.getStatus());
        // The input {"a":0} gains l from LRetry's index-2 payload and s from SOk's index-0
        // response.
        assertEquals("{\"a\":0,\"l\":{\"n\":1},\"s\":{\"MessageId\":\"m1\"}}", done.getOutput());
        int failed = 0;
        for (HistoryEvent event : ((GetExecutionHistoryResult) sfn.handle(new GetExecutionHistoryRequest()
                .withExecutionArn(done.getExecutionArn()))).getEvents()) {
            // Only events that carry Lambda failure details are counted. The expected 2 matches
            // invocations 0 and 1, which throw before the retry that succeeds.
            if (event.getLambdaFunctionFailedEventDetails() != null) {
                failed++;
                assertEquals("Lambda.TooManyRequestsException", event.getLambdaFunctionFailedEventDetails().getError());
                assertEquals("busy", event.getLambdaFunctionFailedEventDetails().getCause());
            }
        }
        assertEquals(2, failed);

        // no mocked response for invocation 0 of S
        done = run(sfn, machine + "#Unmapped");
        // S has no mocked response for invocation 0, so the execution fails with States.Runtime
        // and the cause names state S.
        assertEquals("FAILED", done.getStatus());
        assertEquals("States.Runtime", done.getError());
        assertTrue(done.getCause(), done.getCause().contains("'S'"));

        try {
            // A test case that is missing from the mock file is refused when the execution starts,
            // as an HttpError of type ResourceNotFound.
            sfn.handle(new StartExecutionRequest().withStateMachineArn(machine + "#Missing"));
            fail("unknown test case started");
        } catch (HttpError e) {
            assertEquals("ResourceNotFound", e.getErrorType());
        }
    }

    /**
     * Polls up to 200 times at 100 ms, which allows about 20 s before the test gives up on the
     * execution.
     */
    private static DescribeExecutionResult run(StepFunctionsLocal sfn, String arn) throws InterruptedException {
        String execution = ((StartExecutionResult) sfn.handle(new StartExecutionRequest()
                .withStateMachineArn(arn).withInput("{\"a\":0}"))).getExecutionArn();
        for (int i = 0; i < 200; i++) {
            DescribeExecutionResult result = (DescribeExecutionResult) sfn.handle(
                    new DescribeExecutionRequest().withExecutionArn(execution));
            if (!"RUNNING".equals(result.getStatus())) {
                return result;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("execution did not end: " + execution);
    }
}
