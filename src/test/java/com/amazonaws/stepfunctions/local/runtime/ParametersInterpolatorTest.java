/*
 * Checks ParametersInterpolator.interpolate. It takes a Parameters template as a JsonNode, the
 * state input as JSON text and a context object, and returns JSON text. Plain fields are copied as
 * they are. A field whose key ends in ".$" gets the value of a path ($ for input, $$ for context)
 * or of an intrinsic function call, and the ".$" is dropped from the key. Invalid expressions must
 * raise InterpolationException with a message.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.stepfunctions.local.runtime.exceptions.InterpolationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Assert;
import org.junit.Test;

public class ParametersInterpolatorTest
{
  private static final ObjectMapper MAPPER = new ObjectMapper();
  /**
   * Each field serves particular cases: the five-element array for the array functions, n for
   * numbers, the comma in s for StringSplit, o for the JSON functions, and the apostrophe in t for
   * quoting.
   */
  private static final String INPUT = "{\"a\":[1,2,3,4,5],\"n\":7,\"s\":\"x,y\",\"o\":{\"k\":1},\"t\":\"it's\"}";

  private final ParametersInterpolator interpolator = new ParametersInterpolator();

  // backquotes stand for JSON's double quotes
  private static JsonNode json(String text) throws Exception
  {
    return MAPPER.readTree(text.replace('`', '"'));
  }

  private JsonNode interpolate(String parameters) throws Exception
  {
    // The context holds only Execution.Name = ex1, so any other $$ path counts as missing.
    return MAPPER.readTree(interpolator.interpolate(json(parameters), INPUT, json("{`Execution`:{`Name`:`ex1`}}")));
  }

  @Test
  public void copiesPathsFromInputAndContext() throws Exception
  {
    // Templates nested inside arrays and objects are interpolated too. A Format result is always a
    // string, so f becomes "7" while y stays the number 7.
    Assert.assertEquals(json("{`k`:`v`,`x`:[1,2,3,4,5],`c`:`ex1`,`in`:[{`y`:7,`f`:`7`}]}"),
        interpolate("{`k`:`v`,`x.$`:`$.a`,`c.$`:`$$.Execution.Name`,`in`:[{`y.$`:`$.n`,`f.$`:`States.Format('{}', $.n)`}]}"));
  }

  @Test
  public void evaluatesIntrinsicFunctions() throws Exception
  {
    // For example, ArrayPartition of [1..5] by 2 gives [[1,2],[3,4],[5]] with a shorter last
    // chunk. MathAdd(7, -3) gives 4, ArrayGetItem index 1 gives 2, and ArrayRange(1, 5, 2) gives
    // [1,3,5], end included. The Java escaping \\\\{ becomes \{ inside the expression, so Format
    // prints literal braces.
    Assert.assertEquals(json("{"
            + "`f`:`7 of ex1 {} it's`,"
            + "`arr`:[1,-2,3.5,1000.0,10000000000,true,false,null,`q'\\\\`],"
            + "`parts`:[[1,2],[3,4],[5]],"
            + "`sum`:4,"
            + "`obj`:{`b`:[1,true]},"
            + "`str`:`{\\`k\\`:1}`,"
            + "`item`:2,`len`:5,`has`:true,`range`:[1,3,5],`split`:[`x`,`y`],"
            + "`hash`:`a9993e364706816aba3e25717850c26c9cd0d89d`,`b64`:`YWJj`,"
            + "`merged`:{`k`:1,`z`:2},`fmt`:`it's`}"),
        interpolate("{"
            + "`f.$`:`States.Format('{} of {} \\\\{\\\\} {}', $.n, $$.Execution.Name, $['t'])`,"
            + "`arr.$`:`States.Array(1, -2, 3.5, 1e3, 10000000000, true, false, null, 'q\\\\'\\\\\\\\')`,"
            + "`parts.$`:`States.ArrayPartition($.a, 2)`,"
            + "`sum.$`:`States.MathAdd($.n, -3)`,"
            + "`obj.$`:`States.StringToJson('{\\`b\\`:[1,true]}')`,"
            + "`str.$`:`States.JsonToString($.o)`,"
            + "`item.$`:`States.ArrayGetItem($.a, 1)`,"
            + "`len.$`:`States.ArrayLength($.a)`,"
            + "`has.$`:`States.ArrayContains($.a, 3)`,"
            + "`range.$`:`States.ArrayRange(1, 5, 2)`,"
            + "`split.$`:`States.StringSplit($.s, ',')`,"
            + "`hash.$`:`States.Hash('abc', 'SHA-1')`,"
            + "`b64.$`:`States.Base64Encode('abc')`,"
            + "`merged.$`:`States.JsonMerge($.o, States.StringToJson('{\\`z\\`:2}'), false)`,"
            + "`fmt.$`:`States.Format('{}', $.t)`}"));
  }

  @Test
  public void evaluatesNestedCalls() throws Exception
  {
    // Nested calls are evaluated from the inside out. Partitioning [1,2,3,"ex1"] by 3 gives
    // [[1,2,3],["ex1"]], and partitioning the 5-element array by 3 gives 2 chunks, hence l is 2.
    Assert.assertEquals(json("{`p`:[[1,2,3],[`ex1`]],`d`:`abc`,`l`:2,`c`:true}"),
        interpolate("{`p.$`:`States.ArrayPartition(States.Array(1, 2, 3, $$.Execution.Name), 3)`,"
            + "`d.$`:`States.Base64Decode(States.Base64Encode('abc'))`,"
            + "`l.$`:`States.ArrayLength(States.ArrayPartition($.a, 3))`,"
            + "`c.$`:`States.ArrayContains(States.Array(1, 2), 2)`}"));
    // A UUID is random, so only its shape is checked: 36 characters of hex digits and hyphens.
    Assert.assertTrue(interpolate("{`u.$`:`States.UUID()`}").get("u").textValue().matches("[0-9a-f-]{36}"));
  }

  @Test
  public void rejectsInvalidCallsAndPaths() throws Exception
  {
    // The cases cover an unknown function, unclosed strings and calls, a trailing comma, a bare
    // word argument, a broken bracket, trailing text, a trailing dot, missing input and context
    // paths, a non-number passed to MathAdd, a partition size of 0, and a Format placeholder with
    // no argument.
    String[] invalid = {
        "States.Nope(1)", "States.Format('a'", "States.Format('a)", "States.Format(1,)", "States.Format(x)",
        "States.Format($.a[)", "States.Format(1) 2", "States.Format('{}', $.a.)", "$.a.",
        "States.Format('{}', $.missing)", "States.Format('{}', $$.Missing)", "$.missing",
        "States.MathAdd('x', 1)", "States.ArrayPartition($.a, 0)", "States.Format('{}')"};
    for (String path : invalid)
    {
      try
      {
        interpolate("{`x.$`:`" + path + "`}");
        Assert.fail(path);
      }
      catch (InterpolationException e)
      {
        Assert.assertNotNull(e.getMessage());
      }
    }
  }
}
