package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.List;

/**
 * Schematic pattern match of the queried equation or expression, as in "c=ax^2+bx" or
 * "a=(bx+c)(dx+f)". In a pattern the letters a, b, c, d, f, g and any number stand for a number
 * written in the expression (a number in an exponent stands for itself), and x stands for the
 * target variable. Signs and unit coefficients are literal: "bx" does not match "x" or "-3x",
 * although a constant that is a whole side also matches a negative number. The sides of an
 * equation match in either order. Unless the test is ordered, the terms of a sum match in any
 * order.
 */
public class FormTest extends Test {
	private static final String CONSTANTS = "abcdfg";
	private static final String[] FUNCTIONS = {"sqrt", "log", "ln", "arcsin", "arccos", "arctan", "arccsc", "arcsec", "arccot",
		"sin", "cos", "tan", "csc", "sec", "cot"};

	protected String pattern;
	protected boolean ordered;

	public FormTest(String pattern, boolean ordered) {
		this.pattern = pattern;
		this.ordered = ordered;
	}

	public FormTest(String pattern) {
		this(pattern, true);
	}

	public boolean passes(Queryable q) {
		String target = null;
		try {
			target = q.evalQuery("target variable").getStringValue();
		} catch (Exception e) {
			// not a problem: x then stands for any variable
		}
		return matches(pattern, q.getStringValue(), target, ordered);
	}

	/**
	 * Answers whether the text has the form of the pattern.
	 *
	 * @param target the variable x stands for, or null for any variable
	 */
	public static boolean matches(String pattern, String text, String target, boolean ordered) {
		try {
			Node[] p = new Parser(pattern).relation();
			Node[] e = new Parser(text).relation();
			if (p.length != e.length)
				return false;
			Matcher m = new Matcher(target, ordered);
			if (p.length == 1)
				return m.match(p[0], e[0], false);
			return (m.match(p[0], e[0], false) && m.match(p[1], e[1], false))
				|| (m.match(p[0], e[1], false) && m.match(p[1], e[0], false));
		} catch (IllegalArgumentException unparsable) {
			return false;
		}
	}

	public String toString() {
		return "[FormTest: \"" + pattern + "\"" + (ordered ? "" : " (any term order)") + "]";
	}

	/** A node of the written form: a number, a variable, a sum, a product, a power, a group or a function. */
	private static final class Node {
		static final int NUM = 0, VAR = 1, SUM = 2, PROD = 3, POW = 4, GROUP = 5, FUN = 6;
		final int kind;
		final String text;
		/** children; for a sum or product each child's operator ('+', '-', '\u00b1', '*', '/', ':') */
		final List parts = new ArrayList();
		final StringBuffer ops = new StringBuffer();

		Node(int kind, String text) {
			this.kind = kind;
			this.text = text;
		}

		Node add(char op, Node part) {
			ops.append(op);
			parts.add(part);
			return this;
		}

		Node part(int i) {
			return (Node) parts.get(i);
		}
	}

	/** Parses the written form; implicit multiplication and [ ] as parentheses are accepted. */
	private static final class Parser {
		private final String s;
		private int pos = 0;

		Parser(String s) {
			this.s = s == null ? "" : s;
		}

		Node[] relation() {
			Node left = sum();
			if (peek() == '=') {
				pos++;
				Node right = sum();
				end();
				return new Node[] {left, right};
			}
			end();
			return new Node[] {left};
		}

		private void end() {
			if (peek() != 0)
				throw new IllegalArgumentException("unexpected '" + peek() + "' in " + s);
		}

		private char peek() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
				pos++;
			return pos < s.length() ? s.charAt(pos) : 0;
		}

		private static boolean isSign(char c) {
			return c == '+' || c == '-' || c == '\u00b1';
		}

		private Node sum() {
			Node sum = new Node(Node.SUM, null);
			char sign = '+';
			if (isSign(peek()))
				sign = s.charAt(pos++);
			sum.add(sign, product());
			while (isSign(peek())) {
				sign = s.charAt(pos++);
				sum.add(sign, product());
			}
			return sum.parts.size() == 1 && sign == '+' ? sum.part(0) : sum;
		}

		private Node product() {
			Node prod = new Node(Node.PROD, null).add('*', power());
			while (true) {
				char c = peek();
				if (c == '*' || c == '/' || c == ':') {
					pos++;
					prod.add(c, power());
				} else if (Character.isLetterOrDigit(c) || c == '.' || c == '(' || c == '[')
					prod.add('*', power());
				else
					break;
			}
			return prod.parts.size() == 1 ? prod.part(0) : prod;
		}

		private Node power() {
			Node base = primary();
			if (peek() != '^')
				return base;
			pos++;
			Node exponent;
			if (peek() == '-') {
				pos++;
				exponent = new Node(Node.SUM, null).add('-', power());
			} else
				exponent = power();
			return new Node(Node.POW, null).add('^', base).add('^', exponent);
		}

		private Node primary() {
			char c = peek();
			if (c == '(' || c == '[') {
				pos++;
				Node group = new Node(Node.GROUP, null).add(c, sum());
				char close = peek();
				if (close != (c == '(' ? ')' : ']'))
					throw new IllegalArgumentException("unbalanced " + c + " in " + s);
				pos++;
				return group;
			}
			if (Character.isDigit(c) || c == '.') {
				int start = pos;
				while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'))
					pos++;
				return new Node(Node.NUM, s.substring(start, pos));
			}
			if (Character.isLetter(c)) {
				for (int i = 0; i < FUNCTIONS.length; i++)
					if (s.regionMatches(true, pos, FUNCTIONS[i], 0, FUNCTIONS[i].length())
						&& s.indexOf('(', pos) == pos + FUNCTIONS[i].length()) {
						pos += FUNCTIONS[i].length();
						return new Node(Node.FUN, FUNCTIONS[i]).add('(', primary());
					}
				return new Node(Node.VAR, String.valueOf(s.charAt(pos++)));
			}
			throw new IllegalArgumentException("unexpected '" + c + "' in " + s);
		}
	}

	/** Matches a pattern node against an expression node. */
	private static final class Matcher {
		private final String target;
		private final boolean ordered;

		Matcher(String target, boolean ordered) {
			this.target = target;
			this.ordered = ordered;
		}

		boolean match(Node p, Node e, boolean literal) {
			switch (p.kind) {
			case Node.NUM:
				return e.kind == Node.NUM && (!literal || Double.parseDouble(p.text) == Double.parseDouble(e.text));
			case Node.VAR:
				if (CONSTANTS.indexOf(p.text) >= 0)
					return e.kind == Node.NUM || (e.kind == Node.SUM && e.parts.size() == 1 && e.ops.charAt(0) == '-'
						&& e.part(0).kind == Node.NUM);
				if (e.kind != Node.VAR)
					return false;
				if (p.text.equals("x"))
					return target == null || target.equalsIgnoreCase(e.text);
				return p.text.equalsIgnoreCase(e.text);
			case Node.POW:
				return e.kind == Node.POW && match(p.part(0), e.part(0), false) && match(p.part(1), e.part(1), true);
			case Node.FUN:
				return e.kind == Node.FUN && p.text.equals(e.text) && match(p.part(0), e.part(0), false);
			case Node.SUM:
				return e.kind == Node.SUM && p.parts.size() == e.parts.size()
					&& matchTerms(p, e, 0, new boolean[e.parts.size()]);
			default:
				// products and groups match part by part, each with the same operator
				if (e.kind != p.kind || p.parts.size() != e.parts.size() || !p.ops.toString().equals(e.ops.toString()))
					return false;
				for (int i = 0; i < p.parts.size(); i++)
					if (!match(p.part(i), e.part(i), literal))
						return false;
				return true;
			}
		}

		/** Matches pattern term i and the ones after it to unused expression terms with the same sign. */
		private boolean matchTerms(Node p, Node e, int i, boolean[] used) {
			if (i == p.parts.size())
				return true;
			for (int j = ordered ? i : 0; j < (ordered ? i + 1 : e.parts.size()); j++) {
				if (used[j] || p.ops.charAt(i) != e.ops.charAt(j) || !match(p.part(i), e.part(j), false))
					continue;
				used[j] = true;
				if (matchTerms(p, e, i + 1, used))
					return true;
				used[j] = false;
			}
			return false;
		}
	}
}
