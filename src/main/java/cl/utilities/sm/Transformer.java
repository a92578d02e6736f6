package cl.utilities.sm;

import cl.utilities.sm.query.NumberQuery;
import cl.utilities.sm.query.Queryable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The step-by-step transformations. Each does one step of the kind a
 * student does and keeps the rest of what was written. SymbolManipulator hands each call on with
 * itself as the first argument, so its parser and print settings apply; the text versions work on
 * an expression or on both sides of a relation. The tree versions (Expression to Expression) apply
 * a step everywhere in a tree and leave nodes they do not change as they were (the same object);
 * the ...Whole versions apply it to the expression as a whole only (its top node, through
 * parentheses and a minus sign), the one step "can we do this in one step?" asks about. A minus
 * sign a step brings out of a node under a minus sign cancels with it: -6/(-4) is 3/2.
 */
public class Transformer {
	private Transformer() {
	}

	// ---- text entry points

	public static String removeExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::removeExtraParens);
	}

	/** Whether some parentheses or brackets are not needed: ((x)), 2+(3x), [2]*[x]; not 2(x+1) or -(x+1). */
	public static boolean canRemoveExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError {
		Expression e = sm.parse(expr);
		return groups(sm.parse(sm.print(removeExtraParens(e)))) < groups(e);
	}

	private static int groups(Expression e) {
		Expression[] c = e.children();
		int n = e instanceof Group ? 1 : 0;
		for (int i = 0; i < c.length; i++) n += groups(c[i]);
		return n;
	}

	public static String removeDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::removeDoubleSigns);
	}

	public static boolean canRemoveDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError {
		return changes(sm.parse(expr), Transformer::removeDoubleSigns);
	}

	public static String remove1xCoeffs(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::remove1xCoeffs);
	}

	public static String combineLikeTerms(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::combineLikeTerms);
	}

	/** Whether the expression is a sum with like terms (2x+3+3x), not one that has them inside (3(2x+4x)). */
	public static boolean canCombineLikeTermsWhole(SymbolManipulator sm, String expr) throws BadExpressionError {
		return changes(sm.parse(expr), Transformer::combineLikeTermsWhole);
	}

	public static String multiplyThrough(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::multiplyThrough);
	}

	/** Whether the expression is a product whose multiplications can be done (2*3x, -x*x), not one with products inside (2*3x+4). */
	public static boolean canMultiplyThroughWhole(SymbolManipulator sm, String expr) throws BadExpressionError {
		return changes(sm.parse(expr), Transformer::multiplyThroughWhole);
	}

	public static String distribute(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, e -> distribute(e, false));
	}

	public static String reduceFractions(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::reduceFractions);
	}

	/** Each sum of fractions over their least common denominator: 1/4-1/6 is 3/12-2/12, x/2+1 is x/2+2/2. */
	public static String rewriteLCD(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::rewriteLCD);
	}

	/** Pulls the common factor out of each sum: 3x+6 is 3(x+2), -3x+6 is -3(x-2), 2x^2+4x is 2x(x+2). */
	public static String factor(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::factor);
	}

	public static boolean canFactor(SymbolManipulator sm, String expr) throws BadExpressionError {
		return changes(sm.parse(expr), Transformer::factor);
	}

	/** Whether expr (such as a factor of a term: 6, x^2) is divisible by factor (3, x). */
	public static boolean canFactor(SymbolManipulator sm, String expr, String factor) throws BadExpressionError {
		return Factoring.divides(Term.of(sm.parse(factor)), sm.parse(expr));
	}

	/** The expression with factor pulled out of the terms it divides, the others left beside: 6x+9+x^2 with 3 is 3(2x+3)+x^2. */
	public static String factorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError {
		return sm.print(factorPiecemeal(sm.parse(expr), sm.parse(factor)));
	}

	/** Whether factor divides at least two of the terms (the one term of a single-term expression). */
	public static boolean canFactorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError {
		return Factoring.dividedTerms(Expression.termsOf(sm.parse(expr)), Term.of(sm.parse(factor))) != null;
	}

	/** Factors each quadratic trinomial (or difference of squares) in one variable: x^2+5x+6 is (x+2)(x+3), 2x^2+10x+12 is 2(x+2)(x+3). */
	public static String factorQuadratic(SymbolManipulator sm, String expr) throws BadExpressionError {
		return sm.rewrite(expr, Transformer::factorQuadratic);
	}

	/** The positive divisors of a whole number, ascending (none for 0): 6 gives 1, 2, 3, 6. */
	public static Queryable[] integerFactors(SymbolManipulator sm, String n) throws BadExpressionError {
		Value v = sm.parse(n).value();
		if (!v.isExact() || !v.isInteger()) throw new BadExpressionError("not a whole number: " + n);
		long[] d = Factoring.divisors(v.numerator().abs().longValue());
		Queryable[] q = new Queryable[d.length];
		for (int i = 0; i < d.length; i++) q[i] = new NumberQuery(NumberQuery.toNumber(d[i]));
		return q;
	}

	/** left = right solved for the variable (linear in it, letters read in any case); "BadParse" when that cannot be done. */
	public static String solveFor(SymbolManipulator sm, String left, String right, String var) throws BadExpressionError {
		try {
			Expression x = Factoring.solveLinear(sm.parse(left), sm.parse(right), var);
			return x == null ? SymbolManipulator.BAD_PARSE : sm.print(x);
		} catch (BadExpressionError e) {
			return SymbolManipulator.BAD_PARSE;
		}
	}

	/** Every occurrence of the variable (any case) replaced by the value as one unit: .4167H with H=7 is .4167*7. */
	public static String substitute(SymbolManipulator sm, String expr, String var, String value) throws BadExpressionError {
		final Expression v = sm.parse(value);
		return Matcher.unitPrint(sm, sm.parse(expr), x -> x instanceof Var && ((Var) x).name.equalsIgnoreCase(var) ? v : null);
	}

	/** The sub-expression at the id replaced as one unit; the ids of other places stay valid. */
	public static String substitute(SymbolManipulator sm, String expr, SubexpressionIdentifier id, String replacement) throws BadExpressionError {
		Expression e = sm.parse(expr);
		return Matcher.unitPrint(sm, e, Matcher.at(e, id.getPath(), sm.parse(replacement)));
	}

	/** The positions of every occurrence of the variable (any case), in written order. */
	public static ArrayList getAllSubexIds(SymbolManipulator sm, String expr, String varName) throws BadExpressionError {
		ArrayList ids = new ArrayList();
		Matcher.findVariable(sm.parse(expr), varName, new int[0], ids);
		return ids;
	}

	/**
	 * How the pattern's letters map to parts of the input for the two to have the same structure
	 * (terms and factors in any order): [0] the letters, [1] what each stands for. null when every
	 * letter stands for itself; BadExpressionError when the two do not match.
	 */
	public static String[][] getSubstMappings(SymbolManipulator sm, String pattern, String input) throws BadExpressionError {
		Map m = Matcher.mappings(sm, pattern, input);
		if (m == null) throw new BadExpressionError(input + " does not have the form " + pattern);
		List from = new ArrayList(), to = new ArrayList();
		for (java.util.Iterator i = m.entrySet().iterator(); i.hasNext();) {
			Map.Entry en = (Map.Entry) i.next();
			String value = sm.print((Expression) en.getValue());
			if (value.equalsIgnoreCase((String) en.getKey())) continue;
			from.add(en.getKey());
			to.add(value);
		}
		if (from.isEmpty()) return null;
		return new String[][] {(String[]) from.toArray(new String[from.size()]), (String[]) to.toArray(new String[to.size()])};
	}

	/** Orders factor labels: numbers first by value, then letters and their powers by letter and exponent; equal ones are the same factor. */
	public static Comparator getTermComparator(SymbolManipulator sm) {
		return (a, b) -> Factoring.compareFactors(sm, (String) a, (String) b);
	}

	/** Orders term types in standard polynomial order: x^2, xy, x, y, constant. */
	public static Comparator getPolyComparator(SymbolManipulator sm) {
		return (a, b) -> Factoring.compareTerms(sm, (String) a, (String) b);
	}

	/**
	 * Whether the named identity applies somewhere in the expression (either side of a relation),
	 * left to right or, with reverse, right to left: log-power, log10-power, ln-power (log(b:a^x) =
	 * x*log(b:a)), log-exp, log10-exp, ln-exp (log(b:b^x) = x) and the trig identities id-trig-....
	 */
	public static boolean canApplyIdentity(SymbolManipulator sm, String expr, String identity, boolean reverse) throws BadExpressionError {
		if (!SymbolManipulator.isRelation(expr)) return applyIdentity(sm.parse(expr), identity, reverse) != null;
		Relation r = sm.parseRelation(expr);
		return applyIdentity(r.left, identity, reverse) != null || applyIdentity(r.right, identity, reverse) != null;
	}

	// ---- tree versions that the query language calls

	/** Whether the step changes the expression. */
	public static boolean changes(Expression e, Expression.Rewrite step) {
		return !step.apply(e).equals(e);
	}

	/** The node-level step applied to the expression as a whole: its top node (a sign in front too), else through parentheses and signs. */
	static Expression whole(Expression e, Expression.Rewrite node) {
		Expression u = e.unwrap();
		Expression r = node.apply(u);
		if (r != u && !r.equals(u)) return r;
		if (u instanceof Sign && ((Sign) u).op != Sign.PLUS_MINUS) {
			Expression a = whole(((Sign) u).arg, node);
			if (a == ((Sign) u).arg) return e;
			boolean twoMinus = ((Sign) u).op == '-' && a instanceof Sign && ((Sign) a).op == '-';
			return twoMinus ? ((Sign) a).arg : new Sign(((Sign) u).op, a);
		}
		return e;
	}

	public static Expression combineLikeTermsWhole(Expression e) {
		return whole(e, Transformer::combineSum);
	}

	public static Expression multiplyThroughWhole(Expression e) {
		return whole(e, Transformer::multiplyProduct);
	}

	public static Expression distributeWhole(Expression e, boolean denominator) {
		return whole(e, x -> distributeNode(x, denominator));
	}

	public static Expression reduceFractionsWhole(Expression e) {
		return whole(e, Transformer::reduceNode);
	}

	public static Expression removeDoubleSignsWhole(Expression e) {
		return whole(e, Transformer::removeDoubleSign);
	}

	/** Pulls the common factor out of each sum (inner sums first). */
	public static Expression factor(Expression e) {
		return e.map(Factoring::factorSum);
	}

	public static Expression factorWhole(Expression e) {
		return whole(e, Factoring::factorSum);
	}

	/** The factor pulled out of the terms it divides; the expression as it was when it divides none. */
	public static Expression factorPiecemeal(Expression e, Expression factor) {
		return Factoring.piecemeal(e, Term.of(factor));
	}

	/** Factors every quadratic sum in one variable that has whole-number factors; (x^2+5x+6)/(x+2) is (x+2)(x+3)/(x+2). */
	public static Expression factorQuadratic(Expression e) {
		return Matcher.replace(e, Factoring::quadratic, false);
	}

	public static Expression factorQuadraticWhole(Expression e) {
		return whole(e, x -> {
			Expression q = Factoring.quadratic(x);
			return q == null ? x : q;
		});
	}

	/** Each sum with unlike denominators rewritten over their least common denominator. */
	public static Expression rewriteLCD(Expression e) {
		return e.map(Factoring::rewriteSum);
	}

	public static Expression rewriteLCDWhole(Expression e) {
		return whole(e, Factoring::rewriteSum);
	}

	/** The least common denominator of the denominators (4 and 6x give 12x); null when one has a coefficient that is no whole number. */
	public static Expression lcd(Expression[] denominators) {
		Term l = Factoring.lcd(denominators);
		return l == null ? null : l.build();
	}

	/** The names canApplyIdentity and applyIdentity know, the log identities first, then the trig ones (id-trig-...). */
	public static String[] identityNames() {
		return Matcher.identityNames();
	}

	/** The expression with the named identity applied once (the first place, top down), or null when it does not apply. */
	public static Expression applyIdentity(Expression e, String identity, boolean reverse) throws BadExpressionError {
		return Matcher.applyIdentity(e, identity, reverse);
	}

	// ---- the steps (tree versions)

	/** Drops every pair of parentheses the printer does not need: ((x))+(2) is x+2, 2(x+1) stays. */
	public static Expression removeExtraParens(Expression e) {
		return e.stripGroups();
	}

	/** --a is a, +-a is -a, -(-a) is a, a leading + goes. */
	public static Expression removeDoubleSigns(Expression e) {
		return e.map(Transformer::removeDoubleSign);
	}

	private static Expression removeDoubleSign(Expression x) {
		if (!(x instanceof Sign)) return x;
		Sign s = (Sign) x;
		if (s.op == '+') return s.arg;
		Expression a = s.arg.unwrap();
		if (s.op == '-' && a instanceof Sign && ((Sign) a).op != Sign.PLUS_MINUS)
			return ((Sign) a).op == '-' ? ((Sign) a).arg : new Sign('-', ((Sign) a).arg);
		return x;
	}

	/** 1x is x, -1x is -x. */
	public static Expression remove1xCoeffs(Expression e) {
		return e.map(Transformer::remove1xCoeff);
	}

	private static Expression remove1xCoeff(Expression x) {
		if (!(x instanceof Product)) return x;
		List f = new ArrayList(Arrays.asList(((Product) x).factors));
		Expression first = ((Expression) f.get(0)).unwrap();
		boolean minus = first instanceof Sign && ((Sign) first).op == '-';
		Expression n = minus ? ((Sign) first).arg.unwrap() : first;
		if (!(n instanceof Num) || !((Num) n).value.isOne()) return x;
		f.remove(0);
		Expression p = Expression.productOf(f);
		return minus ? new Sign('-', p) : p;
	}

	/** Drops terms that are 0 (0, 0x, 0/3); a sum of nothing but zeros is 0. */
	public static Expression removeZeroTerms(Expression e) {
		final Set single = Collections.newSetFromMap(new IdentityHashMap());
		return e.map(x -> {
			// the parentheses of a sum go with it when one term is left: (0+sqrt(28))/2 is sqrt(28)/2
			if (x instanceof Group && single.contains(((Group) x).inner)) return ((Group) x).inner;
			Expression r = removeZeroTerm(x);
			if (r != x && !(r instanceof Sum)) single.add(r);
			return r;
		});
	}

	private static Expression removeZeroTerm(Expression x) {
		if (!(x instanceof Sum)) return x;
		List keep = new ArrayList();
		Expression[] t = ((Sum) x).terms;
		for (int i = 0; i < t.length; i++)
			if (!Term.of(t[i]).coefficient.isZero()) keep.add(keepSign(t[i], keep.isEmpty()));
		return keep.size() == t.length ? x : Expression.sumOf(keep);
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
		Expression p = chain(e);
		if (p != e) {
			Expression r = multiplyThrough(p);
			return r == p ? e : r;
		}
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

	/**
	 * A chain of fractions as the product it was written as: 2/3*4/5 reads ((2/3)*4)/5, which is
	 * the product of 2/3 and 4/5; so is 2 1/3*3/4, and 5*2/3 (numbers only) is 5 times 2/3. Any
	 * other expression is returned as it is.
	 */
	public static Expression chain(Expression u) {
		if (!(u instanceof Quotient) || !(((Quotient) u).num instanceof Product)) return u;
		Expression[] f = ((Product) ((Quotient) u).num).getFactors();
		boolean fractions = false, numbers = ((Quotient) u).den instanceof Num;
		for (int i = 0; i < f.length; i++) {
			fractions |= i < f.length - 1 && (f[i] instanceof Quotient || f[i] instanceof Mixed);
			numbers &= f[i] instanceof Num;
		}
		if (!fractions && !numbers) return u;
		f[f.length - 1] = new Quotient(f[f.length - 1], ((Quotient) u).den);
		return new Product(f);
	}

	private static Expression multiplyProduct(Expression x) {
		Expression p = chain(x);
		if (!(p instanceof Product)) return x;
		List f = new ArrayList();
		int minus = flattenFactors(((Product) p).factors, f);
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
				Value n = exponent(g);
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
		return e.map(Transformer::combineSum);
	}

	private static Expression combineSum(Expression x) {
		if (!(x instanceof Sum)) return x;
		List terms = flattenTerms(((Sum) x).terms);
		Map groups = new LinkedHashMap();
		for (int i = 0; i < terms.size(); i++) {
			Expression t = (Expression) terms.get(i);
			Term tm = Term.of(t);
			String key = Term.likeKey(t);
			if (key == null) key = "\u0000" + i;
			List g = (List) groups.get(key);
			if (g == null) groups.put(key, g = new ArrayList());
			g.add(new Object[] {t, tm});
		}
		if (groups.size() == terms.size() && terms.size() == ((Sum) x).terms.length) return overOneDenominator(x);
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
		return overOneDenominator(Expression.sumOf(out));
	}

	/** The fractions of a sum over one denominator added into one at the first's place: x/(x+1)-1/(x+1) is (x-1)/(x+1). */
	private static Expression overOneDenominator(Expression x) {
		if (!(x instanceof Sum)) return x;
		List out = new ArrayList(Arrays.asList(((Sum) x).terms));
		boolean changed = false;
		for (int i = 0; i < out.size(); i++) {
			Expression den = Term.fractionDenominator((Expression) out.get(i));
			if (den == null) continue;
			List num = new ArrayList();
			for (int k = i; k < out.size(); k++)
				if (den.equals(Term.fractionDenominator((Expression) out.get(k)))) {
					StringBuffer ops = new StringBuffer();
					Expression n = ((Quotient) Factoring.unsigned((Expression) out.get(k), ops)).num;
					if (ops.toString().replace("+", "").length() % 2 == 0) num.addAll(Arrays.asList(Expression.termsOf(n)));
					else num.add(Expression.negate(n.unwrap() instanceof Sum ? new Group(n.unwrap()) : n));
					if (k > i) out.remove(k--);
				}
			if (num.size() > 1) {
				out.set(i, new Quotient(Expression.sumOf(num), ((Quotient) Factoring.unsigned((Expression) out.get(i), new StringBuffer())).den));
				changed = true;
			}
		}
		return changed ? Expression.sumOf(out) : x;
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

	/** Cancels common factors of numerator and denominator: 12/4 is 3, 6x/3 is 2x, 6x/(4x) is 3/2, (6x+3)/3 is 2x+1, 2 2/4 is 2 1/2. */
	public static Expression reduceFractions(Expression e) {
		final Set signed = Collections.newSetFromMap(new IdentityHashMap());
		return e.map(x -> {
			if (x instanceof Sign && ((Sign) x).op == '-' && signed.contains(((Sign) x).arg)) return ((Sign) ((Sign) x).arg).arg;
			Expression r = reduceNode(x);
			if (r != x && r instanceof Sign) signed.add(r);
			return r;
		});
	}

	private static Expression reduceNode(Expression x) {
		if (x instanceof Mixed) {
			Mixed m = (Mixed) x;
			BigInteger g = m.num.value.numerator().gcd(m.den.value.numerator());
			if (!isWhole(m.num.value) || !isWhole(m.den.value) || g.compareTo(BigInteger.ONE) <= 0) return x;
			Value gv = Value.of(g, BigInteger.ONE);
			return new Mixed(m.whole, new Num(m.num.value.divide(gv)), new Num(m.den.value.divide(gv)));
		}
		return x instanceof Quotient ? reduceQuotient((Quotient) x) : x;
	}

	private static Expression reduceQuotient(Quotient q) {
		// square roots of whole numbers that divide go under one root: sqrt(50)/sqrt(2) is sqrt(25)
		Value ra = radicand(q.num.unwrap()), rb = radicand(q.den.unwrap());
		if (ra != null && rb != null && !rb.isZero() && isWhole(ra.divide(rb)))
			return new Func("sqrt", new Expression[] {Expression.number(ra.divide(rb))});
		Term d = Term.of(q.den);
		if (d.coefficient.isZero()) throw new DivideByZeroException(q.toString());
		Expression[] nt = Expression.termsOf(q.num);
		Term n = Term.of(q.num);
		// a decimal above or below is divided out: 0.5/2 is 0.25, 0.3x/3 is 0.1x, x/0.5 is 2x
		if (nt.length == 1 && n.coefficient.isExact() && d.coefficient.isExact() && (n.coefficient.isDecimal() || d.coefficient.isDecimal()))
			return over(new Term(n.coefficient.divide(d.coefficient), n.rest).build(), new Term(Value.ONE, d.rest));
		if (!isWhole(d.coefficient)) return q;
		// a sum over letters cancels only as a whole factor: (x+1)/(x+1) is 1
		if (nt.length > 1 && d.rest.length == 0) {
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

	/** The whole number under a square root, or null. */
	private static Value radicand(Expression e) {
		if (!(e instanceof Func) || !((Func) e).getName().equals("sqrt")) return null;
		Value v = Term.constantValue(((Func) e).getArgs()[0]);
		return v != null && isWhole(v) ? v : null;
	}

	/** An exact whole number. */
	static boolean isWhole(Value v) {
		return v.isExact() && v.isInteger();
	}

	/** num/den, or num alone when den is 1; a minus sign of num goes in front. */
	private static Expression over(Expression num, Term den) {
		if (den.isConstant() && den.coefficient.isOne()) return num;
		if (num instanceof Sign && ((Sign) num).op == '-') return new Sign('-', new Quotient(((Sign) num).arg, den.build()));
		return new Quotient(num, den.build());
	}

	/** Cancels equal bases (with whole exponents) between two factor lists, the rest without their parentheses; true when something went. */
	private static boolean cancelBases(List nr, List dr) {
		boolean changed = false;
		for (int i = 0; i < nr.size(); i++) {
			Expression a = (Expression) nr.get(i);
			for (int k = 0; k < dr.size(); k++) {
				Expression b = (Expression) dr.get(k);
				if (b == null || !base(a).equals(base(b))) continue;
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
		nr.replaceAll(x -> ((Expression) x).unwrap());
		dr.replaceAll(x -> ((Expression) x).unwrap());
		return changed;
	}

	static Expression base(Expression e) {
		return e instanceof Power ? ((Power) e).base.unwrap() : e.unwrap();
	}

	static Value exponent(Expression e) {
		return e instanceof Power ? Term.constantValue(((Power) e).exponent) : Value.ONE;
	}

	static Expression raise(Expression b, Value n) {
		return n.isZero() ? null : n.isOne() ? b : new Power(b, Expression.number(n));
	}
}
