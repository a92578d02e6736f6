package cl.utilities.sm;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Transformer's common factors, quadratic factoring, least common denominators, linear solving
 * and the factor and term orders. A term's letter part is read as a list of powers {base, whole
 * exponent}; a factor with any other exponent (x^n, e^x) is a base of its own.
 */
final class Factoring {
	private Factoring() {
	}

	// ---- powers of a term's letter part

	/** The factors merged into powers: [x, y, x] is x^2, y. */
	static List powers(Expression[] rest) {
		List p = new ArrayList();
		for (int i = 0; i < rest.length; i++) {
			Value n = Transformer.exponent(rest[i]);
			boolean whole = n != null && Transformer.isWhole(n) && n.signum() > 0;
			Expression b = whole ? Transformer.base(rest[i]) : rest[i].unwrap();
			add(p, b, whole ? n : Value.ONE);
		}
		return p;
	}

	private static void add(List p, Expression base, Value n) {
		for (int i = 0; i < p.size(); i++) {
			Object[] be = (Object[]) p.get(i);
			if (be[0].equals(base)) {
				be[1] = ((Value) be[1]).add(n);
				return;
			}
		}
		p.add(new Object[] {base, n});
	}

	/** The exponent of the base in the powers, 0 when it is not there. */
	private static Value exponentOf(List p, Expression base) {
		for (int i = 0; i < p.size(); i++)
			if (((Object[]) p.get(i))[0].equals(base)) return (Value) ((Object[]) p.get(i))[1];
		return Value.ZERO;
	}

	private static Expression[] factors(List p) {
		List f = new ArrayList();
		for (int i = 0; i < p.size(); i++) {
			Object[] be = (Object[]) p.get(i);
			Expression r = Transformer.raise((Expression) be[0], (Value) be[1]);
			if (r != null) f.add(r);
		}
		return (Expression[]) f.toArray(new Expression[f.size()]);
	}

	// ---- divisibility and common factors

	/** Whether the factor divides the term: 6x^2 by 3x, anything by 1 and -1; never by 0. */
	static boolean divides(Term f, Expression term) {
		Term t = Term.of(term);
		Value c = f.coefficient.abs();
		if (c.isZero()) return false;
		if (!c.isOne() && !(Transformer.isWhole(c) && Transformer.isWhole(t.coefficient) && t.coefficient.numerator().mod(c.numerator()).signum() == 0)) return false;
		List tp = powers(t.rest), fp = powers(f.rest);
		for (int i = 0; i < fp.size(); i++) {
			Object[] be = (Object[]) fp.get(i);
			if (exponentOf(tp, (Expression) be[0]).compareTo(be[1]) < 0) return false;
		}
		return true;
	}

	/** The term divided by the factor (which divides it), in compact form: 6x^2 by 3x is 2x, -9 by 3 is -3. */
	static Expression divide(Expression term, Term f) {
		Term t = Term.of(term);
		List tp = powers(t.rest), fp = powers(f.rest);
		for (int i = 0; i < fp.size(); i++) {
			Object[] be = (Object[]) fp.get(i);
			add(tp, (Expression) be[0], ((Value) be[1]).negate());
		}
		return new Term(t.coefficient.divide(f.coefficient), factors(tp)).build();
	}

	/**
	 * The common factor of the terms: the greatest common divisor of whole coefficients and the
	 * letters every term has (a fraction with letters below is none), negative when the first term is. null when there is none to pull
	 * out (1, or -1 while some term is positive).
	 */
	static Term commonFactor(Expression[] terms) {
		BigInteger g = BigInteger.ZERO;
		boolean whole = true, allNegative = true;
		List common = null;
		for (int i = 0; i < terms.length; i++) {
			Term t = Term.of(terms[i]);
			if (whole && Transformer.isWhole(t.coefficient)) g = g.gcd(t.coefficient.numerator());
			else whole = false;
			allNegative &= t.coefficient.signum() < 0;
			List p = powers(t.rest);
			p.removeIf(be -> ((Object[]) be)[0] instanceof Quotient);
			if (common == null) common = p;
			else {
				List both = new ArrayList();
				for (int k = 0; k < common.size(); k++) {
					Object[] be = (Object[]) common.get(k);
					Value n = exponentOf(p, (Expression) be[0]);
					if (n.signum() > 0) both.add(new Object[] {be[0], n.compareTo(be[1]) < 0 ? n : be[1]});
				}
				common = both;
			}
		}
		Value c = whole && g.compareTo(BigInteger.ONE) > 0 ? Value.of(g, BigInteger.ONE) : Value.ONE;
		if (c.isOne() && common.isEmpty() && !allNegative) return null;
		if (Term.of(terms[0]).coefficient.signum() < 0) c = c.negate();
		return new Term(c, factors(common));
	}

	/** A sum with its common factor pulled out: 3x+6 is 3(x+2); other nodes as they are. */
	static Expression factorSum(Expression x) {
		if (!(x instanceof Sum)) return x;
		Expression[] t = ((Sum) x).terms;
		Term f = commonFactor(t);
		if (f == null) return x;
		List inner = new ArrayList();
		for (int i = 0; i < t.length; i++) inner.add(divide(t[i], f));
		return times(f, new Group(Expression.sumOf(inner)));
	}

	/** The factor written before a group: 3(x+2), -3x(x+2), -(x+2). */
	private static Expression times(Term f, Expression group) {
		if (f.rest.length == 0 && f.coefficient.abs().isOne()) return f.coefficient.signum() < 0 ? new Sign('-', group) : group;
		Expression b = f.build();
		boolean minus = b instanceof Sign;
		if (minus) b = ((Sign) b).arg;
		List fs = new ArrayList(Arrays.asList(b instanceof Product ? b.children() : new Expression[] {b}));
		fs.add(group);
		Expression p = Expression.productOf(fs);
		return minus ? new Sign('-', p) : p;
	}

	/** The indexes of the terms the factor divides, when it divides two of them (the only one of one term); else null. */
	static int[] dividedTerms(Expression[] terms, Term f) {
		int[] in = new int[terms.length];
		int n = 0;
		for (int i = 0; i < terms.length; i++)
			if (divides(f, terms[i])) in[n++] = i;
		return n >= Math.min(2, terms.length) && n > 0 ? Arrays.copyOf(in, n) : null;
	}

	/** The factor pulled out of the terms it divides, at the place of the first; the other terms stay as written. */
	static Expression piecemeal(Expression e, Term f) {
		Expression[] t = Expression.termsOf(e);
		List inner = new ArrayList(), out = new ArrayList();
		for (int i = 0; i < t.length; i++) {
			if (!divides(f, t[i])) {
				out.add(t[i]);
				continue;
			}
			if (inner.isEmpty()) out.add(null);
			inner.add(divide(t[i], f));
		}
		if (inner.isEmpty()) return e;
		out.set(out.indexOf(null), times(f, new Group(Expression.sumOf(inner))));
		return Expression.sumOf(out);
	}

	// ---- quadratics

	/** A quadratic sum ax^2+bx+c in one variable, c not 0, as g(px+q)(rx+s) with whole numbers; null when it has no such factors. */
	static Expression quadratic(Expression x) {
		if (!(x.unwrap() instanceof Sum)) return null;
		Normal n;
		try {
			n = Normal.of(x, false, false);
		} catch (ArithmeticException z) {
			return null;
		}
		Poly p = n.num;
		Poly.Atom v = p.singleAtom();
		if (!n.den.isConstant() || v == null || !v.variable || p.leading().degree() != 2) return null;
		long[] abc = new long[3];
		for (int k = 0; k < 3; k++) {
			TreeMap m = new TreeMap();
			if (k < 2) m.put(v, Integer.valueOf(2 - k));
			Value c = p.coefficient(new Poly.Monomial(m));
			if (!Transformer.isWhole(c) || c.numerator().bitLength() > 40) return null;
			abc[k] = c.numerator().longValue();
		}
		if (abc[2] == 0) return null;
		long g = BigInteger.valueOf(abc[0]).gcd(BigInteger.valueOf(abc[1])).gcd(BigInteger.valueOf(abc[2])).longValue() * Long.signum(abc[0]);
		long a = abc[0] / g, b = abc[1] / g, c = abc[2] / g;
		long[] da = divisors(a), dc = divisors(Math.abs(c));
		for (int i = 0; i < da.length; i++)
			for (int k = 0; k < 2 * dc.length; k++) {
				long pp = da[i], r = a / pp, q = k % 2 == 0 ? dc[k / 2] : -dc[k / 2], s = c / q;
				if (pp * s + q * r != b) continue;
				List f = new ArrayList();
				if (g != 1) f.add(Expression.number(g));
				f.add(binomial(pp, q, v.tree));
				f.add(binomial(r, s, v.tree));
				return new Product((Expression[]) f.toArray(new Expression[f.size()]));
			}
		return null;
	}

	/** (px+q) */
	private static Expression binomial(long p, long q, Expression x) {
		Expression t = new Term(Value.of(p), new Expression[] {x}).build();
		Expression c = q < 0 ? new Sign('-', Expression.number(-q)) : Expression.number(q);
		return new Group(new Sum(new Expression[] {t, c}));
	}

	/** The positive divisors of n (not negative), ascending; none for 0. */
	static long[] divisors(long n) {
		List d = new ArrayList(), big = new ArrayList();
		for (long i = 1; i * i <= n; i++)
			if (n % i == 0) {
				d.add(Long.valueOf(i));
				if (i != n / i) big.add(0, Long.valueOf(n / i));
			}
		d.addAll(big);
		long[] r = new long[d.size()];
		for (int i = 0; i < r.length; i++) r[i] = ((Long) d.get(i)).longValue();
		return r;
	}

	// ---- least common denominators

	/** The sign ops around a term and the term inside them. */
	static Expression unsigned(Expression t, StringBuffer ops) {
		while (t.unwrap() instanceof Sign && ((Sign) t.unwrap()).op != Sign.PLUS_MINUS) {
			ops.append(((Sign) t.unwrap()).op);
			t = ((Sign) t.unwrap()).arg;
		}
		return t.unwrap();
	}

	/** {numerator, denominator} of a fraction or mixed number (improper), else null. */
	private static Expression[] fraction(Expression u) {
		if (u instanceof Quotient) return new Expression[] {((Quotient) u).num, ((Quotient) u).den};
		if (u instanceof Mixed) {
			Mixed m = (Mixed) u;
			return new Expression[] {new Num(m.whole.value.multiply(m.den.value).add(m.num.value)), m.den};
		}
		return null;
	}

	/** The least common denominator: the least common multiple of whole coefficients, each letter to its highest power; null when a denominator has another coefficient. */
	static Term lcd(Expression[] denominators) {
		BigInteger l = BigInteger.ONE;
		List p = new ArrayList();
		for (int i = 0; i < denominators.length; i++) {
			Term d = Term.of(denominators[i]);
			if (!Transformer.isWhole(d.coefficient) || d.coefficient.isZero()) return null;
			BigInteger c = d.coefficient.numerator().abs();
			l = l.multiply(c).divide(l.gcd(c));
			List dp = powers(d.rest);
			for (int k = 0; k < dp.size(); k++) {
				Object[] be = (Object[]) dp.get(k);
				Value n = exponentOf(p, (Expression) be[0]);
				if (n.compareTo(be[1]) < 0) add(p, (Expression) be[0], ((Value) be[1]).subtract(n));
			}
		}
		return new Term(Value.of(l, BigInteger.ONE), factors(p));
	}

	/** A sum whose denominators differ rewritten over their least common denominator; other nodes as they are. */
	static Expression rewriteSum(Expression x) {
		if (!(x instanceof Sum)) return x;
		Expression[] t = ((Sum) x).terms;
		List dens = new ArrayList();
		for (int i = 0; i < t.length; i++) {
			Expression[] f = fraction(unsigned(t[i], new StringBuffer()));
			if (f != null) dens.add(f[1]);
		}
		Term l = lcd((Expression[]) dens.toArray(new Expression[dens.size()]));
		if (l == null || dens.isEmpty()) return x;
		Expression lt = l.build();
		Expression[] out = new Expression[t.length];
		boolean changed = false;
		for (int i = 0; i < t.length; i++) {
			StringBuffer ops = new StringBuffer();
			Expression u = unsigned(t[i], ops);
			Expression[] f = fraction(u);
			if (f == null) f = new Expression[] {u, new Num(1)};
			Term d = Term.of(f[1]);
			Term m = Term.of(divide(lt, new Term(d.coefficient.abs(), d.rest)));
			if (m.isConstant() && m.coefficient.isOne() && u instanceof Quotient) {
				out[i] = t[i];
				continue;
			}
			changed = true;
			Expression r = new Quotient(multiple(m, f[0], d.coefficient.signum() < 0), lt);
			for (int k = ops.length() - 1; k >= 0; k--) r = new Sign(ops.charAt(k), r);
			out[i] = r;
		}
		return changed ? new Sum(out) : x;
	}

	/** The numerator times the multiple: 5 by 3 is 15, x by 2 is 2x, (x+1) by 3 is 3(x+1). */
	private static Expression multiple(Term m, Expression num, boolean minus) {
		if (minus) m = new Term(m.coefficient.negate(), m.rest);
		if (m.isConstant() && m.coefficient.isOne()) return num;
		if (num.unwrap() instanceof Sum) return times(m, num.unwrap() instanceof Group ? num : new Group(num.unwrap()));
		return Transformer.multiplyThrough(new Product(new Expression[] {m.build(), num}));
	}

	// ---- solving

	/** left = right solved for the variable when it is linear in it (letters in any case); else null. */
	static Expression solveLinear(Expression left, Expression right, String var) {
		Normal d = Normal.of(left, false, true).subtract(Normal.of(right, false, true));
		Poly a = new Poly(), b = new Poly();
		for (java.util.Iterator i = d.num.terms.entrySet().iterator(); i.hasNext();) {
			java.util.Map.Entry en = (java.util.Map.Entry) i.next();
			Poly.Monomial m = (Poly.Monomial) en.getKey();
			Poly.Atom x = null;
			for (java.util.Iterator k = m.powers.keySet().iterator(); k.hasNext();) {
				Poly.Atom at = (Poly.Atom) k.next();
				if (at.variable && at.key.equalsIgnoreCase(var)) x = at;
				else if (!at.variable && at.tree.variablesUsed().contains(var.toUpperCase())) return null;
			}
			if (x != null && m.exponent(x) > 1) return null;
			Poly term = Poly.constant((Value) en.getValue());
			if (x == null) b = b.add(term.times(m, Value.ONE));
			else a = a.add(term.times(m.times(new Poly.Monomial(x), -1), Value.ONE));
		}
		if (a.isZero()) return null;
		return Normal.reduce(b.negate(), a).toTree();
	}

	// ---- orders

	/** Numbers first by value, then letters and their powers by name (any case) and exponent, then other factors by text; unreadable labels by text. */
	static int compareFactors(SymbolManipulator sm, String a, String b) {
		try {
			Expression x = sm.parse(a).unwrap(), y = sm.parse(b).unwrap();
			Value u = Term.constantValue(x), v = Term.constantValue(y);
			if (u != null || v != null) return u == null ? 1 : v == null ? -1 : u.compareTo(v);
			int c = (Transformer.base(y) instanceof Var ? 1 : 0) - (Transformer.base(x) instanceof Var ? 1 : 0);
			if (c == 0) c = Transformer.base(x).toString().compareToIgnoreCase(Transformer.base(y).toString());
			Value m = Transformer.exponent(x), n = Transformer.exponent(y);
			if (c == 0 && m != null && n != null) c = m.compareTo(n);
			return c != 0 ? c : x.toString().compareToIgnoreCase(y.toString());
		} catch (BadExpressionError e) {
			return a.compareTo(b);
		}
	}

	/** Higher powers first, letters alphabetically, constants last; ties and unreadable labels by text. */
	static int compareTerms(SymbolManipulator sm, String a, String b) {
		try {
			int c = SymbolManipulator.leadingMonomial(sm.parse(a)).compareTo(SymbolManipulator.leadingMonomial(sm.parse(b)));
			return c != 0 ? c : a.compareToIgnoreCase(b);
		} catch (BadExpressionError e) {
			return a.compareTo(b);
		} catch (ArithmeticException e) {
			return a.compareTo(b);
		}
	}
}
