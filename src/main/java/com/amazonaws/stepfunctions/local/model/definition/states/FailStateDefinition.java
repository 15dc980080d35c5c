/*
 * Carries a Fail state's Error and Cause strings; each stays null when the definition omits it.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

public class FailStateDefinition extends StateDefinition {
    private String error;
    private String cause;

    public String getError() { return error; }
    public String getCause() { return cause; }
}
