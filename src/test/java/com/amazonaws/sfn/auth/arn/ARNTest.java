/*
 * Tests ARN.parseString in the resource-type form used for Task resources: how an ARN splits into
 * service, resource type and resource, and the message each malformed ARN gives.
 */
package com.amazonaws.sfn.auth.arn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.amazonaws.validate.ValidationException;

import org.junit.Test;

public class ARNTest {
  private static ARN parse(String arn) {
    return ARN.parseString(arn, null, null, ARN.GRAPHENE_SERVICE_INFORMATION_WITH_RESOURCE_TYPE);
  }

  @Test
  public void parsesResourceArns() {
    ARN arn = parse("arn:aws:states:::states:startExecution.sync:2");
    assertEquals("states", arn.getService());
    assertEquals("states", arn.getResourceType());
    // Everything after the resource type stays in the resource, colons included.
    assertEquals("startExecution.sync:2", arn.getResource());
    arn = parse("arn:aws:lambda:us-east-1:123456789012:function:f");
    assertEquals("function", arn.getResourceType());
    assertEquals("f", arn.getResource());
    String colonResource = "arn:aws:lambda:us-east-1:123456789012:function:f";
    // parseStringWithResourceType prints back the exact ARN it parsed.
    assertEquals(colonResource, ARN.parseStringWithResourceType(colonResource).toString());
  }

  @Test
  public void refusesBadArns() {
    String[][] cases = {
        {"foo", "Invalid ARN prefix: foo"},
        {"arn:aws:states", "Invalid ARN format: arn:aws:states"},
        {"arn:aws:states:::activity", "Arn missing resource component: arn:aws:states:::activity"},
        {"arn:aws::r:a:x:y", "Service name can not be empty: arn:aws::r:a:x:y"}};
    for (String[] c : cases) {
      try {
        parse(c[0]);
        // fail throws AssertionError, which the catch below does not take, so an ARN that parses
        // ends the test.
        fail(c[0]);
      } catch (ValidationException e) {
        assertEquals(c[1], e.getMessage());
      }
    }
  }
}
