package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;

import net.minidev.json.JSONArray;

/**
 * Implements ArrayLength: returns the element count of a single Object[], JSONArray or ArrayList
 * argument as an Integer. Any other argument count or type throws the fixed error.
 */
public class ArrayLength implements Function
{
  
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayLength";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null && args.length == 1 && (args[0] instanceof net.minidev.json.JSONArray
                                             || args[0] instanceof java.util.ArrayList
                                             || args[0] instanceof Object[]))
    {
      
      try
      {
        if (args[0] instanceof Object[])
        {
          return ((Object[]) args[0]).length;
        }
        else if (args[0] instanceof net.minidev.json.JSONArray)
        {
          return ((JSONArray) args[0]).size();
        }
        else
        {
          return ((ArrayList<Object>) args[0]).size();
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
    return "ArrayLength";
  }
}
