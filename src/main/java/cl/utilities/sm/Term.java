package cl.utilities.sm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A term split into its numeric coefficient and its other factors: -3xy is (-3, [x, y]), x/3 is
 * (1/3, [x]), 2(x+1) is (2, [(x+1)]), 3x/(2y) is (3/2, [x/y]). Build puts it back together in compact form.
 */
public final class Term {
	public final Value coefficient;
	/** The factors that are not numbers, in written order. */
	public final Expression[] rest;

	public Term(Value coefficient, Expression[] rest) {
		this.coefficient = coefficient;
		this.rest = rest;
	}

	/** Splits any expression; one that is no product of a number and factors is (1, [itself]). */
	public static Term of(Expression t) {
		if (t instanceof Num || t instanceof Mixed) return new Term(t.value(), new Expression[0]);
		if (t instanceof Sign) {
			Sign s = (Sign) t;
			if (s.op == Sign.PLUS_MINUS) return new Term(Value.ONE, new Expression[] {t});
			Term a = of(s.arg);
			return s.op == '-' ? new Term(a.coefficient.negate(), a.rest) : a;
		}
		if (t instanceof Group && !(t.unwrap() instanceof Sum || t.unwrap() instanceof Ratio)) return of(t.unwrap());
		if (t instanceof Product) {
			Value c = Value.ONE;
			List rest = new ArrayList();
			Expression[] f = ((Product) t).factors;
			for (int i = 0; i < f.length; i++) {
				Term a = of(f[i]);
				c = c.multiply(a.coefficient);
				rest.addAll(Arrays.asList(a.rest));
			}
			return new Term(c, (Expression[]) rest.toArray(new Expression[rest.size()]));
		}
		if (t instanceof Quotient) {
			Value d = constantValue(((Quotient) t).den);
			Term a = of(((Quotient) t).num);
			if (d != null && !d.isZero()) return new Term(a.coefficient.divide(d), a.rest);
			Term b = d == null ? of(((Quotient) t).den) : null;
			if (b != null && !b.coefficient.isZero())
				return new Term(a.coefficient.divide(b.coefficient), new Expression[] {new Quotient(Expression.productOf(Arrays.asList(a.rest)), Expression.productOf(Arrays.asList(b.rest)))});
		}
		return new Term(Value.ONE, new Expression[] {t});
	}

	/** The value of a constant expression, or null. */
	static Value constantValue(Expression e) {
		try {
			return e.isConstant() ? e.value() : null;
		} catch (ArithmeticException x) {
			return null;
		}
	}

	public boolean isConstant() {
		return rest.length == 0;
	}

	/** The same text for terms that are like terms (coefficient aside): 2x and 3x, 2(x+1) and (x+1). */
	public String likeKey() {
		return rest.length == 0 ? "" : Normal.of(Expression.productOf(Arrays.asList(rest)), false, false).key();
	}

	/**
	 * The like key of a term; null for a product still to be multiplied out (two numbers, as in 2x*3,
	 * or two factors of one base, as in x*x), which is like no other term until it is.
	 */
	public static String likeKey(Expression t) {
		Expression u = Factoring.unsigned(t, new StringBuffer());
		if (u instanceof Product) {
			int numbers = 0;
			List bases = new ArrayList();
			Expression[] f = ((Product) u).factors;
			for (int i = 0; i < f.length; i++) {
				Value v = constantValue(f[i]);
				if (v != null && v.isExact()) numbers++;
				else if (bases.contains(Transformer.base(f[i]))) return null;
				else bases.add(Transformer.base(f[i]));
			}
			if (numbers > 1) return null;
		}
		return of(t).likeKey();
	}

	/** The denominator of a (signed) fraction term, without parentheses, else null: fractions over it add up into one (3x/6+2/6 is (3x+2)/6). */
	public static Expression fractionDenominator(Expression t) {
		Expression u = Factoring.unsigned(t, new StringBuffer());
		return u instanceof Quotient ? ((Quotient) u).den.stripGroups() : null;
	}

	/** The compact term: 3xy, -xy, x/3, 2x/3, 3x/(2y), 0.5x, 0. */
	public Expression build() {
		Value c = coefficient;
		if (c.isZero()) return new Num(0);
		if (c.signum() < 0) return new Sign('-', new Term(c.negate(), rest).build());
		if (rest.length == 0) return Expression.number(c);
		boolean fraction = c.isExact() && !c.isInteger() && !c.decimal;
		if (rest.length == 1 && rest[0] instanceof Quotient) {
			Term n = of(((Quotient) rest[0]).num);
			Value v = c.multiply(n.coefficient), below = fraction ? Value.of(v.denominator(), BigInteger.ONE) : Value.ONE;
			Expression den = new Term(below, new Expression[] {((Quotient) rest[0]).den}).build();
			return new Quotient(new Term(v.multiply(below), n.rest).build(), den);
		}
		Value lead = fraction ? Value.of(c.numerator(), BigInteger.ONE) : c;
		List f = new ArrayList(Arrays.asList(rest));
		if (!lead.isOne()) f.add(0, new Num(lead));
		Expression body = Expression.productOf(f);
		return fraction ? new Quotient(body, new Num(Value.of(c.denominator(), BigInteger.ONE))) : body;
	}
}
