/*
 * Picks the mocked executor for a task state by reading the task's resource ARN, then hands the
 * whole task to it. execute() resolves the ARN and initialises the chosen executor with this
 * executor's execution model, task state, state name, current input and entered event id. It then
 * returns that executor's result unchanged. Activity resources, aws-sdk resources containing
 * .sync, aws-sdk APIs that AwsSdkConnector does not know, and ARNs the workflow validator rejects
 * all end in a thrown error instead of a result.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.sfn.auth.arn.ARN;
import com.amazonaws.sfn.base.types.extensions.enums.ResourceType;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AwsSdkConnector;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import javax.inject.Inject;

public class MockedTaskStateExecutor extends TaskStateExecutor {
  /**
   * Compared with the ARN's resource type, not its service, to recognise SDK integrations.
   */
  private static final String USI_CONNECTOR_RESOURCE = "aws-sdk";
  private static final String SYNC_PATTERN_SUFFIX = ".sync";

  @Inject
  public MockedTaskStateExecutor(SfnLocalComponent localComponent,
                                 Config config,
                                 WorkflowValidator workflowValidator,
                                 Service service) {
    super(localComponent, config, workflowValidator, service);
  }

  @Override
  public StateMachineExecutor.StateResult execute() {
    StateExecutor executor = createMockedExecutor(getResourceArn());
    // The delegate must be initialised before execute() runs. input.get() is read at this moment,
    // so the delegate sees the input as it stands when the state starts.
    executor.init(executionModel, taskState, stateName, input.get(), enteredEventId);
    return executor.execute();
  }

  /**
   * Checks run in order and the first match wins. Service "states" with resource type "activity"
   * throws. Service "lambda" with type "function" gets the mocked Lambda executor. Type "aws-sdk"
   * is checked before the general connector validator, so SDK ARNs never reach isValidConnector.
   */
  private StateExecutor createMockedExecutor(ARN resourceArn) {
    String service = resourceArn.getService();
    String resourceType = resourceArn.getResourceType();
    String resource = resourceArn.getResource();

    if ("states".equals(service) && ResourceType.activity.toString().equals(resourceType)) {
      throw new RuntimeException("Activity state cannot be mocked. Please remove mocks mapped for all activity state in the mock config file.");
    } else if ("lambda".equals(service) && "function".equals(resourceType)) {
      return localComponent.mockedLambdaTaskStateExecutor();
    } else if (resourceType.equals(USI_CONNECTOR_RESOURCE)) {
      // A resource containing ".sync" anywhere is refused before the API lookup, even if the rest
      // names a known SDK API.
      if (resource.contains(SYNC_PATTERN_SUFFIX)) {
        throw ExecutionException.runtimeError("aws-sdk integration does not support " + SYNC_PATTERN_SUFFIX);
      }
      if (AwsSdkConnector.serviceAPIExists(resource)) {
        ServiceTaskStateExecutor mockedServiceExecutor = localComponent.mockedServiceTaskStateExecutor();
        // The delegate comes fresh from the component, and the ARN is set here, before the
        // caller's init and execute, so it already holds the target service and API when it runs.
        mockedServiceExecutor.setApiArn(resourceArn);
        return mockedServiceExecutor;
      } else {
        throw ExecutionException.runtimeError(String.format(
                "An error occurred while scheduling the state '%s'. Could not find %s as aws sdk." +
                " Please refer to https://docs.aws.amazon.com/step-functions/latest/dg/connect-supported-services.html " +
                "for valid service ARNs.",
                stateName, resource));
      }
    } else if (workflowValidator.isValidConnector(resourceType, resource)) {
      ServiceTaskStateExecutor mockedServiceExecutor = localComponent.mockedServiceTaskStateExecutor();
      mockedServiceExecutor.setApiArn(resourceArn);
      return mockedServiceExecutor;
    } else {
      // Reached when no rule above matched, for example an unrecognised service name; the whole
      // ARN is included in the message.
      throw ExecutionException.runtimeError(String.format("An error occurred while scheduling the state '%s'. The provided ARN '%s' is invalid." +
              " Please refer to https://docs.aws.amazon.com/step-functions/latest/dg/connect-supported-services.html for valid service ARNs.", stateName, resourceArn));
    }
  }
}
