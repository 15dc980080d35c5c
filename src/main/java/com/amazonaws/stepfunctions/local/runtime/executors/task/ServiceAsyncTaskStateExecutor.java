/*
 * Runs a task state that calls a service asynchronously and turns the outcome into a state result.
 * An aws-sdk call is awaited directly; any other service is submitted and then polled. execute()
 * records the scheduled and started events. callAsyncAPI then registers a timeout timer, and a
 * heartbeat if one is set, with the TimerManager, makes the call, and unregisters both in every
 * case. Other threads reach this object through the Timer and TokenStatusUpdate callbacks. These
 * set status under the object's lock and cancel the current poll future. The polling path's
 * interrupt handler later reads that status to decide between success, failure and termination.
 */
package com.amazonaws.stepfunctions.local.runtime.executors.task;

import com.amazonaws.states.connectors.ServiceError;
import com.amazonaws.stepfunctions.local.http.HttpError;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.model.definition.states.TaskStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.TimerManager;
import com.amazonaws.stepfunctions.local.repo.TokenStatusUpdateRepo;
import com.amazonaws.stepfunctions.local.runtime.Config;
import com.amazonaws.stepfunctions.local.runtime.ErrorCauses;
import com.amazonaws.stepfunctions.local.runtime.Token;
import com.amazonaws.stepfunctions.local.runtime.TokenManager;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionTerminatedException;
import com.amazonaws.stepfunctions.local.runtime.executors.StateMachineExecutor;
import com.amazonaws.stepfunctions.local.runtime.executors.Timer;
import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIContext;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.AsyncAPIResult;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.Service;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvalidOutputServiceError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationClientError;
import com.amazonaws.stepfunctions.local.runtime.executors.task.external.exceptions.InvocationError;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

public class ServiceAsyncTaskStateExecutor extends ServiceTaskStateExecutor implements TokenStatusUpdate, Timer {
  /**
   * Written by callback threads inside synchronized(this). It starts as NOT_STARTED and is read by
   * checkTimeout and by the InterruptedException handler in callAsyncAPI.
   */
  private TaskExecutorStatus status = TaskExecutorStatus.NOT_STARTED;
  /**
   * result, error and cause hold what updateSuccess or updateFailure delivered. They are used only
   * when status is SUCCEEDED or FAILED.
   */
  private String result;
  private String error;
  private String cause;
  private final TokenStatusUpdateRepo tokenStatusUpdateRepo;
  private final TimerManager timerManager;
  private final TokenManager tokenManager;
  /**
   * The poll currently in flight. It is replaced and awaited inside synchronized(this), so
   * callbacks that cancel it act on the current poll, not an older one.
   */
  private Future<AsyncAPIResult> resultFuture;
  /**
   * Set by generateToken. It is the key used for the status-update registration, the token manager
   * entry and the heartbeat, and execute() removes all of them by it.
   */
  private String tokenString;

  @Inject
  public ServiceAsyncTaskStateExecutor(Config config,
                                       ExecutorService executorService,
                                       Service service,
                                       ExecutionHistoryRepo executionHistoryRepo,
                                       TokenStatusUpdateRepo tokenStatusUpdateRepo,
                                       TimerManager timerManager,
                                       TokenManager tokenManager) {
    super(config, executorService, service, executionHistoryRepo);
    this.tokenStatusUpdateRepo = tokenStatusUpdateRepo;
    this.timerManager = timerManager;
    this.tokenManager = tokenManager;
  }

  @Override
  public void init(ExecutionModel executionModel,
                   StateDefinition stateDefinition,
                   String stateName,
                   String input,
                   long enteredEventId) {
    super.init(executionModel, stateDefinition, stateName, input, enteredEventId);
    // The definition is kept as a TaskStateDefinition because parameters, result selector, timeout
    // and heartbeat are read from it later. Any other definition type fails here with a
    // ClassCastException.
    taskState = (TaskStateDefinition) stateDefinition;
  }

  @Override
  public String generateToken() {
    // The token string is stored before it is registered, so execute()'s cleanup uses the same
    // key. The executor is registered for status updates before the token is added to the manager.
    Token token = tokenManager.generateToken(apiArn.toString());
    tokenString = token.getTokenString();
    tokenStatusUpdateRepo.registerUpdate(tokenString, this);
    tokenManager.addToken(token);
    return tokenString;
  }

  @Override
  public StateMachineExecutor.StateResult execute() {
    // Parameters are resolved outside the try. A failure here is therefore not converted by the
    // AwlParserException handler, and it does not reach the finally cleanup.
    String effectiveInput = getEffectiveInput(taskState.getParameters());

    try {
      recordTaskScheduledEvent(effectiveInput);
      recordTaskStartedEvent();

      String serviceName = apiArn.getResourceType();
      String apiName = apiArn.getResource();

      // The SDK identifier is searched for inside the resource type. If the type contains it, the
      // direct SDK path runs; otherwise the task is submitted and then polled.
      return callAsyncAPI(serviceName, apiName, serviceName.contains(AWS_SDK_INTEGRATION_IDENTIFIER), effectiveInput);
    } catch (AwlParserException e) {
      throw ExecutionException.stateExecutionRuntimeException(stateName, enteredEventId, e.getMessage());
    } finally {
      // Runs on every exit, including thrown exceptions. After this, the token no longer routes
      // updates to this executor.
      tokenStatusUpdateRepo.unregisterUpdate(tokenString);
      tokenManager.removeToken(tokenString);
    }
  }

  /**
   * Both paths return a state result or throw. AwlParserException from input or output processing
   * goes up to execute(), which wraps it with the state name and entered event id.
   */
  private StateMachineExecutor.StateResult callAsyncAPI(String serviceName, String apiName, boolean isSdkConnector,
                                                        String effectiveInput) throws AwlParserException {
    Future<AsyncAPIContext> submitFuture = null;
    String filteredInput = getFilteredInput();
    long startTime = new Date().getTime();
    long timeoutSeconds = getTimeoutSeconds(filteredInput);
    // Example: with timeoutSeconds 60, timeOutTime is start + 60000 ms. timeToLive is that value
    // minus the milliseconds elapsed since start. It is computed once, here, and later caps each
    // poll sleep.
    long timeOutTime = startTime + TimeUnit.SECONDS.toMillis(timeoutSeconds);
    long timeToLive = timeOutTime - new Date().getTime();
    // The timer id is kept so that both paths unregister exactly this timer in their finally
    // blocks.
    String timeoutId = timerManager.registerTimer(this, timeoutSeconds);
    // A heartbeat is registered only when the task defines one for this input. It is keyed by the
    // token string, so generateToken must have run first.
    if (taskState.getHeartbeatSecondsValue(filteredInput) != null) {
      timerManager.registerHeartbeat(tokenString, this, taskState.getHeartbeatSecondsValue(filteredInput));
    }

    if (isSdkConnector) {
      // SDK path: a single call, awaited for up to the task timeout. No submitted event is
      // recorded and there is no polling.
      Future<String> resultFuture = executorService.submit(() -> service.callSdkConnector(serviceName, apiName, effectiveInput, config));
      try {
        long timeout = getTimeoutSeconds(getFilteredInput());
        String result = resultFuture.get(timeout, TimeUnit.SECONDS);
        String effectiveResult = getEffectiveResult(result, taskState.getResultSelector());
        String effectiveOutput = getEffectiveOutput(effectiveResult);
        return exitOnSuccess(effectiveOutput);
      } catch (InterruptedException e) {
        throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", apiName));
      } catch (TimeoutException e) {
        return exitOnTimeOut();
      } catch (java.util.concurrent.ExecutionException e) {
        // The cause picks the error. Client errors keep their own error name and message.
        // Invocation and invalid-output errors become States.TaskFailed with a service-specific
        // cause. Anything else becomes States.Runtime.
        if (e.getCause() instanceof InvocationClientError) {
          InvocationClientError invocationClientError = (InvocationClientError) e.getCause();
          return exitOnSubmitError(invocationClientError.getError(), invocationClientError.getMessage());
        } else if (e.getCause() instanceof InvocationError) {
          return exitOnSubmitError("States.TaskFailed", ErrorCauses.invocationError(serviceName));
        } else if (e.getCause() instanceof InvalidOutputServiceError) {
          return exitOnSubmitError("States.TaskFailed", ErrorCauses.invalidTaskOutput(serviceName));
        } else {
          return exitOnSubmitError("States.Runtime", e.getCause().getMessage());
        }
      } finally {
        // Clears the heartbeat and the timeout and cancels the call future, whether the call
        // finished, failed or timed out.
        timerManager.unregisterHeartbeat(tokenString);
        timerManager.unregisterTimeout(timeoutId);
        cancelFuture(resultFuture);
      }
    }

    try {
      submitFuture = executorService.submit(() -> service.asyncCall(serviceName, apiName, effectiveInput));
      // The submit step is bounded by DEFAULT_API_TIMEOUT in milliseconds. Its serialized result
      // is recorded as the task-submitted event before polling starts.
      AsyncAPIContext context = submitFuture.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS);
      String submitResult = service.serializeResultToJson(serviceName, context);
      recordTaskSubmittedEvent(submitResult);

      AsyncAPIResult pollResult = null;
      // Loops until a poll result is no longer running. Each round sleeps for the smaller of
      // timeToLive and POLL_INTERVAL_MILLISECONDS; when timeToLive is below the interval, the
      // sleep is timeToLive.
      while (pollResult == null || pollResult.isRunning()) {
        long timeToSleep = Math.min(timeToLive, POLL_INTERVAL_MILLISECONDS);
        Thread.sleep(timeToSleep);
        // Creating and awaiting the poll happen while holding the lock. A callback therefore
        // either runs before the poll starts or waits until it returns.
        synchronized (this) {
          resultFuture = executorService.submit(() -> service.poll(context));
          pollResult = resultFuture.get(DEFAULT_API_TIMEOUT, TimeUnit.MILLISECONDS);
        }
      }

      if (pollResult.isSucceeded()) {
        String effectiveResult = getEffectiveResult(pollResult.getSuccessOutput(), taskState.getResultSelector());
        String effectiveOutput = getEffectiveOutput(effectiveResult);
        return exitOnSuccess(effectiveOutput);
      } else if (pollResult.isFailed()) {
        return exitOnError("States.TaskFailed", pollResult.getFailureReason());
      } else {
        return exitOnTimeOut();
      }
    } catch (InterruptedException e) {
      // An interrupt during sleep or poll is resolved from status. SUCCEEDED turns the stored
      // result into output without applying the result selector. FAILED reports the stored error
      // and cause. Any other status ends the execution as terminated.
      if (status == TaskExecutorStatus.SUCCEEDED) {
        String effectiveOutput = getEffectiveOutput(result);
        return exitOnSuccess(effectiveOutput);
      } else if (status == TaskExecutorStatus.FAILED) {
        return exitOnError(error, cause);
      } else {
        throw new ExecutionTerminatedException(String.format("The execution of %s has been interrupted.", apiName));
      }
    } catch (TimeoutException e) {
      return exitOnTimeOut();
    } catch (java.util.concurrent.ExecutionException e) {
      // Errors from submit or poll are mapped like the SDK path, with submitFuture passed along.
      // An unrecognised cause is thrown as a runtime error instead of failing the state.
      if (e.getCause() instanceof InvocationClientError) {
        InvocationClientError invocationClientError = (InvocationClientError) e.getCause();
        return exitOnError(submitFuture, invocationClientError.getError(), invocationClientError.getMessage());
      } else if (e.getCause() instanceof InvocationError) {
        return exitOnError(submitFuture, "States.TaskFailed", ErrorCauses.invocationError(serviceName));
      } else if (e.getCause() instanceof InvalidOutputServiceError) {
        return exitOnError(submitFuture, "States.TaskFailed", ErrorCauses.invalidTaskOutput(serviceName));
      } else {
        throw ExecutionException.runtimeError(e.getCause().getMessage());
      }
    } catch (ServiceError e) {
      throw ExecutionException.runtimeError(e.getMessage());
    } finally {
      // Polling-path cleanup: timers are removed first, then the submit future and the latest poll
      // future are cancelled.
      timerManager.unregisterHeartbeat(tokenString);
      timerManager.unregisterTimeout(timeoutId);
      cancelFuture(submitFuture);
      cancelFuture(resultFuture);
    }
  }

  @Override
  public void checkTimeout() {
    if (status == TaskExecutorStatus.TIMED_OUT) {
      throw HttpError.taskTimedOut(taskState.getResource());
    }
  }

  @Override
  public void updateStarted(String workerName) {
    // Do nothing.
  }

  @Override
  public void onTimerExpired() {
    synchronized(this) {
      status = TaskExecutorStatus.TIMED_OUT;
      cancelFuture(resultFuture);
    }
  }

  @Override
  public void updateSuccess(String output) {
    synchronized(this) {
      // A late success is refused here, before result and status change.
      checkTimeout();
      this.result = output;
      status = TaskExecutorStatus.SUCCEEDED;
      cancelFuture(resultFuture);
    }
  }

  @Override
  public void updateFailure(String error, String cause) {
    synchronized(this) {
      // A late failure is refused here, before error, cause and status change.
      checkTimeout();
      this.error = error;
      this.cause = cause;
      status = TaskExecutorStatus.FAILED;
      cancelFuture(resultFuture);
    }
  }
}
