/*
 * Holds a mixed number as three Num parts and prints it as the whole part, a space, then
 * numerator/denominator. value adds the whole part to numerator over denominator, so 2 3/4 gives 2
 * + 3/4 = 11/4, and eval ignores the variables.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A mixed number such as 2 3/4: a whole number and a fraction of whole numbers.
 */
public class Mixed extends Expression {
	final Num whole, num, den;

	public Mixed(Num whole, Num num, Num den) {
		this.whole = whole;
		this.num = num;
		this.den = den;
	}

	public Num getWhole() {
		return whole;
	}

	public Num getNumerator() {
		return num;
	}

	public Num getDenominator() {
		return den;
	}

	public Expression[] children() {
		return new Expression[] {whole, num, den};
	}

	public Expression rebuild(Expression[] c) {
		// The children are cast back to Num, so a rebuild with any other node in a slot throws
		// ClassCastException.
		return new Mixed((Num) c[0], (Num) c[1], (Num) c[2]);
	}

	int level() {
		return MIXED;
	}

	String tag() {
		return "mixed";
	}

	void print(StringBuffer b, PrintFormat f) {
		whole.print(b, f);
		b.append(' ');
		num.print(b, f);
		b.append('/');
		den.print(b, f);
	}

	public Value value() {
		return whole.value.add(num.value.divide(den.value));
	}

	public double eval(Map vars) {
		return value().doubleValue();
	}
}
