package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import org.apache.commons.codec.binary.Base64;

/**
 * Implements Base64Decode: decodes one Base64 string of at most 10000 characters into a String.
 */
public class Base64Decode implements Function
{
  
  private static final int MAX_LENGTH = 10000;
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.Base64Decode";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    if (args != null && args.length == 1 && args[0] instanceof String && ((String) args[0]).length() <= MAX_LENGTH)
    {
      try
      {
        // Both the byte conversion and the result String use the platform default charset.
        byte[] encodedBytes = ((String) args[0]).getBytes();
        return new String(Base64.decodeBase64(encodedBytes));
      }
      catch (Exception e)
      {
        throw new EvaluationException(EvaluationExceptionMessage);
      }
    }
    else
    {
      throw new EvaluationException(EvaluationExceptionMessage);
    }
  }
  
  @Override
  public String name()
  {
    return "Base64Decode";
  }
}
