/*
 * Gives one parse-and-evaluate pass the state input, a supplier of the execution context JSON, the
 * function lookup and a nesting counter. Expression reads path arguments through read and fetches
 * functions through getFunction. validateFunction raises and lowers the counter while it walks
 * nested calls.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.JsonPathValue;
import com.amazonaws.asl.json.JsonPathWrapper;

import java.util.function.Supplier;

public class EvaluationContext
{
  
  private final String input;
  /**
   * Consulted only when a path is a context object, so evaluation can pass a supplier rather than
   * a ready string.
   */
  private final Supplier<String> executionContextSupplier;
  private final FunctionFactory functionFactory;
  /**
   * Shared by every Expression validated with this context; it holds the depth of the call
   * currently being checked.
   */
  private int recursionLevel = 0;
  
  public EvaluationContext(String inputString, Supplier<String> executionContextStringSupplier, FunctionFactory functionFactory)
  {
    input = inputString;
    executionContextSupplier = executionContextStringSupplier;
    this.functionFactory = functionFactory;
  }
  
  /**
   * Picks the JSON source by the path's context-object flag, then applies the path to that raw
   * string through JsonPathWrapper.
   */
  public Object read(JsonPathValue jsonPathValue)
  {
    String value;
    if (jsonPathValue.isContextObject())
    {
      value = executionContextSupplier.get();
    }
    else
    {
      value = input;
    }
  
    // The literal text "null" is rejected like a missing or empty document, because no path can be
    // applied to it.
    if (value == null || value.equals("null") || value.isEmpty())
    {
      throw new EvaluationException("Unable to apply Path transformation to null or empty input.");
    }
    else
    {
      return JsonPathWrapper.read(value, jsonPathValue.getPath());
    }
  }
  
  public Function getFunction(String name)
  {
    return functionFactory.getFunction(name);
  }
  
  /**
   * Pre-increment, so the first call from depth 0 returns 1, which is the value compared against
   * the limit.
   */
  public int incrementRecursionLevel()
  {
    return ++this.recursionLevel;
  }
  
  public void decrementRecursionLevel()
  {
    --this.recursionLevel;
  }
  
  /**
   * Returns the counter to 0 so the context can start a fresh walk.
   */
  public void resetRecursionLevel()
  {
    this.recursionLevel = 0;
  }
  
}
