/*
 * Checks and parses the path strings that address JSON data. isValid and isValidParameterPath
 * decide by prefix tests and by letting Jayway JsonPath compile the path. Parameter paths that
 * start with States. go to the intrinsic-function parser instead. parseReferencePath is a stricter
 * hand-written state machine that reads a path one character at a time, rejects wildcards, filters
 * and recursive descent, and returns the field and index steps as PathStep objects.
 */
package com.amazonaws.asl.json;

import com.amazonaws.asl.json.intrinsic.ParserUtils;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.jayway.jsonpath.InvalidPathException;

import java.util.LinkedList;
import java.util.List;

public class PathValidator
{
    private static final char JSON_PATH_ROOT = '$';
    private static final String INTRINSIC_FUNCTION_ROOT = "States.";

    /**
     * The cheap prefix test comes first. For example, "a.b" or "$a" returns false without
     * compiling, while "$", "$.a" and "$[0]" go on to Jayway.
     */
    public static boolean isValid(String path)
    {
        // Data path has to be either the root or start with '$.' or '$['
        if (!(path.equals("$") || path.startsWith("$.") || path.startsWith("$[")))
        {
            return false;
        }

        try
        {
            // Reading against an empty object also runs the compiled path. A well-formed path that
            // finds nothing still counts as valid, because only exceptions whose message contains
            // "Invalid path" return false. Other runtime exceptions reach the caller.
            JsonPathWrapper.compile(path).read("{}");
            return true;
        }
        catch (InvalidPathException e)
        {
            return !e.getMessage().contains("Invalid path");
        }
    }

    /**
     * This function performs JsonPath syntax validation, not just the some heuristics in the `isValid` function.
     *
     * @param path The JsonPath to inspect for correct syntax.
     * @return true if the JsonPath is correct syntax
     */
    public static boolean isValidParameterPath(String path)
    {
        if (path == null || path.isEmpty())
        {
            return false;
        }
        // Intrinsic-function expressions are checked by the intrinsic parser instead of JsonPath,
        // and any ParseException means the path is invalid.
        if (path.startsWith(INTRINSIC_FUNCTION_ROOT))
        {
            try
            {
                ParserUtils.validate(path);
                return true;
            }
            catch (ParseException pe)
            {
                return false;
            }
        }
        if (!path.startsWith(String.valueOf(JSON_PATH_ROOT)))
        {
                return false;
        }

        // JsonPathValue rewrites context and variable paths into plain JsonPath before compiling.
        // "$$.Execution.Id" becomes "$.Execution.Id", and "$foo.bar" drops the variable name to
        // give "$.bar".
        final JsonPathValue parsedJsonPath = new JsonPathValue(path);

        try
        {
            JsonPathWrapper.compile(parsedJsonPath.getPath());
            return true;
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }

    // Return whether this character is path syntax that can't be part of a step. Note, does not include
    // bracket, as sometimes that could be an index.
    private static boolean isSyntax(char c)
    {
        return c == '?' || c == '*' || c == '@' || c == ']';
    }

    private static enum States
    {
        START_PATH,  /* Nothing seen yet */
        SAW_DOLLAR,  /* Saw initial $ */
        START_NAME_STEP,   /* Saw '.', data name expected */
        START_BRACKET_STEP,  /* Saw '[', bracket step expected */
        IN_FIELD_NAME,   /* These statements are in non-bracket notation */
        IN_ARRAY_INDEX,  /* These statements are in [ ] */
        AFTER_BRACKET,
        IN_QUOTED_FIELD_NAME, /* These are statements of format $['data_name'] */
        ESCAPE_IN_QUOTED_FIELD_NAME,
        AFTER_QUOTED_FIELD_NAME,
        ESCAPED,             /* Saw '\' in a non-bracket data name */
    }

    /**
     * Validation-only entry point: the returned steps are discarded, and only a thrown
     * InvalidReferencePathException signals a bad path.
     */
    public static void checkReferencePath(String path) throws InvalidReferencePathException
    {
        parseReferencePath(path);
    }

    /**
     * Single left-to-right pass. "$.a[0]['b\'c'].d" yields the steps "a", [0], "b'c" and "d". "$"
     * alone yields an empty list. The empty string throws Incomplete Reference Path, because the
     * loop never leaves START_PATH.
     */
    public static List<PathStep> parseReferencePath(String path) throws InvalidReferencePathException
    {
        List<PathStep> steps = new LinkedList<PathStep>();
        States state = States.START_PATH;
        int index = 0;

        // Collects the characters of the current step; it is replaced at the start of each name or
        // bracket step, so text never carries over between steps.
        StringBuilder step = new StringBuilder();

        if (path == null)
        {
            throw new InvalidReferencePathException("Reference path cannot be null");
        }

        for (; index < path.length(); index++)
        {

            char c = path.charAt(index);

            switch (state)
            {
                case START_PATH:
                    if (c == JSON_PATH_ROOT)
                    {
                        state = States.SAW_DOLLAR;
                    }
                    else
                    {
                        throw new InvalidReferencePathException("Reference path didn't start with '$'");
                    }
                    continue;

                case SAW_DOLLAR: // First character after guaranteed $

                    // A name or bracket step must come right after $, so "$a" is rejected here.
                    switch (c)
                    {
                        case '.':
                            state = States.START_NAME_STEP;
                            continue;
                        case '[':
                            state = States.START_BRACKET_STEP;
                            continue;
                        default:
                            throw new InvalidReferencePathException("Initial \'$\' must be followed by \'.\' or \'[\'");
                    }

                case START_BRACKET_STEP:
                    step = new StringBuilder();
                    // Only a digit or a single quote may open a bracket step, so wildcards,
                    // filters, negative indexes and double-quoted names all fail here.
                    if (Character.isDigit(c))
                    {
                        step.append(c);
                        state = States.IN_ARRAY_INDEX;
                    }
                    else if (c == '\'')
                    {
                        state = States.IN_QUOTED_FIELD_NAME;
                    }
                    else
                    {
                        throw new InvalidReferencePathException("'[' must be followed by \' or '['");
                    }
                    continue;

                case IN_ARRAY_INDEX:
                    if (Character.isDigit(c))
                    {
                        step.append(c);
                    }
                    else if (c == ']')
                    {
                        // Only digits reach this point, so parseInt can fail only on overflow:
                        // "[99999999999]" exceeds the int range and is reported as out of range.
                        try
                        {
                            steps.add(new PathStep(Integer.parseInt(step.toString())));
                        }
                        catch (NumberFormatException e)
                        {
                            throw new InvalidReferencePathException("Array index " + step + " is out of range");
                        }
                        state = States.AFTER_BRACKET;
                    }
                    else
                    {
                        throw new InvalidReferencePathException("Illegal character '" + c + "' in '[]' construct");
                    }
                    continue;

                case IN_QUOTED_FIELD_NAME:
                    switch (c)
                    {
                        // A closing quote ends the name and records the step at once, even when
                        // the name is empty, as in "$['']"; a ']' must follow it.
                        case '\'':
                            state = States.AFTER_QUOTED_FIELD_NAME;
                            steps.add(new PathStep(step.toString()));
                            continue;

                        // A backslash makes the next character literal, so a quote or backslash
                        // can sit inside the name without ending it.
                        case '\\':
                            state = States.ESCAPE_IN_QUOTED_FIELD_NAME;
                            continue;

                        default:
                            break;
                    }
                    step.append(c);
                    continue;

                case ESCAPE_IN_QUOTED_FIELD_NAME:
                    state = States.IN_QUOTED_FIELD_NAME;
                    step.append(c);
                    continue;

                case AFTER_QUOTED_FIELD_NAME:
                    if (c == ']')
                    {
                        state = States.AFTER_BRACKET;
                    }
                    else
                    {
                        throw new InvalidReferencePathException("Illegal character '" + c + "' between \' and ']'");
                    }
                    continue;

                case AFTER_BRACKET:
                    switch (c)
                    {
                        case '.':
                            state = States.START_NAME_STEP;
                            continue;
                        case '[':
                            state = States.START_BRACKET_STEP;
                            continue;
                        default:
                            throw new InvalidReferencePathException("Illegal character '" + c + "' after ']'");
                    }

                case START_NAME_STEP:
                    step = new StringBuilder();
                    // An empty name step is rejected, so "$..a" fails here, which rules out
                    // recursive descent; "$.*" and "$.@" fail on isSyntax.
                    if (c == '.')
                    {
                        throw new InvalidReferencePathException("Illegal '..'");
                    }
                    else if (isSyntax(c))
                    {
                        throw new InvalidReferencePathException("Illegal character '" + c + "' in Reference Path");
                    }
                    else if (c == '\\')
                    {
                        state = States.ESCAPED;
                    }
                    else
                    {
                        state = States.IN_FIELD_NAME;
                        step.append(c);
                    }

                    continue;

                // An escaped character joins the name literally, so "$.a\.b" is one field named
                // "a.b" rather than two steps.
                case ESCAPED:
                    state = States.IN_FIELD_NAME;
                    step.append(c);
                    continue;

                case IN_FIELD_NAME:
                    // A dot or a bracket ends the current name and stores it before the next step
                    // starts; '[' is handled here before isSyntax, which leaves it out.
                    if (c == '.')
                    {
                        state = States.START_NAME_STEP;
                        steps.add(new PathStep(step.toString()));
                    }
                    else if (c == '[')
                    {
                        state = States.START_BRACKET_STEP;
                        steps.add(new PathStep(step.toString()));
                    }
                    else if (isSyntax(c))
                    {
                        throw new InvalidReferencePathException("Illegal character '" + c + "' in field name");
                    }
                    else if (c == '\\')
                    {
                        state = States.ESCAPED;
                    }
                    else
                    {
                        step.append(c);
                    }
                    continue;
                default:
                    throw new InvalidReferencePathException("Breakage in PathValidator for path: " + path);
            }
        }

        // End of input is accepted only where no step is left open: after a field name, right
        // after $, or after ']'.
        switch (state)
        {
            // The last unquoted name has no terminator, so it is stored here before falling
            // through to the return.
            case IN_FIELD_NAME:
                steps.add(new PathStep(step.toString()));
                // fall through
            case SAW_DOLLAR:
            case AFTER_BRACKET:
                return steps;
            // Any other end state means a step was left open, as in "$.", "$[0" or "$['a'", and
            // the path is rejected.
            default:
                throw new InvalidReferencePathException("Incomplete Reference Path");
        }
    }

}
