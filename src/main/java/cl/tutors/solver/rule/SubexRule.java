package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.test.Test;
import cl.utilities.sm.query.Queryable;

/**
 * A simplification done on a subexpression: like a SideRule, but the student may choose a
 * subexpression, and the rule fires when the side holding it is one the tests pass on. A rule
 * without messages is still found, but gives no hint text.
 */
public class SubexRule extends SideRule {
	public SubexRule(String name, Test[] tests, SolverOperation action, String[] messages) {
		super(name, tests, action, messages);
	}

	public SubexRule(String name, Test test, SolverOperation action, String[] messages) {
		super(name, test, action, messages);
	}

	public SubexRule(String name, Test test, SolverOperation action) {
		super(name, test, action, null);
	}

	public RuleMatchInfo canFire(Queryable input, SolverOperation studentAction, String goalpath) {
		return actionMatches(studentAction) ? fireOnSides(this, input, goalpath, goalpath == null || isSideName(goalpath)) : null;
	}
}
