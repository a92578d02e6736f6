package cl.utilities.sm;

import java.util.Map;

/**
 * A sum of signed terms: x-3 is Sum[x, Sign(-,3)], x+-3 is Sum[x, Sign(+,Sign(-,3))]. A term
 * after the first that is a Sign prints its sign as the operator.
 */
public class Sum extends Expression {
	final Expression[] terms;

	public Sum(Expression[] terms) {
		this.terms = terms.clone();
	}

	/** The signed terms, in written order (a copy). */
	public Expression[] getTerms() {
		return terms.clone();
	}

	public Expression[] children() {
		return terms.clone();
	}

	public Expression rebuild(Expression[] c) {
		return new Sum(c);
	}

	int level() {
		return SUM;
	}

	String tag() {
		return "sum";
	}

	void print(StringBuffer b, PrintFormat f) {
		for (int i = 0; i < terms.length; i++) {
			Expression t = terms[i];
			if (i > 0 && t instanceof Sign) {
				b.append(((Sign) t).op);
				((Sign) t).printArg(b, f);
			} else {
				if (i > 0) b.append('+');
				print(b, f, t, t.level() < SUM);
			}
		}
	}

	public Value value() {
		Value v = Value.ZERO;
		for (int i = 0; i < terms.length; i++) v = v.add(terms[i].value());
		return v;
	}

	public double eval(Map vars) {
		double v = 0;
		for (int i = 0; i < terms.length; i++) v += terms[i].eval(vars);
		return v;
	}
}
