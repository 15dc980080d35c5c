/*
 * Implements the intrinsic that splits a list or array into consecutive chunks of a given size, in
 * order, with any remainder in a shorter last chunk; bad arguments raise one fixed
 * EvaluationException.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayPartition implements Function
{
  
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayPartition";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    // The size is range-checked as a long before intValue(), so 4294967297 fails here instead of
    // wrapping to 1.
    if (args != null
        && args.length == 2
        && (args[0] instanceof List || args[0] instanceof Object[])
        && args[1] instanceof Number
        && ((Number) args[1]).longValue() > 0
        && ((Number) args[1]).longValue() <= Integer.MAX_VALUE)
    {
      List<?> values = args[0] instanceof Object[] ? Arrays.asList((Object[]) args[0]) : (List<?>) args[0];
      int size = ((Number) args[1]).intValue();
      List<List<?>> chunks = new ArrayList<>();
      // For example, [a,b,c,d,e] with size 2 gives [[a,b],[c,d],[e]], and an empty input gives an
      // empty result.
      for (int i = 0; i < values.size(); i += size)
      {
        chunks.add(new ArrayList<>(values.subList(i, Math.min(i + size, values.size()))));
      }
      return chunks;
    }
    throw new EvaluationException(EvaluationExceptionMessage);
  }
  
  @Override
  public String name()
  {
    return "ArrayPartition";
  }
}
