/*
 * Holds base^exponent. It prints with just enough parentheses, takes its exact value through
 * Value.pow, and evaluates numerically through Math.pow.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A power base^exponent.
 */
public class Power extends Expression {
	final Expression base, exponent;

	public Power(Expression base, Expression exponent) {
		this.base = base;
		this.exponent = exponent;
	}

	public Expression getBase() {
		return base;
	}

	public Expression getExponent() {
		return exponent;
	}

	public Expression[] children() {
		return new Expression[] {base, exponent};
	}

	public Expression rebuild(Expression[] c) {
		return new Power(c[0], c[1]);
	}

	int level() {
		return POWER;
	}

	String tag() {
		return "^";
	}

	void print(StringBuffer b, PrintFormat f) {
		print(b, f, base, base.level() < ATOM);
		b.append('^');
		// The exponent prints bare when its level is at least POWER, or when it is a Sign of such
		// an argument, as in x^-2; any other exponent gets parentheses.
		boolean plain = exponent.level() >= POWER || exponent instanceof Sign && ((Sign) exponent).arg.level() >= POWER;
		print(b, f, exponent, !plain);
	}

	public Value value() {
		return base.value().pow(exponent.value());
	}

	public double eval(Map vars) {
		// An infinite result is reported as division by zero: 0^-1 gives Math.pow(0,-1) =
		// Infinity.
		double r = Math.pow(base.eval(vars), exponent.eval(vars));
		if (Double.isInfinite(r)) throw new DivideByZeroException(toString());
		return r;
	}
}
