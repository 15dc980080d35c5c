/*
 * Stores one parsed intrinsic call as a function name plus arguments. Arguments may be literals,
 * path values or nested Expressions. validateFunction checks names and nesting depth through the
 * context's shared counter. evaluate resolves the arguments depth first and hands them to the
 * named Function.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.JsonPathValue;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.PathNotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression
{
  
  /**
   * Nesting limit: depth 10 passes, and an eleventh level of nested calls fails.
   */
  private static final Integer MAX_DEPTH = 10;
  private String functionName;
  private Object[] arguments;
  
  public Expression(String functionName, Object[] arguments)
  {
    this.functionName = functionName;
    this.arguments = arguments;
  }
  
  /**
   * Returns null rather than failing when there is no context or the name is not registered;
   * validateFunction is where unknown names become errors.
   */
  public Object evaluate(EvaluationContext context) throws EvaluationException
  {
    
    if (context == null) return null;
    Function function = context.getFunction(functionName);
    if (function == null) return null;
    // Inner expressions and paths must be resolved first, because functions receive only plain
    // values.
    evaluateArguments(context);
    return function.evaluate(arguments);
  
  }
  
  /**
   * Replaces the stored argument array with the resolved values, so the expression keeps those
   * values after evaluation. Each nested Expression is evaluated recursively and each path is read
   * from the context. Literals are copied as they are.
   */
  private void evaluateArguments(EvaluationContext context) throws EvaluationException
  {
    List<Object> result = new ArrayList<Object>();
    
    if (arguments != null && arguments.length > 0)
    {
      for (Object o : arguments)
      {
        if (o instanceof Expression)
        {
          Expression expr = (Expression) o;
          result.add(expr.evaluate(context));
        }
        else if (o instanceof JsonPathValue)
        {
          JsonPathValue val = (JsonPathValue) o;
          try
          {
            result.add(context.read(val));
          }
          catch (PathNotFoundException e)
          {
            // Rethrown with a message that names the missing path, so the caller can see which
            // argument failed.
            throw new PathNotFoundException("The JsonPath argument for the field '" + val.getPath() + "' could not be found in the input");
          }
        }
        else
          result.add(o);
        
      }
    }
    // An empty result only happens when there were no arguments, so a null or empty array is left
    // as it was.
    if (!result.isEmpty())
    {
      arguments = result.toArray();
    }
  }
  
  /**
   * Checks each function name recursively and enforces MAX_DEPTH. For example, 11 nested calls
   * make the innermost increment return 11 and throw.
   */
  public void validateFunction(EvaluationContext context) throws ParseException
  {
    Function function = context.getFunction(functionName);
    if (function == null)
    {
      throw new ParseException("Invalid Function: States." + functionName + " is not supported.");
    }
    int depth = context.incrementRecursionLevel();
    if (depth > MAX_DEPTH)
    {
      throw new ParseException("Invalid Function: the maximum nesting level allowed is " + MAX_DEPTH + ".");
    }
    
    if (arguments != null && arguments.length > 0)
    {
      for (Object o : arguments)
      {
        if (o instanceof Expression)
        {
          Expression expr = (Expression) o;
          expr.validateFunction(context);
        }
      }
    }
    // Runs only on success; after a ParseException the counter stays raised.
    context.decrementRecursionLevel();
  }
  
  @Override
  public String toString()
  {
    return "Expression{" +
           "functionName='" + functionName + '\'' +
           ", arguments=" + Arrays.toString(arguments) +
           '}';
  }
}
