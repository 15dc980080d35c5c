/*
 * Entry point for intrinsic-function strings, holding one shared registry of 18 function
 * instances. validate parses a string and checks function names and nesting without any input
 * data. evaluate parses the string again and runs it against the given input and context supplier.
 * Each call builds its own parser and EvaluationContext, so the nesting counter always starts at
 * 0. The registered functions are shared across calls and threads, so they must not keep per-call
 * state.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.intrinsic.function.ArrayContains;
import com.amazonaws.asl.json.intrinsic.function.ArrayFunction;
import com.amazonaws.asl.json.intrinsic.function.ArrayGetItem;
import com.amazonaws.asl.json.intrinsic.function.ArrayLength;
import com.amazonaws.asl.json.intrinsic.function.ArrayPartition;
import com.amazonaws.asl.json.intrinsic.function.ArrayRange;
import com.amazonaws.asl.json.intrinsic.function.ArrayUnique;
import com.amazonaws.asl.json.intrinsic.function.Base64Decode;
import com.amazonaws.asl.json.intrinsic.function.Base64Encode;
import com.amazonaws.asl.json.intrinsic.function.Hash;
import com.amazonaws.asl.json.intrinsic.function.JsonMerge;
import com.amazonaws.asl.json.intrinsic.function.JsonToStringFunction;
import com.amazonaws.asl.json.intrinsic.function.MathAdd;
import com.amazonaws.asl.json.intrinsic.function.MathRandom;
import com.amazonaws.asl.json.intrinsic.function.StringFormatFunction;
import com.amazonaws.asl.json.intrinsic.function.StringSplit;
import com.amazonaws.asl.json.intrinsic.function.StringToJsonFunction;
import com.amazonaws.asl.json.intrinsic.function.UniversallyUniqueIdentifier;
import com.amazonaws.asl.json.intrinsic.parser.IntrinsicFunctionParser;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;

import java.io.StringReader;
import java.util.Arrays;
import java.util.function.Supplier;

public class ParserUtils
{

  /**
   * Built once when the class loads; a name that no listed function returns from name() is
   * rejected during validation as unsupported.
   */
  private static final FunctionFactory functionFactory = new FunctionFactory(Arrays.asList(
      new JsonToStringFunction(),
      new StringToJsonFunction(),
      new StringFormatFunction(),
      new ArrayFunction(),
      new UniversallyUniqueIdentifier(),
      new MathRandom(),
      new MathAdd(),
      new ArrayRange(),
      new ArrayUnique(),
      new ArrayContains(),
      new Hash(),
      new StringSplit(),
      new Base64Encode(),
      new Base64Decode(),
      new JsonMerge(),
      new ArrayPartition(),
      new ArrayGetItem(),
      new ArrayLength()));

  /**
   * The context carries no input or supplier, because validation only resolves names and counts
   * depth through the parser.
   */
  public static void validate(String value) throws ParseException
  {
    IntrinsicFunctionParser parser = new IntrinsicFunctionParser(new StringReader(value));
    EvaluationContext evaluationContext = new EvaluationContext(null, null, functionFactory);
    parser.validate(evaluationContext);
  }

  /**
   * This method will parse input String expression and evaluate it.
   * @return evaluated expression
   */
  public static Object evaluate(String value, String input, Supplier<String> executionContextStringSupplier) throws EvaluationException, ParseException
  {
    IntrinsicFunctionParser parser = new IntrinsicFunctionParser(new StringReader(value));
    EvaluationContext evaluationContext = new EvaluationContext(input, executionContextStringSupplier, functionFactory);
    return parser.evaluate(evaluationContext);
  }


}
