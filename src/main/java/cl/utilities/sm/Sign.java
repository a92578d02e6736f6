/*
 * Wraps one argument under a sign character: minus negates and plus passes the value through. Both
 * value and eval throw ClassCastException for ±, which has no single value.
 */
package cl.utilities.sm;

import java.util.Map;

/**
 * A sign before an expression: '-' (negation), '+' (kept where the student wrote it, as in
 * x+-3) or '\u00b1'.
 */
public class Sign extends Expression {
	public static final char PLUS_MINUS = '\u00b1';

	final char op;
	final Expression arg;

	public Sign(char op, Expression arg) {
		this.op = op;
		this.arg = arg;
	}

	public char getOp() {
		return op;
	}

	public Expression getArg() {
		return arg;
	}

	public boolean isMinus() {
		return op == '-';
	}

	public Expression[] children() {
		return new Expression[] {arg};
	}

	public Expression rebuild(Expression[] c) {
		return new Sign(op, c[0]);
	}

	int level() {
		return SIGN;
	}

	String tag() {
		return String.valueOf(op);
	}

	void print(StringBuffer b, PrintFormat f) {
		b.append(op);
		printArg(b, f);
	}

	void printArg(StringBuffer b, PrintFormat f) {
		// Sum appends a trailing term's sign as its operator and then calls this, so the argument
		// follows the same parenthesis rule as a standalone sign.
		print(b, f, arg, arg.level() < SIGN);
	}

	public Value value() {
		if (op == PLUS_MINUS) throw new ClassCastException("\u00b1 has two values");
		return op == '-' ? arg.value().negate() : arg.value();
	}

	public double eval(Map vars) {
		if (op == PLUS_MINUS) throw new ClassCastException("\u00b1 has two values");
		return op == '-' ? -arg.eval(vars) : arg.eval(vars);
	}
}
