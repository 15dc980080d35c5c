/*
 * Base of every state runner. init() gives a runner its execution, definition, name, raw input and
 * the id of its entered event, and subclasses then do the state's work in execute(). The shared
 * helpers compute the data flow around that work: they read the raw input through InputPath, build
 * the effective input from Parameters with the context object, reshape the result through
 * ResultSelector, merge it into the raw input by ResultPath and filter by OutputPath. All JSON
 * goes through one static Jackson ObjectMapper, and failures of paths or JSON become
 * ExecutionException runtime errors.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.asl.json.InvalidReferencePathException;
import com.amazonaws.asl.json.JsonPathConfigurationProvider;
import com.amazonaws.asl.json.JsonPathWrapper;
import com.amazonaws.asl.json.PathStep;
import com.amazonaws.asl.json.PathValidator;
import com.amazonaws.stepfunctions.local.model.ExecutionModel;
import com.amazonaws.stepfunctions.local.model.definition.states.StateDefinition;
import com.amazonaws.stepfunctions.local.runtime.ParametersInterpolator;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.List;

/**
 * Runs one state: init() with the state's input, then execute(). Holds the path rules all states share:
 * InputPath -> Parameters -> (work) -> ResultSelector -> ResultPath -> OutputPath.
 */
public abstract class StateExecutor {
    protected static final ObjectMapper MAPPER = new ObjectMapper();
    private static final ParametersInterpolator INTERPOLATOR = new ParametersInterpolator();

    protected ExecutionModel executionModel;
    protected StateDefinition stateDefinition;
    protected String stateName;
    protected String stateInput;
    protected long enteredEventId;

    /**
     * Must be called before execute() or any helper below, since they all read these fields.
     */
    public void init(ExecutionModel executionModel, StateDefinition stateDefinition, String stateName,
                     String input, long enteredEventId) {
        this.executionModel = executionModel;
        this.stateDefinition = stateDefinition;
        this.stateName = stateName;
        this.stateInput = input;
        this.enteredEventId = enteredEventId;
    }

    public abstract StateMachineExecutor.StateResult execute();

    /** The state's input after InputPath. */
    public String getFilteredInput() {
        return applyPath(stateInput, stateDefinition.getInputPath());
    }

    /** The filtered input after Parameters (or the given parameters-like field). */
    public String getEffectiveInput(JsonNode parameters) {
        String filteredInput = getFilteredInput();
        // The context object is built fresh for each call, so Parameters can refer to $$ values
        // such as the execution's input; a subclass can add to it by overriding contextObject().
        return parameters == null ? filteredInput : INTERPOLATOR.interpolate(parameters, filteredInput, contextObject());
    }

    /** The work's result after ResultSelector. */
    public String getEffectiveResult(String result, JsonNode resultSelector) {
        return resultSelector == null ? result : INTERPOLATOR.interpolate(resultSelector, result, contextObject());
    }

    /** The state's output: the result placed by ResultPath into the input, then OutputPath. */
    public String getEffectiveOutput(String result) {
        // ResultPath merges into the raw state input, not the InputPath-filtered one; OutputPath
        // then filters the merged document.
        return applyPath(applyResultPath(stateInput, stateDefinition.getResultPath(), result), stateDefinition.getOutputPath());
    }

    /** The context object ($$) of this state. */
    protected ObjectNode contextObject() {
        ObjectNode context = MAPPER.createObjectNode();
        context.putObject("Execution")
                .put("Id", executionModel.getExecutionArn())
                .put("Name", executionModel.getName())
                .put("StartTime", executionModel.getStartDate().toInstant().toString())
                .set("Input", readTree(executionModel.getInput()));
        context.putObject("StateMachine")
                .put("Id", executionModel.getStateMachineArn())
                .put("Name", executionModel.getStateMachineName());
        context.putObject("State").put("Name", stateName);
        return context;
    }

    /** A path (InputPath, OutputPath, ItemsPath...) applied to a JSON text; a null path gives {}. */
    public static String applyPath(String json, String path) {
        if (path == null) {
            return "{}";
        }
        // The identity path returns the text as given, without parsing it.
        if ("$".equals(path)) {
            return json;
        }
        try {
            JsonNode node = JsonPathWrapper.read(readTree(json), path, JsonPathConfigurationProvider.getJsonNodeConfiguration());
            return MAPPER.writeValueAsString(node);
        } catch (RuntimeException | IOException e) {
            // Every read or write failure is reported with the same message naming the path.
            throw ExecutionException.runtimeError(String.format(
                    "Invalid path '%s' : No results for path: %s", path, path));
        }
    }

    /** ResultPath: null keeps the input, "$" takes the result, else the result is placed into the input. */
    public static String applyResultPath(String input, String resultPath, String result) {
        if (resultPath == null) {
            return input;
        }
        try {
            List<PathStep> steps = PathValidator.parseReferencePath(resultPath);
            // The result is parsed before the empty-steps check, so a result that is not valid
            // JSON fails even when it would replace the whole input.
            JsonNode resultNode = readTree(result);
            // An empty step list means the result replaces the whole input.
            if (steps.isEmpty()) {
                return result;
            }
            JsonNode root = readTree(input);
            // A missing input or a JSON null input is treated as an empty object, so field steps
            // can be added to it.
            if (root.isNull()) {
                root = MAPPER.createObjectNode();
            }
            JsonNode node = root;
            for (int i = 0; i < steps.size(); i++) {
                PathStep step = steps.get(i);
                boolean last = i == steps.size() - 1;
                // Worked example: input {"a":1}, ResultPath $.a.b, result 5. Step a is not the
                // last step and 1 is not a container, so 1 is replaced by {}. Then b is set,
                // giving {"a":{"b":5}}.
                if (step.isFieldName() && node.isObject()) {
                    ObjectNode object = (ObjectNode) node;
                    if (last) {
                        object.set(step.name(), resultNode);
                    } else if (!object.path(step.name()).isContainerNode()) {
                        object.putObject(step.name());
                    }
                    node = object.get(step.name());
                } else if (step.isArrayIndex() && node.isArray() && step.index() < node.size()) {
                    if (last) {
                        ((ArrayNode) node).set(step.index(), resultNode);
                    }
                    node = node.get(step.index());
                } else {
                    throw new InvalidReferencePathException("Unable to apply step \"" + step + "\" to input " + input);
                }
            }
            // The steps changed the root in place, so serializing it yields the merged document.
            return MAPPER.writeValueAsString(root);
        } catch (InvalidReferencePathException | IOException e) {
            throw ExecutionException.runtimeError(String.format(
                    "Invalid path '%s': %s", resultPath, e.getMessage()));
        }
    }

    protected static JsonNode readTree(String json) {
        try {
            // A null text maps to a JSON null node instead of failing.
            return json == null ? MAPPER.nullNode() : MAPPER.readTree(json);
        } catch (IOException e) {
            throw ExecutionException.runtimeError("Invalid JSON: " + json);
        }
    }
}
