/*
 * Represents a:b as an expression node: its two sides are its children for rebuilding, it prints
 * with a colon, and it evaluates as left divided by right.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A ratio a:b. Its value is a/b.
 */
public class Ratio extends Expression {
	final Expression left, right;

	public Ratio(Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public Expression[] children() {
		return new Expression[] {left, right};
	}

	public Expression rebuild(Expression[] c) {
		return new Ratio(c[0], c[1]);
	}

	int level() {
		return RATIO;
	}

	String tag() {
		return ":";
	}

	void print(StringBuffer b, PrintFormat f) {
		// A side whose level is at or below RATIO is printed with the parenthesis flag set, and
		// the right side gets the same test.
		print(b, f, left, left.level() <= RATIO);
		b.append(':');
		print(b, f, right, right.level() <= RATIO);
	}

	public Value value() {
		return left.value().divide(right.value());
	}

	public double eval(Map vars) {
		double d = right.eval(vars);
		// The divisor is evaluated and checked first, so a zero right side throws before the left
		// side is evaluated.
		if (d == 0) throw new DivideByZeroException(toString());
		return left.eval(vars) / d;
	}
}
