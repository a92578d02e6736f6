package cl.tutors.solver.rule;

import java.util.ArrayList;
import java.util.List;

/** Skill rules, looked up by the rule or selection name of a step. */
public class SkillRuleSet {
	protected List rules = new ArrayList();

	public SkillRuleSet(SkillRule[] rules) {
		this(rules, rules.length);
	}

	public SkillRuleSet(SkillRule[] rules, int count) {
		for (int i = 0; i < count && i < rules.length; i++)
			this.rules.add(rules[i]);
	}

	/** The skill rules that apply to a step of the named rule or selection. */
	public SkillRule[] findSkillRules(String name) {
		List found = new ArrayList();
		for (int i = 0; i < rules.size(); i++)
			if (((SkillRule) rules.get(i)).appliesTo(name))
				found.add(rules.get(i));
		return (SkillRule[]) found.toArray(new SkillRule[found.size()]);
	}
}
