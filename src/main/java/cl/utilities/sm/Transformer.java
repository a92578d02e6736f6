package cl.utilities.sm;

import cl.utilities.sm.query.Queryable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The step-by-step transformations (math library part 2). SymbolManipulator hands each call on
 * with itself as the first argument, so its parser and print settings apply. The tree versions
 * (Expression to Expression) apply a transformation everywhere in a tree and leave nodes they do
 * not change as they were.
 */
public class Transformer {
	private Transformer() {
	}

	static UnsupportedOperationException notYet() {
		return new UnsupportedOperationException("not written yet");
	}

	// ---- written in part 1 (noOp, simplify and the auto flags need them)

	public static String removeExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(removeExtraParens(sm.parse(expr)));
	}

	public static String removeDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(removeDoubleSigns(sm.parse(expr)));
	}

	public static String remove1xCoeffs(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(remove1xCoeffs(sm.parse(expr)));
	}

	public static String combineLikeTerms(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(combineLikeTerms(sm.parse(expr)));
	}

	public static String multiplyThrough(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(multiplyThrough(sm.parse(expr)));
	}

	public static String distribute(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(distribute(sm.parse(expr), false));
	}

	public static String reduceFractions(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.print(reduceFractions(sm.parse(expr)));
	}

	/** Drops every pair of parentheses the printer does not need: ((x))+(2) is x+2, 2(x+1) stays. */
	public static Expression removeExtraParens(Expression e) {
		return e.stripGroups();
	}

	/** --a is a, +-a is -a, -(-a) is a, a leading + goes. */
	public static Expression removeDoubleSigns(Expression e) {
		return e.map(x -> {
			if (!(x instanceof Sign)) return x;
			Sign s = (Sign) x;
			if (s.op == '+') return s.arg;
			Expression a = s.arg.unwrap();
			if (s.op == '-' && a instanceof Sign && ((Sign) a).op != Sign.PLUS_MINUS)
				return ((Sign) a).op == '-' ? ((Sign) a).arg : new Sign('-', ((Sign) a).arg);
			return x;
		});
	}

	/** 1x is x, -1x is -x. */
	public static Expression remove1xCoeffs(Expression e) {
		return e.map(x -> {
			if (!(x instanceof Product)) return x;
			List f = new ArrayList(Arrays.asList(((Product) x).factors));
			Expression first = ((Expression) f.get(0)).unwrap();
			boolean minus = first instanceof Sign && ((Sign) first).op == '-';
			Expression n = minus ? ((Sign) first).arg.unwrap() : first;
			if (!(n instanceof Num) || !((Num) n).value.isOne()) return x;
			f.remove(0);
			Expression p = Expression.productOf(f);
			return minus ? new Sign('-', p) : p;
		});
	}

	/** Drops terms that are 0 (0, 0x, 0/3); a sum of nothing but zeros is 0. */
	public static Expression removeZeroTerms(Expression e) {
		return e.map(x -> {
			if (!(x instanceof Sum)) return x;
			List keep = new ArrayList();
			Expression[] t = ((Sum) x).terms;
			for (int i = 0; i < t.length; i++)
				if (!Term.of(t[i]).coefficient.isZero()) keep.add(keepSign(t[i], keep.isEmpty()));
			return keep.size() == t.length ? x : Expression.sumOf(keep);
		});
	}

	/** A term moved to the front loses a sign + that only joined it to the term before. */
	private static Expression keepSign(Expression t, boolean first) {
		return first ? leading(t) : t;
	}

	/** The term as the first of a sum: without a + that joined it to a term before. */
	static Expression leading(Expression t) {
		return t instanceof Sign && ((Sign) t).op == '+' && !(((Sign) t).arg instanceof Sign) ? ((Sign) t).arg : t;
	}

	/** Performs the multiplications in each product: 2*3x is 6x, [2]*[x] is 2x, x*x is x^2, 2*x/3 is 2x/3. */
	public static Expression multiplyThrough(Expression e) {
		if (e instanceof Sign && ((Sign) e).op == '-' && ((Sign) e).arg.unwrap() instanceof Product) {
			Expression[] f = ((Product) ((Sign) e).arg.unwrap()).getFactors();
			f[0] = new Sign('-', f[0]);
			Expression r = multiplyThrough(new Product(f));
			return r.equals(e) ? e : r;
		}
		Expression[] c = e.children();
		boolean changed = false;
		for (int i = 0; i < c.length; i++) {
			Expression m = multiplyThrough(c[i]);
			changed |= m != c[i];
			c[i] = m;
		}
		return multiplyProduct(changed ? e.rebuild(c) : e);
	}

	private static Expression multiplyProduct(Expression x) {
		if (!(x instanceof Product)) return x;
		List f = new ArrayList();
		int minus = flattenFactors(((Product) x).factors, f);
		List nums = new ArrayList(), dens = new ArrayList();
		for (int i = 0; i < f.size(); i++) {
			Expression g = (Expression) f.get(i);
			if (g instanceof Quotient) {
				nums.add(((Quotient) g).num);
				dens.add(((Quotient) g).den);
			} else nums.add(g);
		}
		Expression r;
		if (!dens.isEmpty()) {
			Expression n = multiplyProduct(Expression.productOf(nums)), d = multiplyProduct(Expression.productOf(dens));
			r = new Quotient(n, d);
		} else {
			Value c = Value.ONE;
			Map bases = new LinkedHashMap();
			List others = new ArrayList();
			for (int i = 0; i < f.size(); i++) {
				Expression g = (Expression) f.get(i);
				if (g instanceof Num || g instanceof Mixed) {
					c = c.multiply(g.value());
					continue;
				}
				Expression b = g instanceof Power ? ((Power) g).base.unwrap() : g;
				Value n = g instanceof Power ? Term.constantValue(((Power) g).exponent) : Value.ONE;
				if (n == null) {
					others.add(g);
					continue;
				}
				String key = b.debugForm();
				Object[] be = (Object[]) bases.get(key);
				bases.put(key, be == null ? new Object[] {b, n} : new Object[] {b, n.add((Value) be[1])});
			}
			List rest = new ArrayList();
			for (java.util.Iterator i = bases.values().iterator(); i.hasNext();) {
				Object[] be = (Object[]) i.next();
				Value n = (Value) be[1];
				if (!n.isZero()) rest.add(n.isOne() ? (Expression) be[0] : new Power((Expression) be[0], Expression.number(n)));
			}
			rest.addAll(others);
			r = new Term(c, (Expression[]) rest.toArray(new Expression[rest.size()])).build();
		}
		if (minus % 2 == 1) r = Expression.negate(r);
		return r.equals(x) ? x : r;
	}

	/** The factors of nested products without their parentheses or minus signs; returns how many minus signs there were. */
	private static int flattenFactors(Expression[] factors, List out) {
		int minus = 0;
		for (int i = 0; i < factors.length; i++) {
			Expression g = factors[i];
			while (g.unwrap() instanceof Sign && ((Sign) g.unwrap()).op != Sign.PLUS_MINUS) {
				if (((Sign) g.unwrap()).op == '-') minus++;
				g = ((Sign) g.unwrap()).arg;
			}
			Expression u = g.unwrap();
			if (u instanceof Product) minus += flattenFactors(((Product) u).factors, out);
			else out.add(u instanceof Sum || u instanceof Ratio ? g : u);
		}
		return minus;
	}

	/** Adds up like terms in each sum, at the place of the first: 2x+3+3x is 5x+3; unlike terms stay as written. */
	public static Expression combineLikeTerms(Expression e) {
		return e.map(x -> {
			if (!(x instanceof Sum)) return x;
			List terms = flattenTerms(((Sum) x).terms);
			Map groups = new LinkedHashMap();
			for (int i = 0; i < terms.size(); i++) {
				Expression t = (Expression) terms.get(i);
				Term tm = Term.of(t);
				String key = tm.likeKey();
				List g = (List) groups.get(key);
				if (g == null) groups.put(key, g = new ArrayList());
				g.add(new Object[] {t, tm});
			}
			if (groups.size() == terms.size() && terms.size() == ((Sum) x).terms.length) return x;
			List out = new ArrayList();
			for (java.util.Iterator i = groups.values().iterator(); i.hasNext();) {
				List g = (List) i.next();
				if (g.size() == 1) {
					out.add(keepSign((Expression) ((Object[]) g.get(0))[0], out.isEmpty()));
					continue;
				}
				Value c = Value.ZERO;
				for (int k = 0; k < g.size(); k++) c = c.add(((Term) ((Object[]) g.get(k))[1]).coefficient);
				if (!c.isZero()) out.add(new Term(c, ((Term) ((Object[]) g.get(0))[1]).rest).build());
			}
			return Expression.sumOf(out);
		});
	}

	/** The terms of nested sums (also in parentheses after a plus) in one list. */
	private static List flattenTerms(Expression[] terms) {
		List out = new ArrayList();
		for (int i = 0; i < terms.length; i++) {
			Expression t = terms[i];
			if (t instanceof Sign && ((Sign) t).op == '+' && ((Sign) t).arg.unwrap() instanceof Sum) t = ((Sign) t).arg;
			if (t.unwrap() instanceof Sum) out.addAll(flattenTerms(((Sum) t.unwrap()).terms));
			else out.add(t);
		}
		return out;
	}

	/** Multiplies out products over sums: 2(x+3) is 2x+2*3, -(a-b) is -a+b; with denominator, (a+b)/c is a/c+b/c. */
	public static Expression distribute(Expression e, boolean denominator) {
		return e.map(x -> distributeNode(x, denominator));
	}

	private static Expression distributeNode(Expression x, boolean denominator) {
		if (x instanceof Product) {
			Expression[] f = ((Product) x).factors;
			for (int i = 0; i < f.length; i++) {
				if (!(f[i].unwrap() instanceof Sum)) continue;
				Expression[] t = ((Sum) f[i].unwrap()).terms;
				List out = new ArrayList();
				for (int k = 0; k < t.length; k++) {
					boolean minus = false;
					Expression u = t[k];
					while (u instanceof Sign && ((Sign) u).op != Sign.PLUS_MINUS) {
						minus ^= ((Sign) u).op == '-';
						u = ((Sign) u).arg;
					}
					Expression[] g = f.clone();
					g[i] = u;
					Expression p = distributeNode(new Product(g), denominator);
					Expression[] pt = Expression.termsOf(p);
					for (int j = 0; j < pt.length; j++) out.add(minus ? Expression.negate(pt[j]) : pt[j]);
				}
				return Expression.sumOf(out);
			}
			return x;
		}
		if (x instanceof Sign && ((Sign) x).op == '-' && ((Sign) x).arg.unwrap() instanceof Sum) {
			Expression[] t = ((Sum) ((Sign) x).arg.unwrap()).terms;
			List out = new ArrayList();
			for (int k = 0; k < t.length; k++) out.add(Expression.negate(t[k] instanceof Sign && ((Sign) t[k]).op == '+' ? ((Sign) t[k]).arg : t[k]));
			return Expression.sumOf(out);
		}
		if (x instanceof Sum) {
			List t = flattenTerms(((Sum) x).terms);
			return t.size() == ((Sum) x).terms.length ? x : Expression.sumOf(t);
		}
		if (denominator && x instanceof Quotient && ((Quotient) x).num.unwrap() instanceof Sum) {
			Expression[] t = ((Sum) ((Quotient) x).num.unwrap()).terms;
			List out = new ArrayList();
			for (int k = 0; k < t.length; k++) {
				Expression u = t[k] instanceof Sign && ((Sign) t[k]).op != Sign.PLUS_MINUS ? ((Sign) t[k]).arg : t[k];
				Expression q = new Quotient(u, ((Quotient) x).den);
				out.add(u == t[k] ? q : new Sign(((Sign) t[k]).op, q));
			}
			return Expression.sumOf(out);
		}
		return x;
	}

	/** Cancels common factors of numerator and denominator: 12/4 is 3, 6x/3 is 2x, 6x/(4x) is 3/2, (6x+3)/3 is 2x+1. */
	public static Expression reduceFractions(Expression e) {
		return e.map(x -> x instanceof Quotient ? reduceQuotient((Quotient) x) : x);
	}

	private static Expression reduceQuotient(Quotient q) {
		Term d = Term.of(q.den);
		if (d.coefficient.isZero()) throw new DivideByZeroException(q.toString());
		if (!isWhole(d.coefficient)) return q;
		Expression[] nt = Expression.termsOf(q.num);
		if (nt.length > 1) {
			if (d.rest.length > 0) return q;
			BigInteger g = d.coefficient.numerator();
			Term[] t = new Term[nt.length];
			for (int i = 0; i < nt.length; i++) {
				t[i] = Term.of(nt[i]);
				if (!isWhole(t[i].coefficient)) return q;
				g = g.gcd(t[i].coefficient.numerator());
			}
			if (g.equals(BigInteger.ONE)) return q;
			Value gv = Value.of(g.multiply(BigInteger.valueOf(d.coefficient.signum())), BigInteger.ONE);
			List out = new ArrayList();
			for (int i = 0; i < t.length; i++) out.add(new Term(t[i].coefficient.divide(gv), t[i].rest).build());
			return over(Expression.sumOf(out), new Term(d.coefficient.divide(gv), d.rest));
		}
		Term n = Term.of(q.num);
		if (!isWhole(n.coefficient)) return q;
		List nr = new ArrayList(Arrays.asList(n.rest)), dr = new ArrayList(Arrays.asList(d.rest));
		boolean cancelled = cancelBases(nr, dr);
		BigInteger g = n.coefficient.numerator().gcd(d.coefficient.numerator());
		if (g.signum() == 0) g = BigInteger.ONE;
		if (d.coefficient.signum() < 0) g = g.negate();
		if (!cancelled && g.equals(BigInteger.ONE)) return q;
		Value gv = Value.of(g, BigInteger.ONE);
		Expression num = new Term(n.coefficient.divide(gv), (Expression[]) nr.toArray(new Expression[nr.size()])).build();
		return over(num, new Term(d.coefficient.divide(gv), (Expression[]) dr.toArray(new Expression[dr.size()])));
	}

	private static boolean isWhole(Value v) {
		return v.isExact() && v.isInteger();
	}

	/** num/den, or num alone when den is 1; a minus sign of num goes in front. */
	private static Expression over(Expression num, Term den) {
		if (den.isConstant() && den.coefficient.isOne()) return num;
		if (num instanceof Sign && ((Sign) num).op == '-') return new Sign('-', new Quotient(((Sign) num).arg, den.build()));
		return new Quotient(num, den.build());
	}

	/** Cancels equal bases (with whole exponents) between two factor lists; true when something went. */
	private static boolean cancelBases(List nr, List dr) {
		boolean changed = false;
		for (int i = 0; i < nr.size(); i++) {
			Expression a = (Expression) nr.get(i);
			for (int k = 0; k < dr.size(); k++) {
				Expression b = (Expression) dr.get(k);
				if (!base(a).equals(base(b))) continue;
				Value ea = exponent(a), eb = exponent(b);
				if (ea == null || eb == null || !ea.isInteger() || !eb.isInteger()) continue;
				Value m = ea.compareTo(eb) < 0 ? ea : eb;
				nr.set(i, raise(base(a), ea.subtract(m)));
				dr.set(k, raise(base(b), eb.subtract(m)));
				changed = true;
				break;
			}
		}
		nr.removeIf(x -> x == null);
		dr.removeIf(x -> x == null);
		return changed;
	}

	static Expression base(Expression e) {
		return e instanceof Power ? ((Power) e).base.unwrap() : e.unwrap();
	}

	private static Value exponent(Expression e) {
		return e instanceof Power ? Term.constantValue(((Power) e).exponent) : Value.ONE;
	}

	private static Expression raise(Expression b, Value n) {
		return n.isZero() ? null : n.isOne() ? b : new Power(b, Expression.number(n));
	}

	// ---- part 2

	public static boolean canRemoveExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canRemoveDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canCombineLikeTermsWhole(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canMultiplyThroughWhole(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String rewriteLCD(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String factor(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canFactor(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canFactor(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static String factorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static boolean canFactorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static String factorQuadratic(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static Queryable[] integerFactors(SymbolManipulator sm, String n) throws BadExpressionError { throw notYet(); }
	public static String solveFor(SymbolManipulator sm, String left, String right, String var) throws BadExpressionError { throw notYet(); }
	public static String substitute(SymbolManipulator sm, String expr, String var, String value) throws BadExpressionError { throw notYet(); }
	public static String substitute(SymbolManipulator sm, String expr, SubexpressionIdentifier id, String replacement) throws BadExpressionError { throw notYet(); }
	public static ArrayList getAllSubexIds(SymbolManipulator sm, String expr, String varName) throws BadExpressionError { throw notYet(); }
	public static String[][] getSubstMappings(SymbolManipulator sm, String pattern, String input) throws BadExpressionError { throw notYet(); }
	public static Comparator getTermComparator(SymbolManipulator sm) { throw notYet(); }
	public static Comparator getPolyComparator(SymbolManipulator sm) { throw notYet(); }
	public static boolean canApplyIdentity(SymbolManipulator sm, String expr, String identity, boolean reverse) throws BadExpressionError { throw notYet(); }
}
