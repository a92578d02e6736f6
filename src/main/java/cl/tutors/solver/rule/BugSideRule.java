package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.test.Test;
import cl.utilities.sm.query.Queryable;

/**
 * A known mistake on a side: fires when the tests pass on a side the student chose (on any side
 * when the step names none). The message is filled on the view of that side.
 */
public class BugSideRule extends BugRule {
	public BugSideRule(String name, Test[] tests, SolverOperation action, String message) {
		super(name, tests, action, null, message);
	}

	public BugSideRule(String name, Test test, SolverOperation action, String message) {
		this(name, new Test[] {test}, action, message);
	}

	public RuleMatchInfo canFire(Queryable input, SolverOperation studentAction, String goalpath) {
		return actionMatches(studentAction) ? SideRule.fireOnSides(this, input, goalpath, false) : null;
	}

	public boolean testConditionsForHelp(Queryable input) {
		return SideRule.passingSides(this, input) != null;
	}

	public String[] getMessages(Queryable problem) {
		return super.getMessages(SideRule.sideContext(this, problem));
	}
}
