/*
 * Builds a lookup of functions keyed by each function's own name().
 */
package com.amazonaws.asl.json.intrinsic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionFactory
{
  private final Map<String, Function> functionRegistry;
  
  public FunctionFactory(List<Function> functions)
  {
    this.functionRegistry = new HashMap<>();
    for (final Function func : functions)
    {
      // A later function with the same name replaces an earlier one.
      functionRegistry.put(func.name(), func);
    }
  }
  
  /**
   * Returns null for names that are not registered; callers treat null as an unsupported function.
   */
  public Function getFunction(String name)
  {
    return functionRegistry.getOrDefault(name, null);
  }
}
