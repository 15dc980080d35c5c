/*
 * Builds MockedTaskStateExecutor objects for Dagger through the Factory interface. It holds
 * providers for the local component, config, workflow validator and service. Each get() call
 * resolves all four providers and passes the values to newInstance, which calls the injected
 * constructor. create wires the factory from providers, and newInstance builds directly from
 * resolved values.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.awl.validator.WorkflowValidator;
import com.amazonaws.stepfunctions.local.dagger.SfnLocalComponent;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MockedTaskStateExecutor_Factory implements Factory<MockedTaskStateExecutor> {
  /**
   * The component is later used by the executor to obtain the mocked Lambda executor and the
   * mocked service executor. It is resolved only when get() is called.
   */
  private final Provider<SfnLocalComponent> localComponentProvider;

  private final Provider<Config> configProvider;

  private final Provider<WorkflowValidator> workflowValidatorProvider;

  private final Provider<Service> serviceProvider;

  public MockedTaskStateExecutor_Factory(Provider<SfnLocalComponent> localComponentProvider,
      Provider<Config> configProvider, Provider<WorkflowValidator> workflowValidatorProvider,
      Provider<Service> serviceProvider) {
    this.localComponentProvider = localComponentProvider;
    this.configProvider = configProvider;
    this.workflowValidatorProvider = workflowValidatorProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MockedTaskStateExecutor get() {
    // Argument order must match the MockedTaskStateExecutor constructor: component, config,
    // validator, service. Every call to get() produces a new executor.
    return newInstance(localComponentProvider.get(), configProvider.get(), workflowValidatorProvider.get(), serviceProvider.get());
  }

  public static MockedTaskStateExecutor_Factory create(
      Provider<SfnLocalComponent> localComponentProvider, Provider<Config> configProvider,
      Provider<WorkflowValidator> workflowValidatorProvider, Provider<Service> serviceProvider) {
    return new MockedTaskStateExecutor_Factory(localComponentProvider, configProvider, workflowValidatorProvider, serviceProvider);
  }

  /**
   * Lets callers that already hold the four dependencies build an executor without going through
   * providers.
   */
  public static MockedTaskStateExecutor newInstance(SfnLocalComponent localComponent, Config config,
      WorkflowValidator workflowValidator, Service service) {
    return new MockedTaskStateExecutor(localComponent, config, workflowValidator, service);
  }
}
