/*
 * Holds the settings of a Map state, with a nested definition run for the items. Getters fall back
 * between the old and new ASL field names.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.amazonaws.stepfunctions.local.model.definition.StateMachineDefinition;
import com.fasterxml.jackson.databind.JsonNode;

public class MapStateDefinition extends StateDefinition {
    /**
     * Both fields are parsed; when a definition gives Iterator and ItemProcessor, getIterator
     * returns Iterator.
     */
    private StateMachineDefinition iterator;
    private StateMachineDefinition itemProcessor;
    /**
     * An absent ItemsPath means the whole input, "$".
     */
    private String itemsPath = "$";
    private JsonNode itemSelector;
    /**
     * Stays 0 when MaxConcurrency is absent.
     */
    private int maxConcurrency;

    /** Iterator, or its newer name ItemProcessor. */
    public StateMachineDefinition getIterator() { return iterator != null ? iterator : itemProcessor; }
    public String getItemsPath() { return itemsPath; }
    /** ItemSelector, or its older name Parameters. */
    public JsonNode getItemSelector() { return itemSelector != null ? itemSelector : getParameters(); }
    public int getMaxConcurrency() { return maxConcurrency; }
}
