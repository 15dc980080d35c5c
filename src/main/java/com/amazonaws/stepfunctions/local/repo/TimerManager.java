/*
 * Schedules one-shot timers on a single daemon scheduler thread and, when one fires, hands the
 * Timer's onTimerExpired to the injected ExecutorService, so callbacks never run on the scheduler
 * thread. Task timeouts are keyed by a fresh UUID returned to the caller. Heartbeats are keyed by
 * the task token and remember how to restart themselves, so resetHeartbeat can push the deadline
 * back. Both kinds share the pending map of scheduled futures, and cancelling never interrupts.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.stepfunctions.local.runtime.executors.Timer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/** Task timeouts (by id) and heartbeats (by token); an expired timer is told on the ExecutorService. */
public class TimerManager {
    private final ExecutorService executorService;
    /**
     * A daemon thread, so pending timers do not keep the JVM alive.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "timers");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, ScheduledFuture<?>> pending = new ConcurrentHashMap<>();
    /**
     * Per token, the Runnable that reschedules its heartbeat with the same Timer and seconds;
     * resetHeartbeat runs it again.
     */
    private final Map<String, Runnable> heartbeats = new ConcurrentHashMap<>();

    @Inject
    public TimerManager(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public String registerTimer(Timer timer, long seconds) {
        String id = UUID.randomUUID().toString();
        schedule(id, timer, seconds);
        return id;
    }

    public void registerHeartbeat(String token, Timer timer, long seconds) {
        Runnable start = () -> schedule(token, timer, seconds);
        heartbeats.put(token, start);
        start.run();
    }

    /** Starts the heartbeat of the token anew; false when it has none. */
    public boolean resetHeartbeat(String token) {
        Runnable start = heartbeats.get(token);
        if (start == null) {
            return false;
        }
        // Cancels the running countdown before starting a new full one. For example, a 30-second
        // heartbeat reset after 20 seconds expires 30 seconds later, not 10.
        cancel(token);
        start.run();
        return true;
    }

    public void unregisterHeartbeat(String token) {
        if (token != null) {
            heartbeats.remove(token);
            cancel(token);
        }
    }

    public void unregisterTimeout(String id) {
        cancel(id);
    }

    private void schedule(String key, Timer timer, long seconds) {
        // Putting a key that is already present replaces and cancels its earlier future, so one
        // key has at most one live timer. cancel(false) does not stop a callback already handed to
        // the executor.
        ScheduledFuture<?> replaced = pending.put(key, scheduler.schedule(() -> executorService.execute(timer::onTimerExpired), seconds, TimeUnit.SECONDS));
        if (replaced != null) {
            replaced.cancel(false);
        }
    }

    private void cancel(String key) {
        ScheduledFuture<?> future = key == null ? null : pending.remove(key);
        if (future != null) {
            future.cancel(false);
        }
    }
}
