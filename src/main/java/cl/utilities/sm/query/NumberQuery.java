/*
 * Wraps a Number as a query result. Its text goes through toNumber, so whole doubles print without
 * ".0". It counts as true when nonzero and as a one-element array of itself, and equality and
 * hashing both compare the double value.
 */
package cl.utilities.sm.query;

import cl.utilities.sm.Expression;
import cl.utilities.sm.Value;

/**
 * A number result. Whole numbers print without ".0".
 */
public class NumberQuery implements Queryable {
	protected Number value;

	public NumberQuery(Number value) {
		this.value = value;
	}

	/** An Integer or Long for a whole value, else the Double. */
	public static Number toNumber(double d) {
		// Examples: 3.0 becomes Integer 3 and prints "3"; 5e9 exceeds Integer.MAX_VALUE and
		// becomes a Long; 1e19 stays a Double. NaN fails the rint test, and infinities are
		// excluded explicitly.
		if (d == Math.rint(d) && !Double.isInfinite(d)) {
			if (Math.abs(d) <= Integer.MAX_VALUE) return Integer.valueOf((int) d);
			if (Math.abs(d) < 9.2e18) return Long.valueOf((long) d);
		}
		return Double.valueOf(d);
	}

	/** The number as an expression tree. */
	Expression toExpression() {
		double d = value.doubleValue();
		// Whole values below 1e15 become exact through a long; others go through Value.of(double),
		// which throws for NaN or infinity.
		return Expression.number(d == Math.rint(d) && Math.abs(d) < 1e15 ? Value.of((long) d) : Value.of(d));
	}

	public String getStringValue() {
		return toNumber(value.doubleValue()).toString();
	}

	public Number getNumberValue() {
		return value;
	}

	public boolean getBooleanValue() {
		return value.doubleValue() != 0;
	}

	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}

	public String toString() {
		return getStringValue();
	}

	public boolean equals(Object o) {
		// Integer 2 and Double 2.0 compare equal, and hashCode hashes the same double, so the two
		// stay consistent.
		return o instanceof NumberQuery && ((NumberQuery) o).value.doubleValue() == value.doubleValue();
	}

	public int hashCode() {
		return Double.valueOf(value.doubleValue()).hashCode();
	}
}
