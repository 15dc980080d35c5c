/*
 * Starts a full StepFunctionsLocal once for the class, with waits scaled by 0.01, and drives it
 * over HTTP on localhost:8083 with the AWS SDK Step Functions client. Each check builds a machine
 * from a states fragment whose first state is A, gives it a fresh name, starts an execution and
 * polls until the status leaves RUNNING. It then compares status, error, cause and output, and
 * some checks count history event types. The server and client are static and shared by all the
 * tests, and are stopped after the last one.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import static org.junit.Assert.assertEquals;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder.EndpointConfiguration;
import com.amazonaws.services.stepfunctions.AWSStepFunctions;
import com.amazonaws.services.stepfunctions.AWSStepFunctionsClientBuilder;
import com.amazonaws.services.stepfunctions.model.CreateStateMachineRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionRequest;
import com.amazonaws.services.stepfunctions.model.DescribeExecutionResult;
import com.amazonaws.services.stepfunctions.model.GetExecutionHistoryRequest;
import com.amazonaws.services.stepfunctions.model.StartExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StopExecutionRequest;
import com.amazonaws.stepfunctions.local.StepFunctionsLocal;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs flow states through the API server. Definitions use ' for " (and ` for ' in intrinsic functions). */
public class FlowStatesTest {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static StepFunctionsLocal local;
    private static AWSStepFunctions sfn;
    /**
     * The counter gives every machine a distinct name, flow1, flow2 and so on, across all tests in
     * the class.
     */
    private static int machines;

    @BeforeClass
    public static void start() throws Exception {
        local = new StepFunctionsLocal();
        local.start(new String[] {"--wait-time-scale", "0.01"}); // a Wait of 100 s lasts 1 s
        // Setting max error retry to 0 stops the SDK from resending failed requests, so server
        // errors reach the test at once. The credentials are fixed dummy values.
        sfn = AWSStepFunctionsClientBuilder.standard()
                .withEndpointConfiguration(new EndpointConfiguration("http://localhost:8083", "us-east-1"))
                .withCredentials(new AWSStaticCredentialsProvider(new BasicAWSCredentials("a", "b")))
                .withClientConfiguration(new ClientConfiguration().withDisableHostPrefixInjection(true).withMaxErrorRetry(0))
                .build();
    }

    @AfterClass
    public static void stop() {
        local.stop();
    }

    private static String quotes(String json) {
        // The order matters: ' becomes " first, then ` becomes '. Done the other way round, every
        // backquote would end up as a double quote.
        return json.replace('\'', '"').replace('`', '\'');
    }

    /** Starts an execution of a machine whose first state is A. */
    private static String start(String states, String input) {
        String machine = sfn.createStateMachine(new CreateStateMachineRequest().withName("flow" + ++machines)
                .withDefinition(quotes("{'StartAt':'A','States':{" + states + "}}"))
                .withRoleArn("arn:aws:iam::123456789012:role/r")).getStateMachineArn();
        return sfn.startExecution(new StartExecutionRequest().withStateMachineArn(machine).withInput(quotes(input)))
                .getExecutionArn();
    }

    private static DescribeExecutionResult await(String execution) throws InterruptedException {
        // Allows 100 polls of 50 ms, about 5 s in all, so every execution here must end within
        // that time.
        for (int i = 0; i < 100; i++) {
            DescribeExecutionResult result = sfn.describeExecution(new DescribeExecutionRequest().withExecutionArn(execution));
            if (!"RUNNING".equals(result.getStatus())) {
                return result;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(execution + " still runs");
    }

    /** Runs the states and checks that the execution succeeds with the output. */
    private static void succeeds(String states, String input, String output) throws Exception {
        DescribeExecutionResult result = await(start(states, input));
        // The message carries the error and cause, so a failed assertion shows why the execution
        // did not succeed.
        assertEquals(result.getError() + ": " + result.getCause(), "SUCCEEDED", result.getStatus());
        // Comparing parsed trees ignores whitespace and key order in the output text.
        assertEquals(json(output), json(result.getOutput()));
    }

    private static void fails(String states, String input, String error, String cause) throws Exception {
        DescribeExecutionResult result = await(start(states, input));
        assertEquals("FAILED", result.getStatus());
        assertEquals(error, result.getError());
        if (cause != null) {
            assertEquals(cause, result.getCause());
        }
    }

    private static Object json(String text) throws IOException {
        return MAPPER.readTree(quotes(text));
    }

    private static long count(String execution, String type) {
        // Counts the events of one type across the whole execution history.
        return sfn.getExecutionHistory(new GetExecutionHistoryRequest().withExecutionArn(execution)).getEvents()
                .stream().filter(e -> e.getType().equals(type)).count();
    }

    @Test
    public void passChoiceWaitSucceedFail() throws Exception {
        // A puts {r:1} at $.res, giving {x:2,res:{r:1}}. B's Parameters then replace the input:
        // MathAdd gives 1+2=3, and Format gives "2 of B" because $$.State.Name is B.
        succeeds("'A':{'Type':'Pass','Result':{'r':1},'ResultPath':'$.res','Next':'B'},"
                        + "'B':{'Type':'Pass','Parameters':{'sum.$':'States.MathAdd($.res.r, $.x)',"
                        + "'text.$':'States.Format(`{} of {}`, $.x, $$.State.Name)','fixed':[1]},'End':true}",
                "{'x':2}", "{'sum':3,'text':'2 of B','fixed':[1]}");
        // With n=7 and s=y, the And holds and the route is Big. With s=x the And fails, and n
        // equal to m=7 routes to Same. With m=0 neither rule matches, so Default gives Small.
        String choice = "'A':{'Type':'Choice','Choices':[{'And':[{'Variable':'$.n','NumericGreaterThan':5},"
                + "{'Not':{'Variable':'$.s','StringEquals':'x'}}],'Next':'Big'},"
                + "{'Variable':'$.n','NumericEqualsPath':'$.m','Next':'Same'}],'Default':'Small'},"
                + "'Big':{'Type':'Pass','Result':'big','End':true},'Same':{'Type':'Pass','Result':'same','End':true},"
                + "'Small':{'Type':'Pass','Result':'small','End':true}";
        succeeds(choice, "{'n':7,'s':'y','m':0}", "'big'");
        succeeds(choice, "{'n':7,'s':'x','m':7}", "'same'");
        succeeds(choice, "{'n':7,'s':'x','m':0}", "'small'");
        // 'ba' does not count as matching a* here, and with no Default the execution fails with
        // States.NoChoiceMatched.
        fails("'A':{'Type':'Choice','Choices':[{'Variable':'$.s','StringMatches':'a*','Next':'B'}]},"
                + "'B':{'Type':'Succeed'}", "{'s':'ba'}", "States.NoChoiceMatched", null);
        // 100 + 50 s of Wait, scaled to 1.5 s
        succeeds("'A':{'Type':'Wait','Seconds':100,'Next':'B'},'B':{'Type':'Wait','SecondsPath':'$.w','Next':'C'},"
                + "'C':{'Type':'Wait','Timestamp':'2000-01-01T00:00:00Z','Next':'D'},"
                + "'D':{'Type':'Succeed','OutputPath':'$.w'}", "{'w':50}", "50");
        // The Fail state's Error and Cause become the execution's error and cause.
        fails("'A':{'Type':'Fail','Error':'MyError','Cause':'my cause'}", "{}", "MyError", "my cause");
    }

    @Test
    public void parallelAndMap() throws Exception {
        // The output lists branch results in branch order. The first branch still comes first even
        // though its 20 s Wait (0.2 s scaled) makes it finish last.
        succeeds("'A':{'Type':'Parallel','Branches':["
                        + "{'StartAt':'X','States':{'X':{'Type':'Wait','Seconds':20,'Next':'Y'},'Y':{'Type':'Pass','Result':1,'End':true}}},"
                        + "{'StartAt':'Z','States':{'Z':{'Type':'Pass','InputPath':'$.v','End':true}}}],'End':true}",
                "{'v':2}", "[1,2]");
        // ItemSelector builds each iteration's input from the item's index and value in the
        // context plus the outer $.k. The Choice sends string values to a Fail state.
        String map = "'A':{'Type':'Map','ItemsPath':'$.items','MaxConcurrency':2,"
                + "'ItemSelector':{'index.$':'$$.Map.Item.Index','value.$':'$$.Map.Item.Value','k.$':'$.k'},"
                + "'ItemProcessor':{'StartAt':'C','States':{'C':{'Type':'Choice','Choices':"
                + "[{'Variable':'$.value','IsString':true,'Next':'F'}],'Default':'P'},"
                + "'F':{'Type':'Fail','Error':'NotANumber'},'P':{'Type':'Pass','End':true}}},'End':true}";
        succeeds(map, "{'k':0,'items':[5,6,7]}",
                "[{'index':0,'value':5,'k':0},{'index':1,'value':6,'k':0},{'index':2,'value':7,'k':0}]");
        // An empty items array runs no iterations and yields an empty array.
        succeeds(map, "{'k':0,'items':[]}", "[]");
        // The iteration for 'x' fails, which fails the whole Map and the execution with that
        // iteration's error.
        fails(map, "{'k':0,'items':[5,'x']}", "NotANumber", null);
    }

    @Test
    public void paths() throws Exception {
        // InputPath gives {a:1}. ResultPath $.out.res creates out, giving {a:1,out:{res:{r:1}}},
        // and OutputPath then keeps {res:{r:1}}. In B, ResultPath null discards 'ignored' and
        // passes its input through.
        succeeds("'A':{'Type':'Pass','InputPath':'$.in','Result':{'r':1},'ResultPath':'$.out.res','OutputPath':'$.out','Next':'B'},"
                + "'B':{'Type':'Pass','Result':'ignored','ResultPath':null,'End':true}", "{'in':{'a':1}}", "{'res':{'r':1}}");
        // Parameters make the branch input {v:3}, so the Parallel result is [{v:3}].
        // ResultSelector picks $[0].v into {first:3}, and ResultPath places that beside the
        // original a.
        succeeds("'A':{'Type':'Parallel','Parameters':{'v.$':'$.a'},'ResultSelector':{'first.$':'$[0].v'},"
                        + "'ResultPath':'$.sel','Branches':[{'StartAt':'P','States':{'P':{'Type':'Pass','End':true}}}],'End':true}",
                "{'a':3}", "{'a':3,'sel':{'first':3}}");
        // An InputPath that selects nothing is a States.Runtime failure, as is a Parameters path
        // to a missing field below.
        fails("'A':{'Type':'Pass','InputPath':'$.missing','End':true}", "{'a':1}", "States.Runtime", null);
        // An index ResultPath replaces that element of an array input, while a field ResultPath on
        // an array fails.
        succeeds("'A':{'Type':'Pass','Result':'z','ResultPath':'$[0]','End':true}", "[1,2]", "['z',2]");
        fails("'A':{'Type':'Pass','Result':'z','ResultPath':'$.r','End':true}", "[1,2]", "States.Runtime", null);
        fails("'A':{'Type':'Pass','Parameters':{'v.$':'$.missing'},'End':true}", "{'a':1}", "States.Runtime", null);
        // a runtime error is not caught by States.ALL
        fails("'A':{'Type':'Parallel','Branches':[{'StartAt':'P','States':{'P':{'Type':'Pass','InputPath':'$.missing','End':true}}}],"
                + "'Catch':[{'ErrorEquals':['States.ALL'],'Next':'B'}],'End':true},'B':{'Type':'Succeed'}", "{}", "States.Runtime", null);
    }

    @Test
    public void retryAndCatch() throws Exception {
        // Retriers are checked in order. Other does not match Boom, and the Boom retrier allows 2
        // retries, so the branch runs 3 times in all.
        String parallel = "'A':{'Type':'Parallel','Branches':[{'StartAt':'F','States':{'F':{'Type':'Fail','Error':'Boom','Cause':'bad'}}}],"
                + "'Retry':[{'ErrorEquals':['Other'],'MaxAttempts':5},{'ErrorEquals':['Boom'],'IntervalSeconds':1,'MaxAttempts':2}],";
        // After the retries run out, Catch stores {Error, Cause} at $.error and moves on to B.
        String execution = start(parallel + "'Catch':[{'ErrorEquals':['States.ALL'],'ResultPath':'$.error','Next':'B'}],'End':true},"
                + "'B':{'Type':'Pass','End':true}", "{'a':1}");
        DescribeExecutionResult result = await(execution);
        assertEquals("SUCCEEDED", result.getStatus());
        assertEquals(json("{'a':1,'error':{'Error':'Boom','Cause':'bad'}}"), json(result.getOutput()));
        // Retries rerun the branch without re-entering the state: one ParallelStateEntered, but
        // three FailStateEntered and three ParallelStateFailed events.
        assertEquals(1, count(execution, "ParallelStateEntered"));
        assertEquals(3, count(execution, "FailStateEntered"));
        assertEquals(3, count(execution, "ParallelStateFailed"));
        // This Catch matches only Other, so once the retries are used up, Boom and bad become the
        // execution's error and cause.
        fails(parallel + "'Catch':[{'ErrorEquals':['Other'],'Next':'B'}],'End':true},'B':{'Type':'Pass','End':true}",
                "{}", "Boom", "bad");
    }

    @Test
    public void timeoutAndStop() throws Exception {
        // Even scaled, 100000 s lasts 1000 s, so this execution ends only when it is stopped or
        // times out.
        String waits = "'A':{'Type':'Wait','Seconds':100000,'End':true}";
        String stopped = start(waits, "{}");
        // The pause lets the execution reach the Wait before it is stopped.
        Thread.sleep(200);
        sfn.stopExecution(new StopExecutionRequest().withExecutionArn(stopped).withError("Stop"));
        Thread.sleep(200);
        DescribeExecutionResult result = await(stopped);
        // A stopped execution is ABORTED, with one ExecutionAborted event and no ExecutionFailed
        // event.
        assertEquals("ABORTED", result.getStatus());
        assertEquals(1, count(stopped, "ExecutionAborted"));
        assertEquals(0, count(stopped, "ExecutionFailed"));
        // TimeoutSeconds of 1 sits at machine level and must end the execution within await's 5 s
        // window.
        String machine = sfn.createStateMachine(new CreateStateMachineRequest().withName("flowTimeout")
                .withDefinition(quotes("{'StartAt':'A','TimeoutSeconds':1,'States':{" + waits + "}}"))
                .withRoleArn("arn:aws:iam::123456789012:role/r")).getStateMachineArn();
        String timedOut = sfn.startExecution(new StartExecutionRequest().withStateMachineArn(machine)).getExecutionArn();
        assertEquals("TIMED_OUT", await(timedOut).getStatus());
        assertEquals(1, count(timedOut, "ExecutionTimedOut"));
    }
}
