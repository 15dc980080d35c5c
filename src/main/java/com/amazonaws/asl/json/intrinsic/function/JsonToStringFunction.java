package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Implements JsonToString: serializes its single argument to JSON text with one shared Jackson
 * mapper.
 */
public class JsonToStringFunction implements Function
{
  
  /**
   * Shared across calls; ObjectMapper can serialize concurrently once configured.
   */
  private final static ObjectMapper mapper = new ObjectMapper();
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null && args.length == 1)
    {
      try
      {
        // Strings come out quoted, so "a" becomes "\"a\"", and a null argument becomes "null".
        return mapper.writeValueAsString(args[0]);
      }
      catch (JsonProcessingException e)
      {
        throw new EvaluationException("Cannot convert object to Json in States.JsonToString, caused by: " + e.getMessage());
      }
    }
    else
    {
      throw new EvaluationException("Invalid arguments in States.JsonToString: only a single argument is allowed.");
    }
  }
  
  @Override
  public String name()
  {
    return "JsonToString";
  }
}
