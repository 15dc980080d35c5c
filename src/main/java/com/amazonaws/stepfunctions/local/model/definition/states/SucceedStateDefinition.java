/*
 * Marks a Succeed state; it declares no fields of its own beyond the shared ones.
 */
package com.amazonaws.stepfunctions.local.model.definition.states;

public class SucceedStateDefinition extends StateDefinition {
}
