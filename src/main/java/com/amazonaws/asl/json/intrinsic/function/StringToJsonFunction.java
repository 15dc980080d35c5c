/*
 * Parses a single string argument into a Jackson JsonNode tree, for States.StringToJson.
 * Non-string or extra arguments, and malformed JSON, raise EvaluationException.
 */
package com.amazonaws.asl.json.intrinsic.function;

import com.amazonaws.asl.json.intrinsic.EvaluationException;
import com.amazonaws.asl.json.intrinsic.Function;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Implementation of the States.StringToJson intrinsic function.
 */
public class StringToJsonFunction implements Function {
	
	/**
	 * One mapper is shared by all calls; Jackson's ObjectMapper can be used concurrently for reads
	 * once it is configured.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	
	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#evaluate(java.lang.Object[])
	 */
	public Object evaluate(Object[] arguments) throws EvaluationException {
		if (arguments == null || arguments.length != 1 || !(arguments[0] instanceof String))  {
			throw new EvaluationException("Invalid arguments in States.StringToJson");
		}
		try {
			// For example, "{\"a\":1}" yields an object node with field a set to 1.
			return mapper.readTree(String.valueOf(arguments[0]));
		} catch (IOException ioe) {
			// Jackson parse errors are IOExceptions, so malformed JSON lands here, and the
			// parser's message is appended.
			throw new EvaluationException("Cannot convert String to Json in States.StringToJson, caused by: " + ioe.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.amazonaws.asl.json.intrinsic.Function#name()
	 */
	public String name() {
		return "StringToJson";
	}

}
