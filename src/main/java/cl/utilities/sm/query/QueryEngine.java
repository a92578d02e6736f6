package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Equation;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Relation;
import cl.utilities.sm.SymbolManipulator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The query language. A query "W1 of W2 of ... of Wn" is read from the
 * right: Wn is asked of the queryable, W(n-1) of the answer, and so on. Each word is asked of the
 * current queryable through its getProperty, so a queryable can answer words of its own and hand
 * the rest back here. A segment "[op] [arg] [arg]" applies a bracket operator to its arguments,
 * each a query on the current queryable ("self" is the queryable itself). A word applied to an
 * array applies to each element, except the words about the array itself (length, item N, last
 * item, flatten, unique elements, exprconjunct, X with property P). A word that does not apply
 * throws NoSuchFieldException.
 */
public class QueryEngine {
	/** The manipulator of queries asked without one: parsing texts, printing, normal forms. */
	static final SymbolManipulator SM = new SymbolManipulator();

	private static final String WITH_PROPERTY = " with property ";

	private QueryEngine() {
	}

	/** The query on a freshly parsed expression (or relation), as text in sm's print settings. */
	public static String runScript(SymbolManipulator sm, String script, String expr)
			throws NoSuchFieldException, BadExpressionError {
		Queryable target = parse(sm, expr);
		Queryable result = Properties.isScript(script) ? Properties.script(script, target) : evalQuery(target, script);
		return text(sm, result);
	}

	/** The query on a freshly parsed expression, as an array of queryables (one for a single result). */
	public static Queryable[] runArrayScript(SymbolManipulator sm, String script, String expr)
			throws NoSuchFieldException, BadExpressionError {
		Queryable result = evalQuery(parse(sm, expr), script);
		return result instanceof ArrayQuery ? result.getArrayValue() : new Queryable[] {result};
	}

	private static Queryable parse(SymbolManipulator sm, String expr) throws BadExpressionError {
		return SymbolManipulator.isRelation(expr) ? new Equation(sm.parseRelation(expr)) : sm.parse(expr);
	}

	/** The text of a result: expressions and relations in sm's print settings, arrays as "a, b". */
	static String text(SymbolManipulator sm, Queryable q) {
		if (q instanceof Expression) return sm.print((Expression) q);
		if (q instanceof Relation) return sm.print((Relation) q);
		if (!(q instanceof ArrayQuery)) return q.getStringValue();
		Queryable[] items = q.getArrayValue();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.length; i++) b.append(i > 0 ? ", " : "").append(text(sm, items[i]));
		return b.toString();
	}

	/** Evaluates a query chain on a queryable, the last word first. */
	public static Queryable evalQuery(Queryable target, String query)
			throws NoSuchFieldException, BadExpressionError {
		List segments = split(unbrace(query), " of ");
		Queryable current = target;
		for (int i = segments.size() - 1; i >= 0; i--) {
			String segment = unbrace((String) segments.get(i));
			current = segment.startsWith("[") ? Operators.apply(current, segment) : current.getProperty(segment);
		}
		return current;
	}

	/** Evaluates one word on a queryable. */
	public static Queryable getProperty(Queryable target, String name)
			throws NoSuchFieldException, BadExpressionError {
		String word = unbrace(name);
		if (word.startsWith("[") || word.indexOf(" of ") >= 0) return evalQuery(target, word);
		int with = word.indexOf(WITH_PROPERTY);
		if (with > 0)
			return withProperty(target.getProperty(word.substring(0, with)), word.substring(with + WITH_PROPERTY.length()).trim());
		if (target instanceof ArrayQuery) return arrayWord((ArrayQuery) target, word);
		Queryable scalar = scalarWord(target, word);
		if (scalar != null) return scalar;
		if (target instanceof Expression) return Words.get((Expression) target, word);
		if (target instanceof Relation) return relationWord((Relation) target, word);
		if (target instanceof NumberQuery) return Words.get(((NumberQuery) target).toExpression(), word);
		if (target instanceof StringQuery && Functions.isName(target.getStringValue())) return Functions.get(target.getStringValue(), word);
		return expressionOf(target).getProperty(word);
	}

	/** The queryable a text stands for: an expression, or an equation. */
	static Queryable expressionOf(Queryable q) throws NoSuchFieldException {
		try {
			return parse(SM, q.getStringValue());
		} catch (BadExpressionError e) {
			throw new NoSuchFieldException("not an expression: " + q.getStringValue());
		}
	}

	/** The expression a queryable stands for (a relation is none). */
	static Expression expression(Queryable q) throws NoSuchFieldException {
		if (q instanceof Expression) return (Expression) q;
		if (q instanceof NumberQuery) return ((NumberQuery) q).toExpression();
		Queryable e = expressionOf(q);
		if (!(e instanceof Expression)) throw new NoSuchFieldException("not an expression: " + q.getStringValue());
		return (Expression) e;
	}

	// ---- words about a list

	/** "self", or a list word asked of a single value (a list of one); null for any other word. */
	private static Queryable scalarWord(Queryable q, String word) throws NoSuchFieldException, BadExpressionError {
		if (word.equals("self")) return q;
		if (!isArrayWord(word)) return null;
		return arrayWord(new ArrayQuery(new Queryable[] {q}), word);
	}

	private static boolean isArrayWord(String word) {
		return word.equals("length") || word.equals("last item") || word.equals("flatten") || word.equals("unique elements")
				|| word.equals("exprconjunct") || word.startsWith("item ");
	}

	private static Queryable arrayWord(ArrayQuery a, String word) throws NoSuchFieldException, BadExpressionError {
		Queryable[] items = a.getArrayValue();
		if (word.equals("self")) return a;
		if (word.equals("length")) return new NumberQuery(Integer.valueOf(items.length));
		if (word.equals("last item")) return item(items, items.length, word);
		if (word.startsWith("item ")) return item(items, number(word.substring(5), word), word);
		if (word.equals("flatten")) {
			List flat = new ArrayList();
			flatten(items, flat);
			return array(flat);
		}
		if (word.equals("unique elements")) {
			Set seen = new LinkedHashSet();
			List unique = new ArrayList();
			for (int i = 0; i < items.length; i++)
				if (seen.add(items[i].getStringValue())) unique.add(items[i]);
			return array(unique);
		}
		if (word.equals("exprconjunct")) return new StringQuery(conjunct(items));
		Queryable[] mapped = new Queryable[items.length];
		for (int i = 0; i < items.length; i++) mapped[i] = items[i].getProperty(word);
		return new ArrayQuery(mapped);
	}

	private static Queryable item(Queryable[] items, int n, String word) throws NoSuchFieldException {
		if (n < 1 || n > items.length) throw new NoSuchFieldException(word + " of a list of " + items.length);
		return items[n - 1];
	}

	/** The whole number in a word such as "item 2" or "term with degree 1". */
	static int number(String text, String word) throws NoSuchFieldException {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			throw new NoSuchFieldException(word);
		}
	}

	private static void flatten(Queryable[] items, List out) {
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof ArrayQuery) flatten(items[i].getArrayValue(), out);
			else out.add(items[i]);
	}

	static ArrayQuery array(List items) {
		return new ArrayQuery((Queryable[]) items.toArray(new Queryable[items.size()]));
	}

	/** The items as an English list: "a", "a and b", "a, b and c". */
	private static String conjunct(Queryable[] items) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) b.append(i == items.length - 1 ? " and " : ", ");
			b.append(items[i].getStringValue());
		}
		return b.toString();
	}

	/** The elements (of nested lists too) that have the property; a single value is a list of one. */
	private static Queryable withProperty(Queryable q, String property) throws BadExpressionError {
		Queryable[] items = q instanceof ArrayQuery ? q.getArrayValue() : new Queryable[] {q};
		List kept = new ArrayList();
		for (int i = 0; i < items.length; i++)
			if (items[i] instanceof ArrayQuery) kept.add(withProperty(items[i], property));
			else if (holds(items[i], property)) kept.add(items[i]);
		return array(kept);
	}

	/** Whether the boolean word is true of the queryable; a word that does not apply is false. */
	static boolean holds(Queryable q, String property) throws BadExpressionError {
		try {
			return q.getProperty(property).getBooleanValue();
		} catch (NoSuchFieldException e) {
			return false;
		}
	}

	// ---- relations

	private static Queryable relationWord(Relation r, String word) throws NoSuchFieldException, BadExpressionError {
		if (word.equals("left side") || word.equals("left")) return r.getLeft();
		if (word.equals("right side") || word.equals("right")) return r.getRight();
		if (word.equals("sides")) return new ArrayQuery(new Queryable[] {r.getLeft(), r.getRight()});
		if (word.equals("equation")) return new StringQuery(r.toString());
		if (word.equals("variables") || word.equals("components")) {
			List both = new ArrayList();
			both.addAll(java.util.Arrays.asList(Words.get(r.getLeft(), word).getArrayValue()));
			both.addAll(java.util.Arrays.asList(Words.get(r.getRight(), word).getArrayValue()));
			return array(both);
		}
		throw new NoSuchFieldException(word + " of the relation " + r);
	}

	// ---- the text of a query

	/** The query without one pair of braces around it: "{variable side expression}". */
	public static String unbrace(String query) {
		String q = query.trim();
		return q.startsWith("{") && q.endsWith("}") ? q.substring(1, q.length() - 1).trim() : q;
	}

	/** Splits the text at the separator where it is outside brackets. */
	public static List split(String text, String separator) {
		List parts = new ArrayList();
		int depth = 0, start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '[') depth++;
			else if (c == ']') depth--;
			else if (depth == 0 && text.startsWith(separator, i)) {
				parts.add(text.substring(start, i).trim());
				start = i + separator.length();
				i = start - 1;
			}
		}
		parts.add(text.substring(start).trim());
		return parts;
	}

	/** The contents of the top-level bracket groups: "[a] [[b] [c]]" is "a", "[b] [c]". */
	public static List groups(String text) throws NoSuchFieldException {
		List groups = new ArrayList();
		int depth = 0, start = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '[' && depth++ == 0) start = i + 1;
			else if (c == ']' && --depth == 0) groups.add(text.substring(start, i));
			else if (depth == 0 && !Character.isWhitespace(c)) throw new NoSuchFieldException("text outside brackets in " + text);
		}
		if (depth != 0) throw new NoSuchFieldException("unbalanced brackets in " + text);
		return groups;
	}

	/** Joins the words of a chain with " of ". */
	public static String join(String[] chain) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < chain.length; i++) {
			if (i > 0) b.append(" of ");
			b.append(chain[i]);
		}
		return b.toString();
	}
}
