/*
 * Builds the fixed table of type-in skill rules the solver uses, filling an array in a set order
 * and wrapping it with its fill count in a TypeinSkillRuleSet. Each entry either pairs one or more
 * selection skill names with the single skill that performs the step, or is made through
 * makeTISkill from one skill name alone. The running index i is both the write position and, at
 * the end, the number of filled slots. Entries are grouped: equation steps, function and
 * trigonometric evaluation, logarithm rules, trigonometric identities, then fraction skills.
 */
package cl.tutors.solver.rule;

import cl.utilities.Logging.Logger;

class TypeinSkillRuleDefiner implements RuleDefinerConstants
{
    /**
     * Creates a new array and new rule objects on every call; nothing is cached here, so callers
     * that need one shared set must keep the result.
     */
    static TypeinSkillRuleSet defineRules()
    {
        int i = 0;
        // Sized for 60 slots while 59 rules are written below, so only one more entry fits before
        // an ArrayIndexOutOfBoundsException; raise the size when adding more.
        TypeinSkillRule[] typeinSkillRules = new TypeinSkillRule[60];
        
        typeinSkillRules[i++] = new TypeinSkillRule("Select Eliminate Parens",
            "Do Eliminate Parens - whole");
        typeinSkillRules[i++] = new TypeinSkillRule("Select Multiply",
            "Do Multiply - Whole (typein-expression-2)");
        typeinSkillRules[i++] = new TypeinSkillRule("Select Multiply/Divide, nested",
            "Do Multiply - Whole nested");
            
        // The array form maps several selection names onto one performing skill; here both
        // selections lead to "Do Combine Terms - Whole".
        typeinSkillRules[i++] = new TypeinSkillRule(
            new String[] {
                "Select Combine Terms",
                "Combine like terms, no var",
            },
            "Do Combine Terms - Whole");

        // Six isolation and consolidation selections all share the "Add/Subtract" skill, so any of
        // them is answered by the same typed-in step.
        typeinSkillRules[i++] = new TypeinSkillRule(
            new String[] {
                "Isolate positive",
                "Isolate negative",
                "Remove constant",
                "Consolidate vars, no coeff",
                "Consolidate vars with coeff",
                "Consolidate vars, any",
            },
            "Add/Subtract");

        typeinSkillRules[i++] = new TypeinSkillRule(
             new String[] {
                "Remove coefficient",
                "Variable in denominator",
            },
             "Multiply/Divide"
        );

        typeinSkillRules[i++] = new TypeinSkillRule("Make variable positive", "Calculate negative coefficient");
        typeinSkillRules[i++] = new TypeinSkillRule("Eliminate Parens", "Calculate Eliminate Parens");
        
        // Each makeTISkill entry gets only one name, unlike the two-name constructor calls above.
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("Extract to consolidate vars");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("Apply Exponent");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("eval funcs");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("substitute constants");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arcsin");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arccos");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arctan");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arccsc");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arcsec");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("arccot");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("sin");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("cos");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("tan");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("csc");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("sec");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("cot");
        
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("Log Power Rule");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("log-exp");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("convert to log form");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("convert to exp form");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("eliminate log (base 10)");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("eliminate log (base e)");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("eliminate log (arbitrary base)");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("take log");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("take ln");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("take log, arbitrary base");

        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-pythag-sincos");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-pythag-tansec");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-pythag-cotcsc");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-sin-sum");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-sin-diff");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-sum");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-diff");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-tan-sum");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-tan-diff");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-sin-dbl");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-dbl-1");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-dbl-2");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-dbl-3");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-sin-half");
        typeinSkillRules[i++] = TypeinSkillRule.makeTISkill("id-trig-cos-half");
        
        // Logging is checked first so the message string is built only when it will be written; at
        // this point i is 49, the index where the fraction skills begin.
        if (Logger.LoggingOn)
        {
            Logger.log("solverdebug", "TypeinSkillRuleDefiner.defineRules. :: index before BtA typein skills [" + i + "]");
        }
        // BtA typein skills:

        typeinSkillRules[i++] = new TypeinSkillRule("Write mixed number as improper fraction", "Perform write mixed number as improper fraction");
        typeinSkillRules[i++] = new TypeinSkillRule("Write improper fraction as mixed number", "Perform write improper fraction as mixed number");
        typeinSkillRules[i++] = new TypeinSkillRule("Rewrite fraction with common denominator", "Perform rewrite fraction with common denominator");
        typeinSkillRules[i++] = new TypeinSkillRule("Simplify fraction", "Perform simplify fraction");
        typeinSkillRules[i++] = new TypeinSkillRule("Simplify across fractions", "Perform simplify across fractions");
        typeinSkillRules[i++] = new TypeinSkillRule("Invert divisor and multiply", "Perform invert divisor and multiply");
        typeinSkillRules[i++] = new TypeinSkillRule("Select multiply through", "Perform multiply through");
        typeinSkillRules[i++] = new TypeinSkillRule("Select add/subtract terms", "Perform add/subtract terms");
        typeinSkillRules[i++] = new TypeinSkillRule("Select regroup mixed number", "Perform regroup mixed number");
        typeinSkillRules[i++] = new TypeinSkillRule("Select regroup polynomial", "Perform regroup polynomial");

        // i is 59 here, the count of filled slots, so the empty slot at index 59 is left out of
        // the set.
        return new TypeinSkillRuleSet(typeinSkillRules, i);
    }
}
