/*
 * Adds two numeric arguments as the States.MathAdd intrinsic and returns the int sum. Each
 * argument may be a Java Number or a Jackson NumericNode. Each is parsed to a double,
 * range-checked, rounded to an int and added with overflow detection. Any bad input or overflow
 * becomes an EvaluationException with one shared message.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.databind.node.NumericNode;

/**
 * Implementation of the States.MathAdd intrinsic function.
 */
public class MathAdd implements Function {
	
	private static final String EvaluationExceptionMessage = "Invalid arguments in States.MathAdd";
	
	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] arguments) throws EvaluationException {
		// Exactly two arguments are required, and both must be numeric; strings and null are
		// rejected here.
		if (arguments == null || arguments.length != 2 || !(arguments[0] instanceof Number || arguments[0] instanceof NumericNode) || !(arguments[1] instanceof Number || arguments[1] instanceof NumericNode)) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
		double num0, num1;
		try {
			// Both kinds go through their text form, so Integer 3 and IntNode 3 both give "3" and
			// parse to 3.0.
			num0 = arguments[0] instanceof Number ? Double.parseDouble(String.valueOf(arguments[0])) : Double.parseDouble(((NumericNode)(arguments[0])).toString());
			num1 = arguments[1] instanceof Number ? Double.parseDouble(String.valueOf(arguments[1])) : Double.parseDouble(((NumericNode)(arguments[1])).toString());
		} catch (Exception e) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
		// The check runs before rounding, so 3e9 is rejected instead of being silently narrowed by
		// the int cast.
		if (num0 < Integer.MIN_VALUE || num0 > Integer.MAX_VALUE || num1 < Integer.MIN_VALUE || num1 > Integer.MAX_VALUE) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
		try {
			// Math.round rounds half up, so 2.5 and 1.4 become 3 and 1, giving 4; addExact throws
			// on Integer.MAX_VALUE plus 1.
			return Math.addExact((int)Math.round(num0), (int)Math.round(num1)); 
		} catch (Exception e) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "MathAdd";
	}

}
