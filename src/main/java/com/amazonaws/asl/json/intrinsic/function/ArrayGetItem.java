package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

/**
 * Implements ArrayGetItem: returns the element at a numeric index from an Object[], JSONArray or
 * ArrayList. An index at or past the end yields null instead of an error.
 */
public class ArrayGetItem implements Function
{
  
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayGetItem";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null
        && args.length == 2
        && (args[0] instanceof net.minidev.json.JSONArray
            || args[0] instanceof java.util.ArrayList
            || args[0] instanceof Object[])
        && args[1] instanceof Number)
    {
      // intValue truncates, so an index of 1.9 reads element 1.
      int index = ((Number) args[1]).intValue();
      
      try
      {
        // A negative index is not range-checked here; the lookup fails and becomes the generic
        // EvaluationException.
        if (args[0] instanceof net.minidev.json.JSONArray)
        {
          JSONArray values = (JSONArray) args[0];
          return index >= values.size() ? null : values.get(index);
        }
        else if (args[0] instanceof Object[])
        {
          Object[] values = (Object[]) args[0];
          return index >= values.length ? null : values[index];
        }
        else
        {
          ArrayList<Object> values = (ArrayList<Object>) args[0];
          return index >= values.size() ? null : values.get(index);
        }
      }
      catch (Exception x)
      {
        throw new EvaluationException(EvaluationExceptionMessage);
      }
    }
    
    throw new EvaluationException(EvaluationExceptionMessage);
  }
  
  @Override
  public String name()
  {
    return "ArrayGetItem";
  }
}
