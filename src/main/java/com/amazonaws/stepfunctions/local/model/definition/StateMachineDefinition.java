/*
 * Turns a state machine definition in JSON into an object tree through one shared Jackson mapper.
 * Top-level fields land in plain fields, and each entry of States becomes the StateDefinition
 * subtype that its Type names. Nested definitions inside Parallel and Map states go through the
 * same mapper, so the same rules apply at every depth. Any Jackson read or mapping failure reaches
 * the caller as AwlParserException.
 */
package com.amazonaws.stepfunctions.local.model.definition;

import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.runtime.exceptions.AwlParserException;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A parsed state machine definition (also the Branches of a Parallel state and the Iterator of a Map state).
 */
public class StateMachineDefinition {
    /**
     * UPPER_CAMEL_CASE maps a field such as startAt to the JSON key StartAt. ANY field visibility
     * lets Jackson fill private fields that have no setters. Unknown keys are skipped rather than
     * rejected.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setPropertyNamingStrategy(PropertyNamingStrategies.UPPER_CAMEL_CASE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private String comment;
    private String startAt;
    /**
     * A LinkedHashMap keeps states in the order the JSON lists them. The map stays empty when
     * States is absent.
     */
    private Map<String, StateDefinition> states = new LinkedHashMap<>();
    private Integer timeoutSeconds;

    public static StateMachineDefinition parse(String definition) throws AwlParserException {
        try {
            return MAPPER.readValue(definition, StateMachineDefinition.class);
        } catch (IOException e) {
            // Jackson's parse and mapping exceptions are IOExceptions, so both malformed JSON and
            // JSON that does not fit the model end up here.
            throw new AwlParserException("Invalid state machine definition: " + e.getMessage(), e);
        }
    }

    public String getComment() { return comment; }
    public String getStartAt() { return startAt; }
    public Map<String, StateDefinition> getStates() { return states; }
    /**
     * Returns null when no state has that name.
     */
    public StateDefinition getState(String name) { return states.get(name); }
    public Integer getTimeoutSeconds() { return timeoutSeconds; }
}
