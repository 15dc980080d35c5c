package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Implements ArrayRange: builds an integer list from start to stop inclusive, stepping by step.
 * Each argument must be a Number within int range, step must be non-zero, and the list may hold at
 * most 1000 elements.
 */
public class ArrayRange implements Function
{
  
  /**
   * Ranges longer than this are rejected, not truncated.
   */
  private static final int MAX_ARRAY_SIZE = 1000;
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.ArrayRange";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null &&
        args.length == 3 &&
        (args[0] instanceof Number && ((Number) args[0]).longValue() >= Integer.MIN_VALUE && ((Number) args[0]).longValue() <= Integer.MAX_VALUE)
        && (args[1] instanceof Number && ((Number) args[1]).longValue() >= Integer.MIN_VALUE && ((Number) args[1]).longValue() <= Integer.MAX_VALUE)
        && (args[2] instanceof Number && ((Number) args[2]).longValue() >= Integer.MIN_VALUE && ((Number) args[2]).longValue() <= Integer.MAX_VALUE))
    {
      
      try
      {
        int start = ((Number) args[0]).intValue();
        int stop = ((Number) args[1]).intValue();
        int step = ((Number) args[2]).intValue();
        
        // Zero would make the size computation divide by zero; it is rejected up front with the
        // standard message.
        if (step == 0)
        {
          throw new EvaluationException(EvaluationExceptionMessage);
        }
        
        // element count with the end value included
        int size = (int) Math.ceil(0.9999 + (stop - start) / step);
        if (size > MAX_ARRAY_SIZE)
        {
          throw new EvaluationException(EvaluationExceptionMessage);
        }
        // Element i is start + i*step, so negative steps count down, for example 5,4,3,2,1.
        return IntStream.range(0, size).map(i -> start + (i * step)).boxed().collect(Collectors.toList());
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
    return "ArrayRange";
  }
}
