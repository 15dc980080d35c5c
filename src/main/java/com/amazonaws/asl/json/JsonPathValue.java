package com.amazonaws.asl.json;

import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.InvalidPathException;

/**
 * Classifies a path as root ("$", "$." or "$["), context ("$$") or variable ("$name...").
 */
public class JsonPathValue
{
    private final String jsonPath;
    private String variableName = null;

    /**
     *
     * @param jsonPath If the jsonPath is a variable object, it should:
     *                 1) start with $ (dollar sign)
     *                 2) the first character following the dollar sign is alphabetic or _
     *                 3) the characters following the first characters are alphabetic, digits or _
     */
    public JsonPathValue(String jsonPath)
    {
        this.jsonPath = jsonPath;
    }

    /**
     * @return for 'variable' type json path, return the 'path' part.
     */
    public String getPath()
    {
        // "$$..." is never a variable, because the second '$' fails the first-character test.
        if (isContextObject())
        {
            // Drops one '$', e.g. "$$.Execution.Id" becomes "$.Execution.Id".
            return jsonPath.substring(1);
        }
        else if (isVariableObject())
        {
            String variableName = getVariableName();
            // Replaces the name with '$', e.g. "$myVar.a[0]" has the name "myVar" and the path
            // "$.a[0]".
            return "$" + jsonPath.substring(variableName.length() + 1);
        }
        else
        {
            return jsonPath;
        }
    }

    /**
     * @return for 'variable' type json path, return the 'variable name' part.
     */
    public String getVariableName()
    {
        if (!jsonPath.startsWith("$"))
        {
            return null;
        }

        // Starts at 1 to skip the leading '$'.
        int i = 1;

        StringBuilder variableName = new StringBuilder();

        // The first character may not be a digit
        if (jsonPath.length() > 1 &&
                (!Character.isAlphabetic(jsonPath.charAt(i)) && jsonPath.charAt(i) != '_'))
        {
            return null;
        }

        // check the rest of the characters
        for (; i < jsonPath.length(); i++)
        {
            char c = jsonPath.charAt(i);
            if (Character.isAlphabetic(c) || Character.isDigit(c) || c == '_')
            {
                variableName.append(c);
            }
            else
            {
                // Found the first character that can't be part of a variable name.
                break;
            }
        }

        // '$' sign must be followed by a valid variable name character
        if (variableName.length() == 0)
        {
            return null;
        }

        // Also stored in the field; callers use the returned value.
        this.variableName = variableName.toString();
        return this.variableName;
    }

    public boolean isRootObject()
    {
        // "$.a" and "$[0]" are root paths; "$a" is not, because it is a variable.
        return isJsonPathRoot() || jsonPath.startsWith("$.") || jsonPath.startsWith("$[");
    }

    public boolean isJsonPathRoot()
    {
        return jsonPath.equals("$");
    }

    public boolean isContextObject()
    {
        return jsonPath.startsWith("$$");
    }

    public boolean isVariableObject()
    {
        return getVariableName() != null;
    }

    public boolean isVariableRoot()
    {
        // True only for a bare variable such as "$myVar", whose path reduces to "$".
        return isVariableObject() && getPath().equals("$");
    }

    /**
     * The function validates the Json path syntax
     *
     * @throws ParseException if the path is invalid.
     */
    public void validateSyntax() throws ParseException
    {

        try
        {
            // This call will validate the json syntax corner cases
            JsonPathWrapper.compile(getPath());
        }
        catch (InvalidPathException ipe)
        {
            throw new ParseException(ipe.getMessage());
        }
    }
}
