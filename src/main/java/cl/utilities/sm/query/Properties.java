package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Func;
import cl.utilities.sm.Mixed;
import cl.utilities.sm.Normal;
import cl.utilities.sm.Num;
import cl.utilities.sm.Power;
import cl.utilities.sm.Product;
import cl.utilities.sm.Quotient;
import cl.utilities.sm.Ratio;
import cl.utilities.sm.Sign;
import cl.utilities.sm.Sum;
import cl.utilities.sm.Term;
import cl.utilities.sm.Transformer;
import cl.utilities.sm.Value;
import cl.utilities.sm.Var;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The boolean words, answered "true" or "false". Kind words (isNumber, isFraction, ...) look at the
 * expression's written form. A word canX answers whether the transformation x changes something
 * in the expression; canXWhole whether it changes the expression as a whole (its top node, also
 * through a sign in front), not only parts of it: Transformer's whole step where it has one. Also the
 * named scripts.
 */
final class Properties {
	private static final String[] SCRIPTS = {"SomeAre_WholeFractionOrRatio", "AllAre_WholeFractionOrRatio", "AllAre_WholeFraction"};

	private Properties() {
	}

	static Queryable get(Expression e, String word) throws NoSuchFieldException, BadExpressionError {
		return new StringQuery(String.valueOf(test(e, word)));
	}

	private static boolean test(Expression e, String word) throws NoSuchFieldException, BadExpressionError {
		Expression u = Transformer.chain(e.unwrap());
		if (word.equals("isNumber")) return isNumber(u);
		if (word.equals("isInteger")) return isNumber(u) && Words.unsigned(u) instanceof Num && u.value().isInteger();
		if (word.equals("isNegative")) return sign(e) < 0;
		if (word.equals("isPositive")) return sign(e) > 0;
		if (word.equals("isFraction")) return isFraction(Words.unsigned(u));
		if (word.equals("isRatio")) return isRatio(Words.unsigned(u));
		if (word.equals("isFractionOrRatio")) return isFraction(Words.unsigned(u)) || isRatio(Words.unsigned(u));
		if (word.equals("isMixedNumber")) return Words.unsigned(u) instanceof Mixed;
		if (word.equals("isPoly")) return u instanceof Sum;
		if (word.equals("isFunApp")) return u instanceof Func;
		if (word.equals("isRadical")) {
			Expression v = Words.unsigned(u);
			if (v instanceof Func) return ((Func) v).getName().equals("sqrt");
			Value n = v instanceof Power ? constant(((Power) v).getExponent()) : null;
			return n != null && !n.isInteger();
		}
		if (word.equals("isConstant")) return u instanceof Var && Steps.constantValue(((Var) u).getName()) != null;
		if (word.equals("isObviouslyReducible")) return obviouslyReducible(u);
		if (word.equals("hasBadArgs")) return hasBadArgs(u);
		if (word.equals("containsFraction")) return contains(e, Quotient.class) || contains(e, Mixed.class);
		if (word.equals("containsFunApp")) return contains(e, Func.class);
		if (word.equals("containsPlusMinus")) return containsPlusMinus(e);
		if (word.equals("canSimplify") || word.equals("canStandardize")) {
			String p = QueryEngine.SM.print(e);
			return !p.equals(word.equals("canSimplify") ? QueryEngine.SM.simplify(p) : QueryEngine.SM.standardize(p));
		}
		if (word.equals("canDistributeMultiplicationWhole")) return distributesMultiplication(e);
		if (word.equals("canReduceFractionsNoMultWhole")) return reducesWithoutMultiplying(e);
		if (word.equals("canRewriteLCDNoDenomWhole")) return unlikeDenominators(e);
		if (word.equals("canReduceFractionToDecimal")) {
			List c = Words.components(e, new java.util.ArrayList());
			for (int i = 0; i < c.size(); i++)
				if (c.get(i) instanceof Quotient && (decimal(Words.numerator((Expression) c.get(i))) || decimal(Words.denominator((Expression) c.get(i)))))
					return true;
			return false;
		}
		if (word.equals("canApplyQuadraticFormula")) {
			Normal n = Normal.of(e, false, false);
			Expression[] t = Expression.termsOf(u);
			Set degrees = new HashSet();
			for (int i = 0; i < t.length; i++) {
				Normal m = Normal.of(t[i], false, false);
				if (Expression.termsOf(m.toTree()).length > 1 || !degrees.add(Integer.valueOf(m.degree()))) return false;
			}
			return e.variablesUsed().size() == 1 && n.degree() == 2 && !(n.toTree() instanceof Quotient);
		}
		if (word.equals("canDistributeMultiplication") || word.equals("canReduceFractionsNoMult"))
			return anyComponent(e, word + "Whole");
		if (word.startsWith("can") && word.length() > 3) {
			boolean whole = word.endsWith("Whole");
			String op = Character.toLowerCase(word.charAt(3)) + word.substring(4, word.length() - (whole ? 5 : 0));
			Expression.Rewrite step = Operators.step(op);
			if (step != null) {
				if (!whole) return changes(step, e);
				return Operators.wholeStep(op) != null ? changes(Operators.wholeStep(op), e) : changesWhole(step, e);
			}
		}
		throw new NoSuchFieldException(word + " of " + e);
	}

	// ---- kinds

	/** A number as written: whole, decimal, mixed or a fraction of two numbers, with signs in front. */
	static boolean isNumber(Expression e) {
		Expression u = Words.unsigned(e);
		if (u instanceof Num || u instanceof Mixed) return true;
		return u instanceof Quotient && Words.unsigned(((Quotient) u).getNumerator()) instanceof Num
				&& Words.unsigned(((Quotient) u).getDenominator()) instanceof Num;
	}

	/** a/b where neither part is itself a fraction. */
	private static boolean isFraction(Expression u) {
		return u instanceof Quotient && !isFractional(((Quotient) u).getNumerator()) && !isFractional(((Quotient) u).getDenominator());
	}

	/** a:b, or a division with a sum or a fraction above or below: (x+2)/3, (2/3)/(4/5). */
	private static boolean isRatio(Expression u) {
		if (u instanceof Ratio) return true;
		if (!(u instanceof Quotient)) return false;
		Expression n = Words.unsigned(((Quotient) u).getNumerator()), d = Words.unsigned(((Quotient) u).getDenominator());
		return n instanceof Sum || d instanceof Sum || isFractional(n) || isFractional(d);
	}

	private static boolean isFractional(Expression e) {
		Expression u = Words.unsigned(e);
		return u instanceof Quotient || u instanceof Mixed || u instanceof Ratio;
	}

	/** The value of a constant expression, or null. */
	static Value constant(Expression e) {
		try {
			return e.isConstant() ? e.value() : null;
		} catch (RuntimeException x) {
			return null;
		}
	}

	/** The sign: of a constant its value's, else its coefficient's (-3x, -(x+1) are negative). */
	private static int sign(Expression e) {
		Value v = constant(e);
		return v != null ? v.signum() : Term.of(e).coefficient.signum();
	}

	private static boolean decimal(Expression e) {
		return Term.of(e).coefficient.isDecimal();
	}

	/** A fraction whose parts share a small prime factor, one dividing the other, or a variable. */
	private static boolean obviouslyReducible(Expression u) {
		if (!isFraction(u) && !isRatio(u)) return false;
		Term n = Term.of(Words.numerator(u)), d = Term.of(Words.denominator(u));
		if (n.coefficient.isExact() && d.coefficient.isExact() && n.coefficient.isInteger() && d.coefficient.isInteger()) {
			BigInteger a = n.coefficient.numerator().abs(), b = d.coefficient.numerator().abs(), g = a.gcd(b);
			if (!g.equals(BigInteger.ONE) && (g.equals(a) || g.equals(b))) return true;
			for (int p = 2; p <= 5; p++)
				if (g.mod(BigInteger.valueOf(p)).signum() == 0) return true;
		}
		Set bases = new HashSet();
		for (int i = 0; i < n.rest.length; i++) bases.add(Words.base(n.rest[i]).toString());
		for (int i = 0; i < d.rest.length; i++)
			if (bases.contains(Words.base(d.rest[i]).toString())) return true;
		return false;
	}

	/** A function of constants that is not defined there: sqrt(-4), log(0). */
	private static boolean hasBadArgs(Expression u) {
		if (!(u instanceof Func)) return false;
		Func f = (Func) u;
		Expression[] a = f.getArgs();
		for (int i = 0; i < a.length; i++)
			if (Steps.substConstants(a[i]).variablesUsed().size() > 0) return false;
		try {
			Steps.substConstants(f).value();
			return false;
		} catch (ArithmeticException x) {
			return true;
		}
	}

	private static boolean contains(Expression e, Class kind) {
		List c = Words.components(e, new java.util.ArrayList());
		for (int i = 0; i < c.size(); i++)
			if (kind.isInstance(c.get(i))) return true;
		return false;
	}

	private static boolean containsPlusMinus(Expression e) {
		List c = Words.components(e, new java.util.ArrayList());
		for (int i = 0; i < c.size(); i++)
			if (c.get(i) instanceof Sign && ((Sign) c.get(i)).getOp() == Sign.PLUS_MINUS) return true;
		return false;
	}

	// ---- what a transformation would do

	private static boolean anyComponent(Expression e, String property) throws NoSuchFieldException, BadExpressionError {
		List c = Words.components(e, new java.util.ArrayList());
		for (int i = 0; i < c.size(); i++)
			if (test((Expression) c.get(i), property)) return true;
		return false;
	}

	/** Whether the transformation changes the printed expression. */
	static boolean changes(Expression.Rewrite step, Expression e) {
		try {
			return !same(step.apply(e), e);
		} catch (ArithmeticException x) {
			return false;
		}
	}

	/**
	 * Whether the transformation changes the expression as a whole: its result differs from the
	 * expression with only its parts transformed, or the expression is a sign in front of such.
	 */
	static boolean changesWhole(Expression.Rewrite step, Expression e) {
		Expression u = e.unwrap();
		try {
			Expression whole = step.apply(u);
			if (same(whole, u)) return false;
			Expression[] c = u.children();
			for (int i = 0; i < c.length; i++) c[i] = step.apply(c[i]);
			if (!same(whole, u.rebuild(c))) return true;
		} catch (ArithmeticException x) {
			return false;
		}
		return u instanceof Sign && changesWhole(step, ((Sign) u).getArg());
	}

	private static boolean same(Expression a, Expression b) {
		return QueryEngine.SM.print(a).equals(QueryEngine.SM.print(b));
	}

	/** A product with a sum among its factors: 2(x+3), -x(x-1). */
	private static boolean distributesMultiplication(Expression e) {
		Expression u = Words.unsigned(e);
		if (!(u instanceof Product)) return false;
		Expression[] f = ((Product) u).getFactors();
		for (int i = 0; i < f.length; i++)
			if (f[i].unwrap() instanceof Sum) return true;
		return false;
	}

	/** A fraction that reduces as written, with nothing to multiply out above or below first. */
	private static boolean reducesWithoutMultiplying(Expression e) throws NoSuchFieldException, BadExpressionError {
		Expression u = Words.unsigned(e);
		if (!(u instanceof Quotient)) return false;
		Quotient q = (Quotient) u;
		Expression.Rewrite multiply = Operators.step("multiplyThrough");
		return !changes(multiply, q.getNumerator()) && !changes(multiply, q.getDenominator())
				&& changes(Operators.wholeStep("reduceFractions"), q);
	}

	/** A sum whose fractions have different denominators (the terms without one left aside): 1/2+1/3, not x+1/2. */
	private static boolean unlikeDenominators(Expression e) {
		Expression u = e.unwrap();
		if (!(u instanceof Sum)) return false;
		Expression[] t = ((Sum) u).getTerms();
		Set denominators = new HashSet();
		for (int i = 0; i < t.length; i++) denominators.add(QueryEngine.SM.print(Words.denominator(t[i])));
		denominators.remove("1");
		return denominators.size() > 1;
	}

	// ---- named scripts

	static boolean isScript(String script) {
		return java.util.Arrays.asList(SCRIPTS).contains(script.trim());
	}

	/**
	 * SomeAre_WholeFractionOrRatio: some factor is a fraction of whole numbers or a ratio;
	 * AllAre_WholeFractionOrRatio, AllAre_WholeFraction: every term is.
	 */
	static Queryable script(String script, Queryable target) throws NoSuchFieldException {
		Expression e = QueryEngine.expression(target);
		boolean some = script.startsWith("Some"), ratios = script.endsWith("OrRatio");
		Expression[] items = some ? Words.factors(e) : Expression.termsOf(e.unwrap());
		boolean answer = !some;
		for (int i = 0; i < items.length; i++) {
			Expression x = Words.unsigned(items[i]);
			boolean is = wholeFraction(x) || ratios && isRatio(x);
			answer = some ? answer || is : answer && is;
		}
		return new StringQuery(String.valueOf(answer));
	}

	static boolean wholeFraction(Expression x) {
		if (!(x instanceof Quotient)) return false;
		Expression n = Words.unsigned(((Quotient) x).getNumerator()), d = Words.unsigned(((Quotient) x).getDenominator());
		return n instanceof Num && d instanceof Num && n.value().isInteger() && d.value().isInteger();
	}
}
