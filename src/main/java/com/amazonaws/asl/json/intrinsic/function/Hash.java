package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;

/**
 * Implements Hash: computes a lowercase hex digest of the first argument. The second argument must
 * name one of MD5, SHA-1, SHA-256, SHA-384 or SHA-512. The digest runs over the UTF-8 bytes of the
 * first argument's text form, which is limited to 10000 characters.
 */
public class Hash implements Function
{
  
  private static final int MAX_LENGTH = 10000;
  private static final String EvaluationExceptionMessage = "Invalid arguments in States.Hash";
  
  @Override
  public Object evaluate(Object[] args) throws EvaluationException
  {
    // The data argument must be non-null; the algorithm argument must be a String, and its name
    // must match exactly, case included.
    if (args != null && args.length == 2 && args[1] instanceof String && args[0] != null)
    {
      String algorithm = (String) args[1];
      String supportedHashFunctions[] = new String[]{"MD5", "SHA-1", "SHA-256", "SHA-384", "SHA-512"};
      boolean contains = Arrays.asList(supportedHashFunctions).contains(algorithm);
      
      if (!contains)
      {
        throw new EvaluationException(EvaluationExceptionMessage);
      }
      
      try
      {
        //Works with different types: String, Integer, Boolean and Float
        String data = args[0].toString();
        
        // The length is checked after toString, so for numbers and booleans the text form is what
        // is measured and hashed; 42 is hashed as "42".
        if (data.length() > MAX_LENGTH)
        {
          throw new EvaluationException(EvaluationExceptionMessage);
        }
        
        MessageDigest md = MessageDigest.getInstance(algorithm);
        // Hex output has two characters per byte, so SHA-256 gives 64 characters and MD5 gives 32.
        return Hex.encodeHexString(md.digest(data.getBytes(StandardCharsets.UTF_8)));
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
    return "Hash";
  }
}
