/*
 * Dagger factory for LambdaTaskStateExecutor: the constructor or create() stores five providers,
 * and each get() asks every provider for a value and hands the results to newInstance in the
 * executor constructor's parameter order. Whether executors share the same client, repo, mapper,
 * thread pool or config depends on how those providers are scoped, not on this factory.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.services.lambda.AWSLambda;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class LambdaTaskStateExecutor_Factory implements Factory<LambdaTaskStateExecutor> {
  private final Provider<AWSLambda> lambdaClientProvider;

  private final Provider<ExecutionHistoryRepo> executionHistoryRepoProvider;

  private final Provider<ObjectMapper> mapperProvider;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Config> configProvider;

  public LambdaTaskStateExecutor_Factory(
      Provider<AWSLambda> lambdaClientProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Config> configProvider) {
    this.lambdaClientProvider = lambdaClientProvider;
    this.executionHistoryRepoProvider = executionHistoryRepoProvider;
    this.mapperProvider = mapperProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.configProvider = configProvider;
  }

  /**
   * Builds a fresh executor on every call and caches nothing, so two calls return two distinct
   * executor objects even when the providers return shared dependencies.
   */
  @Override
  public LambdaTaskStateExecutor get() {
    return newInstance(
        lambdaClientProvider.get(),
        executionHistoryRepoProvider.get(),
        mapperProvider.get(),
        executorServiceProvider.get(),
        configProvider.get());
  }

  /**
   * Static counterpart of the constructor, used when wiring the graph; it does no work beyond
   * storing the providers.
   */
  public static LambdaTaskStateExecutor_Factory create(
      Provider<AWSLambda> lambdaClientProvider,
      Provider<ExecutionHistoryRepo> executionHistoryRepoProvider,
      Provider<ObjectMapper> mapperProvider,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Config> configProvider) {
    return new LambdaTaskStateExecutor_Factory(lambdaClientProvider, executionHistoryRepoProvider, mapperProvider, executorServiceProvider, configProvider);
  }

  /**
   * Builds the executor straight from already-resolved dependencies and skips the providers
   * entirely; get() goes through here so both paths construct the executor identically.
   */
  public static LambdaTaskStateExecutor newInstance(
      AWSLambda lambdaClient,
      ExecutionHistoryRepo executionHistoryRepo,
      ObjectMapper mapper,
      ExecutorService executorService,
      Config config) {
    return new LambdaTaskStateExecutor(lambdaClient, executionHistoryRepo, mapper, executorService, config);
  }
}
