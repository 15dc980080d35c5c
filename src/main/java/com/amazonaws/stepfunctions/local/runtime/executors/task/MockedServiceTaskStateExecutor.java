/*
 * Runs a service-integration task state against a canned response instead of calling the service.
 * It records scheduled and started events, adding a submitted event for callback-style services.
 * It then loads the mocked response for this state and entered event id. A response with an Error
 * key ends the state as a timeout or failure; otherwise the response passes through ResultSelector
 * and output processing before the state succeeds.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.ServiceType;
import com.amazonaws.stepfunctions.local.runtime.executors.task.utils.MockUtils;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

public class MockedServiceTaskStateExecutor extends ServiceTaskStateExecutor {
    private static final String CAUSE_FOR_ERROR_STATUS_KEY = "Cause";
    private static final String ERROR_FOR_ERROR_STATUS_KEY = "Error";
    /**
     * Fixed token handed out in place of a real one, so async and callback tasks get a non-null
     * token without contacting any service.
     */
    private static final String MOCKED_TOKEN = "mockedToken";

    @Inject
    public MockedServiceTaskStateExecutor(ExecutionHistoryRepo executionHistoryRepo,
                                          ExecutorService executorService,
                                          Config config,
                                          Service service) {
        super(config, executorService, service, executionHistoryRepo);
    }

    @Override
    public String generateToken() {
        // Each check asks the service for the type again using the resource type and resource from
        // apiArn.
        return (isTaskAsync() || isTaskCallback()) ? MOCKED_TOKEN : null;
    }

    @Override
    public StateMachineExecutor.StateResult execute() {
        String effectiveInput = getEffectiveInput(taskState.getParameters());
        try {
            this.recordTaskScheduledEvent(effectiveInput);
            this.recordTaskStartedEvent();
            // Callback services get an extra submitted event with an empty payload, placed between
            // the started event and the outcome, as a real callback run would produce.
            if (isTaskCallback()) {
                this.recordTaskSubmittedEvent("");
            }

            JsonNode curStateResult = MockUtils.getMockedResponseForStateExecution(executionModel, stateName, enteredEventId);
            //Check for Failure
            if(curStateResult.get(ERROR_FOR_ERROR_STATUS_KEY) != null) {
                JsonNode cause = curStateResult.get(CAUSE_FOR_ERROR_STATUS_KEY);
                JsonNode error = curStateResult.get(ERROR_FOR_ERROR_STATUS_KEY);
                // Case-sensitive substring match: "States.timeout" leads to exitOnTimeOut, while
                // "States.Timeout" falls through to exitOnFailure.
                if(error.asText().contains("timeout")) {
                    return exitOnTimeOut();
                }
                return exitOnFailure(error.asText(), cause != null ? cause.asText() : null);
            }

            // The mocked response is serialized back to JSON text and treated as the raw task
            // result, so ResultSelector applies to it exactly as it would to a real service
            // response.
            String effectiveResult = getEffectiveResult(curStateResult.toString(), taskState.getResultSelector());
            String effectiveOutput = getEffectiveOutput(effectiveResult);
            return exitOnSuccess(effectiveOutput);
        } catch (AwlParserException awlParserException) {
            throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId,  awlParserException.getMessage());
        }
    }

    private boolean isTaskAsync() {
        return ServiceType.ASYNC == service.getServiceType(apiArn.getResourceType(), apiArn.getResource());
    }

    private boolean isTaskCallback() {
        return ServiceType.CALLBACK == service.getServiceType(apiArn.getResourceType(), apiArn.getResource());
    }


}
