package cl.utilities.sm;

import cl.utilities.sm.query.QueryEngine;
import cl.utilities.sm.query.Queryable;

import java.util.Vector;

/**
 * A node of an expression tree, kept as the student wrote it. Answers queries.
 */
public abstract class Expression implements Queryable {

	/** The variable names, in order of first appearance. */
	public Vector variablesUsed() {
		throw new UnsupportedOperationException("not written yet");
	}

	/** A text that is the same for the same structure and differs otherwise. */
	public String debugForm() {
		throw new UnsupportedOperationException("not written yet");
	}

	public Queryable evalQuery(String query) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.evalQuery(this, query);
	}

	public Queryable evalQuery(String[] chain) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.evalQuery(this, QueryEngine.join(chain));
	}

	public Queryable getProperty(String name) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.getProperty(this, name);
	}

	public String getStringValue() {
		return toString();
	}

	public Number getNumberValue() {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean getBooleanValue() {
		return "true".equalsIgnoreCase(toString());
	}

	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}
}
