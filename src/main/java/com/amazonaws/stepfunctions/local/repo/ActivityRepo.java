/*
 * Keeps activities and their pending tasks in memory. Activities sit in a sorted map by ARN, so
 * list returns them in ARN order. Each activity's tasks wait in a FIFO blocking queue that is
 * created on first use by addTask, pollTask or removeTask. Producers call addTask and workers
 * block in pollTask up to a timeout; removeTask drops queued tasks by token, and remove deletes
 * both the activity and its queue.
 */
package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.services.stepfunctions.model.DescribeActivityResult;
import com.amazonaws.services.stepfunctions.model.GetActivityTaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/** Activities by ARN (kept as what DescribeActivity answers) and the tasks waiting for their workers. */
public class ActivityRepo {
    /**
     * ConcurrentSkipListMap keeps ARNs sorted and rejects null keys, so put needs an activity with
     * a non-null ARN.
     */
    private final Map<String, DescribeActivityResult> activities = new ConcurrentSkipListMap<>();
    private final Map<String, BlockingQueue<GetActivityTaskResult>> tasks = new ConcurrentHashMap<>();

    @Inject
    public ActivityRepo() {
    }

    public DescribeActivityResult get(String activityArn) {
        // The guard is needed because a skip-list get with a null key throws NullPointerException.
        return activityArn == null ? null : activities.get(activityArn);
    }

    public boolean exists(String activityArn) {
        return get(activityArn) != null;
    }

    public void put(DescribeActivityResult activity) {
        activities.put(activity.getActivityArn(), activity);
    }

    public void remove(String activityArn) {
        activities.remove(activityArn);
        // Tasks still queued for the activity are discarded together with its queue.
        tasks.remove(activityArn);
    }

    public List<DescribeActivityResult> list() {
        return new ArrayList<>(activities.values());
    }

    public void addTask(String activityArn, GetActivityTaskResult task) {
        // A queue is created even for an ARN with no registered activity.
        queue(activityArn).add(task);
    }

    /** The next task of the activity, or null when none came within the timeout. */
    public GetActivityTaskResult pollTask(String activityArn, long timeoutSeconds) throws InterruptedException {
        // Waits up to timeoutSeconds for a task, and a timeout of 0 returns at once; an interrupt
        // during the wait ends it with InterruptedException.
        return queue(activityArn).poll(timeoutSeconds, TimeUnit.SECONDS);
    }

    public void removeTask(String activityArn, String taskToken) {
        // Removes every queued task whose token equals taskToken, not only the first.
        queue(activityArn).removeIf(task -> task.getTaskToken().equals(taskToken));
    }

    private BlockingQueue<GetActivityTaskResult> queue(String activityArn) {
        // computeIfAbsent creates the queue atomically, so concurrent callers for one ARN always
        // share a single queue.
        return tasks.computeIfAbsent(activityArn, k -> new LinkedBlockingQueue<>());
    }
}
