package com.amazonaws.awl.validator;

/* Enum describing the set of problems a workflow definition could have */
public enum ErrorCode {
  /**
   * DuplicateStateNameValidator reports DUPLICATE_STATE_NAME, INVALID_STATE_NAME and
   * DUPLICATE_FIELD_NAME. ProblemBuilder tags every schema report leaf SCHEMA_VALIDATION_FAILED.
   */
  INVALID_JSON_DESCRIPTION,     // The state machine definition is not valid JSON
  MISSING_DESCRIPTION,          // No state machine definition was provided
  SCHEMA_VALIDATION_FAILED,     // The state machine definition failed schema validation
  INVALID_RESOURCE,             // Invalid 'Resource' value
  MISSING_END_STATE,            // There is no "Terminal" state in the state machine
  DUPLICATE_STATE_NAME,         // Two or more states have the same name
  INVALID_STATE_NAME,           // A state name in the state machine violates the naming constraints
  MISSING_TRANSITION_TARGET,    // No target for a "Next" value
  TOO_DEEPLY_NESTED,            // State machine exceeds the allowable nesting depth for the service
  DUPLICATE_FIELD_NAME,         // A State object has two or more fields with the same name
  STATE_MACHINE_NAME_EMPTY,     // The state machine name is blank
  STATE_MACHINE_NAME_TOO_LONG,  // The state machine name is too long for the service
  STATE_MACHINE_NAME_ALREADY_EXISTS, // A state machine with this name already exists
  STATE_MACHINE_NAME_INVALID    // A state machine with this name cannot be created
}
