/*
 * Checks WorkflowValidator against a registry holding one connector API, sns publish. Definitions
 * are written with single quotes, which problems turns into JSON. Each expected problem is its
 * toString form, "CODE: message", plus " at " and a JSON path when it has one. The tests accept a
 * definition using all eight state types, list in order the problems that bad definitions give,
 * and cover isValidConnector.
 */
package com.amazonaws.awl.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.states.connectors.ServiceAPI;
import com.amazonaws.states.connectors.ServiceAPIRegistry;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

public class WorkflowValidatorTest {
  /**
   * Only sns publish is registered, so any other optimized-integration resource is unknown to this
   * validator.
   */
  private final WorkflowValidator validator = new WorkflowValidator(registry("sns", "publish"));

  /**
   * The registered API accepts any input, since validateInput does nothing, and lists no object
   * fields to turn into strings.
   */
  private static ServiceAPIRegistry registry(String service, String api) {
    ServiceAPIRegistry registry = new ServiceAPIRegistry();
    registry.register(new ServiceAPI() {
      public String serviceName() {
        return service;
      }

      public String apiName() {
        return api;
      }

      public void validateInput(JsonNode args) {
      }

      public Set<String> objectFieldToString() {
        return Collections.emptySet();
      }
    });
    return registry;
  }

  private List<String> problems(String definition) {
    // Every single quote becomes a double quote, so no test definition can hold a literal
    // apostrophe.
    return validator.validate(definition.replace('\'', '"')).stream().map(Problem::toString).collect(Collectors.toList());
  }

  @Test
  public void acceptsGoodDefinition() {
    // The aws-sdk s3 resource passes even though s3 is not registered. The activity Task sits
    // inside a Map's ItemProcessor.
    assertEquals(Collections.emptyList(), problems("{'StartAt':'P','States':{"
        + "'P':{'Type':'Pass','Next':'T'},"
        + "'T':{'Type':'Task','Resource':'arn:aws:states:::sns:publish.waitForTaskToken',"
        + "'Catch':[{'ErrorEquals':['States.ALL'],'Next':'F'}],'Next':'L'},"
        + "'L':{'Type':'Task','Resource':'arn:aws:lambda:us-east-1:123456789012:function:f','Next':'C'},"
        + "'C':{'Type':'Choice','Choices':[{'Variable':'$.x','NumericEquals':1,'Next':'Par'}],'Default':'W'},"
        + "'W':{'Type':'Wait','Seconds':1,'Next':'Par'},"
        + "'Par':{'Type':'Parallel','Branches':[{'StartAt':'A','States':{'A':{'Type':'Task',"
        + "'Resource':'arn:aws:states:::aws-sdk:s3:listBuckets','End':true}}}],'Next':'M'},"
        + "'M':{'Type':'Map','ItemProcessor':{'StartAt':'B','States':{'B':{'Type':'Task',"
        + "'Resource':'arn:aws:states:us-east-1:123456789012:activity:a','End':true}}},'Next':'S'},"
        + "'S':{'Type':'Succeed'},'F':{'Type':'Fail'}}}"));
  }

  @Test
  public void reportsProblems() {
    // A blank definition counts as missing, while a truncated object and a JSON array both count
    // as invalid JSON.
    assertEquals(Arrays.asList("MISSING_DESCRIPTION: No state machine definition was provided"), problems(" "));
    assertEquals(Arrays.asList("INVALID_JSON_DESCRIPTION: The definition is not a valid JSON object"), problems("{'a'"));
    assertEquals(Arrays.asList("INVALID_JSON_DESCRIPTION: The definition is not a valid JSON object"), problems("[]"));
    assertEquals(Arrays.asList("SCHEMA_VALIDATION_FAILED: A workflow needs a 'StartAt' string and a 'States' object"),
        problems("{'States':{}}"));
    // Problems follow definition order, after the duplicate-name and StartAt checks and before the
    // final whole-workflow terminal check. The second 'A' is the one checked, since its Next
    // 'Nope' is the one reported. The Parallel branch cannot reach outer state A, so G's Next
    // fails and the branch has no terminal state. The top-level duplicate carries no path.
    assertEquals(Arrays.asList(
        "DUPLICATE_STATE_NAME: Duplicate state name: A",
        "MISSING_TRANSITION_TARGET: Missing 'StartAt' target: X at /StartAt",
        "MISSING_TRANSITION_TARGET: Missing 'Next' target: Nope at /States/A/Next",
        "INVALID_RESOURCE: Resource not supported: arn:aws:states:::sns:nope.sync at /States/B/Resource",
        "SCHEMA_VALIDATION_FAILED: Missing or invalid field 'Next' or 'End' at /States/B",
        "INVALID_RESOURCE: Invalid ARN prefix: nope at /States/H/Resource",
        "MISSING_TRANSITION_TARGET: Missing 'Next' target: Gone at /States/C/Choices[0]/Next",
        "SCHEMA_VALIDATION_FAILED: A Wait state needs exactly one of 'Seconds', 'Timestamp', 'SecondsPath', "
            + "'TimestampPath' at /States/D",
        "SCHEMA_VALIDATION_FAILED: Invalid State type: Bogus at /States/E",
        "MISSING_TRANSITION_TARGET: Missing 'Next' target: A at /States/F/Branches[0]/States/G/Next",
        "MISSING_END_STATE: Workflow has no terminal state at /States/F/Branches[0]",
        "SCHEMA_VALIDATION_FAILED: Missing or invalid field 'Iterator' or 'ItemProcessor' at /States/M",
        "MISSING_TRANSITION_TARGET: Missing 'Next' target: Z at /States/M/Catch[0]/Next",
        "MISSING_END_STATE: Workflow has no terminal state"),
        problems("{'StartAt':'X','States':{"
            + "'A':{'Type':'Pass','Next':'A'},'A':{'Type':'Pass','Next':'Nope'},"
            + "'B':{'Type':'Task','Resource':'arn:aws:states:::sns:nope.sync'},"
            + "'H':{'Type':'Task','Resource':'nope','Next':'A'},"
            + "'C':{'Type':'Choice','Choices':[{'Next':'Gone'}]},"
            + "'D':{'Type':'Wait','Seconds':1,'SecondsPath':'$.s','Next':'A'},"
            + "'E':{'Type':'Bogus'},"
            + "'F':{'Type':'Parallel','Branches':[{'StartAt':'G','States':{'G':{'Type':'Pass','Next':'A'}}}],'Next':'A'},"
            + "'M':{'Type':'Map','Catch':[{'Next':'Z'}],'Next':'A'}}}"));
    // A duplicate inside a Map's ItemProcessor is reported with a capital S and with its path.
    assertEquals(Arrays.asList("DUPLICATE_STATE_NAME: Duplicate State name: B at /States/M/ItemProcessor/States/B"),
        problems("{'StartAt':'M','States':{'M':{'Type':'Map','ItemProcessor':{'StartAt':'B','States':{"
            + "'B':{'Type':'Pass','End':true},'B':{'Type':'Pass','End':true}}},'End':true}}}"));
  }

  /**
   * The exact registered API is valid, and so are its .sync, .sync:2 and .waitForTaskToken forms.
   * A longer API name sharing the prefix is not valid, nor is the same API under another service.
   */
  @Test
  public void validConnectorsAreRegisteredApis() {
    assertTrue(validator.isValidConnector("sns", "publish"));
    assertTrue(validator.isValidConnector("sns", "publish.sync"));
    assertTrue(validator.isValidConnector("sns", "publish.sync:2"));
    assertTrue(validator.isValidConnector("sns", "publish.waitForTaskToken"));
    assertFalse(validator.isValidConnector("sns", "publishBatch"));
    assertFalse(validator.isValidConnector("sqs", "publish"));
  }
}
