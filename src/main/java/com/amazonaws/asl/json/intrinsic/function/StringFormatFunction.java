/*
 * Builds a string for the States.Format intrinsic by replacing each "{}" in the template (the
 * first argument) with the string form of the next remaining argument, in order. A backslash makes
 * the next character literal. Unbalanced braces, or a placeholder count that differs from the
 * argument count, raise EvaluationException.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

/**
 * Implementation of the States.Format intrinsic function.
 */
public class StringFormatFunction implements Function {

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] params) throws EvaluationException {
		if (params == null || params.length == 0) {
			throw new EvaluationException("Invalid arguments in States.Format: arguments cannot be empty.");
		}
		// String.valueOf makes a null template the text "null" rather than failing.
		String baseString = String.valueOf(params[0]);
		int numArgs = params.length - 1;
		StringBuilder stringBuilder = new StringBuilder();
		boolean isEscaping = false;
		int counter = 0;
		for (int i = 0; i < baseString.length(); i ++) {
			Character ch = baseString.charAt(i);
			// An escaped character, including a brace or backslash, is copied as is. A trailing
			// lone backslash is dropped.
			if (isEscaping) {
				stringBuilder.append(ch);
				isEscaping = false;
			} else if (ch == '\\') {
				isEscaping = true;
			} else if (ch == '{') {
				// Math.min keeps the lookahead in bounds: a '{' at the very end compares with
				// itself, fails the check and throws.
				if (baseString.charAt(Math.min(i + 1, baseString.length() - 1)) != '}') {
					throw new EvaluationException("Invalid template in States.Format: matching '}' not found for '{'.");
				} else {
					// Pre-increment makes counter a 1-based index into the arguments after the
					// template. With "Hi {} and {}", "a", "b", this gives "Hi a and b".
					if (++ counter > numArgs) {
						throw new EvaluationException("Invalid arguments in States.Format: number of arguments do not match the occurrences of {}.");
					}
					stringBuilder.append(String.valueOf(params[counter]));
					// Skips the '}' that was already matched.
					i++;
				}
			} else if (ch == '}'){
				throw new EvaluationException("Invalid template in States.Format: matching '{' not found for '}'.");
			} else {
				stringBuilder.append(ch);
			}
		}
		// This also catches templates that have fewer "{}" than supplied arguments.
		if (counter != numArgs) {
			throw new EvaluationException("Invalid arguments in States.Format: number of arguments do not match the occurrences of {}.");
		}
		return stringBuilder.toString();
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "Format";
	}

}
