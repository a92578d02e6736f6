package cl.utilities.sm;

import static org.junit.Assert.assertEquals;

/** Table checks: each input with the text an operation must give for it. */
final class Cases {
	interface Op {
		String apply(String s) throws BadExpressionError;
	}

	interface Op2 {
		String apply(String a, String b) throws BadExpressionError;
	}

	/** Pairs of input and expected result. */
	static void check(Op op, String... inOut) throws BadExpressionError {
		for (int i = 0; i < inOut.length; i += 2) assertEquals(inOut[i], inOut[i + 1], op.apply(inOut[i]));
	}

	/** Triples of two inputs and the expected result. */
	static void check(Op2 op, String... inOut) throws BadExpressionError {
		for (int i = 0; i < inOut.length; i += 3) assertEquals(inOut[i] + " , " + inOut[i + 1], inOut[i + 2], op.apply(inOut[i], inOut[i + 1]));
	}
}
