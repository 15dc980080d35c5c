/*
 * Holds a Pass state's Result as raw JSON; it stays null when the state gives none.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

import com.fasterxml.jackson.databind.JsonNode;

public class PassStateDefinition extends StateDefinition {
    private JsonNode result;

    public JsonNode getResult() { return result; }
}
