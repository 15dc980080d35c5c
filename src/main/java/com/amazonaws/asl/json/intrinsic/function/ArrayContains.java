/*
 * Implements the intrinsic ArrayContains: it reports whether a value occurs in a list. The list
 * may arrive as an Object[], a JSONArray or an ArrayList. Elements are compared by their toString
 * text, and two nulls count as a match.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minidev.json.JSONArray;

public class ArrayContains implements Function
{
  
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayContains";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    // Exactly two arguments are required, and the first must be one of the three list types;
    // anything else throws the fixed error message.
    if (args != null && args.length == 2 && (args[0] instanceof net.minidev.json.JSONArray
                                             || args[0] instanceof Object[]
                                             || args[0] instanceof java.util.ArrayList))
    {
      try
      {
        // A JSONArray is a List, so it goes straight to isValueInList; an Object[] is wrapped as a
        // list first.
        if (args[0] instanceof Object[])
        {
          Object[] values = (Object[]) args[0];
          return isValueInList(args[1], Arrays.asList(values));
        }
        else if (args[0] instanceof net.minidev.json.JSONArray)
        {
          JSONArray values = (JSONArray) args[0];
          return isValueInList(args[1], values);
        }
        else
        {
          // Inline copy of the isValueInList comparison for a plain ArrayList.
          for (Object item : (ArrayList<Object>) args[0])
          {
            if (item != null && args[1] != null)
            {
              if (item.toString().equals(args[1].toString()))
              {
                return true;
              }
            }
            else if (item == null && args[1] == null)
            {
              return true;
            }
          }
          return false;
        }
      }
      catch (Exception e)
      {
        throw new EvaluationException(EvaluationExceptionMessage);
      }
    }
    throw new EvaluationException(EvaluationExceptionMessage);
  }
  
  /**
   * Matches on string form, so 1 and "1" both give "1" and match, while 1 and 1.0 give "1" and
   * "1.0" and do not. A null matches only a null.
   */
  private Boolean isValueInList(Object value, List<Object> collection)
  {
    for (Object item : collection)
    {
      if (item != null && value != null)
      {
        if (item.toString().equals(value.toString()))
        {
          return true;
        }
      }
      else if (item == null && value == null)
      {
        return true;
      }
    }
    return false;
  }
  
  
  @Override
  public String name()
  {
    return "ArrayContains";
  }
}
