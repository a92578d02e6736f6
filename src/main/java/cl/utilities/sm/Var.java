/*
 * Represents a named variable as a leaf of the expression tree: it has no constant value and no
 * children, takes its number from a name-to-number map when evaluated, and prints as its name.
 */
package cl.utilities.sm;

import java.util.Map;
import java.util.Vector;

/**
 * A variable: one letter as written (case kept).
 */
public class Var extends Expression {
	final String name;

	public Var(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A name already in the list is skipped, so each name is listed once, in first-seen order.
	 */
	void addVariables(Vector v) {
		if (!v.contains(name)) v.addElement(name);
	}

	public Value value() {
		throw new ClassCastException("variable " + name + " has no value");
	}

	public double eval(Map vars) {
		Object v = vars.get(name);
		// A missing name throws rather than counting as zero; a mapped value that is not a Number
		// fails the cast.
		if (v == null) throw new ClassCastException("variable " + name + " has no value");
		return ((Number) v).doubleValue();
	}

	public Expression[] children() {
		return new Expression[0];
	}

	public Expression rebuild(Expression[] c) {
		return this;
	}

	int level() {
		return ATOM;
	}

	String tag() {
		return "var " + name;
	}

	void print(StringBuffer b, PrintFormat f) {
		b.append(name);
	}
}
