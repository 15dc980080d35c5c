/*
 * Wraps a raw path string and tells whether it targets the context object, which is marked by a
 * leading "$$". getPath turns such a path into an ordinary one, and validateSyntax compiles that
 * result.
 */
package com.amazonaws.asl.json.intrinsic;

import com.amazonaws.asl.json.JsonPathWrapper;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.InvalidPathException;

public class JsonPathVariable
{
  
  private final String jsonPath;
  
  public JsonPathVariable(String jsonPath)
  {
    this.jsonPath = jsonPath;
  }
  
  /**
   * Drops one leading "$" for context-object paths, so "$$.Execution.Id" becomes "$.Execution.Id"
   * and can be read from the context JSON as a normal root path.
   */
  public String getPath()
  {
    if (this.isContextObject())
    {
      return this.jsonPath.substring(1);
    }
    else
    {
      return this.jsonPath;
    }
  }
  
  public boolean isContextObject()
  {
    return this.jsonPath.startsWith("$$");
  }
  
  /**
   * Compiles the normalized path only to catch syntax errors, turning the path library's
   * InvalidPathException into a ParseException.
   */
  public void validateSyntax() throws ParseException
  {
    try
    {
      JsonPathWrapper.compile(this.getPath());
    }
    catch (InvalidPathException e)
    {
      throw new ParseException(e.getMessage());
    }
  }
}
