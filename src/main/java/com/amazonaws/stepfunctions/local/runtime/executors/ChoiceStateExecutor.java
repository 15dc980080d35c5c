/*
 * Evaluates a Choice state's rules in order against the filtered input and takes the next state
 * from the first rule that holds, else from the Default. Rules nest through Not, And and Or. A
 * leaf rule names one operator, which test resolves into an Is check, a glob match or a typed
 * comparison built from a type prefix and a sign test. Values and Path operands are read by
 * applying a path to the input, and a failing read is an error except for IsPresent.
 */
package com.amazonaws.stepfunctions.local.runtime.executors;

import com.amazonaws.stepfunctions.local.model.definition.states.ChoiceStateDefinition;
import com.amazonaws.stepfunctions.local.repo.ExecutionHistoryRepo;
import com.amazonaws.stepfunctions.local.runtime.exceptions.ExecutionException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.regex.Pattern;

public class ChoiceStateExecutor extends StateExecutor {
    /**
     * Prefixes a comparison operator may start with; none of the four is a prefix of another, so
     * at most one matches.
     */
    private static final List<String> TYPES = List.of("String", "Numeric", "Boolean", "Timestamp");
    // operator suffix -> test of the comparison's sign
    private static final Map<String, IntPredicate> COMPARISONS = Map.of(
            "Equals", c -> c == 0, "LessThan", c -> c < 0, "GreaterThan", c -> c > 0,
            "LessThanEquals", c -> c <= 0, "GreaterThanEquals", c -> c >= 0);

    public ChoiceStateExecutor(ExecutionHistoryRepo executionHistoryRepo) {
    }

    /**
     * The output is the input with OutputPath applied. No result is merged, and the same output
     * goes to whichever state is chosen.
     */
    @Override
    public StateMachineExecutor.StateResult execute() {
        ChoiceStateDefinition choice = (ChoiceStateDefinition) stateDefinition;
        String input = getFilteredInput();
        String output = applyPath(input, choice.getOutputPath());
        for (JsonNode rule : choice.getChoices()) {
            if (matches(rule, input)) {
                return StateMachineExecutor.StateResult.next(output, rule.path("Next").asText());
            }
        }
        return choice.getDefault() != null ? StateMachineExecutor.StateResult.next(output, choice.getDefault())
                : StateMachineExecutor.StateResult.failure("States.NoChoiceMatched", "No Matches!");
    }

    private static boolean matches(JsonNode rule, String input) {
        if (rule.has("Not")) {
            return !matches(rule.get("Not"), input);
        }
        // And stops at its first false rule and Or at its first true one; an empty And holds and
        // an empty Or does not. For Or over [false, true], the second rule differs from false, so
        // true is returned.
        if (rule.has("And") || rule.has("Or")) {
            boolean and = rule.has("And");
            for (JsonNode inner : rule.get(and ? "And" : "Or")) {
                if (matches(inner, input) != and) {
                    return !and;
                }
            }
            return and;
        }
        // Only the first field that is not Variable, Next or Comment is tested; any later operator
        // in the same rule is ignored.
        for (Iterator<Map.Entry<String, JsonNode>> fields = rule.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            String operator = field.getKey();
            if (!operator.equals("Variable") && !operator.equals("Next") && !operator.equals("Comment")) {
                // IsPresent reads leniently, so a path that cannot be applied yields a missing
                // node instead of failing the state.
                JsonNode value = read(input, rule.path("Variable").asText(), operator.equals("IsPresent"));
                JsonNode expected = field.getValue();
                // A Path variant reads its operand from the input: NumericLessThanPath becomes
                // NumericLessThan, tested against the value at the given path.
                if (operator.endsWith("Path")) {
                    operator = operator.substring(0, operator.length() - 4);
                    expected = read(input, expected.asText(), false);
                }
                return test(operator, value, expected);
            }
        }
        throw ExecutionException.runtimeError("Invalid choice rule: " + rule);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean test(String operator, JsonNode value, JsonNode expected) {
        if (operator.startsWith("Is")) {
            boolean is = switch (operator) {
                case "IsPresent" -> !value.isMissingNode();
                case "IsNull" -> value.isNull();
                case "IsNumeric" -> value.isNumber();
                case "IsString" -> value.isTextual();
                case "IsBoolean" -> value.isBoolean();
                case "IsTimestamp" -> key("Timestamp", value) != null;
                default -> throw ExecutionException.runtimeError("Unknown choice operator: " + operator);
            };
            // The result is compared with the rule's operand, so IsNull set to false holds for any
            // non-null value.
            return is == expected.asBoolean();
        }
        if (operator.equals("StringMatches")) {
            return value.isTextual() && glob(expected.asText()).matcher(value.asText()).matches();
        }
        for (String type : TYPES) {
            // For NumericGreaterThanEquals the type is Numeric, and the suffix GreaterThanEquals
            // maps to a test that the sign is at least zero.
            IntPredicate comparison = operator.startsWith(type) ? COMPARISONS.get(operator.substring(type.length())) : null;
            if (comparison != null) {
                Comparable a = key(type, value);
                Comparable b = key(type, expected);
                // A value of the wrong type makes the rule false rather than failing it. Numbers
                // compare as BigDecimal, so 1 and 1.0 are equal.
                return a != null && b != null && comparison.test(a.compareTo(b));
            }
        }
        throw ExecutionException.runtimeError("Unknown choice operator: " + operator);
    }

    // the value as the type compares it, or null when it is not of that type
    private static Comparable<?> key(String type, JsonNode node) {
        switch (type) {
            case "String": return node.isTextual() ? node.asText() : null;
            case "Numeric": return node.isNumber() ? node.decimalValue() : null;
            case "Boolean": return node.isBoolean() ? node.asBoolean() : null;
            default:
                try {
                    // Timestamps need an offset and compare as instants, so the same moment
                    // written with two different offsets is equal.
                    return node.isTextual() ? OffsetDateTime.parse(node.asText()).toInstant() : null;
                } catch (DateTimeParseException e) {
                    return null;
                }
        }
    }

    // StringMatches: '*' matches anything, '\' escapes the next character
    private static Pattern glob(String pattern) {
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else {
                // Each character is quoted on its own, and a backslash makes the next character
                // literal: \* matches only an asterisk, and a trailing backslash stays literal.
                // log-*.txt matches log-7.txt, and DOTALL lets * span line breaks.
                regex.append(Pattern.quote(String.valueOf(c == '\\' && i + 1 < pattern.length() ? pattern.charAt(++i) : c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }

    private static JsonNode read(String input, String path, boolean optional) {
        try {
            return readTree(applyPath(input, path));
        } catch (ExecutionException e) {
            if (optional) {
                return MissingNode.getInstance();
            }
            throw e;
        }
    }
}
