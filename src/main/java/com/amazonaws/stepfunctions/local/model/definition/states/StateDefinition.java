/*
 * Base of all state types. Jackson reads the Type key to pick the subclass, then fills shared
 * fields such as the paths, Retry and Catch from the same JSON object. Subclasses add their own
 * fields and inherit everything else. The static matches helper decides whether a Retrier's or
 * Catcher's ErrorEquals list covers a given error name.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.List;

/**
 * A state of a definition: the fields that ASL gives all states, and those that several share
 * (a field a state type does not have stays at its default). A path that is absent is "$";
 * a path given as null stays null.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "Type", visible = true)
@JsonSubTypes({
        // A Type value outside these eight names has no subclass, so parsing the definition fails.
        @JsonSubTypes.Type(value = PassStateDefinition.class, name = "Pass"),
        @JsonSubTypes.Type(value = TaskStateDefinition.class, name = "Task"),
        @JsonSubTypes.Type(value = ChoiceStateDefinition.class, name = "Choice"),
        @JsonSubTypes.Type(value = WaitStateDefinition.class, name = "Wait"),
        @JsonSubTypes.Type(value = SucceedStateDefinition.class, name = "Succeed"),
        @JsonSubTypes.Type(value = FailStateDefinition.class, name = "Fail"),
        @JsonSubTypes.Type(value = ParallelStateDefinition.class, name = "Parallel"),
        @JsonSubTypes.Type(value = MapStateDefinition.class, name = "Map")})
public abstract class StateDefinition {
    // This field is filled too, because the annotation uses EXISTING_PROPERTY with visible set to
    // true, so the Type key is both the type id and data.
    private String type;
    private String comment;
    private String next;
    // Stays false when End is absent.
    private boolean end;
    private String inputPath = "$";
    private String outputPath = "$";
    private String resultPath = "$";
    private JsonNode parameters;
    private JsonNode resultSelector;
    // An empty list when Retry is absent, which means no retries are configured.
    private List<Retrier> retry = Collections.emptyList();
    // The explicit name is needed because the field is called catchers; without it the mapper
    // would expect the key Catchers.
    @JsonProperty("Catch")
    private List<Catcher> catchers = Collections.emptyList();

    public String getType() { return type; }
    public String getComment() { return comment; }
    public String getNext() { return next; }
    public boolean isEnd() { return end; }
    public String getInputPath() { return inputPath; }
    public String getOutputPath() { return outputPath; }
    public String getResultPath() { return resultPath; }
    public JsonNode getParameters() { return parameters; }
    public JsonNode getResultSelector() { return resultSelector; }
    public List<Retrier> getRetry() { return retry; }
    public List<Catcher> getCatch() { return catchers; }

    /** ErrorEquals of a Retrier or Catcher. */
    public static boolean matches(List<String> errorEquals, String error) {
        // An exact name always matches. States.ALL matches every error except States.Runtime.
        // States.TaskFailed matches every error except States.Timeout and States.Runtime.
        // Examples: ["States.ALL"] with "States.Runtime" gives false; ["States.TaskFailed"] with
        // "MyError" gives true; ["States.Runtime"] with "States.Runtime" gives true through the
        // exact-match test.
        return errorEquals.contains(error)
                || (errorEquals.contains("States.ALL") && !"States.Runtime".equals(error))
                || (errorEquals.contains("States.TaskFailed") && !"States.Timeout".equals(error) && !"States.Runtime".equals(error));
    }

    // One Retry entry. Any field the JSON omits keeps the default shown here.
    public static class Retrier {
        private List<String> errorEquals = Collections.emptyList();
        private int intervalSeconds = 1;
        /**
         * An absent MaxAttempts reads as 3, IntervalSeconds as 1 and BackoffRate as 2.0.
         */
        private int maxAttempts = 3;
        private double backoffRate = 2.0;

        public List<String> getErrorEquals() { return errorEquals; }
        public int getIntervalSeconds() { return intervalSeconds; }
        public int getMaxAttempts() { return maxAttempts; }
        public double getBackoffRate() { return backoffRate; }
    }

    // One Catch entry. Next is null when absent, and ResultPath defaults to "$".
    public static class Catcher {
        private List<String> errorEquals = Collections.emptyList();
        private String next;
        private String resultPath = "$";

        public List<String> getErrorEquals() { return errorEquals; }
        public String getNext() { return next; }
        public String getResultPath() { return resultPath; }
    }
}
