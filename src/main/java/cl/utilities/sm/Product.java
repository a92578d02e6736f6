/*
 * Holds factors in written order and prints them with '*' or side by side. It copies the array on
 * the way in and on the way out, so callers cannot change the stored factors. The value and eval
 * methods multiply factor by factor, starting from one.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A product of factors, written with * or side by side (2x, x(x+3)); a minus sign of the whole
 * product stands outside it, as a Sign.
 */
public class Product extends Expression {
	final Expression[] factors;

	public Product(Expression[] factors) {
		this.factors = factors.clone();
	}

	/** The factors, in written order (a copy). */
	public Expression[] getFactors() {
		return factors.clone();
	}

	public Expression[] children() {
		return factors.clone();
	}

	public Expression rebuild(Expression[] c) {
		return new Product(c);
	}

	int level() {
		return PRODUCT;
	}

	String tag() {
		return "product";
	}

	void print(StringBuffer b, PrintFormat f) {
		for (int i = 0; i < factors.length; i++) {
			Expression x = factors[i];
			// A factor is parenthesized when its level is below PRODUCT (except a leading Sign),
			// when it is a mixed number, or when it is a later Quotient or Sign.
			boolean paren = x.level() < PRODUCT && !(i == 0 && x instanceof Sign) || x.level() == MIXED || (i > 0 && (x instanceof Quotient || x instanceof Sign));
			if (i > 0) {
				Expression prev = factors[i - 1];
				char last = b.length() > 0 ? b.charAt(b.length() - 1) : ' ';
				// The '*' is dropped only after a letter, a digit or a closing bracket, and only
				// before a bracketed factor, Var, Func, Group or a Power whose base is not a Num.
				// The sign stays after a Quotient, after a Power with a non-number exponent ([x^n,
				// y] prints x^n*y), before a Var equal to the previous factor, and where
				// Func.startsName accepts the last character plus the name.
				boolean implicit = !(prev instanceof Quotient) && (paren || x instanceof Var || x instanceof Func || x instanceof Group
						|| (x instanceof Power && !(((Power) x).base instanceof Num)))
						&& (Character.isLetterOrDigit(last) || last == ')' || last == ']')
						&& !(prev instanceof Power && !(((Power) prev).exponent.unwrap() instanceof Num) && !paren)
						&& !(x instanceof Var && (Func.startsName("" + last + ((Var) x).name) || x.equals(prev)));
				if (!implicit) b.append('*');
			}
			print(b, f, x, paren);
		}
	}

	public Value value() {
		Value v = Value.ONE;
		// With no factors the value is Value.ONE, and eval returns 1.
		for (int i = 0; i < factors.length; i++) v = v.multiply(factors[i].value());
		return v;
	}

	public double eval(Map vars) {
		double v = 1;
		for (int i = 0; i < factors.length; i++) v *= factors[i].eval(vars);
		return v;
	}
}
