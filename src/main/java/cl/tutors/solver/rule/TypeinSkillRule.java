package cl.tutors.solver.rule;

/**
 * The skill credited when the result of a step is typed in correctly, for the steps selected
 * under the given selection names.
 */
public class TypeinSkillRule extends SkillRule {
	public TypeinSkillRule(String[] selections, String typeinSkill) {
		super(typeinSkill, selections);
	}

	public TypeinSkillRule(String selection, String typeinSkill) {
		this(new String[] {selection}, typeinSkill);
	}

	/** A typein skill named like the selection it follows. */
	public static TypeinSkillRule makeTISkill(String name) {
		return new TypeinSkillRule(name, name);
	}
}
