/*
 * Maps each SDK request class to the operation handler that accepts it, so HttpRequestHandlers can
 * go from a class name built out of the target header to a handler. The map is filled once in the
 * constructor from the injected handlers and is only read afterwards.
 */
package com.amazonaws.stepfunctions.local.http;

import com.amazonaws.stepfunctions.local.operation.CreateActivity;
import com.amazonaws.stepfunctions.local.operation.CreateStateMachine;
import com.amazonaws.stepfunctions.local.operation.DeleteActivity;
import com.amazonaws.stepfunctions.local.operation.DeleteStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeActivity;
import com.amazonaws.stepfunctions.local.operation.DescribeExecution;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachine;
import com.amazonaws.stepfunctions.local.operation.DescribeStateMachineForExecution;
import com.amazonaws.stepfunctions.local.operation.GetActivityTask;
import com.amazonaws.stepfunctions.local.operation.GetExecutionHistory;
import com.amazonaws.stepfunctions.local.operation.Handler;
import com.amazonaws.stepfunctions.local.operation.ListActivities;
import com.amazonaws.stepfunctions.local.operation.ListExecutions;
import com.amazonaws.stepfunctions.local.operation.ListStateMachines;
import com.amazonaws.stepfunctions.local.operation.ListTagsForResource;
import com.amazonaws.stepfunctions.local.operation.SendTaskFailure;
import com.amazonaws.stepfunctions.local.operation.SendTaskHeartbeat;
import com.amazonaws.stepfunctions.local.operation.SendTaskSuccess;
import com.amazonaws.stepfunctions.local.operation.StartExecution;
import com.amazonaws.stepfunctions.local.operation.StartSyncExecution;
import com.amazonaws.stepfunctions.local.operation.StopExecution;
import com.amazonaws.stepfunctions.local.operation.TagResource;
import com.amazonaws.stepfunctions.local.operation.UntagResource;
import com.amazonaws.stepfunctions.local.operation.UpdateStateMachine;

import java.lang.reflect.ParameterizedType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/** The operations, by the SDK request class each one handles. */
public class RequestHandlers {
    /**
     * Holds one entry for each distinct request class among the injected handlers.
     */
    private final Map<Class<?>, Handler<?, ?>> handlers = new HashMap<>();

    @Inject
    public RequestHandlers(CreateActivity createActivity, CreateStateMachine createStateMachine,
                           DeleteActivity deleteActivity, DeleteStateMachine deleteStateMachine,
                           DescribeActivity describeActivity, DescribeExecution describeExecution,
                           DescribeStateMachine describeStateMachine,
                           DescribeStateMachineForExecution describeStateMachineForExecution,
                           GetActivityTask getActivityTask, GetExecutionHistory getExecutionHistory,
                           ListActivities listActivities, ListExecutions listExecutions,
                           ListStateMachines listStateMachines, ListTagsForResource listTagsForResource,
                           SendTaskFailure sendTaskFailure, SendTaskHeartbeat sendTaskHeartbeat,
                           SendTaskSuccess sendTaskSuccess, StartExecution startExecution,
                           StartSyncExecution startSyncExecution, StopExecution stopExecution,
                           TagResource tagResource, UntagResource untagResource,
                           UpdateStateMachine updateStateMachine) {
        // The key is read from the handler's own class, so each handler class must list Handler<Q,
        // R> with a concrete Q as its first directly implemented interface. Otherwise the cast or
        // the array index fails during construction, or the key becomes some other type.
        for (Handler<?, ?> handler : Arrays.asList(createActivity, createStateMachine, deleteActivity,
                deleteStateMachine, describeActivity, describeExecution, describeStateMachine,
                describeStateMachineForExecution, getActivityTask, getExecutionHistory, listActivities, listExecutions,
                listStateMachines, listTagsForResource, sendTaskFailure, sendTaskHeartbeat, sendTaskSuccess,
                startExecution, startSyncExecution, stopExecution, tagResource, untagResource, updateStateMachine)) {
            // the request class: first type argument of Handler<Q, R>
            ParameterizedType type = (ParameterizedType) handler.getClass().getGenericInterfaces()[0];
            // If two handlers share a request class, the later one in the list replaces the
            // earlier. A handler is reachable only when Q is exactly the class that dispatch
            // derives, such as StartExecutionRequest for AWSStepFunctions.StartExecution.
            handlers.put((Class<?>) type.getActualTypeArguments()[0], handler);
        }
    }

    /** The handler of that request class, or null. */
    public Handler getHandlerByRequestType(Class<?> requestType) {
        // Returns the raw type so callers can pass a request of any class; an unregistered class
        // gives null, which dispatch turns into UnknownOperationException.
        return handlers.get(requestType);
    }
}
