package cl.utilities.sm;

import cl.utilities.sm.query.NumberQuery;
import cl.utilities.sm.query.Queryable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A node of an expression tree, kept as the student wrote it: Num, Var, Sum, Sign, Product,
 * Quotient, Ratio, Mixed, Power, Func and Group (parentheses or brackets). Nodes are immutable, so
 * a transformation builds new nodes and shares the untouched ones. Expressions answer queries.
 */
public abstract class Expression implements Queryable {
	/** Printing precedence levels: a child of lower level than its place needs parentheses. */
	static final int RATIO = 1, SUM = 2, SIGN = 3, PRODUCT = 4, MIXED = 5, POWER = 6, ATOM = 9;

	/** The direct sub-expressions, in written order (a copy). */
	public abstract Expression[] children();

	/** A node of the same kind and with the same fixed parts, over other children. */
	public abstract Expression rebuild(Expression[] children);

	/** The printing precedence level. */
	abstract int level();

	/** Appends the compact text. */
	abstract void print(StringBuffer b, PrintFormat f);

	/** The tag of debugForm, also the node's name in structure comparisons. */
	abstract String tag();

	/** The compact text in the given number format. */
	public String print(PrintFormat f) {
		StringBuffer b = new StringBuffer();
		print(b, f);
		return b.toString();
	}

	/** The compact text: 2x+6, 0.4167X+3.5Y+43. */
	public String toString() {
		return print(PrintFormat.DEFAULT);
	}

	/** Prints a child, in parentheses when paren is true. */
	static void print(StringBuffer b, PrintFormat f, Expression child, boolean paren) {
		if (paren) b.append('(');
		child.print(b, f);
		if (paren) b.append(')');
	}

	/** Prefix form with every node named, e.g. (sum x (- (num 3))). Equal for equal structure. */
	public String debugForm() {
		StringBuffer b = new StringBuffer("(").append(tag());
		Expression[] c = children();
		for (int i = 0; i < c.length; i++) b.append(' ').append(c[i].debugForm());
		return b.append(')').toString();
	}

	/** Same structure, parentheses included; numbers by value. */
	public boolean equals(Object o) {
		if (!(o instanceof Expression) || !tag().equals(((Expression) o).tag())) return false;
		Expression[] a = children(), c = ((Expression) o).children();
		if (a.length != c.length) return false;
		for (int i = 0; i < a.length; i++)
			if (!a[i].equals(c[i])) return false;
		return true;
	}

	public int hashCode() {
		return debugForm().hashCode();
	}

	/** The variable names in alphabetical order (y=3x+2 has x first). */
	public Vector variablesUsed() {
		Vector v = new Vector();
		addVariables(v);
		return sorted(v);
	}

	static Vector sorted(Vector names) {
		Collections.sort(names, (a, b) -> {
			int c = ((String) a).compareToIgnoreCase((String) b);
			return c != 0 ? c : ((String) a).compareTo((String) b);
		});
		return names;
	}

	void addVariables(Vector v) {
		Expression[] c = children();
		for (int i = 0; i < c.length; i++) c[i].addVariables(v);
	}

	/** Whether no variable occurs. */
	public boolean isConstant() {
		return variablesUsed().isEmpty();
	}

	/** This node without the parentheses around it. */
	public Expression unwrap() {
		return this;
	}

	/** A rewriting of single nodes, for map. */
	public interface Rewrite {
		Expression apply(Expression e);
	}

	/** Rebuilds bottom-up: the children first, then r on the rebuilt node. */
	public Expression map(Rewrite r) {
		Expression[] c = children();
		boolean changed = false;
		for (int i = 0; i < c.length; i++) {
			Expression m = c[i].map(r);
			changed |= m != c[i];
			c[i] = m;
		}
		return r.apply(changed ? rebuild(c) : this);
	}

	/** The tree without any parentheses (the printer puts back those needed). */
	public Expression stripGroups() {
		return map(e -> e.unwrap());
	}

	/** The exact or approximate value of a constant expression; ClassCastException when a variable occurs. */
	public abstract Value value();

	/** The value with the variables given (names as written). */
	public abstract double eval(Map vars);

	// ---- building

	/** A tree for a value: a number, a fraction of two numbers, with a minus sign when negative. */
	public static Expression number(Value v) {
		if (v.signum() < 0) return new Sign('-', number(v.negate()));
		if (v.isExact() && !v.isInteger() && !v.decimal)
			return new Quotient(new Num(Value.of(v.numerator(), java.math.BigInteger.ONE)), new Num(Value.of(v.denominator(), java.math.BigInteger.ONE)));
		return new Num(v);
	}

	public static Expression number(long n) {
		return number(Value.of(n));
	}

	/** -e: drops a minus sign that is there, leaves 0 alone. */
	public static Expression negate(Expression e) {
		if (e instanceof Sign && ((Sign) e).op == '-') return ((Sign) e).arg;
		if (e instanceof Num && ((Num) e).value.isZero()) return e;
		return new Sign('-', e);
	}

	/** The signed terms of a sum (in parentheses or not), else the expression alone. */
	public static Expression[] termsOf(Expression e) {
		return e.unwrap() instanceof Sum ? ((Sum) e.unwrap()).getTerms() : new Expression[] {e};
	}

	/** The sum of signed terms: 0 for none, the term for one. */
	public static Expression sumOf(List terms) {
		if (terms.isEmpty()) return new Num(0);
		if (terms.size() == 1) return (Expression) terms.get(0);
		return new Sum((Expression[]) terms.toArray(new Expression[terms.size()]));
	}

	/** The product of factors: 1 for none, the factor for one. */
	public static Expression productOf(List factors) {
		if (factors.isEmpty()) return new Num(1);
		if (factors.size() == 1) return (Expression) factors.get(0);
		return new Product((Expression[]) factors.toArray(new Expression[factors.size()]));
	}

	// ---- Queryable

	public String getStringValue() {
		return toString();
	}

	/** The value of a constant expression; NumberFormatException when a variable occurs. */
	public Number getNumberValue() {
		try {
			return NumberQuery.toNumber(value().doubleValue());
		} catch (ClassCastException e) {
			throw new NumberFormatException(toString());
		}
	}

	public boolean getBooleanValue() {
		return "true".equalsIgnoreCase(toString());
	}

	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}
}
