/*
 * Holds a division exactly as written and prints it with parentheses only where needed. value()
 * divides through Value.divide, while eval() checks the denominator first.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A fraction or division a/b as written: 2x/3 is Quotient(Product[2,x], 3).
 */
public class Quotient extends Expression {
	final Expression num, den;

	public Quotient(Expression num, Expression den) {
		this.num = num;
		this.den = den;
	}

	public Expression getNumerator() {
		return num;
	}

	public Expression getDenominator() {
		return den;
	}

	public Expression[] children() {
		return new Expression[] {num, den};
	}

	public Expression rebuild(Expression[] c) {
		return new Quotient(c[0], c[1]);
	}

	int level() {
		return PRODUCT;
	}

	String tag() {
		return "/";
	}

	void print(StringBuffer b, PrintFormat f) {
		// The numerator is parenthesized below SIGN level or when it is a mixed number; the
		// denominator is parenthesized below POWER level.
		print(b, f, num, num.level() < SIGN || num.level() == MIXED);
		b.append('/');
		print(b, f, den, den.level() < POWER);
	}

	public Value value() {
		return num.value().divide(den.value());
	}

	public double eval(Map vars) {
		// The denominator is evaluated first, and zero throws before the numerator runs: 1/(x-2)
		// at x=2 throws DivideByZeroException.
		double d = den.eval(vars);
		if (d == 0) throw new DivideByZeroException(toString());
		return num.eval(vars) / d;
	}
}
