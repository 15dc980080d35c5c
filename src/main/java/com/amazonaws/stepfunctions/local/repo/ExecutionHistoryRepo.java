package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.services.stepfunctions.model.HistoryEvent;
import com.amazonaws.services.stepfunctions.model.HistoryEventType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * History events of each execution, in order; event ids count from 1.
 */
public class ExecutionHistoryRepo {
    private final Map<String, List<HistoryEvent>> histories = new ConcurrentHashMap<>();

    @Inject
    public ExecutionHistoryRepo() {
    }

    /** Adds the event, giving it its id, timestamp and (when unset) the previous event's id; returns the id. */
    public long addEvent(String executionArn, HistoryEvent event) {
        List<HistoryEvent> events = histories.computeIfAbsent(executionArn, k -> new ArrayList<>());
        synchronized (events) {
            long id = events.size() + 1;
            event.setId(id);
            event.setTimestamp(new Date());
            if (event.getPreviousEventId() == null) {
                event.setPreviousEventId(id - 1);
            }
            events.add(event);
            return id;
        }
    }

    /** Shortcut for an event with only a type and a previous event id (0 for the last one). */
    public long addEvent(String executionArn, HistoryEventType type, long previousEventId) {
        HistoryEvent event = new HistoryEvent().withType(type);
        if (previousEventId > 0) {
            event.setPreviousEventId(previousEventId);
        }
        return addEvent(executionArn, event);
    }

    public List<HistoryEvent> getEvents(String executionArn) {
        List<HistoryEvent> events = histories.getOrDefault(executionArn, new ArrayList<>());
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public void remove(String executionArn) {
        histories.remove(executionArn);
    }
}
