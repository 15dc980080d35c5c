/*
 * Returns a pseudo-random int in the range from the first argument (inclusive) to the second
 * (exclusive) as the States.MathRandom intrinsic. An optional third numeric argument seeds the
 * generator, so the same seed and bounds give the same result. Bounds outside int range,
 * non-numbers, or a lower bound not below the upper bound raise EvaluationException.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.Random;

/**
 * Implementation of the States.MathRandom intrinsic function.
 */
public class MathRandom implements Function {
	
	private static final String EvaluationExceptionMessage = "Invalid arguments in States.MathRandom";
	
	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] arguments) throws EvaluationException {
		// Bounds are range-checked through longValue, so a fractional bound such as 2.7 is
		// truncated to 2. The seed only needs to be a Number.
		if (arguments == null || arguments.length < 2 || arguments.length > 3 
		    || !(arguments[0] instanceof Number) || ((Number)(arguments[0])).longValue() < Integer.MIN_VALUE || ((Number)(arguments[0])).longValue() > Integer.MAX_VALUE
		    || !(arguments[1] instanceof Number) || ((Number)(arguments[1])).longValue() < Integer.MIN_VALUE || ((Number)(arguments[1])).longValue() > Integer.MAX_VALUE
		    || (arguments.length == 3 && !(arguments[2] instanceof Number))
		   ) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
		int lower = ((Number)(arguments[0])).intValue(), upper = ((Number)(arguments[1])).intValue();
		// Equal bounds are rejected, because the range would be empty.
		if (lower >= upper) {
			throw new EvaluationException(EvaluationExceptionMessage);
		} 
		try {
			// A seeded Random repeats its sequence for the same seed; without one, each call
			// differs.
			Random rnd = arguments.length == 2 ? new Random() : new Random(((Number)(arguments[2])).longValue());
			// For lower 5 and upper 10, nextInt(5)+5 yields 5 to 9. When upper minus lower
			// overflows int and goes negative, the two-bound nextInt is used instead.
			return upper - lower > 0 ? rnd.nextInt(upper - lower) + lower : rnd.nextInt(lower, upper);
		} catch (Exception e) {
			throw new EvaluationException(EvaluationExceptionMessage);
		}
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "MathRandom";
	}

}
