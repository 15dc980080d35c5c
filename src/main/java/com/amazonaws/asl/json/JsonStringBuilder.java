package com.amazonaws.asl.json;

/**
 * A string builder that replaces the backtick character with double quotes
 * to make things easier during String construction.
 *
 * The builder translates every ` into a " character in any String
 * that is appended to it.
 *
 * example 1:
 *   String json = new JsonStringBuilder()
 *       .append("{`key3`:`value3`}")
 *       .toString();
 *
 *   json =
 *   "{\"key3\":\"value3\"}"
 *
 * example 2:
 *   String json = new JsonStringBuilder()
 *       .append("{\"key3\":\"value3\"}")
 *       .toString();
 *
 *   json =
 *   "{\"key3\":\"value3\"}"
 *
 */
public class JsonStringBuilder
{
    private final StringBuilder builder = new StringBuilder();

    public JsonStringBuilder append(final String string)
    {
        builder.append(string);
        return this;
    }

    @Override
    public String toString()
    {
        // Backticks are replaced at toString time, across all appended text, so no literal
        // backtick can be produced.
        return builder.toString().replace('`', '"');
    }
}
