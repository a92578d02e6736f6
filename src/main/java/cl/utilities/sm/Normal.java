package cl.utilities.sm;

import java.util.Iterator;
import java.util.Map;

/**
 * The normal form of an expression: a fraction of two polynomials, cancelled, with a constant
 * denominator taken into the coefficients. Equal expressions have equal normal forms; its tree is
 * the standard form that standardize prints (variables alphabetically with higher powers first,
 * the constant last: 0.4167X+3.5Y+43).
 */
public final class Normal {
	private static final PrintFormat KEY_FORMAT = new PrintFormat(12, 0, false);

	final Poly num, den;

	private Normal(Poly num, Poly den) {
		this.num = num;
		this.den = den;
	}

	/**
	 * The normal form. numeric (for comparisons) evaluates irrational constants (sqrt(2)) as doubles
	 * and takes squares of square roots out (sqrt(x)*sqrt(x) is x); foldCase reads x and X as one variable.
	 */
	public static Normal of(Expression e, boolean numeric, boolean foldCase) {
		return of(e, numeric, foldCase, KEY_FORMAT);
	}

	/** The numeric normal form to compare to the decimal places, x and X as one: the numbers in a function of letters or after ± are read to those places too. */
	public static Normal compared(Expression e, int places) {
		return of(e, true, true, new PrintFormat(places, 0, false));
	}

	private static Normal of(Expression e, boolean numeric, boolean foldCase, PrintFormat keys) {
		Builder b = new Builder(numeric, foldCase, keys);
		Normal n = b.norm(e);
		return numeric ? b.roots(n.num).divide(b.roots(n.den)) : n;
	}

	public static Normal constant(Value v) {
		return new Normal(Poly.constant(v), Poly.constant(Value.ONE));
	}

	public boolean isConstant() {
		return num.isConstant() && den.isConstant();
	}

	public Value constantValue() {
		return num.constantValue();
	}

	public Normal add(Normal b) {
		return reduce(num.multiply(b.den).add(b.num.multiply(den)), den.multiply(b.den));
	}

	public Normal subtract(Normal b) {
		return add(b.negate());
	}

	public Normal negate() {
		return new Normal(num.negate(), den);
	}

	public Normal multiply(Normal b) {
		return reduce(num.multiply(b.num), den.multiply(b.den));
	}

	public Normal divide(Normal b) {
		return reduce(num.multiply(b.den), den.multiply(b.num));
	}

	public Normal pow(int n) {
		return n >= 0 ? reduce(num.pow(n), den.pow(n)) : reduce(den.pow(-n), num.pow(-n));
	}

	/** Whether the two are equal to the decimal places (cross-multiplied when not polynomials). */
	public boolean near(Normal b, int places) {
		if (den.isConstant() && b.den.isConstant()) return num.near(b.num, places);
		return num.multiply(b.den).near(b.num.multiply(den), places);
	}

	/** Cancels common factors and puts a constant denominator into the coefficients. */
	static Normal reduce(Poly num, Poly den) {
		if (den.isZero()) throw new DivideByZeroException("division by zero");
		if (num.isZero()) return constant(Value.ZERO);
		Poly.Monomial c = num.monomialContent().common(den.monomialContent());
		if (!c.powers.isEmpty()) {
			num = num.times(c, Value.ONE, -1);
			den = den.times(c, Value.ONE, -1);
		}
		if (!den.isConstant() && num.isExact() && den.isExact()) {
			Poly.Atom a = num.singleAtom(), b = den.singleAtom();
			Poly q = num.exactQuotient(den);
			if (q != null) {
				num = q;
				den = Poly.constant(Value.ONE);
			} else if (a != null && a.equals(b)) {
				Poly g = Poly.gcd(num, den);
				if (!g.isConstant()) {
					num = num.exactQuotient(g);
					den = den.exactQuotient(g);
				}
			}
		}
		if (den.isConstant()) return new Normal(num.scale(Value.ONE.divide(den.constantValue())), Poly.constant(Value.ONE));
		Value s = num.isExact() && den.isExact() ? Poly.integerScale(num, den) : Value.ONE.divide(den.leadingCoefficient());
		if (s.multiply(den.leadingCoefficient()).signum() < 0) s = s.negate();
		return new Normal(num.scale(s), den.scale(s));
	}

	// ---- the standard-form tree

	public Expression toTree() {
		Expression n = polyTree(num);
		return den.isConstant() ? n : new Quotient(n, polyTree(den));
	}

	/** The standard form as one fraction: a sum with fractional coefficients over their common denominator, (3x+2)/6 for x/2+1/3. */
	public Expression toFraction() {
		boolean keep = num.terms.size() < 2 || num.isConstant() || !num.isExact();
		for (Iterator i = num.terms.values().iterator(); !keep && i.hasNext();) keep = ((Value) i.next()).decimal;
		Value s = keep ? Value.ONE : Poly.integerScale(num, Poly.constant(Value.ONE));
		return s.isOne() ? toTree() : new Quotient(polyTree(num.scale(s)), Expression.number(s));
	}

	/** The highest degree of a term of the numerator (0 for a constant). */
	public int degree() {
		int d = 0;
		for (Iterator i = num.terms.keySet().iterator(); i.hasNext();) d = Math.max(d, ((Poly.Monomial) i.next()).degree());
		return d;
	}

	/** The canonical text, for telling atoms and like terms apart. */
	public String key() {
		return toTree().print(KEY_FORMAT);
	}

	static Expression polyTree(Poly p) {
		if (p.isZero()) return new Num(0);
		Expression[] terms = new Expression[p.terms.size()];
		int k = 0;
		for (Iterator i = p.terms.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			Value c = (Value) e.getValue();
			Expression t = termTree(c.abs(), (Poly.Monomial) e.getKey());
			terms[k++] = c.signum() < 0 ? new Sign('-', t) : t;
		}
		return k == 1 ? terms[0] : new Sum(terms);
	}

	/** c times the monomial, c positive: 3x^2y, x/3, 2x/3, 0.5x. */
	static Expression termTree(Value c, Poly.Monomial m) {
		Expression[] f = new Expression[m.powers.size()];
		int k = 0;
		for (int pass = 0; pass < 2; pass++)
			for (Iterator i = m.powers.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				Expression a = ((Poly.Atom) e.getKey()).tree;
				int n = ((Integer) e.getValue()).intValue();
				if (a.isConstant() == (pass == 0)) f[k++] = n == 1 ? a : new Power(a, new Num(n));
			}
		return new Term(c, f).build();
	}

	// ---- from trees

	private static final class Builder {
		final boolean numeric, foldCase;
		/** How atoms print for their keys. */
		final PrintFormat keys;

		Builder(boolean numeric, boolean foldCase, PrintFormat keys) {
			this.numeric = numeric;
			this.foldCase = foldCase;
			this.keys = keys;
		}

		Normal norm(Expression e) {
			if (e instanceof Num || e instanceof Mixed) return constant(e.value());
			if (e instanceof Var) {
				String name = foldCase ? ((Var) e).name.toUpperCase() : ((Var) e).name;
				return atom(new Poly.Atom(name, new Var(name), true));
			}
			if (e instanceof Group) return norm(((Group) e).inner);
			if (e instanceof Sign) {
				Sign s = (Sign) e;
				if (s.op == '-') return norm(s.arg).negate();
				if (s.op == '+') return norm(s.arg);
				return atom(new Sign(s.op, norm(s.arg).toTree()));
			}
			Expression[] c = e.children();
			if (e instanceof Quotient || e instanceof Ratio) return norm(c[0]).divide(norm(c[1]));
			if (e instanceof Power) return power(norm(c[0]), norm(c[1]));
			if (e instanceof Func) return function((Func) e);
			Normal r = norm(c[0]);
			for (int i = 1; i < c.length; i++) r = e instanceof Sum ? r.add(norm(c[i])) : r.multiply(norm(c[i]));
			return r;
		}

		/** For comparisons: the square of a square root is its radicand, sqrt(x)*sqrt(x) is x. */
		Normal roots(Poly p) {
			Normal r = constant(Value.ZERO);
			for (Iterator i = p.terms.entrySet().iterator(); i.hasNext();) {
				Map.Entry e = (Map.Entry) i.next();
				Normal t = constant((Value) e.getValue());
				for (Iterator k = ((Poly.Monomial) e.getKey()).powers.entrySet().iterator(); k.hasNext();) {
					Map.Entry ae = (Map.Entry) k.next();
					Expression a = ((Poly.Atom) ae.getKey()).tree;
					int n = ((Integer) ae.getValue()).intValue();
					boolean root = a instanceof Func && ((Func) a).name.equals("sqrt") && n > 1;
					Normal x = atom((Poly.Atom) ae.getKey());
					t = t.multiply(root ? norm(((Func) a).args[0]).pow(n / 2).multiply(x.pow(n % 2)) : x.pow(n));
				}
				r = r.add(t);
			}
			return r;
		}

		Normal atom(Expression tree) {
			return atom(new Poly.Atom(tree.print(keys), tree, false));
		}

		Normal atom(Poly.Atom a) {
			return new Normal(Poly.atom(a), Poly.constant(Value.ONE));
		}

		Normal power(Normal b, Normal x) {
			if (x.isConstant()) {
				Value v = x.constantValue();
				if (v.isInteger() && Math.abs(v.doubleValue()) <= 64) return b.pow((int) v.doubleValue());
				if (b.isConstant()) {
					try {
						Value r = b.constantValue().pow(v);
						if (r.isExact() || numeric) return constant(r);
					} catch (DivideByZeroException z) {
						throw z;
					} catch (ArithmeticException a) {
						// no real value: kept as a symbol
					}
				}
			}
			return atom(new Power(b.toTree(), x.toTree()));
		}

		Normal function(Func f) {
			Expression[] args = new Expression[f.args.length];
			boolean constant = true;
			for (int i = 0; i < args.length; i++) {
				Normal a = norm(f.args[i]);
				constant &= a.isConstant() || f.args[i].isConstant();
				args[i] = a.toTree();
			}
			Func g = new Func(f.name, args);
			if (constant) {
				try {
					Value v = g.value();
					if (v.isExact() || numeric) return constant(v);
				} catch (ArithmeticException a) {
					// outside the domain: kept as a symbol
				}
			}
			return atom(g);
		}
	}
}
