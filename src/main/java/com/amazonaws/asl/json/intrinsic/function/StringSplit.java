/*
 * Splits the first string argument using the second as separators, for States.StringSplit, and
 * returns a String array. Both arguments must be strings.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import org.apache.commons.lang3.StringUtils;

/**
 * Implementation of the States.StringSplit intrinsic function.
 */
public class StringSplit implements Function {
	
	private static final String EvaluationExceptionMessage = "Invalid arguments in States.StringSplit";
	
	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] arguments) throws EvaluationException {
		if (arguments == null || arguments.length != 2 || !(arguments[0] instanceof String) || !(arguments[1] instanceof String)) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
		try {
			// StringUtils.split treats the second string as a set of separator characters, not a
			// whole delimiter, and joins adjacent separators. So "a,,b;c" with ",;" gives
			// ["a","b","c"], with no empty tokens.
			return StringUtils.split((String)(arguments[0]), (String)(arguments[1]));
		} catch (Exception e) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "StringSplit";
	}

}
