package com.amazonaws.awl.validator;

import com.amazonaws.awl.validator.util.PointerToJsonNode;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* Helper class for building instances of class Problem */
public class ProblemBuilder {

  /**
   * Creates a problem with the given error code and problem description.
   * @param errorCode Instance of {@code ErrorCode} representing the type of problem
   * @param problemDescription Text description of the problem
   * @return Instance of {@code Problem} containing the given error code and problem description
   */
  static Problem build(final ErrorCode errorCode,
                              final String problemDescription) {
    // No schema pointer and no instance pointer are set.
    return new Problem(errorCode, null, null, problemDescription);
  }

  /**
   * Creates a problem with the given error code, instance pointer, and problem description.
   * @param errorCode Instance of {@code ErrorCode} representing the type of problem
   * @param instancePointer JSON pointer to the location (starting from the root) of the problem
   *                        in the instance document
   * @param problemDescription Text description of the problem
   * @return Instance of {@code Problem} containing the given error code, instance pointer,
   * and problem description
   */
  static Problem build(final ErrorCode errorCode,
                              final String instancePointer,
                              final String problemDescription) {
    // The second slot holds the failed schema pointer, which stays null here.
    return new Problem(errorCode, null, instancePointer, problemDescription);
  }

  /**
   * Creates a problem with the given error code, instance pointer, and problem description.
   * @param errorCode Instance of {@code ErrorCode} representing the type of problem
   * @param problemDescription Text description of the problem
   * @param pointerToJsonNode Instance of {@code PointerToJsonNode} containing the JSON pointer to
   *                          the location (starting from the root) of the problem in the instance
   *                          document and the node itself
   * @return Instance of {@code Problem} containing the given error code, instance pointer,
   * and problem description
   */
  public static Problem build(final ErrorCode errorCode,
                       final String problemDescription,
                       final PointerToJsonNode pointerToJsonNode) {
    // pointerToJsonNode must not be null. Only its location is kept.
    return new Problem(errorCode, null, pointerToJsonNode.getLocation(), problemDescription);
  }

  /* Construct a list of problems out of a JSON schema validation report */
  static List<Problem> buildFromSchemaReportJson(final String stateName,
                                                 final JsonNode schemaReport) {
    List<Problem> problems = new ArrayList<>();
    buildFromReportNode(stateName, schemaReport, problems);
    return problems;
  }

  /* Wrapper to allow for recursion descent through the Json document */
  private static void buildFromReportNode(final String stateName,
                                          final JsonNode node,
                                          List<Problem> problems) {
    // Any node without "reports" is a leaf. It must have instance.pointer, schema.pointer and
    // message, or the chained get calls fail on a missing field.
    if (!node.has("reports")) {
      buildFromLeafNode(stateName, node, problems);
    } else {
      // Descend into every nested report
      Iterator<Map.Entry<String, JsonNode>> it = node.get("reports").fields();
      while (it.hasNext()) {
        for (JsonNode n : it.next().getValue()) {
          buildFromReportNode(stateName, n, problems);
        }
      }
    }
  }

  /* Builds a problem from a leaf report node; the instance pointer is prefixed with
       the state name when one is given. */
  private static void buildFromLeafNode(String stateName, JsonNode leaf, List<Problem> problems) {
    String location = leaf.get("instance").get("pointer").asText();
    // For example, state "Foo" with pointer "/Bar" becomes "/Foo/Bar", and the root pointer ""
    // becomes "/Foo".
    if (!stateName.isEmpty()) {
      location = "/" + stateName + location;
    }
    String failedPointer = leaf.get("schema").get("pointer").asText();
    String diagnosticMessage = leaf.get("message").asText();
    problems.add(new Problem(ErrorCode.SCHEMA_VALIDATION_FAILED, failedPointer, location, diagnosticMessage));
  }
}
