/*
 * Holds one immutable validation finding: an error code, a pointer into the schema, a pointer into
 * the definition, and a description that toString joins into one line.
 */
package com.amazonaws.awl.validator;

/* A problem found in a workflow definition */
public class Problem {
  private final ErrorCode errorCode;
  private final String schemaPointer;
  private final String instancePointer;
  private final String description;

  public Problem(final ErrorCode errorCode, final String schemaPointer,
                 final String instancePointer, final String description) {
    this.errorCode = errorCode;
    this.schemaPointer = schemaPointer;
    this.instancePointer = instancePointer;
    this.description = description;
  }

  public ErrorCode getErrorCode() {
    return errorCode;
  }

  public String getSchemaPointer() {
    return schemaPointer;
  }

  public String getInstancePointer() {
    return instancePointer;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    // The location suffix appears only for a non-empty instance pointer, giving "CODE: text at
    // /States/A" or just "CODE: text".
    return errorCode + ": " + description + (instancePointer == null || instancePointer.isEmpty() ? "" : " at " + instancePointer);
  }
}
