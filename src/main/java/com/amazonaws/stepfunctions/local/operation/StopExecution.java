/*
 * Handles an abort: a RUNNING execution becomes ABORTED, an ExecutionAborted history event is
 * logged, and the threads registered for it are interrupted. Threads that run states add
 * themselves to the per-ARN set in threads through register and leave it through unregister.
 * handle locks the ExecutionModel, the same monitor Execution.run holds while recording a final
 * status, so only one of abort and normal completion changes a running execution.
 */
package com.amazonaws.stepfunctions.local.operation;

import com.amazonaws.services.stepfunctions.model.ExecutionAbortedEventDetails;
import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;
import com.amazonaws.services.stepfunctions.model.StopExecutionRequest;
import com.amazonaws.services.stepfunctions.model.StopExecutionResult;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.repo.ExecutionRepo;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** Aborts a running execution and interrupts the threads that run its states. */
public class StopExecution implements Handler<StopExecutionRequest, StopExecutionResult> {
    private final ExecutionRepo executionRepo;
    private final ExecutionHistoryRepo executionHistoryRepo;
    /**
     * Execution ARN to the threads running its states; concurrent sets are used because threads
     * register and get interrupted from different threads.
     */
    private final Map<String, Set<Thread>> threads = new ConcurrentHashMap<>();

    @Inject
    public StopExecution(ExecutionRepo executionRepo, ExecutionHistoryRepo executionHistoryRepo) {
        this.executionRepo = executionRepo;
        this.executionHistoryRepo = executionHistoryRepo;
    }

    public void register(String executionArn, Thread thread) {
        threads.computeIfAbsent(executionArn, k -> ConcurrentHashMap.newKeySet()).add(thread);
    }

    public void unregister(String executionArn, Thread thread) {
        // For an ARN with no entry, removal runs on the shared empty set and adds nothing to the
        // map.
        threads.getOrDefault(executionArn, Collections.emptySet()).remove(thread);
    }

    @Override
    public StopExecutionResult handle(StopExecutionRequest request) {
        String arn = request.getExecutionArn();
        ExecutionModel e = DescribeExecution.find(executionRepo, arn);
        // Locking e makes the status check and the updates that follow one step relative to
        // Execution.run's final update.
        synchronized (e) {
            if ("RUNNING".equals(e.getStatus())) {
                e.setStatus("ABORTED");
                e.setError(request.getError());
                e.setCause(request.getCause());
                e.setStopDate(new Date());
                executionHistoryRepo.addEvent(arn, new HistoryEvent().withType(HistoryEventType.ExecutionAborted)
                        .withExecutionAbortedEventDetails(new ExecutionAbortedEventDetails()
                                .withError(request.getError()).withCause(request.getCause())));
                // Threads are interrupted only after the status is ABORTED, so when Execution.run
                // resumes it finds a status other than RUNNING and returns without overwriting the
                // abort.
                threads.getOrDefault(arn, Collections.emptySet()).forEach(Thread::interrupt);
            }
        }
        // A stop on an execution that already ended changes nothing and answers with that
        // execution's existing stop date.
        return new StopExecutionResult().withStopDate(e.getStopDate());
    }
}
