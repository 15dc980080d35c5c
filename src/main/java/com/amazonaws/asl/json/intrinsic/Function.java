/*
 * Contract for a callable intrinsic: name is the registry key and evaluate gets already-resolved
 * arguments.
 */
package com.amazonaws.asl.json.intrinsic;

public interface Function
{
  Object evaluate(Object[] arguments) throws EvaluationException;
  
  String name();
}
