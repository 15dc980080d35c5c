/*
 * Implements JsonMerge: shallow-merges two JSON objects. The third argument is a deep-merge flag,
 * and only a boolean false or other non-true value is accepted. Keys from the second object
 * overwrite keys from the first.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class JsonMerge implements Function {

  private static final String EvaluationExceptionMessage = "Invalid arguments in States.JsonMerge";
  private static final String DeepMergeNotSupportedMessage = "Deep merge not supported in States.JsonMerge";

  @Override
  public Object evaluate(Object[] args) throws EvaluationException {
    // Exactly three arguments are required: first object, second object, deep-merge flag.
    if (args == null || args.length != 3) {
      throw new EvaluationException(EvaluationExceptionMessage);
    }

    ObjectMapper mapper = new ObjectMapper();
    String deepMerge;

    try {
      deepMerge = mapper.writeValueAsString(args[2]);
    } catch (Exception e) {
      throw new EvaluationException(EvaluationExceptionMessage);
    }

    // Only a value that serializes to the bare JSON literal true is refused; the string "true"
    // serializes as "\"true\"" and passes.
    if (deepMerge.equals("true")) {
      throw new EvaluationException(DeepMergeNotSupportedMessage);
    }

    try {
      // Each argument is round-tripped through Jackson into a HashMap, so any JSON-serializable
      // object works; arrays or scalars fail to map and raise the generic error.
      Map<String, Object> jsonHashmap1 = mapper.readValue(mapper.writeValueAsString(args[0]), HashMap.class);
      Map<String, Object> jsonHashmap2 = mapper.readValue(mapper.writeValueAsString(args[1]), HashMap.class);
      Map<String,Object> merged = new HashMap<String,Object>(jsonHashmap1);
      // Top-level replacement only: merging {"a":1,"b":{"x":1}} with {"b":{"y":2}} gives
      // {"a":1,"b":{"y":2}}, with no key order kept.
      merged.putAll(jsonHashmap2);
      return merged;
    } catch (Exception e) {
      throw new EvaluationException(EvaluationExceptionMessage);
    }
  }


  @Override
  public String name() {
    return "JsonMerge";
  }
}
