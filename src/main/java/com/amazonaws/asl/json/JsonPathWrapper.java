/*
 * Thin static front for compiling and reading with Jayway JsonPath. Both read methods rethrow any
 * runtime failure unchanged after passing it to a helper, which logs a warning only for an RE2J
 * PatternSyntaxException. The string overload always uses the library's default configuration,
 * while the JsonNode overload takes the caller's.
 */
package com.amazonaws.asl.json;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.re2j.PatternSyntaxException;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonPathWrapper
{
    private static final Logger log = LoggerFactory.getLogger(JsonPathWrapper.class);

    /**
     * Other runtime exceptions pass through without a log entry, so only regex syntax errors are
     * recorded.
     */
    private static void logRe2jError(String jsonPath, RuntimeException exception){
        if(exception instanceof PatternSyntaxException){
            log.warn("RE2J unsupported JsonPath expression {}", jsonPath, exception);
        }
    }

    public static JsonPath compile(final String jsonPath)
    {
        return compile(jsonPath, true);
    }

    public static JsonPath compile(final String jsonPath, final boolean validateWithRe2j)
    {
        return JsonPath.compile(jsonPath);
    }

    public static <T> T read(String json, String jsonPath)
    {
        try
        {
            Configuration configuration = Configuration.defaultConfiguration();
            return JsonPath.using(configuration).parse(json).read(jsonPath);
        }
        catch (RuntimeException regexError)
        {
            logRe2jError(jsonPath, regexError);
            // Rethrowing keeps the caller's error handling unchanged; the logging is only a side
            // effect.
            throw regexError;
        }
    }

    public static <T> T read(JsonNode json, String jsonPath, Configuration configuration)
    {
        try
        {
            return JsonPath.using(configuration).parse(json).read(jsonPath);
        }
        catch (RuntimeException regexError)
        {
            logRe2jError(jsonPath, regexError);
            throw regexError;
        }
    }

}
