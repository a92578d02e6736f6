package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.test.Test;

/**
 * A known mistake: the student's action (any, if null) with the given input (any, if null) while
 * the tests pass. Its one message explains the mistake. A bug rule may also name the step that
 * should have been taken instead.
 */
public class BugRule extends Rule {
	protected SolverOperation correctAction;

	public BugRule(String name, Test test, SolverOperation action, String value, String message) {
		this(name, new Test[] {test}, action, value, message);
	}

	public BugRule(String name, Test[] tests, SolverOperation action, String value, String message) {
		this(name, tests, action, value, null, null, message);
	}

	/** A mistake recognised by the action alone. */
	public BugRule(String name, SolverOperation action, String value, String message) {
		this(name, new Test[0], action, value, message);
	}

	/** A mistake naming the step due instead; only its action is used (for the skill it is counted against). */
	public BugRule(String name, Test[] tests, SolverOperation action, String value, SolverOperation correctAction,
		String correctValue, String message) {
		super(name, tests, action, value, new String[] {message});
		this.correctAction = correctAction;
	}

	/** The action that should have been taken, or null if the rule names none. */
	public SolverOperation getCorrectAction() {
		return correctAction;
	}
}
