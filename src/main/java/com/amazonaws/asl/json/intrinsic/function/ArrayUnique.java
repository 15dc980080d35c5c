package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import net.minidev.json.JSONArray;

/**
 * Implements ArrayUnique: removes duplicates from a JSONArray or ArrayList and keeps the first
 * occurrence of each value in its original order. The result is an Object[].
 */
public class ArrayUnique implements Function
{
  
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayUnique";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null && args.length == 1 && (args[0] instanceof net.minidev.json.JSONArray || args[0] instanceof java.util.ArrayList))
    {
      try
      {
        if (args[0] instanceof net.minidev.json.JSONArray)
        {
          // LinkedHashSet keeps insertion order and compares with equals, so 1 and "1" both stay,
          // unlike ArrayContains's string comparison.
          return new LinkedHashSet<Object>((JSONArray) args[0]).toArray();
        }
        else
        {
          return new LinkedHashSet<Object>((ArrayList<Object>) args[0]).toArray();
        }
      }
      catch (Exception e)
      {
        throw new EvaluationException(EvaluationExceptionMessage);
      }
    }
    throw new EvaluationException(EvaluationExceptionMessage);
  }
  
  @Override
  public String name()
  {
    return "ArrayUnique";
  }
}
