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
import cl.utilities.sm.Term;
import cl.utilities.sm.Transformer;
import cl.utilities.sm.Value;

import static cl.utilities.sm.Transformer.chain;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The words about one expression: its parts (terms, factors, numerator, coefficient, args, ...),
 * what it is made of (variables, variable terms, components) and values derived from it
 * (negative, reciprocal, degree, gcf, ...). The boolean words are in Properties.
 */
final class Words {
	private Words() {
	}

	/** The word's value on the expression; NoSuchFieldException when it does not apply. */
	static Queryable get(Expression e, String word) throws NoSuchFieldException, BadExpressionError {
		Expression u = chain(e.unwrap());
		if (word.equals("terms")) return list(Expression.termsOf(u));
		if (word.equals("factors")) return list(factors(e));
		if (word.startsWith("term ") && !word.startsWith("term with") && !word.startsWith("term matching"))
			return term(e, QueryEngine.number(word.substring(5), word), word);
		if (word.equals("numerator")) return numerator(e);
		if (word.equals("denominator")) return denominator(e);
		if (word.equals("coefficient") || word.equals("constant factor")) return coefficientAndRest(e)[0];
		if (word.equals("exceptCoefficient")) {
			Expression[] rest = Term.of(e).rest;
			return rest.length == 0 ? new StringQuery("") : Expression.productOf(Arrays.asList(rest));
		}
		if (word.equals("variable factor")) return coefficientAndRest(e)[1];
		if (word.equals("negative")) return negative(e);
		if (word.equals("reciprocal")) return reciprocal(e);
		if (word.equals("absolute value")) return absolute(e);
		if (word.equals("base")) return base(e);
		if (word.equals("exponent")) return exponent(e);
		if (word.equals("args") || word.equals("function")) {
			if (!(u instanceof Func)) throw new NoSuchFieldException(word + " of " + e + ", which is no function");
			return word.equals("args") ? list(((Func) u).getArgs()) : new StringQuery(((Func) u).getName());
		}
		if (Functions.isWord(word) && u instanceof Func) return Functions.get(((Func) u).getName(), word);
		if (word.equals("variables")) {
			Vector v = e.variablesUsed();
			List names = new ArrayList();
			for (int i = 0; i < v.size(); i++) names.add(new StringQuery((String) v.elementAt(i)));
			return QueryEngine.array(names);
		}
		if (word.equals("variable terms") || word.equals("constant terms")) {
			List kept = new ArrayList();
			Expression[] t = Expression.termsOf(u);
			for (int i = 0; i < t.length; i++)
				if (t[i].isConstant() == word.startsWith("constant")) kept.add(t[i]);
			return QueryEngine.array(kept);
		}
		if (word.equals("uncombinable terms")) return QueryEngine.array(likeTerms(u, false));
		if (word.equals("combinable terms poly")) {
			List t = likeTerms(u, true);
			if (t.size() < 2) throw new NoSuchFieldException("no like terms in " + e);
			return Expression.sumOf(t);
		}
		if (word.equals("components")) return QueryEngine.array(components(e, new ArrayList()));
		if (word.equals("bodynosign")) return u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS ? ((Sign) u).getArg() : e;
		if (word.equals("operator")) return new StringQuery(u instanceof Sign ? String.valueOf(((Sign) u).getOp()) : "+");
		if (word.equals("degree")) return new NumberQuery(Integer.valueOf(Normal.of(e, false, false).degree()));
		if (word.startsWith("term with degree ")) return termWithDegree(e, QueryEngine.number(word.substring(17), word));
		if (word.startsWith("term matching ")) return TermPattern.find(word.substring(14).trim(), Expression.termsOf(u), e);
		if (word.equals("gcf")) return gcf(e);
		if (word.equals("lcd")) return lcd(e);
		if (word.equals("integer factors")) return integerFactors(e);
		return Properties.get(e, word);
	}

	static ArrayQuery list(Expression[] items) {
		return new ArrayQuery(items);
	}

	// ---- parts

	/** The factors of a product, a minus sign going with the first; else the expression alone. */
	static Expression[] factors(Expression e) {
		Expression u = chain(e.unwrap());
		if (u instanceof Product) return ((Product) u).getFactors();
		if (u instanceof Sign && ((Sign) u).isMinus() && chain(((Sign) u).getArg().unwrap()) instanceof Product) {
			Expression[] f = ((Product) chain(((Sign) u).getArg().unwrap())).getFactors();
			f[0] = new Sign('-', f[0]);
			return f;
		}
		return new Expression[] {e};
	}

	/** A product ending in a fraction, written as a chain of fractions: 2/3 times 5/4 is 2/3*5/4. */
	static Expression unchain(Expression[] factors) {
		Expression last = factors[factors.length - 1];
		if (!(last instanceof Quotient)) return new Product(factors);
		Expression[] f = factors.clone();
		f[f.length - 1] = ((Quotient) last).getNumerator();
		return new Quotient(new Product(f), ((Quotient) last).getDenominator());
	}

	private static Expression term(Expression e, int n, String word) throws NoSuchFieldException {
		Expression[] t = Expression.termsOf(e.unwrap());
		if (n < 1 || n > t.length) throw new NoSuchFieldException(word + " of " + e);
		return t[n - 1];
	}

	/** The numerator: of a fraction, a ratio, a mixed number's fraction, or the factors' numerators of a product. */
	static Expression numerator(Expression e) {
		Expression u = chain(e.unwrap());
		if (u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS)
			return ((Sign) u).isMinus() ? Expression.negate(numerator(((Sign) u).getArg())) : numerator(((Sign) u).getArg());
		if (u instanceof Quotient) return ((Quotient) u).getNumerator().unwrap();
		if (u instanceof Ratio) return ((Ratio) u).getLeft().unwrap();
		if (u instanceof Mixed) return ((Mixed) u).getNumerator();
		if (u instanceof Product && hasDenominator(u)) return parts(((Product) u).getFactors(), true);
		return e;
	}

	/** The denominator, 1 for an expression that has none. */
	static Expression denominator(Expression e) {
		Expression u = chain(e.unwrap());
		if (u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS) return denominator(((Sign) u).getArg());
		if (u instanceof Quotient) return ((Quotient) u).getDenominator().unwrap();
		if (u instanceof Ratio) return ((Ratio) u).getRight().unwrap();
		if (u instanceof Mixed) return ((Mixed) u).getDenominator();
		if (u instanceof Product && hasDenominator(u)) return parts(((Product) u).getFactors(), false);
		return new Num(1);
	}

	private static boolean hasDenominator(Expression product) {
		Expression[] f = ((Product) product).getFactors();
		for (int i = 0; i < f.length; i++)
			if (f[i].unwrap() instanceof Quotient) return true;
		return false;
	}

	/** The product of the factors' numerators (or denominators), leaving out 1s. */
	private static Expression parts(Expression[] factors, boolean numerators) {
		List p = new ArrayList();
		for (int i = 0; i < factors.length; i++) {
			Expression x = numerators ? numerator(factors[i]) : denominator(factors[i]);
			if (!(x instanceof Num && ((Num) x).value().isOne())) p.add(x);
		}
		return Expression.productOf(p);
	}

	/** The expression without its minus sign, or with one. */
	static Expression negative(Expression e) {
		Expression u = e.unwrap();
		if (u instanceof Sign && ((Sign) u).getOp() == '+') return negative(((Sign) u).getArg());
		return Expression.negate(u instanceof Sign ? u : e);
	}

	/** 1 over the expression: a number's reciprocal value, a fraction upside down. */
	static Expression reciprocal(Expression e) {
		Expression u = e.unwrap();
		if (Properties.isNumber(u)) return Expression.number(Value.ONE.divide(u.value()));
		if (u instanceof Sign && ((Sign) u).isMinus()) return Expression.negate(reciprocal(((Sign) u).getArg()));
		if (u instanceof Quotient) return new Quotient(((Quotient) u).getDenominator(), ((Quotient) u).getNumerator());
		return new Quotient(new Num(1), e);
	}

	/** The expression without the minus signs in front; a constant by its absolute value. */
	static Expression absolute(Expression e) {
		Expression u = e.unwrap();
		if (u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS) return absolute(((Sign) u).getArg());
		Value v = Properties.constant(u);
		return v != null && !Properties.isNumber(u) && v.signum() < 0 ? Expression.number(v.abs()) : u;
	}

	/** The base of a power (through a minus sign), the radicand of a root, else the expression. */
	static Expression base(Expression e) {
		Expression u = unsigned(e);
		if (u instanceof Power) return ((Power) u).getBase().unwrap();
		if (u instanceof Func && ((Func) u).getName().equals("sqrt")) return ((Func) u).getArgs()[0].unwrap();
		return u;
	}

	/** The exponent of a power (through a minus sign), 1/2 for a square root, else 1. */
	static Expression exponent(Expression e) {
		Expression u = unsigned(e);
		if (u instanceof Power) return ((Power) u).getExponent().unwrap();
		if (u instanceof Func && ((Func) u).getName().equals("sqrt")) return Expression.number(Value.of(BigInteger.ONE, BigInteger.valueOf(2)));
		return new Num(1);
	}

	/** The expression without the signs and parentheses in front. */
	static Expression unsigned(Expression e) {
		Expression u = e.unwrap();
		while (u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS) u = ((Sign) u).getArg().unwrap();
		return u;
	}

	// ---- terms

	/** The terms of a sum that have a like term in it or a fraction over the same letters (combinable), or that have none. */
	private static List likeTerms(Expression u, boolean combinable) {
		Expression[] t = Expression.termsOf(u);
		String[] keys = new String[t.length];
		Expression[] dens = new Expression[t.length];
		for (int i = 0; i < t.length; i++) {
			keys[i] = Term.likeKey(t[i]);
			dens[i] = Term.fractionDenominator(t[i]);
		}
		List kept = new ArrayList();
		for (int i = 0; i < t.length; i++) {
			boolean like = false;
			for (int j = 0; j < t.length; j++)
				like |= j != i && (keys[i] != null && keys[i].equals(keys[j]) || dens[i] != null && dens[i].equals(dens[j]));
			if (like == combinable) kept.add(t[i]);
		}
		return kept;
	}

	private static Expression termWithDegree(Expression e, int degree) throws NoSuchFieldException {
		Expression[] t = Expression.termsOf(e.unwrap());
		for (int i = 0; i < t.length; i++)
			if (Normal.of(t[i], false, false).degree() == degree) return t[i];
		throw new NoSuchFieldException("no term of degree " + degree + " in " + e);
	}

	/**
	 * Every sub-expression, the expression first, parentheses left out; a negative number counts
	 * once, by its number, a negative fraction once, with its sign (-2x/(-2), as it reads).
	 */
	static List components(Expression e, List out) {
		Expression u = e.unwrap();
		Expression a = u instanceof Sign && ((Sign) u).getOp() != Sign.PLUS_MINUS ? ((Sign) u).getArg().unwrap() : null;
		if (!(a instanceof Num || a instanceof Mixed)) out.add(u);
		Expression[] c = (a instanceof Quotient || a instanceof Ratio ? a : u).children();
		for (int i = 0; i < c.length; i++) components(c[i], out);
		return out;
	}

	// ---- numbers

	/**
	 * A term's coefficient, with the constant factors of a term with variables (sqrt(2) of sqrt(2)x,
	 * ln(3) of x*ln(3)), and its other factors.
	 */
	private static Expression[] coefficientAndRest(Expression e) {
		Term t = Term.of(e);
		List constant = new ArrayList(), rest = new ArrayList();
		for (int i = 0; i < t.rest.length; i++)
			(t.rest[i].isConstant() ? constant : rest).add(t.rest[i]);
		if (rest.isEmpty())
			return new Expression[] {Expression.number(t.coefficient), Expression.productOf(constant)};
		return new Expression[] {new Term(t.coefficient, (Expression[]) constant.toArray(new Expression[constant.size()])).build(), Expression.productOf(rest)};
	}

	/** The greatest common factor of the numerator's and the denominator's numeric coefficients. */
	private static Expression gcf(Expression e) {
		Value a = Term.of(numerator(e)).coefficient.abs(), b = Term.of(denominator(e)).coefficient.abs();
		if (!a.isExact() || !b.isExact()) return new Num(1);
		BigInteger n = a.numerator().gcd(b.numerator());
		BigInteger d = a.denominator().multiply(b.denominator()).divide(a.denominator().gcd(b.denominator()));
		Value g = Value.of(n, d);
		return Expression.number(a.isDecimal() || b.isDecimal() ? g.asDecimal() : g);
	}

	/** The least common denominator of the terms' denominators (Transformer.lcd). */
	private static Expression lcd(Expression e) throws NoSuchFieldException {
		Expression[] t = Expression.termsOf(e.unwrap());
		Expression[] d = new Expression[t.length];
		for (int i = 0; i < t.length; i++) d[i] = denominator(t[i]);
		Expression l = Transformer.lcd(d);
		if (l == null) throw new NoSuchFieldException("lcd of " + e + ": a denominator is no whole multiple");
		return l;
	}

	/** The positive whole divisors of a whole number; any other expression is its own one factor. */
	private static Queryable integerFactors(Expression e) throws BadExpressionError {
		Expression u = unsigned(e);
		if (!(u instanceof Num) || !u.value().isInteger()) return list(new Expression[] {e});
		return new ArrayQuery(QueryEngine.SM.integerFactors(QueryEngine.SM.print(u)));
	}
}
