/*
 * Unchecked error for failed evaluation, so Function.evaluate callers need not declare it.
 */
package com.amazonaws.asl.json.intrinsic;

public class EvaluationException extends RuntimeException
{
  public EvaluationException(String error)
  {
    super(error);
  }
  
}
