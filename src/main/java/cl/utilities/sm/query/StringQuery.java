package cl.utilities.sm.query;

/**
 * A text result: an expression text, a word such as "left", or "true"/"false".
 */
public class StringQuery implements Queryable {
	protected String value;

	public StringQuery(String value) {
		this.value = value;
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
