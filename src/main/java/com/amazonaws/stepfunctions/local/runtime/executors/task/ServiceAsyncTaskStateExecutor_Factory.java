/*
 * Builds ServiceAsyncTaskStateExecutor objects for Dagger through the Factory interface. It stores
 * seven providers: config, executor service, service, execution history repo, token status update
 * repo, timer manager and token manager. Each get() call resolves every provider and passes the
 * values to newInstance in constructor order. create wires the factory from providers, and
 * newInstance builds directly from resolved dependencies.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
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
public final class ServiceAsyncTaskStateExecutor_Factory implements Factory<ServiceAsyncTaskStateExecutor> {
  private final Provider<Config> configProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Service> serviceProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  /**
   * The token repo, timer manager and token manager are the extra dependencies this executor adds
   * on top of the plain service executor's four. They are what let timers and status updates reach
   * the instance.
   */
  private final Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider;

  /**
   * All providers are read only inside get(). Whether executors share one timer manager or token
   * repo depends on how each provider is scoped.
   */
  private final Provider<TimerManager> timerManagerProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ServiceAsyncTaskStateExecutor_Factory(Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider, Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> timerManagerProvider, Provider<TokenManager> tokenManagerProvider) {
    this.configProvider = configProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.serviceProvider = serviceProvider;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    this.tokenStatusUpdateRepoProvider = tokenStatusUpdateRepoProvider;
    this.timerManagerProvider = timerManagerProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public ServiceAsyncTaskStateExecutor get() {
    // The order must match the ServiceAsyncTaskStateExecutor constructor: config, executor
    // service, service, history repo, token status update repo, timer manager, token manager. Each
    // call yields a new executor with its own status, result and token state.
    return newInstance(configProvider.get(), executorServiceProvider.get(), serviceProvider.get(), executionHistoryRepoProvider.get(), tokenStatusUpdateRepoProvider.get(), timerManagerProvider.get(), tokenManagerProvider.get());
  }

  public static ServiceAsyncTaskStateExecutor_Factory create(Provider<Config> configProvider,
      Provider<ExecutorService> executorServiceProvider, Provider<Service> serviceProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<TokenStatusUpdateRepo> tokenStatusUpdateRepoProvider,
      Provider<TimerManager> timerManagerProvider, Provider<TokenManager> tokenManagerProvider) {
    return new ServiceAsyncTaskStateExecutor_Factory(configProvider, executorServiceProvider, serviceProvider, executionHistoryRepoProvider, tokenStatusUpdateRepoProvider, timerManagerProvider, tokenManagerProvider);
  }

  /**
   * Lets callers that already hold all seven dependencies build an executor without going through
   * providers.
   */
  public static ServiceAsyncTaskStateExecutor newInstance(Config config,
      ExecutorService executorService, Service service,
      ExecutionHistoryRepo executionHistoryRepo, TokenStatusUpdateRepo tokenStatusUpdateRepo,
      TimerManager timerManager, TokenManager tokenManager) {
    return new ServiceAsyncTaskStateExecutor(config, executorService, service, executionHistoryRepo, tokenStatusUpdateRepo, timerManager, tokenManager);
  }
}
