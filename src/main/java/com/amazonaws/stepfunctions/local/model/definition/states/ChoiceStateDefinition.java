/*
 * Holds a Choice state's rules as raw JSON nodes, plus the name of the state used when no rule
 * matches.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Collections;
import java.util.List;

public class ChoiceStateDefinition extends StateDefinition {
    // Choice rules stay as JSON: comparison fields, And/Or/Not and Next
    private List<JsonNode> choices = Collections.emptyList();
    /**
     * Without this name the mapper's naming would expect the key DefaultState. The value is null
     * when absent.
     */
    @JsonProperty("Default")
    private String defaultState;

    public List<JsonNode> getChoices() { return choices; }
    public String getDefault() { return defaultState; }
}
