package com.amazonaws.awl.validator.util;

import com.fasterxml.jackson.databind.JsonNode;

/* A JSON node and its JSON pointer from the root of the definition */
public class PointerToJsonNode {
  private final String location;
  private final JsonNode jsonNode;

  public PointerToJsonNode(final String location, final JsonNode jsonNode) {
    this.location = location;
    this.jsonNode = jsonNode;
  }

  public String getLocation() {
    return location;
  }

  public JsonNode getJsonNode() {
    return jsonNode;
  }
}
