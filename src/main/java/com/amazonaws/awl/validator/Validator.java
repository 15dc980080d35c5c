/*
 * Checks a definition string, optionally for a state machine type, and returns the problems found.
 */
package com.amazonaws.awl.validator;

import com.amazonaws.services.stepfunctions.model.StateMachineType;

import java.util.List;

public interface Validator {
  List<Problem> validate(String definition);

  List<Problem> validate(String definition, StateMachineType stateMachineType);
}
