package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;

import java.util.UUID;

/**
 * Implementation of the States.UUID intrinsic function.
 */
public class UniversallyUniqueIdentifier implements Function {
	
	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] arguments) throws EvaluationException {
		// Arguments are ignored. Every call returns a new random UUID in its string form.
		return UUID.randomUUID().toString();
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "UUID";
	}

}
