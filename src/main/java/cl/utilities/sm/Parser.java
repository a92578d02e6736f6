/*
 * Turns a source string into an Expression or Relation tree in two passes. The constructor lexes
 * the whole text into a token list that always ends with one END token, and merges mixed numbers
 * when that setting is on. After that, expression() or relation() walks the list by recursive
 * descent through ratio, sum, signed, term, power and primary, moving pos forward. Any token that
 * does not fit throws BadExpressionError carrying the source text.
 */
package cl.utilities.sm;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads expression and relation text into trees. Numbers (.42, 1,234, 2 3/4 when mixed numbers
 * are on, 1e5 when e is scientific notation), one-letter variables, + - * / ^ : and the sign
 * \u00b1, implicit multiplication, ( ) and [ ] as grouping, sqrt and the activated functions,
 * relations = &lt; &gt; &lt;= &gt;=.
 */
class Parser {
	/**
	 * term() starts an implicit factor on any type <= FUNC, so NUM, MIXED, VAR and FUNC must stay
	 * the four lowest values.
	 */
	private static final int NUM = 0, MIXED = 1, VAR = 2, FUNC = 3, OP = 4, OPEN = 5, CLOSE = 6, COMMA = 7, END = 8;

	private static class Token {
		final int type;
		final String text;
		/**
		 * Whether whitespace came right before this token; findMixedNumbers needs it on the
		 * numerator, so "2 3/4" merges but "23/4" does not.
		 */
		final boolean space;
		/**
		 * Set only on MIXED tokens: the whole, numerator and denominator text.
		 */
		String[] parts;

		Token(int type, String text, boolean space) {
			this.type = type;
			this.text = text;
			this.space = space;
		}

		boolean is(int t, String s) {
			return type == t && text.equals(s);
		}
	}

	private final String source;
	private final SMParserSettings settings;
	private final Set functions;
	private final List tokens = new ArrayList();
	/**
	 * Index of the next unread token; peek() at END keeps returning END, so grammar methods can
	 * look ahead freely.
	 */
	private int pos = 0;

	/**
	 * Lexing runs here, so bad characters fail at construction; null is rejected before lexing.
	 */
	Parser(String source, SMParserSettings settings, Set functions) throws BadExpressionError {
		this.source = source;
		this.settings = settings;
		this.functions = functions;
		if (source == null) throw new BadExpressionError("null");
		lex();
	}

	/** An expression; a relation sign is an error. */
	Expression expression() throws BadExpressionError {
		Expression e = ratio();
		// Leftover tokens are an error, and ratio() stops at a relation sign, so "x=1" fails here.
		expect(END);
		return e;
	}

	/** A relation left REL right. */
	Relation relation() throws BadExpressionError {
		Expression left = ratio();
		Token t = peek();
		int type = -1;
		// type becomes the index of the matching entry in Relation.relString; with no match it
		// stays -1.
		for (int i = 0; i < Relation.relString.length; i++)
			if (t.is(OP, Relation.relString[i])) type = i;
		if (type < 0) throw error();
		pos++;
		Expression right = ratio();
		expect(END);
		return new Relation(left, type, right);
	}

	// ---- grammar

	private Expression ratio() throws BadExpressionError {
		// ':' binds loosest and groups left, so a:b:c is Ratio(Ratio(a,b),c).
		Expression e = sum();
		while (peek().is(OP, ":")) {
			pos++;
			e = new Ratio(e, sum());
		}
		return e;
	}

	private Expression sum() throws BadExpressionError {
		List terms = new ArrayList();
		terms.add(signed());
		while (isSign(peek())) {
			char op = next().text.charAt(0);
			Expression t = signed();
			// '+' before an unsigned term adds it bare; '-', '±', or '+' before a term that is
			// already a Sign wraps it, so a+-b gives Sign('+', Sign('-', b)).
			terms.add(op == '+' && !(t instanceof Sign) ? t : new Sign(op, t));
		}
		return terms.size() == 1 ? (Expression) terms.get(0) : new Sum(array(terms));
	}

	private Expression signed() throws BadExpressionError {
		// Leading signs recurse, so "--x" nests two Signs; ^ is parsed below here, so -x^2 is
		// Sign('-', Power(x,2)).
		if (isSign(peek())) return new Sign(next().text.charAt(0), signed());
		return term();
	}

	private Expression term() throws BadExpressionError {
		List facs = new ArrayList();
		facs.add(power());
		while (true) {
			Token t = peek();
			if (t.is(OP, "*")) {
				pos++;
				facs.add(signedFactor());
			} else if (t.is(OP, "/")) {
				pos++;
				// Everything gathered so far becomes the numerator, so 2x/3y gives
				// Product[Quotient(Product[2,x],3), y].
				Expression left = facs.size() == 1 ? (Expression) facs.get(0) : new Product(array(facs));
				facs.clear();
				facs.add(new Quotient(left, signedFactor()));
			} else if (t.type <= FUNC || t.type == OPEN) {
				facs.add(power());
			} else break;
		}
		return facs.size() == 1 ? (Expression) facs.get(0) : new Product(array(facs));
	}

	private Expression signedFactor() throws BadExpressionError {
		if (isSign(peek())) return new Sign(next().text.charAt(0), signedFactor());
		return power();
	}

	private Expression power() throws BadExpressionError {
		Expression base = primary();
		if (!peek().is(OP, "^")) return base;
		pos++;
		// The exponent goes through signedFactor and back into power, so 2^3^2 is Power(2,
		// Power(3,2)) and x^-2 is accepted.
		return new Power(base, signedFactor());
	}

	private Expression primary() throws BadExpressionError {
		Token t = next();
		switch (t.type) {
		case NUM:
			return new Num(parseNumber(t.text), t.text);
		case MIXED:
			return new Mixed(new Num(parseNumber(t.parts[0]), t.parts[0]), new Num(parseNumber(t.parts[1]), t.parts[1]),
					new Num(parseNumber(t.parts[2]), t.parts[2]));
		case VAR:
			return new Var(t.text);
		case FUNC:
			// Without a bracket the argument is one power: sqrt x^2 is sqrt(x^2), while sqrt 2x is
			// sqrt(2) times x.
			if (peek().type != OPEN) return new Func(t.text, new Expression[] {power()});
			Token open = next();
			List args = new ArrayList();
			args.add(sum());
			// Inside function brackets both ',' and ':' separate arguments, each a sum, so ':'
			// forms no Ratio there.
			while (peek().is(OP, ":") || peek().type == COMMA) {
				pos++;
				args.add(sum());
			}
			close(open);
			return new Func(t.text, array(args));
		case OPEN:
			Expression inner = ratio();
			close(t);
			return new Group(inner, t.text.charAt(0));
		default:
			// Steps back so pos stays on the offending token, which may be END, instead of past
			// it.
			pos--;
			throw error();
		}
	}

	private Value parseNumber(String text) {
		// For "1.5e+3" the mantissa is 1.5 and the exponent "+3" becomes "3", giving 1.5 × 10^3.
		int e = Math.max(text.indexOf('e'), text.indexOf('E'));
		if (e < 0) return Value.parseDecimal(text);
		Value mant = Value.parseDecimal(text.substring(0, e));
		return mant.multiply(Value.of(10).pow(Value.parseDecimal(text.substring(e + 1).replace("+", ""))));
	}

	private void close(Token open) throws BadExpressionError {
		Token c = next();
		// The closer must match its opener: "(x]" and "[x)" are errors.
		if (c.type != CLOSE || (c.text.equals(")") != open.text.equals("("))) {
			pos--;
			throw error();
		}
	}

	private static boolean isSign(Token t) {
		return t.type == OP && (t.text.equals("+") || t.text.equals("-") || t.text.equals("\u00b1"));
	}

	private static Expression[] array(List l) {
		return (Expression[]) l.toArray(new Expression[l.size()]);
	}

	private Token peek() {
		return (Token) tokens.get(pos);
	}

	private Token next() {
		return (Token) tokens.get(pos++);
	}

	private void expect(int type) throws BadExpressionError {
		if (peek().type != type) throw error();
	}

	private BadExpressionError error() {
		return new BadExpressionError(source);
	}

	// ---- lexer

	private void lex() throws BadExpressionError {
		String s = source;
		int i = 0, n = s.length();
		// The space flag carries over to the next token and is reset after each one.
		boolean space = false;
		while (i < n) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				space = true;
				i++;
				continue;
			}
			int start = i;
			// A number begins with a digit, or with '.' followed by a digit (".42"); a lone '.'
			// reaches operator lookup and fails.
			if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1))) {
				while (i < n && Character.isDigit(s.charAt(i))) {
					i++;
					// A comma joins the number only when exactly three digits follow it: "1,234"
					// is one token, while "1,23" and "1,2345" stop before the comma.
					if (i + 3 < n && s.charAt(i) == ',' && s.substring(i + 1, i + 4).chars().allMatch(Character::isDigit)
							&& (i + 4 == n || !Character.isDigit(s.charAt(i + 4))))
						i++;
				}
				if (i < n && s.charAt(i) == '.') {
					i++;
					while (i < n && Character.isDigit(s.charAt(i))) i++;
				}
				if (settings.eAsSciNot && i + 1 < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
					int j = i + 1;
					// The sign after e is taken only if another character follows it; without a
					// digit after it, e is left for the letter branch, so "2e" lexes as 2 and then
					// the variable e.
					if ((s.charAt(j) == '+' || s.charAt(j) == '-') && j + 1 < n) j++;
					if (Character.isDigit(s.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(s.charAt(i))) i++;
					}
				}
				// A second decimal point, as in "1.2.3", is rejected.
				if (i < n && s.charAt(i) == '.') throw new BadExpressionError(source);
				tokens.add(new Token(NUM, s.substring(start, i), space));
			} else if (Character.isLetter(c)) {
				// Activated function names take priority; otherwise each letter is its own
				// variable, so "xy" becomes x times y.
				String name = functionAt(s, i);
				if (name != null) {
					tokens.add(new Token(FUNC, name, space));
					i += name.length();
				} else {
					tokens.add(new Token(VAR, String.valueOf(c), space));
					i++;
				}
			} else {
				String op = operatorAt(s, i);
				if (op == null) throw new BadExpressionError(source);
				i += op.length();
				int type = op.equals("(") || op.equals("[") ? OPEN : op.equals(")") || op.equals("]") ? CLOSE : op.equals(",") ? COMMA : OP;
				tokens.add(new Token(type, canonicalOperator(op), space));
			}
			space = false;
		}
		// The END token carries any trailing whitespace flag.
		tokens.add(new Token(END, "", space));
		// Merging runs on the finished list because it looks at the tokens both before and after
		// each candidate.
		if (settings.mixedNumbers) findMixedNumbers();
	}

	private String functionAt(String s, int i) {
		for (int k = 0; k < Func.NAMES.length; k++) {
			String name = Func.NAMES[k];
			// Matching ignores case and takes the first hit in Func.NAMES order; sqrt always
			// counts. The token holds the name from NAMES, so "SQRT" becomes "sqrt".
			if (s.regionMatches(true, i, name, 0, name.length()) && (name.equals("sqrt") || functions.contains(name)))
				return name;
		}
		return null;
	}

	/**
	 * Two-character signs come first because the first match wins: "<=" must not split into "<"
	 * and "=".
	 */
	private static final String[] OPERATORS = {"<=", ">=", "=<", "=>", "+", "-", "*", "/", "^", ":", "=", "<", ">", "(", ")", "[", "]", ",",
			"\u00b1", "\u2264", "\u2265", "\u2212", "\u00d7", "\u00b7", "\u00f7"};

	private static String operatorAt(String s, int i) {
		for (int k = 0; k < OPERATORS.length; k++)
			if (s.startsWith(OPERATORS[k], i)) return OPERATORS[k];
		return null;
	}

	private static String canonicalOperator(String op) {
		switch (op) {
		case "=<": case "\u2264": return "<=";
		case "=>": case "\u2265": return ">=";
		case "\u2212": return "-";
		case "\u00d7": case "\u00b7": return "*";
		case "\u00f7": return "/";
		default: return op;
		}
	}

	/** Joins "whole num/den" (a space before num) into one MIXED token. */
	private void findMixedNumbers() {
		for (int i = 0; i + 3 < tokens.size(); i++) {
			Token w = tok(i), nu = tok(i + 1), sl = tok(i + 2), de = tok(i + 3);
			// Not after '/' or '^': in "1/2 3/4" the 2 cannot start a mixed number, so the input
			// stays 1/2 times 3/4.
			boolean before = i == 0 || !(tok(i - 1).is(OP, "/") || tok(i - 1).is(OP, "^"));
			// Not before '^': "2 3/4^2" stays unmerged. tok(i+4) is END when the list is too
			// short.
			if (before && isWhole(w) && isWhole(nu) && nu.space && sl.is(OP, "/") && isWhole(de) && !tok(i + 4).is(OP, "^")) {
				Token m = new Token(MIXED, w.text + " " + nu.text + "/" + de.text, w.space);
				m.parts = new String[] {w.text, nu.text, de.text};
				// Four tokens become one, and the loop goes on at i+1 over the shorter list.
				tokens.subList(i, i + 4).clear();
				tokens.add(i, m);
			}
		}
	}

	private Token tok(int i) {
		// Any index past the end returns the END token.
		return (Token) tokens.get(Math.min(i, tokens.size() - 1));
	}

	private static boolean isWhole(Token t) {
		// Digits only, so "1.5", "1,000" and "2e3" cannot be parts of a mixed number.
		return t.type == NUM && t.text.chars().allMatch(Character::isDigit);
	}
}
