package com.amazonaws.stepfunctions.local.repo;

import com.amazonaws.stepfunctions.local.runtime.executors.TokenStatusUpdate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/** The tasks waiting for a token, by token. */
public class TokenStatusUpdateRepo {
    private final Map<String, TokenStatusUpdate> updates = new ConcurrentHashMap<>();

    @Inject
    public TokenStatusUpdateRepo() {
    }

    public void registerUpdate(String token, TokenStatusUpdate update) {
        updates.put(token, update);
    }

    public void unregisterUpdate(String token) {
        updates.remove(token);
    }

    /** The task of the token; null when unknown or finished. */
    public TokenStatusUpdate get(String token) {
        return updates.get(token);
    }
}
