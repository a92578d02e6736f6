package cl.utilities.sm;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A polynomial over atoms (variables, and functions or powers that are no polynomial) with Value
 * coefficients. Terms are kept in standard order: variables alphabetically, each with its higher
 * powers first, constant last (x^2, xy, x, y^2, y, 1).
 */
final class Poly {
	/** A variable, or another expression the polynomial treats as a symbol. */
	static final class Atom implements Comparable {
		final String key;
		final Expression tree;
		final boolean variable;

		Atom(String key, Expression tree, boolean variable) {
			this.key = key;
			this.tree = tree;
			this.variable = variable;
		}

		public int compareTo(Object o) {
			Atom a = (Atom) o;
			if (variable != a.variable) return variable ? -1 : 1;
			int c = key.compareToIgnoreCase(a.key);
			return c != 0 ? c : key.compareTo(a.key);
		}

		public boolean equals(Object o) {
			return o instanceof Atom && compareTo(o) == 0;
		}

		public int hashCode() {
			return key.hashCode();
		}
	}

	/** A product of atoms to whole positive powers. The "larger" monomial comes first. */
	static final class Monomial implements Comparable {
		static final Monomial ONE = new Monomial(new TreeMap());
		final TreeMap powers;

		Monomial(TreeMap powers) {
			this.powers = powers;
		}

		Monomial(Atom a) {
			this(new TreeMap());
			powers.put(a, Integer.valueOf(1));
		}

		int exponent(Atom a) {
			Integer e = (Integer) powers.get(a);
			return e == null ? 0 : e.intValue();
		}

		int degree() {
			int d = 0;
			for (Iterator i = powers.values().iterator(); i.hasNext();) d += ((Integer) i.next()).intValue();
			return d;
		}

		Monomial times(Monomial m, int sign) {
			TreeMap p = new TreeMap(powers);
			for (Iterator i = m.powers.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				int n = exponent((Atom) e.getKey()) + sign * ((Integer) e.getValue()).intValue();
				if (n == 0) p.remove(e.getKey());
				else p.put(e.getKey(), Integer.valueOf(n));
			}
			return new Monomial(p);
		}

		/** This divided by m, or null when m does not divide it. */
		Monomial over(Monomial m) {
			Monomial q = times(m, -1);
			for (Iterator i = q.powers.values().iterator(); i.hasNext();)
				if (((Integer) i.next()).intValue() < 0) return null;
			return q;
		}

		/** Each atom to the smaller of its two exponents. */
		Monomial common(Monomial m) {
			TreeMap p = new TreeMap();
			for (Iterator i = powers.keySet().iterator(); i.hasNext();) {
				Atom a = (Atom) i.next();
				int n = Math.min(exponent(a), m.exponent(a));
				if (n > 0) p.put(a, Integer.valueOf(n));
			}
			return new Monomial(p);
		}

		/** Negative when this comes first in standard order. */
		public int compareTo(Object o) {
			Monomial m = (Monomial) o;
			TreeMap all = new TreeMap(powers);
			all.putAll(m.powers);
			for (Iterator i = all.keySet().iterator(); i.hasNext();) {
				Atom a = (Atom) i.next();
				int d = m.exponent(a) - exponent(a);
				if (d != 0) return d;
			}
			return 0;
		}

		public boolean equals(Object o) {
			return o instanceof Monomial && compareTo(o) == 0;
		}

		public int hashCode() {
			return powers.size();
		}
	}

	/** Monomial to non-zero coefficient, in standard order. */
	final TreeMap terms = new TreeMap();

	static Poly constant(Value v) {
		Poly p = new Poly();
		if (!v.isZero()) p.terms.put(Monomial.ONE, v);
		return p;
	}

	static Poly atom(Atom a) {
		Poly p = new Poly();
		p.terms.put(new Monomial(a), Value.ONE);
		return p;
	}

	boolean isZero() {
		return terms.isEmpty();
	}

	boolean isConstant() {
		return terms.isEmpty() || terms.size() == 1 && terms.firstKey().equals(Monomial.ONE);
	}

	Value constantValue() {
		return isZero() ? Value.ZERO : (Value) terms.get(Monomial.ONE);
	}

	Monomial leading() {
		return (Monomial) terms.firstKey();
	}

	Value coefficient(Monomial m) {
		Value v = (Value) terms.get(m);
		return v == null ? Value.ZERO : v;
	}

	Value leadingCoefficient() {
		return coefficient(leading());
	}

	private void addTerm(Monomial m, Value c) {
		Value v = coefficient(m).add(c);
		if (v.isZero() || !v.isExact() && Math.abs(v.doubleValue()) < 1e-12) terms.remove(m);
		else terms.put(m, v);
	}

	Poly add(Poly p) {
		Poly r = copy();
		for (Iterator i = p.terms.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			r.addTerm((Monomial) e.getKey(), (Value) e.getValue());
		}
		return r;
	}

	Poly negate() {
		return scale(Value.of(-1));
	}

	Poly subtract(Poly p) {
		return add(p.negate());
	}

	Poly scale(Value c) {
		return times(Monomial.ONE, c);
	}

	Poly times(Monomial m, Value c) {
		return times(m, c, 1);
	}

	/** Times c and times m (sign 1) or over m (sign -1). */
	Poly times(Monomial m, Value c, int sign) {
		Poly r = new Poly();
		if (c.isZero()) return r;
		for (Iterator i = terms.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			r.addTerm(((Monomial) e.getKey()).times(m, sign), ((Value) e.getValue()).multiply(c));
		}
		return r;
	}

	Poly multiply(Poly p) {
		Poly r = new Poly();
		for (Iterator i = p.terms.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			r = r.add(times((Monomial) e.getKey(), (Value) e.getValue()));
		}
		return r;
	}

	Poly pow(int n) {
		Poly r = constant(Value.ONE);
		for (int i = 0; i < n; i++) r = r.multiply(this);
		return r;
	}

	Poly copy() {
		Poly r = new Poly();
		r.terms.putAll(terms);
		return r;
	}

	boolean isExact() {
		for (Iterator i = terms.values().iterator(); i.hasNext();)
			if (!((Value) i.next()).isExact()) return false;
		return true;
	}

	/** The atom of a polynomial in one atom, else null. */
	Atom singleAtom() {
		Atom a = null;
		for (Iterator i = terms.keySet().iterator(); i.hasNext();) {
			Monomial m = (Monomial) i.next();
			if (m.powers.size() > 1) return null;
			if (m.powers.size() == 1) {
				Atom b = (Atom) m.powers.firstKey();
				if (a != null && !a.equals(b)) return null;
				a = b;
			}
		}
		return a;
	}

	/** The highest monomial dividing every term. */
	Monomial monomialContent() {
		Monomial c = null;
		for (Iterator i = terms.keySet().iterator(); i.hasNext();) {
			Monomial m = (Monomial) i.next();
			c = c == null ? m : c.common(m);
		}
		return c == null ? Monomial.ONE : c;
	}

	/** Division by leading terms: {quotient, remainder}; the remainder is null when a leading term of it does not divide (exact mode stops there). */
	Poly[] divide(Poly d, boolean stopAtIndivisible) {
		Poly q = new Poly(), r = copy();
		for (int guard = 0; !r.isZero() && guard < 500; guard++) {
			Monomial m = r.leading().over(d.leading());
			if (m == null) {
				if (stopAtIndivisible) return new Poly[] {q, null};
				break;
			}
			Value c = r.leadingCoefficient().divide(d.leadingCoefficient());
			q.addTerm(m, c);
			r = r.subtract(d.times(m, c));
		}
		return new Poly[] {q, r};
	}

	/** The quotient when d divides this exactly, else null. */
	Poly exactQuotient(Poly d) {
		Poly[] qr = divide(d, true);
		return qr[1] != null && qr[1].isZero() ? qr[0] : null;
	}

	/** Greatest common divisor of two polynomials in the same single atom (monic), exact only. */
	static Poly gcd(Poly a, Poly b) {
		while (!b.isZero()) {
			Poly r = a.divide(b, false)[1];
			a = b;
			b = r;
		}
		return a.isZero() ? a : a.scale(Value.ONE.divide(a.leadingCoefficient()));
	}

	/** Whether the coefficients agree to the decimal places. */
	boolean near(Poly p, int places) {
		TreeMap all = new TreeMap(terms);
		all.putAll(p.terms);
		for (Iterator i = all.keySet().iterator(); i.hasNext();) {
			Monomial m = (Monomial) i.next();
			if (!coefficient(m).near(p.coefficient(m), places)) return false;
		}
		return true;
	}

	/** The factor that makes all coefficients of a and b coprime integers (exact coefficients). */
	static Value integerScale(Poly a, Poly b) {
		BigInteger l = BigInteger.ONE, g = BigInteger.ZERO;
		Poly[] ps = {a, b};
		for (int k = 0; k < 2; k++)
			for (Iterator i = ps[k].terms.values().iterator(); i.hasNext();) {
				BigInteger d = ((Value) i.next()).denominator();
				l = l.multiply(d).divide(l.gcd(d));
			}
		for (int k = 0; k < 2; k++)
			for (Iterator i = ps[k].terms.values().iterator(); i.hasNext();) {
				Value v = (Value) i.next();
				g = g.gcd(v.numerator().multiply(l).divide(v.denominator()));
			}
		return g.signum() == 0 ? Value.ONE : Value.of(l, g);
	}
}
