/*
 * Wraps an expression in ( ) or [ ] so that printing keeps the brackets as written. unwrap, value
 * and eval go straight to the inner expression, so matching and arithmetic see through the
 * brackets, and rebuild keeps the bracket kind.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * Parentheses ( ) or brackets [ ] around an expression, kept as written.
 */
public class Group extends Expression {
	final Expression inner;
	final char open;

	public Group(Expression inner) {
		this(inner, '(');
	}

	public Group(Expression inner, char open) {
		this.inner = inner;
		this.open = open;
	}

	public Expression unwrap() {
		return inner.unwrap();
	}

	public Expression[] children() {
		return new Expression[] {inner};
	}

	public Expression rebuild(Expression[] c) {
		return new Group(c[0], open);
	}

	int level() {
		return ATOM;
	}

	String tag() {
		return String.valueOf(open);
	}

	void print(StringBuffer b, PrintFormat f) {
		b.append(open);
		inner.print(b, f);
		// Any opening character other than '[' is closed with ')'.
		b.append(open == '[' ? ']' : ')');
	}

	public Value value() {
		return inner.value();
	}

	public double eval(Map vars) {
		return inner.eval(vars);
	}
}
