package com.amazonaws.stepfunctions.local.repo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.inject.Inject;

/** Tags (key -> value) by resource ARN. */
public class TagRepo {
    private final Map<String, Map<String, String>> tags = new ConcurrentHashMap<>();

    @Inject
    public TagRepo() {
    }

    /** The resource's tags, to read or change. */
    public Map<String, String> get(String resourceArn) {
        return tags.computeIfAbsent(resourceArn, k -> new ConcurrentSkipListMap<>());
    }

    public void remove(String resourceArn) {
        tags.remove(resourceArn);
    }
}
