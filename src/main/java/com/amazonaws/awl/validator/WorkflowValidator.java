/*
 * Checks a state machine definition given as JSON text and collects findings as Problems instead
 * of stopping at the first. validate parses the text, runs the duplicate-name check on the raw
 * string, then walks the tree. validateWorkflow handles one States map and recurses through
 * validateState into Parallel branches and Map processors, while checkTarget, array and missing
 * record problems at a pointer-like location built up along the way. Task resources go through
 * validateResource, which consults the injected ServiceAPIRegistry.
 */
package com.amazonaws.awl.validator;

import static com.amazonaws.awl.validator.Constants.*;

import com.amazonaws.awl.schema.StateType;
import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.amazonaws.sfn.auth.arn.ARN;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import com.amazonaws.validate.ValidationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/* Validates a workflow definition: its structure, transitions, terminal states and Task resources */
public class WorkflowValidator implements Validator {

  private static final ObjectMapper MAPPER = new ObjectMapper();
  // integration patterns: .sync, .sync:2, .waitForTaskToken
  private static final String PATTERN_SUFFIX = "\\.(sync(:2)?|waitForTaskToken)$";
  private static final String[] WAIT_FIELDS = {"Seconds", "Timestamp", SECONDS_PATH, TIMESTAMP_PATH};

  private final ServiceAPIRegistry registry;

  public WorkflowValidator(final ServiceAPIRegistry registry) {
    this.registry = registry;
  }

  @Override
  public List<Problem> validate(final String definition) {
    return validate(definition, StateMachineType.STANDARD);
  }

  @Override
  public List<Problem> validate(final String definition, StateMachineType stateMachineType) {
    List<Problem> problems = new ArrayList<>();
    // A null or whitespace-only definition yields exactly one MISSING_DESCRIPTION problem, and
    // nothing else is checked.
    if (definition == null || definition.trim().isEmpty()) {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_DESCRIPTION, "No state machine definition was provided"));
      return problems;
    }
    JsonNode root;
    try {
      // Malformed JSON and JSON that is not an object, such as an array or a number, both end with
      // the same single problem.
      root = MAPPER.readTree(definition);
    } catch (IOException e) {
      root = null;
    }
    if (root == null || !root.isObject()) {
      problems.add(ProblemBuilder.build(ErrorCode.INVALID_JSON_DESCRIPTION, "The definition is not a valid JSON object"));
      return problems;
    }
    // The raw text is passed because a parsed object node holds one value per field name, so
    // duplicate state names would not be visible in root.
    problems.addAll(new DuplicateStateNameValidator().validate(definition, stateMachineType));
    validateWorkflow(root, "", problems);
    return problems;
  }

  /* Whether an 'arn:aws:states:::<resourceType>:<resource>' names a registered service API */
  public boolean isValidConnector(final String resourceType, final String resource) {
    // Only one trailing suffix is removed: startJobRun.sync and startJobRun.sync:2 both become
    // startJobRun, and a name without a suffix is looked up unchanged.
    return registry.isRegistered(resourceType, resource.replaceFirst(PATTERN_SUFFIX, ""));
  }

  /* Checks a state machine, or a branch or an iterator of one */
  private void validateWorkflow(final JsonNode workflow, final String location, final List<Problem> problems) {
    JsonNode states = workflow.path(STATES_FIELD);
    // Without both fields no target can be resolved, so one problem is recorded and the states are
    // not visited.
    if (!states.isObject() || !workflow.path(STARTAT_FIELD).isTextual()) {
      problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, location,
          "A workflow needs a 'StartAt' string and a 'States' object"));
      return;
    }
    checkTarget(workflow, STARTAT_FIELD, states, location, problems);
    boolean hasTerminal = false;
    Iterator<Map.Entry<String, JsonNode>> it = states.fields();
    while (it.hasNext()) {
      Map.Entry<String, JsonNode> state = it.next();
      // The |= operator always evaluates its right side, so every state is checked even after a
      // terminal one has been found.
      hasTerminal |= validateState(state.getValue(), states, location + "/" + STATES_FIELD + "/" + state.getKey(), problems);
    }
    // Only the presence of some terminal state is required; reachability is not checked. An empty
    // States object also ends up here.
    if (!hasTerminal) {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_END_STATE, location, "Workflow has no terminal state"));
    }
  }

  /* Checks a state; answers whether it ends the workflow */
  private boolean validateState(final JsonNode state, final JsonNode states, final String location,
                                final List<Problem> problems) {
    String typeName = state.path(TYPE_FIELD).asText();
    StateType type = StateType.fromTypeString(typeName);
    // A missing Type reads as an empty string; the toString comparison rejects any name whose
    // parsed type prints differently from the text as written.
    if (type == null || !type.toString().equals(typeName)) {
      problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, location, "Invalid State type: " + typeName));
      return false;
    }
    switch (type) {
      case SUCCEED:
      case FAIL:
        return true;
      case CHOICE:
        // When Choices is missing or empty, array records that and returns a node of size zero, so
        // the loop does nothing.
        JsonNode choices = array(state, CHOICES_FIELD, location, problems);
        for (int i = 0; i < choices.size(); i++) {
          checkTarget(choices.get(i), NEXT_FIELD, states, location + "/" + CHOICES_FIELD + "[" + i + "]", problems);
        }
        if (state.has(DEFAULT_FIELD)) {
          checkTarget(state, DEFAULT_FIELD, states, location, problems);
        }
        // A Choice never counts as terminal and returns before the shared checks below, so its own
        // Next, End and Catch are never examined.
        return false;
      case TASK:
        if (state.path(RESOURCE_FIELD).isTextual()) {
          validateResource(state.get(RESOURCE_FIELD).asText(), location, problems);
        } else {
          missing(RESOURCE_FIELD, location, problems);
        }
        break;
      case PARALLEL:
        JsonNode branches = array(state, BRANCHES_FIELD, location, problems);
        for (int i = 0; i < branches.size(); i++) {
          validateWorkflow(branches.get(i), location + "/" + BRANCHES_FIELD + "[" + i + "]", problems);
        }
        break;
      case MAP:
        // ItemProcessor takes precedence when present; otherwise Iterator is checked, and the
        // problem names both fields when the chosen one is not an object.
        String field = state.has(ITEM_PROCESSOR_FIELD) ? ITEM_PROCESSOR_FIELD : ITERATOR_FIELD;
        if (state.path(field).isObject()) {
          validateWorkflow(state.get(field), location + "/" + field, problems);
        } else {
          missing(ITERATOR_FIELD + "' or '" + ITEM_PROCESSOR_FIELD, location, problems);
        }
        break;
      case WAIT:
        int count = 0;
        for (String waitField : WAIT_FIELDS) {
          count += state.has(waitField) ? 1 : 0;
        }
        if (count != 1) {
          problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, location,
              "A Wait state needs exactly one of 'Seconds', 'Timestamp', 'SecondsPath', 'TimestampPath'"));
        }
        break;
      default:
    }
    JsonNode catchers = state.path(CATCH_FIELD);
    // A Catch that is absent or not an array is skipped; each catcher's Next must name a state in
    // the same States map.
    for (int i = 0; catchers.isArray() && i < catchers.size(); i++) {
      checkTarget(catchers.get(i), NEXT_FIELD, states, location + "/" + CATCH_FIELD + "[" + i + "]", problems);
    }
    // An End of true makes the state terminal and leaves Next unchecked; a missing or false End
    // falls through to require Next.
    if (state.path(END_FIELD).asBoolean()) {
      return true;
    }
    if (state.has(NEXT_FIELD)) {
      checkTarget(state, NEXT_FIELD, states, location, problems);
    } else {
      missing(NEXT_FIELD + "' or '" + END_FIELD, location, problems);
    }
    return false;
  }

  private void validateResource(final String resource, final String location, final List<Problem> problems) {
    String message = "Resource not supported: " + resource;
    try {
      ARN arn = ARN.parseString(resource, null, null, ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
      String type = arn.getResourceType();
      // The conditional binds looser than &&, so this reads: for lambda the resource type must be
      // function; otherwise the service must be states and the type must be activity, aws-sdk or a
      // registered connector.
      if ("lambda".equals(arn.getService()) ? "function".equals(type) : "states".equals(arn.getService())
          && ("activity".equals(type) || "aws-sdk".equals(type) || isValidConnector(type, arn.getResource()))) {
        return;
      }
    } catch (ValidationException e) {
      message = e.getMessage();
    }
    problems.add(ProblemBuilder.build(ErrorCode.INVALID_RESOURCE, location + "/" + RESOURCE_FIELD, message));
  }

  /* The non-empty array in a field, else a problem and an empty node */
  private JsonNode array(final JsonNode state, final String field, final String location, final List<Problem> problems) {
    JsonNode node = state.path(field);
    if (node.isArray() && node.size() > 0) {
      return node;
    }
    missing(field, location, problems);
    return MissingNode.getInstance();
  }

  private void missing(final String field, final String location, final List<Problem> problems) {
    problems.add(ProblemBuilder.build(ErrorCode.SCHEMA_VALIDATION_FAILED, location, "Missing or invalid field '" + field + "'"));
  }

  private void checkTarget(final JsonNode holder, final String field, final JsonNode states, final String location,
                           final List<Problem> problems) {
    // A missing field reads as an empty string, which matches no state unless one is named by the
    // empty string, so it is reported as a missing target.
    String target = holder.path(field).asText();
    if (!states.has(target)) {
      problems.add(ProblemBuilder.build(ErrorCode.MISSING_TRANSITION_TARGET, location + "/" + field,
          "Missing '" + field + "' target: " + target));
    }
  }
}
