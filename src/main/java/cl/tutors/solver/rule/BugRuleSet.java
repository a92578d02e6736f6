package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.utilities.sm.query.Queryable;

/** A rule set of known mistakes. */
public class BugRuleSet extends RuleSet {
	public BugRuleSet() {
		super();
	}

	public BugRuleSet(BugRule[] rules, int count) {
		super(rules, count);
	}

	/** The bug rules of the given sets, in order. */
	public BugRuleSet(RuleSet[] sets) {
		super(sets);
	}

	/**
	 * Answers the mistake the student's step makes.
	 *
	 * @param value the operand or subexpression the student gave, or null
	 * @param side the side the student chose, used when no value is given, or null
	 * @param goalpath the input used when neither is given ("" for a step without input)
	 * @return the bug rule that fires, or null
	 */
	public Rule findRuleToFire(Queryable input, SolverOperation action, String value, String side, String goalpath) {
		String selection = value != null ? value : side != null ? side : goalpath;
		RuleMatchInfo match = findRuleToFire(input, action, selection, new SolverOperation[0]);
		return match == null ? null : match.getRule();
	}
}
