package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements Array: collects all evaluated arguments, in order, into a new mutable ArrayList. The
 * other array functions accept that ArrayList as input.
 */
public class ArrayFunction implements Function
{
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    return new ArrayList<>(Arrays.asList(args));
  }
  
  @Override
  public String name()
  {
    return "Array";
  }
}
