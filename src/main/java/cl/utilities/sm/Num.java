package cl.utilities.sm;

import java.util.Map;

/**
 * A number, never negative (a minus sign is a Sign node). written keeps the digits as typed, such
 * as ".42" or "0.500"; it is null for a computed number.
 */
public class Num extends Expression {
	final Value value;
	final String written;

	public Num(Value value) {
		this(value, null);
	}

	public Num(Value value, String written) {
		this.value = value;
		this.written = written;
	}

	public Num(long n) {
		this(Value.of(n));
	}

	public Value value() {
		return value;
	}

	public double eval(Map vars) {
		return value.approx;
	}

	public Expression[] children() {
		return new Expression[0];
	}

	public Expression rebuild(Expression[] c) {
		return this;
	}

	int level() {
		return ATOM;
	}

	String tag() {
		return "num " + (value.exact != null ? value.exact.toString().replace(" ", "") : String.valueOf(value.approx));
	}

	void print(StringBuffer b, PrintFormat f) {
		b.append(value.format(f));
	}
}
