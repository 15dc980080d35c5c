/*
 * Lists the state kinds of a state machine definition. Each constant carries the exact "Type"
 * text, which toString returns.
 */
package com.amazonaws.awl.schema;

// All state types in Amazon States Language
public enum StateType {
  CHOICE("Choice"),
  FAIL("Fail"),
  MAP("Map"),
  PARALLEL("Parallel"),
  PASS("Pass"),
  SUCCEED("Succeed"),
  TASK("Task"),
  WAIT("Wait");

  private final String name;

  StateType(final String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return this.name;
  }

  /**
   * Upper-cases the input and matches a constant name, so "Parallel" maps to PARALLEL; an unknown
   * or null input returns null.
   */
  public static StateType fromTypeString(final String typeString) {
    try {
      return StateType.valueOf(typeString.toUpperCase());
    } catch (Exception e) {
      return null;
    }
  }
}
