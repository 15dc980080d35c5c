/*
 * Lists the objects the program pulls from its dependency graph: the HTTP server, the operation
 * registry, configuration, credentials, an execution, and executors for each state type and each
 * kind of Task. Each accessor takes no arguments, so the graph must be able to build the type on
 * its own, together with everything its constructor injects. Callers then wire these objects
 * together, starting with the server.
 */
package com.amazonaws.stepfunctions.local.dagger;

import com.amazonaws.stepfunctions.local.http.HttpServer;
import com.amazonaws.stepfunctions.local.http.RequestHandlers;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.CredentialProvider;
import com.amazonaws.stepfunctions.local.runtime.Execution;
import com.amazonaws.stepfunctions.local.runtime.executors.ChoiceStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.FailStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.MapStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.ParallelStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.PassStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.SucceedStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.WaitStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ActivityTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.LambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedLambdaTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.MockedTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceAsyncTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceCallbackTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.ServiceTaskStateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.TaskStateExecutor;

/**
 * What the program takes from its object graph (built by DaggerSfnLocalComponent); a plain interface,
 * since the component is checked in.
 */
public interface SfnLocalComponent {
    /**
     * Callers must call start on the returned server before join or stop, because start creates
     * the socket server and its thread pool.
     */
    HttpServer httpServer();

    Execution execution();

    /**
     * HttpServer reads its port from this object through getPort when it is started.
     */
    Config config();

    /**
     * Built from the twenty-three operation handlers injected into its constructor;
     * HttpRequestHandlers resolves every request through it.
     */
    RequestHandlers requestHandlers();

    CredentialProvider credentialProvider();

    StateMachineExecutor stateMachineExecutor();

    ChoiceStateExecutor choiceStateExecutor();

    FailStateExecutor failStateExecutor();

    ParallelStateExecutor parallelStateExecutor();

    MapStateExecutor mapStateExecutor();

    PassStateExecutor passStateExecutor();

    SucceedStateExecutor succeedStateExecutor();

    TaskStateExecutor taskStateExecutor();

    WaitStateExecutor waitStateExecutor();

    LambdaTaskStateExecutor lambdaTaskStateExecutor();

    ActivityTaskStateExecutor activityTaskStateExecutor();

    ServiceTaskStateExecutor serviceTaskStateExecutor();

    ServiceAsyncTaskStateExecutor serviceAsyncTaskStateExecutor();

    ServiceCallbackTaskStateExecutor serviceCallbackTaskStateExecutor();

    MockedServiceTaskStateExecutor mockedServiceTaskStateExecutor();

    MockedTaskStateExecutor mockedTaskStateExecutor();

    MockedLambdaTaskStateExecutor mockedLambdaTaskStateExecutor();
}
