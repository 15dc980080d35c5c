/*
 * Fills a state's Parameters template from an execution's input and context object. The public
 * interpolate parses the input, deep-copies the template, hands the copy to a private recursive
 * walk, then serializes the result. The walk visits objects and arrays. Each key ending in ".$"
 * has its string value resolved as an intrinsic function (prefix "States."), a context path ("$$")
 * or an input path, and is replaced by the key without that suffix. Other values are walked in
 * turn, and the class holds no state besides a shared ObjectMapper.
 */
package com.amazonaws.stepfunctions.local.runtime;

import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.ParserUtils;
import com.amazonaws.asl.json.intrinsic.parser.ParseException;
import com.amazonaws.states.connectors.common.EnglishGrammar;
import com.amazonaws.stepfunctions.local.runtime.exceptions.InterpolationException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The implemented behavior is:
 * For each field ending with <code>.$</code> in 'parameters'
 * 1. assert the target value is a string referencing a subfield of the input, or $$
 * 2. copy the value from that subfield
 * 3. assign that value to the subfield whose name is the original's without the <code>.$</code> suffix
 *
 * Effect on validation:
 * Each field with a <code>.$</code> is removed from the output JSON, and an arbitrary JSON value is added
 * instead.
 */
public class ParametersInterpolator {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Inject
    public ParametersInterpolator() {}

    /**
     * Returns the template as a JSON string with every ".$" field resolved. The caller's
     * parameters node is not edited, because only the deep copy is changed. Input that Jackson
     * cannot parse raises InterpolationException.
     */
    public String interpolate(JsonNode parameters, String inputString, JsonNode executionContext) {
        final Object input;
        String executionContextString;
        try {
            input = MAPPER.readValue(inputString, Object.class);
            executionContextString = MAPPER.writeValueAsString(executionContext);
        } catch (JsonProcessingException e) {
            throw new InterpolationException("The input " + inputString + " is not valid JSON", e);
        } catch (IOException e) {
            throw new IllegalStateException("The input " + inputString + " is not valid JSON", e);
        }
        final JsonNode parametersClone = parameters.deepCopy();
        interpolate(parametersClone, input, inputString, executionContext, executionContextString);
        try {
            return MAPPER.writeValueAsString(parametersClone);
        } catch (JsonProcessingException e) {
            throw new InterpolationException(e.getMessage());
        }
    }

    /**
     * Rewrites rootNode in place. Scalars are left as they are, arrays recurse into each element,
     * and objects resolve their ".$" keys and recurse into the rest. Resolved values are not
     * walked again.
     */
    private void interpolate(final JsonNode rootNode, final Object input, String inputString, final JsonNode executionContext, String executionContextString) {
        // Text a missing path is reported against: the context for a "$$" path, else the input
        String invalidJsonPathTarget = inputString;
        if (rootNode.isObject()) {
            ObjectNode parentNode = (ObjectNode) rootNode;
            // Changes are gathered and applied after the loop, since adding or removing fields
            // while iterating parentNode.fields() would disturb the iterator.
            List<String> keysToRemove = new LinkedList<>();
            Map<String, JsonNode> entriesToAdd = new HashMap<>();
            for (Iterator<Map.Entry<String, JsonNode>> keys = parentNode.fields(); keys.hasNext(); ) {
                Map.Entry<String, JsonNode> entry = keys.next();
                String key = entry.getKey();
                JsonNode value = entry.getValue();
                if (key.endsWith(".$")) {
                    // For example, "id.$" gives "id".
                    String trueKey = key.substring(0, key.length() - 2);
                    if (!value.isTextual()) {
                        throw new InterpolationException("The value for the field '" + key
                                + "' must be a STRING that is a valid JSONPath expression but was " + EnglishGrammar.addArticle(value.getNodeType().name()));
                    }
                    String path = value.textValue();
                    if (!PathValidator.isValidParameterPath(path)) {
                        throw new InterpolationException("The value for the field '" + key
                                + "' must be a valid JSONPath expression");
                    }
                    final JsonNode interpolatedValue;
                    try {
                        final Object expandedInstance;
                        // Intrinsic functions may run without input, but paths need it. Input that
                        // parsed to JSON null or to an empty string fails here.
                        if (!path.startsWith("States.") && (input == null || input.equals(""))) {
                            throw new InterpolationException("Unable to apply Path transformation to null or empty input.");
                        }
                        if (path.startsWith("States.")) {
                            expandedInstance = ParserUtils.evaluate(path, inputString, () -> executionContextString);
                        } else if (path.startsWith("$$")) {
                            invalidJsonPathTarget = executionContextString;
                            // The context object is converted to a Map for JsonPath and one "$" is
                            // dropped, so "$$.Execution.Id" is read as "$.Execution.Id".
                            expandedInstance = JsonPath.read(MAPPER.convertValue(executionContext, Map.class), path.substring(1));
                        } else {
                            invalidJsonPathTarget = inputString;
                            expandedInstance = JsonPath.read(input, path);
                        }
                        // valueToTree turns whatever JsonPath or the intrinsic returned (map,
                        // list, scalar or null) back into a node.
                        interpolatedValue = MAPPER.valueToTree(expandedInstance);
                    } catch (PathNotFoundException e) {
                        throw new InterpolationException("The JSONPath '" + path
                                + "' specified for the field '" + key
                                + "' could not be found in the input '" + invalidJsonPathTarget + "'");
                    } catch (ParseException | EvaluationException e) {
                        throw new InterpolationException("The intrinsic function '" + path
                                + "' specified for the field '" + key + "' could not be evaluated: " + e.getMessage(), e);
                    }
                    keysToRemove.add(key);
                    entriesToAdd.put(trueKey, interpolatedValue);
                } else {
                    interpolate(value, input, inputString, executionContext, executionContextString);
                }
            }
            // A resolved key replaces any plain field of the same name already in the object. For
            // example, a template holding both "a" and "a.$" ends with only the resolved "a".
            for (Map.Entry<String, JsonNode> entryToAdd : entriesToAdd.entrySet()) {
                parentNode.set(entryToAdd.getKey(), entryToAdd.getValue());
            }
            for (String keyToRemove : keysToRemove) {
                parentNode.remove(keyToRemove);
            }
        } else if (rootNode.isArray()) {
            // Array elements matter only for the objects nested in them. A ".$" name can only
            // occur as an object key, so a string item such as "$.x" stays literal.
            for (JsonNode itemNode : rootNode) {
                interpolate(itemNode, input, inputString, executionContext, executionContextString);
            }
        }

    }
}
