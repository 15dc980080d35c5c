/*
 * Builds MockedServiceTaskStateExecutor objects for Dagger through the Factory interface. The four
 * providers are stored once, at construction. Each get() call then asks every provider for a value
 * and passes the results to newInstance. create is the static way to wire the factory from
 * providers. newInstance builds an executor directly from dependencies that are already resolved.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MockedServiceTaskStateExecutor_Factory implements Factory<MockedServiceTaskStateExecutor> {
  /**
   * Providers are read only inside get(). The scope each provider is bound with therefore decides
   * whether executors share one history repo, executor pool, config and service.
   */
  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Config> configProvider;

  private final Provider<Service> serviceProvider;

  public MockedServiceTaskStateExecutor_Factory(Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ExecutorService> executorServiceProvider, Provider<Config> configProvider,
      Provider<Service> serviceProvider) {
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.configProvider = configProvider;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public MockedServiceTaskStateExecutor get() {
    // Arguments must follow the MockedServiceTaskStateExecutor constructor order: history repo,
    // executor service, config, service. Two of these are swapped here would not compile, but a
    // reorder of the constructor would need this call changed.
    return newInstance(executionHistoryRepoProvider.get(), executorServiceProvider.get(), configProvider.get(), serviceProvider.get());
  }

  public static MockedServiceTaskStateExecutor_Factory create(
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ExecutorService> executorServiceProvider, Provider<Config> configProvider,
      Provider<Service> serviceProvider) {
    return new MockedServiceTaskStateExecutor_Factory(executionHistoryRepoProvider, executorServiceProvider, configProvider, serviceProvider);
  }

  /**
   * Skips the providers entirely, so callers that already hold the dependencies get an executor
   * without any provider lookups.
   */
  public static MockedServiceTaskStateExecutor newInstance(ExecutionHistoryRepo executionHistoryRepo,
      ExecutorService executorService, Config config, Service service) {
    return new MockedServiceTaskStateExecutor(executionHistoryRepo, executorService, config, service);
  }
}
