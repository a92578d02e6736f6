package cl.tutors.solver;

import cl.tutors.solver.test.FormTest;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.ArrayQuery;
import cl.utilities.sm.query.QueryEngine;
import cl.utilities.sm.query.Queryable;
import cl.utilities.sm.query.StringQuery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The problem a rule looks at: the current equation (or expression), the original equation and
 * the target variable. As a Queryable it answers the solver-state words (left side, right side,
 * sides, variable side expression, target variable, original equation, side having property P,
 * form matching P, ...) and hands every other word to the math library, asked of the expression
 * in focus. A view of one side (or of both) answers the same words, with that side as "self".
 * A problem never changes; each step makes a new one.
 */
public class SolverTutorProblem implements Queryable, Serializable {
	public static final String LEFT = "left", RIGHT = "right", BOTH = "both";

	private static final SymbolManipulator sm = new SymbolManipulator();
	static {
		sm.setMaintainVarList(true);
	}

	private final String left;
	private final String right;
	private final SolverTutorProblem original;
	private final String target;
	private final String focus;

	/**
	 * A new problem: an equation "left=right", or an expression.
	 *
	 * @param target the variable to solve for, or null to take the first variable of the text
	 */
	public SolverTutorProblem(String text, String target) {
		this(sideOf(text, true), sideOf(text, false), null, target == null ? firstVariable(text) : target, null);
	}

	private SolverTutorProblem(String left, String right, SolverTutorProblem original, String target, String focus) {
		this.left = left;
		this.right = right;
		this.original = original;
		this.target = target;
		this.focus = focus;
	}

	private static String sideOf(String text, boolean leftSide) {
		int eq = text.indexOf('=');
		if (eq < 0)
			return leftSide ? text.trim() : null;
		return (leftSide ? text.substring(0, eq) : text.substring(eq + 1)).trim();
	}

	private static String firstVariable(String text) {
		try {
			Vector vars = sm.variablesUsed(sideOf(text, true) + (text.indexOf('=') < 0 ? "" : "+" + sideOf(text, false)));
			if (vars.size() > 0)
				return vars.elementAt(0).toString();
		} catch (Exception e) {
			// no variable could be read: x is the usual target
		}
		return "x";
	}

	/** The next state of this problem: a new equation or expression with the same original and target. */
	public SolverTutorProblem next(String text) {
		return new SolverTutorProblem(sideOf(text, true), sideOf(text, false), getOriginal(), target, null);
	}

	/** The next state of this problem with the given sides. */
	public SolverTutorProblem next(String newLeft, String newRight) {
		return new SolverTutorProblem(newLeft, newRight, getOriginal(), target, null);
	}

	public boolean isEquation() {
		return right != null;
	}

	public String getLeft() {
		return left;
	}

	public String getRight() {
		return right;
	}

	/** The text of a side ("left" or "right"). */
	public String getSide(String side) {
		return LEFT.equalsIgnoreCase(side) ? left : right;
	}

	public String getTargetVariable() {
		return target;
	}

	/** The problem as it was started. */
	public SolverTutorProblem getOriginal() {
		return original == null ? (focus == null ? this : new SolverTutorProblem(left, right, null, target, null)) : original;
	}

	/** The problem seen from a side: "left", "right" or "both". */
	public SolverTutorProblem getView(String side) {
		return new SolverTutorProblem(left, right, original, target, side.toLowerCase());
	}

	/** The side the subexpression is written on, or null if it is on neither. */
	public String sideOf(String subexpression) {
		String sub = subexpression.replaceAll("\\s", "");
		if (!isEquation() || sub.length() == 0)
			return null;
		if (left.replaceAll("\\s", "").indexOf(sub) >= 0)
			return LEFT;
		return right.replaceAll("\\s", "").indexOf(sub) >= 0 ? RIGHT : null;
	}

	/** "left", "right" or "both" for the sides holding the target variable, "none" if neither does. */
	public String getVariableSide() {
		boolean l = holdsTarget(left), r = isEquation() && holdsTarget(right);
		return l ? (r ? BOTH : LEFT) : (r ? RIGHT : "none");
	}

	private boolean holdsTarget(String expr) {
		try {
			Vector vars = sm.variablesUsed(expr);
			for (int i = 0; i < vars.size(); i++)
				if (vars.elementAt(i).toString().equalsIgnoreCase(target))
					return true;
		} catch (Exception e) {
			// an unreadable side holds no variable
		}
		return false;
	}

	/** The text in focus: the side of a view, else the equation or the expression. */
	public String getText() {
		if (LEFT.equals(focus) || RIGHT.equals(focus))
			return getSide(focus);
		return isEquation() ? left + "=" + right : left;
	}

	public String toString() {
		return getText();
	}

	/** Problems are equal when they answer every query alike: same sides, focus, target and original. */
	public boolean equals(Object o) {
		return o instanceof SolverTutorProblem && key().equals(((SolverTutorProblem) o).key());
	}

	/** The tests' cache keys a problem by this, so equal problems share their results. */
	public int hashCode() {
		return key().hashCode();
	}

	private String key() {
		return left + "=" + right + "|" + focus + "|" + target + "|" + (original == null ? "" : original.getText());
	}

	// ---------------------------------------------------------------
	// Queryable
	// ---------------------------------------------------------------

	public Queryable evalQuery(String[] chain) throws NoSuchFieldException, BadExpressionError {
		return evalQuery(QueryEngine.join(chain));
	}

	/**
	 * Answers a query: "W1 of W2 of ... of Wn" is read from the right. The solver-state words at
	 * the end of the chain are answered here; the rest of the chain is asked of the expression
	 * they lead to.
	 */
	public Queryable evalQuery(String query) throws NoSuchFieldException, BadExpressionError {
		// a braced query ("{variable side expression}") reads as the query itself
		query = QueryEngine.unbrace(query);
		List segments = QueryEngine.split(query, " of ");
		SolverTutorProblem current = this;
		for (int i = segments.size(); i > 0; i--) {
			String word = (String) segments.get(i - 1);
			Queryable answer = current.stateWord(word);
			if (answer == null)
				return current.askSelf(join(segments, i));
			if (i == 1)
				return answer;
			if (!(answer instanceof SolverTutorProblem))
				return answer.evalQuery(join(segments, i - 1));
			current = (SolverTutorProblem) answer;
		}
		return current;
	}

	public Queryable getProperty(String word) throws NoSuchFieldException, BadExpressionError {
		return evalQuery(word);
	}

	public String getStringValue() {
		return getText();
	}

	public Number getNumberValue() {
		try {
			return self().getNumberValue();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean getBooleanValue() {
		try {
			return self().getBooleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/** A problem is one element, not a list. */
	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}

	/** The words this problem answers itself, or null for a word of the math library. */
	private Queryable stateWord(String word) throws NoSuchFieldException, BadExpressionError {
		if (word.equals("self"))
			return this;
		if (word.equals("target variable"))
			return new StringQuery(target);
		if (word.equals("*problem*"))
			return new StringQuery(isEquation() ? "equation" : "expression");
		if (word.equals("*side*"))
			return new StringQuery(focus == null || !isEquation() ? "" : BOTH.equals(focus) ? " on both sides" : " on the " + focus + " side");
		if (word.equals("original equation"))
			return getOriginal();
		if (word.startsWith("["))
			return operate(word);
		if (!isEquation())
			return null;
		if (word.equals("equation"))
			return new StringQuery(left + "=" + right);
		if (word.equals("sides"))
			return new ArrayQuery(new Queryable[] {getView(LEFT), getView(RIGHT)});
		if (word.equals("left side") || word.equals("left"))
			return getView(LEFT);
		if (word.equals("right side") || word.equals("right"))
			return getView(RIGHT);
		if (word.equals("variable side"))
			return new StringQuery(getVariableSide());
		if (word.equals("variable side expression") || word.equals("constant side expression")) {
			String side = getVariableSide();
			if (!side.equals(LEFT) && !side.equals(RIGHT))
				throw new NoSuchFieldException(word + ": the target is on " + side + " sides of " + this);
			boolean variable = word.startsWith("variable");
			return getView(variable == side.equals(LEFT) ? LEFT : RIGHT);
		}
		if (word.startsWith("side having property ")) {
			String property = word.substring("side having property ".length());
			for (int i = 0; i < 2; i++) {
				String side = i == 0 ? LEFT : RIGHT;
				if (getView(side).evalQuery(property).getBooleanValue())
					return new StringQuery(side);
			}
			throw new NoSuchFieldException("no side of " + this + " has property " + property);
		}
		if (word.startsWith("form matching ")) {
			String pattern = word.substring("form matching ".length());
			for (int i = 0; i < 2; i++) {
				String side = i == 0 ? LEFT : RIGHT;
				if (FormTest.matches(pattern, getSide(side), target, true) || FormTest.matches("-" + pattern, getSide(side), target, true))
					return getView(side);
			}
			throw new NoSuchFieldException("no side of " + this + " matches " + pattern);
		}
		return null;
	}

	/** Asks the rest of a chain of the expression in focus, or of both sides of a whole equation. */
	private Queryable askSelf(String query) throws NoSuchFieldException, BadExpressionError {
		if (isEquation() && !LEFT.equals(focus) && !RIGHT.equals(focus))
			return acrossSides(query);
		return self().evalQuery(query);
	}

	/** The math library's queryable for the expression in focus. */
	private Queryable self() throws BadExpressionError {
		return sm.parseCE(getText());
	}

	/**
	 * Asks a query about the whole equation of each side. The lists the two sides answer for the
	 * chain's end are joined into one, and the rest of the chain is asked of the joined list
	 * ("length of terms", "item 1 of components with property P"); a property holds when it holds
	 * on either side.
	 */
	private Queryable acrossSides(String query) throws NoSuchFieldException, BadExpressionError {
		List segments = QueryEngine.split(query, " of ");
		SolverTutorProblem[] sides = {getView(LEFT), getView(RIGHT)};
		for (int i = segments.size() - 1; i >= 0; i--) {
			String end = join(segments.subList(i, segments.size()), segments.size() - i);
			Queryable l = sides[0].evalQuery(end), r = sides[1].evalQuery(end);
			if (l instanceof ArrayQuery && r instanceof ArrayQuery) {
				List joined = new ArrayList(Arrays.asList(l.getArrayValue()));
				joined.addAll(Arrays.asList(r.getArrayValue()));
				ArrayQuery both = new ArrayQuery((Queryable[]) joined.toArray(new Queryable[joined.size()]));
				return i == 0 ? both : both.evalQuery(join(segments, i));
			}
			if (i == 0 && isTruth(l) && isTruth(r))
				return l.getBooleanValue() ? l : r;
		}
		throw new NoSuchFieldException(query + " of the equation " + this);
	}

	private static boolean isTruth(Queryable answer) {
		return answer.getStringValue().equalsIgnoreCase("true") || answer.getStringValue().equalsIgnoreCase("false");
	}

	/**
	 * Applies a bracketed operator to its bracketed arguments, each a query of this problem:
	 * "[divide] [numerator] [denominator]", "[combineLikeTerms] [self]".
	 */
	private Queryable operate(String application) throws NoSuchFieldException, BadExpressionError {
		List groups = QueryEngine.groups(application);
		if (groups.size() < 2)
			throw new NoSuchFieldException("operator without argument: " + application);
		String op = ((String) groups.get(0)).trim();
		String[] args = new String[groups.size() - 1];
		for (int i = 0; i < args.length; i++)
			args[i] = evalQuery((String) groups.get(i + 1)).getStringValue();
		String result;
		if (op.equals("divide") && args.length == 2)
			result = sm.divide(args[0], args[1]);
		else
			result = sm.runScript("[" + op + "] [self]", args[0]);
		return sm.parseCE(result);
	}

	private static String join(List segments, int count) {
		return QueryEngine.join((String[]) segments.subList(0, count).toArray(new String[count]));
	}
}
