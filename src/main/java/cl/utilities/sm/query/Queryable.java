package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;

/**
 * Something the query language can ask about: an expression, an equation, an array of results, a
 * string or a number. A query that does not apply throws NoSuchFieldException.
 */
public interface Queryable {
	/** Evaluates a chain "a of b of c", the last word first. */
	default Queryable evalQuery(String query) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.evalQuery(this, query);
	}

	/** The chain given as its words: {"a","b","c"} reads as "a of b of c". */
	default Queryable evalQuery(String[] chain) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.evalQuery(this, QueryEngine.join(chain));
	}

	/** One property word, such as numerator or canMultiplyThroughWhole. */
	default Queryable getProperty(String name) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.getProperty(this, name);
	}

	String getStringValue();

	Number getNumberValue();

	boolean getBooleanValue();

	Queryable[] getArrayValue();
}
