package cl.tutors.solver.rule;

import java.io.Serializable;

/**
 * A skill and the rule or selection names whose steps exercise it. The skill of a rule is named
 * after the rule unless a skill rule says otherwise.
 */
public class SkillRule implements Serializable {
	protected String skill;
	protected String[] appliesTo;

	public SkillRule(String skill, String[] appliesTo) {
		this.skill = skill;
		this.appliesTo = appliesTo;
	}

	/** The skill exercised by the rule of the same name. */
	public SkillRule(String skill) {
		this(skill, new String[] {skill});
	}

	/** Whether a step of the named rule or selection exercises this skill (case is ignored). */
	public boolean appliesTo(String name) {
		for (int i = 0; i < appliesTo.length; i++)
			if (appliesTo[i].equalsIgnoreCase(name))
				return true;
		return false;
	}

	public String toString() {
		return skill;
	}
}
