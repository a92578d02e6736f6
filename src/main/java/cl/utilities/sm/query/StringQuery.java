package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;

/**
 * A text result: an expression text, a word such as "left", or "true"/"false".
 */
public class StringQuery implements Queryable {
	protected String value;

	public StringQuery(String value) {
		this.value = value;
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
		return value;
	}

	/** The text read as a number; NumberFormatException when it is none. */
	public Number getNumberValue() {
		return NumberQuery.toNumber(Double.parseDouble(value));
	}

	public boolean getBooleanValue() {
		return "true".equalsIgnoreCase(value);
	}

	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}

	public String toString() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof StringQuery && ((StringQuery) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}
}
