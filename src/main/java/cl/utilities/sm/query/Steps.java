package cl.utilities.sm.query;

import cl.utilities.sm.Expression;
import cl.utilities.sm.Func;
import cl.utilities.sm.Mixed;
import cl.utilities.sm.Num;
import cl.utilities.sm.Power;
import cl.utilities.sm.Product;
import cl.utilities.sm.Quotient;
import cl.utilities.sm.Sign;
import cl.utilities.sm.Sum;
import cl.utilities.sm.Transformer;
import cl.utilities.sm.Value;
import cl.utilities.sm.Var;

import java.math.BigInteger;

/**
 * The transformations only the query language names (as bracket operators and in canX words):
 * applying exponents, evaluating functions, substituting constants, converting between mixed
 * numbers and fractions, regrouping, inverting and multiplying. Each applies everywhere, bottom
 * up, and leaves the nodes it does not change as they were.
 */
final class Steps {
	private Steps() {
	}

	/** The step of the name, or null. */
	static Expression.Rewrite named(String name) {
		if (name.equals("expandExponent")) return Steps::expandExponent;
		if (name.equals("evalFuncs")) return Steps::evalFunc;
		if (name.equals("substconstants") || name.equals("substConstants")) return Steps::substConstant;
		if (name.equals("convertToFraction")) return Steps::toFraction;
		if (name.equals("convertToMixedNumber")) return Steps::toMixedNumber;
		if (name.equals("regroup")) return Steps::regroup;
		if (name.equals("invertAndMultiply")) return Steps::invertAndMultiply;
		if (name.equals("simplifyAcrossFractions")) return Steps::simplifyAcross;
		return null;
	}

	/** The value of a named constant (e, π), or null. */
	static Value constantValue(String name) {
		if (name.equals("e")) return Value.of(Math.E);
		return name.equals("\u03c0") ? Value.of(Math.PI) : null;
	}

	static Expression substConstants(Expression e) {
		return e.map(Steps::substConstant);
	}

	private static Expression substConstant(Expression x) {
		Value v = x instanceof Var ? constantValue(((Var) x).getName()) : null;
		return v == null ? x : new Num(v);
	}

	/** A power or square root of numbers with an exact value (2^3 is 8, sqrt(9) is 3); (2x)^2 is 2^2x^2, (x^2)^3 is x^6. */
	private static Expression expandExponent(Expression x) {
		boolean root = x instanceof Func && ((Func) x).getName().equals("sqrt");
		if (!root && !(x instanceof Power)) return x;
		Value v = Properties.constant(x);
		if (v != null) return v.isExact() ? Expression.number(v) : x;
		if (root) return x;
		Expression b = ((Power) x).getBase().unwrap(), n = ((Power) x).getExponent();
		Value k = Properties.constant(n);
		if (k == null || !k.isInteger()) return x;
		if (b instanceof Product) {
			Expression[] f = ((Product) b).getFactors();
			for (int i = 0; i < f.length; i++) f[i] = expandExponent(new Power(f[i], n));
			return new Product(f);
		}
		if (b instanceof Quotient)
			return new Quotient(expandExponent(new Power(((Quotient) b).getNumerator(), n)), expandExponent(new Power(((Quotient) b).getDenominator(), n)));
		Value m = b instanceof Power ? Properties.constant(((Power) b).getExponent()) : null;
		return m == null ? x : new Power(((Power) b).getBase(), Expression.number(m.multiply(k)));
	}

	/** A function (other than a root) of constants by its value: log(100) is 2, ln(e) is 1. */
	private static Expression evalFunc(Expression x) {
		if (!(x instanceof Func) || ((Func) x).getName().equals("sqrt")) return x;
		Expression f = substConstants(x);
		if (!f.isConstant()) return x;
		try {
			return Expression.number(f.value());
		} catch (ArithmeticException outsideDomain) {
			return x;
		}
	}

	/** A mixed number as an improper fraction: 2 1/3 is 7/3. */
	private static Expression toFraction(Expression x) {
		if (!(x instanceof Mixed)) return x;
		Mixed m = (Mixed) x;
		Value d = m.getDenominator().value();
		return new Quotient(new Num(m.getWhole().value().multiply(d).add(m.getNumerator().value())), m.getDenominator());
	}

	/** An improper fraction of whole numbers as a mixed number: 7/3 is 2 1/3. */
	private static Expression toMixedNumber(Expression x) {
		if (!(x instanceof Quotient)) return x;
		Expression n = ((Quotient) x).getNumerator().unwrap(), d = ((Quotient) x).getDenominator().unwrap();
		if (!(n instanceof Num) || !(d instanceof Num) || !whole(n) || !whole(d)) return x;
		BigInteger[] qr = n.value().numerator().divideAndRemainder(d.value().numerator());
		if (qr[0].signum() == 0 || qr[1].signum() == 0) return x;
		return new Mixed(num(qr[0]), num(qr[1]), (Num) d);
	}

	/**
	 * A mixed number with a fraction of at least one whole carried into the whole number (2 5/3 is
	 * 3 2/3); in a sum, a mixed number lends one whole to its fraction when a larger fraction is
	 * subtracted from it (3 1/3-2/3 is 2 4/3-2/3).
	 */
	private static Expression regroup(Expression x) {
		if (x instanceof Mixed) {
			Mixed m = (Mixed) x;
			BigInteger d = m.getDenominator().value().numerator();
			BigInteger[] qr = m.getNumerator().value().numerator().divideAndRemainder(d);
			if (qr[0].signum() == 0) return x;
			BigInteger w = m.getWhole().value().numerator().add(qr[0]);
			return qr[1].signum() == 0 ? num(w) : new Mixed(num(w), num(qr[1]), m.getDenominator());
		}
		if (!(x instanceof Sum)) return x;
		Expression[] t = ((Sum) x).getTerms();
		for (int i = 0; i < t.length; i++) {
			if (!(t[i].unwrap() instanceof Mixed)) continue;
			Mixed m = (Mixed) t[i].unwrap();
			for (int j = i + 1; j < t.length; j++) {
				if (!(t[j] instanceof Sign) || !((Sign) t[j]).isMinus()) continue;
				Expression f = ((Sign) t[j]).getArg().unwrap();
				if (m.getWhole().value().signum() > 0 && Words.denominator(f).equals(m.getDenominator())
						&& Words.numerator(f).value().compareTo(m.getNumerator().value()) > 0) {
					Value d = m.getDenominator().value();
					t[i] = new Mixed(new Num(m.getWhole().value().subtract(Value.ONE)), new Num(m.getNumerator().value().add(d)), m.getDenominator());
					return new Sum(t);
				}
			}
		}
		return x;
	}

	/** A division by a fraction as a multiplication by its reciprocal: (2/3)/(4/5) is 2/3*5/4. */
	private static Expression invertAndMultiply(Expression x) {
		if (!(x instanceof Quotient)) return x;
		Expression d = Words.unsigned(((Quotient) x).getDenominator());
		if (!(d instanceof Quotient) && !(d instanceof Mixed)) return x;
		Expression r = Words.reciprocal(((Quotient) x).getDenominator());
		return Words.unchain(new Expression[] {((Quotient) x).getNumerator().unwrap(), r});
	}

	/** In a product of fractions of whole numbers, each numerator reduced with the other denominators: 4/9*3/8 is 1/3*1/2. */
	private static Expression simplifyAcross(Expression x) {
		Expression p = Transformer.chain(x);
		if (!(p instanceof Product)) return x;
		Expression[] f = ((Product) p).getFactors();
		BigInteger[] n = new BigInteger[f.length], d = new BigInteger[f.length];
		for (int i = 0; i < f.length; i++) {
			if (!(f[i].unwrap() instanceof Quotient) || !Properties.wholeFraction(f[i].unwrap())) return x;
			n[i] = Words.numerator(f[i]).value().numerator();
			d[i] = Words.denominator(f[i]).value().numerator();
		}
		boolean changed = false;
		for (int i = 0; i < f.length; i++)
			for (int j = 0; j < f.length; j++) {
				BigInteger g = n[i].gcd(d[j]);
				if (i == j || g.compareTo(BigInteger.ONE) <= 0) continue;
				n[i] = n[i].divide(g);
				d[j] = d[j].divide(g);
				changed = true;
			}
		if (!changed) return x;
		for (int i = 0; i < f.length; i++) f[i] = new Quotient(num(n[i]), num(d[i]));
		return Words.unchain(f);
	}

	private static boolean whole(Expression n) {
		return n.value().isExact() && n.value().isInteger() && n.value().signum() > 0;
	}

	private static Num num(BigInteger n) {
		return new Num(Value.of(n, BigInteger.ONE));
	}
}
