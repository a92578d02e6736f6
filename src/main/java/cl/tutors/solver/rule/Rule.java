package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.SolverTutorProblem;
import cl.tutors.solver.test.Test;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A step of the solver: when all its tests pass on the problem, the rule's action may be taken
 * with the rule's value as its input. The value and the hint messages (general first, bottom-out
 * last) hold {query} placeholders that are filled in from the problem; {*problem*} and {*side*}
 * are answered by the problem too ("equation" or "expression", and " on the left side" and the
 * like).
 */
public class Rule implements Serializable {
	private static boolean traceConditions = false;

	/** Compares the student's input with a rule's value. */
	protected static SymbolManipulator sm = new SymbolManipulator();

	/** The transformations whose input is their operand. */
	private static final Set OPERAND_ACTIONS = new HashSet(Arrays.asList(new SolverOperation[] {
		SolverOperation.ADD, SolverOperation.SUBTRACT, SolverOperation.MULTIPLY, SolverOperation.DIVIDE,
		SolverOperation.POWERBASE, SolverOperation.POWEREXP, SolverOperation.LOGBASE}));

	protected String name;
	protected Test[] tests;
	protected SolverOperation action;
	protected String value;
	protected String[] messages;
	private boolean traced = false;

	public Rule(String name, Test test, SolverOperation action, String value, String[] messages) {
		this(name, new Test[] {test}, action, value, messages);
	}

	public Rule(String name, Test[] tests, SolverOperation action, String value, String[] messages) {
		this.name = name;
		this.tests = tests;
		this.action = action;
		this.value = value;
		this.messages = messages;
	}

	public String getName() {
		return name;
	}

	/** The rule's action; null means any action. */
	public SolverOperation getAction() {
		return action;
	}

	public boolean isTraced() {
		return traced;
	}

	/** Whether the tests log their results. */
	public static boolean getTraceConditions() {
		return traceConditions;
	}

	public boolean hasMessages() {
		return messages != null && messages.length > 0;
	}

	/** Whether every test passes on the problem. */
	public boolean testConditions(Queryable input) {
		for (int i = 0; i < tests.length; i++)
			if (!tests[i].passes(input, true)) {
				if (traced || traceConditions)
					Logger.log("solvertrace", "Rule " + name + " fails on " + tests[i]);
				return false;
			}
		return true;
	}

	/** Whether the rule applies to the problem, so that its step can be hinted. */
	public boolean testConditionsForHelp(Queryable input) {
		return testConditions(input);
	}

	/** Whether the student's action is the rule's action (a rule without one takes any). */
	protected boolean actionMatches(SolverOperation studentAction) {
		return action == null || action == studentAction;
	}

	/**
	 * Answers whether the rule fires on the student's step.
	 *
	 * @param goalpath the student's input to the action: the operand of a transformation, or the
	 *            side ("left", "right", "both") or subexpression of a simplification; null when
	 *            the step has none, which matches no operand and no value of a rule for any action
	 * @return the match, or null if the rule does not fire
	 */
	public RuleMatchInfo canFire(Queryable input, SolverOperation studentAction, String goalpath) {
		if (!actionMatches(studentAction) || !testConditions(input) || !inputMatches(input, goalpath))
			return null;
		return new RuleMatchInfo(true, this, input, null, goalpath);
	}

	/** Whether the input is one of the rule's values; a rule without a value takes any input. */
	protected boolean inputMatches(Queryable input, String goalpath) {
		if (value == null)
			return true;
		// a step without input is on the whole problem: it has no operand to match
		if (goalpath == null)
			return action != null && !OPERAND_ACTIONS.contains(action);
		// choosing a side of an equation chooses the expression written there
		String side = input instanceof SolverTutorProblem && ((SolverTutorProblem) input).isEquation()
			&& (SideRule.LEFT.equalsIgnoreCase(goalpath) || SideRule.RIGHT.equalsIgnoreCase(goalpath))
			? ((SolverTutorProblem) input).getSide(goalpath) : null;
		String[] values = getValues(input);
		for (int i = 0; i < values.length; i++)
			if (sameInput(values[i], goalpath) || (side != null && sameInput(values[i], side)))
				return true;
		return false;
	}

	/**
	 * The rule's value filled in from the problem: the texts of the elements when the value is
	 * one placeholder naming a list, else the one filled text; none for a rule without a value.
	 */
	public String[] getValues(Queryable input) {
		if (value == null)
			return new String[0];
		if (value.startsWith("{") && value.indexOf('}') == value.length() - 1)
			try {
				Queryable answer = input.evalQuery(value.substring(1, value.length() - 1));
				Queryable[] elements = answer.getArrayValue();
				if (elements == null)
					return new String[] {answer.getStringValue()};
				String[] texts = new String[elements.length];
				for (int i = 0; i < elements.length; i++)
					texts[i] = elements[i].getStringValue();
				return texts;
			} catch (Exception e) {
				Logger.log("solvertrace", "Rule " + name + ": no value for " + value + ": " + e);
				return new String[0];
			}
		return new String[] {fillIn(value, input)};
	}

	/** The first of the rule's values, or null. */
	public String getValue(Queryable input) {
		String[] values = getValues(input);
		return values.length == 0 ? null : values[0];
	}

	/** The hint texts, filled in from the problem. */
	public String[] getMessages(Queryable problem) {
		String[] filled = new String[messages == null ? 0 : messages.length];
		for (int i = 0; i < filled.length; i++)
			filled[i] = fillIn(messages[i], problem);
		return filled;
	}

	/**
	 * Replaces each {query} of the text with the query's value on the problem. A query that
	 * cannot be answered stays as written; an unanswered {*...*} token is dropped.
	 */
	public static String fillIn(String text, Queryable problem) {
		StringBuffer filled = new StringBuffer(text.length());
		int from = 0;
		for (int open = text.indexOf('{'); open >= 0; open = text.indexOf('{', from)) {
			int close = text.indexOf('}', open);
			if (close < 0)
				break;
			filled.append(text.substring(from, open));
			String query = text.substring(open + 1, close);
			try {
				String answer = problem.evalQuery(query).getStringValue();
				// "the {*side*}" names the expression or equation before its side
				if (query.equals("*side*") && filled.toString().endsWith("the "))
					answer = problem.evalQuery("*problem*").getStringValue() + answer;
				filled.append(answer);
			} catch (Exception e) {
				Logger.log("solvertrace", "Rule.fillIn: cannot answer {" + query + "}: " + e);
				if (!query.startsWith("*"))
					filled.append(text.substring(open, close + 1));
			}
			from = close + 1;
		}
		return filled.append(text.substring(from)).toString();
	}

	/** Whether two inputs are the same: the same text, or algebraically equal expressions. */
	static boolean sameInput(String a, String b) {
		if (a.trim().equalsIgnoreCase(b.trim()))
			return true;
		try {
			return sm.algebraicEqual(a, b);
		} catch (Exception e) {
			return false;
		}
	}

	public String toString() {
		return name;
	}
}
