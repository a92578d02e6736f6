/*
 * Gives type-in skill rules their own set type; the second constructor also passes how many array
 * slots are filled.
 */
package cl.tutors.solver.rule;

public class TypeinSkillRuleSet extends SkillRuleSet {
    public TypeinSkillRuleSet(TypeinSkillRule[] rules) {
        super(rules);
    }
    public TypeinSkillRuleSet(TypeinSkillRule[] rules, int nRules)
    {
        super(rules, nRules);
    }
}
