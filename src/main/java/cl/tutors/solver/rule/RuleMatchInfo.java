package cl.tutors.solver.rule;

import cl.utilities.sm.query.Queryable;

/**
 * What a rule's match found: whether it fired, the rule, the problem (or the view of the sides)
 * it fired on, the side it fired on ("left", "right", "both", or "" for an expression), and the
 * student's input it matched.
 */
public class RuleMatchInfo {
	private boolean fired;
	private Rule rule;
	private Queryable context;
	private String side;
	private String input;

	public RuleMatchInfo(boolean fired, Rule rule, Queryable context, String side, String input) {
		this.fired = fired;
		this.rule = rule;
		this.context = context;
		this.side = side;
		this.input = input;
	}

	public boolean getBoolean() {
		return fired;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule rule) {
		this.rule = rule;
	}

	/** The problem the rule fired on; for a side rule, the view of its side or sides. */
	public Queryable getContext() {
		return context;
	}

	public String getSide() {
		return side;
	}

	public String toString() {
		return "[RuleMatchInfo " + fired + " " + (rule == null ? null : rule.getName()) + " side=" + side + " input=" + input + "]";
	}
}
