package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.SolverTutorProblem;
import cl.tutors.solver.test.Test;
import cl.utilities.sm.query.Queryable;

/**
 * A simplification done on a side: the tests run on each side of an equation (or on the whole
 * expression), and the rule fires when the student chose exactly the sides they pass on. Its
 * messages are filled on the view of those sides, so {*side*} reads " on the left side" and the
 * like.
 */
public class SideRule extends Rule {
	static final String LEFT = "left", RIGHT = "right", BOTH = "both";

	public SideRule(String name, Test[] tests, SolverOperation action, String[] messages) {
		super(name, tests, action, null, messages);
	}

	public SideRule(String name, Test test, SolverOperation action, String[] messages) {
		this(name, new Test[] {test}, action, messages);
	}

	public RuleMatchInfo canFire(Queryable input, SolverOperation studentAction, String goalpath) {
		return actionMatches(studentAction) ? fireOnSides(this, input, goalpath, true) : null;
	}

	public boolean testConditionsForHelp(Queryable input) {
		return passingSides(this, input) != null;
	}

	/** The sides the rule applies to ("left", "right", "both", or "" for an expression). */
	public String[] getValues(Queryable input) {
		String sides = passingSides(this, input);
		return sides == null ? new String[0] : new String[] {sides};
	}

	public String[] getMessages(Queryable problem) {
		return super.getMessages(sideContext(this, problem));
	}

	/**
	 * The sides on which the rule's tests pass: "left", "right" or "both" for an equation, "" for
	 * an expression, null for none.
	 */
	static String passingSides(Rule rule, Queryable input) {
		if (!(input instanceof SolverTutorProblem) || !((SolverTutorProblem) input).isEquation())
			return rule.testConditions(input) ? "" : null;
		SolverTutorProblem problem = (SolverTutorProblem) input;
		boolean left = rule.testConditions(problem.getView(LEFT));
		boolean right = rule.testConditions(problem.getView(RIGHT));
		return left ? (right ? BOTH : LEFT) : (right ? RIGHT : null);
	}

	/** The problem as seen from the sides the rule applies to. */
	static Queryable sideContext(Rule rule, Queryable problem) {
		String sides = passingSides(rule, problem);
		return sides == null ? problem : view(problem, sides);
	}

	/**
	 * Fires the rule on the side the student chose: exactly the passing sides, or, unless exact,
	 * any side the rule passes on. A step that names no side takes the passing sides; an
	 * input that is neither a side name nor a part of the problem fires nothing.
	 */
	static RuleMatchInfo fireOnSides(Rule rule, Queryable input, String goalpath, boolean exact) {
		String passing = passingSides(rule, input);
		String chosen = chosenSide(input, goalpath);
		if (passing == null || (chosen == null && goalpath != null && goalpath.length() > 0))
			return null;
		String side = passing;
		if (chosen != null) {
			if (passing.equals(chosen) || (!exact && passing.equals(BOTH)))
				side = chosen;
			else if (exact || !chosen.equals(BOTH))
				return null;
		}
		return new RuleMatchInfo(true, rule, view(input, side), side, goalpath);
	}

	/** The side the student's input names or lies on ("" on an expression); null when it names none or is in no side. */
	public static String chosenSide(Queryable input, String goalpath) {
		if (goalpath == null || goalpath.length() == 0)
			return null;
		if (!(input instanceof SolverTutorProblem) || !((SolverTutorProblem) input).isEquation())
			return isSideName(goalpath) || input.toString().replaceAll("\\s", "").indexOf(goalpath.replaceAll("\\s", "")) >= 0 ? "" : null;
		if (isSideName(goalpath))
			return goalpath.toLowerCase();
		return ((SolverTutorProblem) input).sideOf(goalpath);
	}

	public static boolean isSideName(String input) {
		return LEFT.equalsIgnoreCase(input) || RIGHT.equalsIgnoreCase(input) || BOTH.equalsIgnoreCase(input);
	}

	private static Queryable view(Queryable input, String side) {
		return side.length() > 0 && input instanceof SolverTutorProblem ? ((SolverTutorProblem) input).getView(side) : input;
	}
}
