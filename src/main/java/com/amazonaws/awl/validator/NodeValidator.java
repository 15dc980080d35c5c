/*
 * Contract for checks that inspect a JSON node within a validation context and return the problems
 * found.
 */
package com.amazonaws.awl.validator;

import com.amazonaws.awl.validator.rule.ValidationContext;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

public interface NodeValidator {
  List<Problem> validate(JsonNode jsonNode, ValidationContext context);
}
