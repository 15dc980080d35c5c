/*
 * Runs a Task state by picking another executor and handing the state to it. If the execution
 * holds a mocked response for this state's name, execute uses the mocked executor. Otherwise
 * createExecutor parses the Resource ARN and chooses an executor by its service, resource type and
 * resource. The chosen executor is initialised with this state's execution, definition, name,
 * input and entered event id, and its result is returned unchanged. init must run before execute,
 * because execute reads what init sets.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.sfn.auth.arn.ARN;
import com.amazonaws.sfn.base.types.extensions.enums.ResourceType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AwsSdkConnector;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ServiceType;

import java.util.function.Supplier;

import javax.inject.Inject;

/** A Task state: hands over to the executor of its resource (or to the mocked one in a mock test case). */
public class TaskStateExecutor extends StateExecutor {
    /**
     * Resource type of an aws-sdk ARN. Such an ARN is recognised by its resource type alone,
     * whatever its service.
     */
    private static final String USI_CONNECTOR_RESOURCE = "aws-sdk";
    /**
     * Matched anywhere in the resource, so both a .sync and a .sync:2 aws-sdk resource are
     * refused.
     */
    private static final String SYNC_PATTERN_SUFFIX = ".sync";

    protected final SfnLocalComponent localComponent;
    protected final Config config;
    protected final WorkflowValidator workflowValidator;
    protected final Service service;
    protected TaskStateDefinition taskState;
    /**
     * Reads stateInput when it is called, not when it is built, so execute passes whatever
     * stateInput holds after init.
     */
    protected final Supplier<String> input = () -> stateInput;

    @Inject
    public TaskStateExecutor(SfnLocalComponent localComponent, Config config, WorkflowValidator workflowValidator,
                             Service service) {
        this.localComponent = localComponent;
        this.config = config;
        this.workflowValidator = workflowValidator;
        this.service = service;
    }

    @Override
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
                     String input, long enteredEventId) {
        super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
        taskState = (TaskStateDefinition) stateDefinition;
    }

    public ARN getResourceArn() {
        // Malformed ARNs throw from the parser; ARNTest shows "foo" giving "Invalid ARN prefix:
        // foo". For a Lambda ARN ending in function:f, the resource type is "function" and the
        // resource is "f".
        return ARN.parseString(taskState.getResource(), null, null, ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        // A null mock map counts as not mocked. A mocked state skips createExecutor, so its
        // Resource is never parsed or checked.
        boolean mocked = executionModel.getMockedResponses() != null && executionModel.getMockedResponses().containsKey(stateName);
        StateExecutor executor = mocked ? localComponent.mockedTaskStateExecutor() : createExecutor(getResourceArn());
        executor.init(executionModel, taskState, stateName, input.get(), enteredEventId);
        return executor.execute();
    }

    private StateExecutor createExecutor(ARN resourceArn) {
        String resourceType = resourceArn.getResourceType();
        String resource = resourceArn.getResource();
        ServiceTaskStateExecutor executor;

        // Activity ARNs have service "states" and the activity resource type. The aws-sdk test
        // further down ignores the service, so this branch is checked before it.
        if ("states".equals(resourceArn.getService()) && ResourceType.activity.toString().equals(resourceType)) {
            return localComponent.activityTaskStateExecutor();
        } else if ("lambda".equals(resourceArn.getService()) && "function".equals(resourceType)) {
            return localComponent.lambdaTaskStateExecutor();
        } else if (resourceType.equals(USI_CONNECTOR_RESOURCE)) {
            // Refused before the SDK lookup, so a .sync aws-sdk resource fails here even when the
            // API exists.
            if (resource.contains(SYNC_PATTERN_SUFFIX)) {
                throw ExecutionException.runtimeError("aws-sdk integration does not support " + SYNC_PATTERN_SUFFIX);
            }
            if (!AwsSdkConnector.serviceAPIExists(resource)) {
                throw ExecutionException.runtimeError(String.format(
                        "An error occurred while scheduling the state '%s'. Could not find %s as aws sdk." +
                        " Please refer to https://docs.aws.amazon.com/step-functions/latest/dg/connect-supported-services.html " +
                        "for valid service ARNs.",
                        stateName, resource));
            }
            // aws-sdk resources get the callback executor for CALLBACK and the async executor for
            // any other type, never the plain service executor.
            executor = service.getServiceType(resourceType, resource) == ServiceType.CALLBACK
                    ? localComponent.serviceCallbackTaskStateExecutor() : localComponent.serviceAsyncTaskStateExecutor();
        } else if (workflowValidator.isValidConnector(resourceType, resource)) {
            // Optimized integrations the validator accepts, which per WorkflowValidatorTest
            // include the .sync, .sync:2 and .waitForTaskToken forms of a registered API. ASYNC
            // maps to the async executor, CALLBACK to the callback one, and any other type to the
            // plain service executor.
            ServiceType type = service.getServiceType(resourceType, resource);
            executor = type == ServiceType.ASYNC ? localComponent.serviceAsyncTaskStateExecutor()
                    : type == ServiceType.CALLBACK ? localComponent.serviceCallbackTaskStateExecutor()
                    : localComponent.serviceTaskStateExecutor();
        } else {
            throw ExecutionException.runtimeError(String.format("An error occurred while scheduling the state '%s'. The provided ARN '%s' is invalid." +
                    " Please refer to https://docs.aws.amazon.com/step-functions/latest/dg/connect-supported-services.html for valid service ARNs.", stateName, resourceArn));
        }
        // Only the service executors get the ARN. The activity and Lambda branches return before
        // this line without it.
        executor.setApiArn(resourceArn);
        return executor;
    }
}
