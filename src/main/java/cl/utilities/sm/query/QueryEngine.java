package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

/**
 * The query language (math library part 3): chains of words, bracket operators and named
 * scripts, evaluated on queryables.
 */
public class QueryEngine {
	private QueryEngine() {
	}

	/** The query on a freshly parsed expression, as text. */
	public static String runScript(SymbolManipulator sm, String script, String expr)
			throws NoSuchFieldException, BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	/** The query on a freshly parsed expression, as an array of queryables. */
	public static Queryable[] runArrayScript(SymbolManipulator sm, String script, String expr)
			throws NoSuchFieldException, BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Evaluates a query chain on a queryable. */
	public static Queryable evalQuery(Queryable target, String query)
			throws NoSuchFieldException, BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Evaluates one property word on a queryable. */
	public static Queryable getProperty(Queryable target, String name)
			throws NoSuchFieldException, BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Joins the words of a chain with " of ". */
	public static String join(String[] chain) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < chain.length; i++) {
			if (i > 0) b.append(" of ");
			b.append(chain[i]);
		}
		return b.toString();
	}
}
