/*
 * Builds, once, two rules for an expression that still factors: one for factoring out a common
 * factor (FACT) and one for factoring a quadratic (FQ). Each needs isExprTest and at least one
 * component with the matching property. Each takes its input from the components flagged with the
 * 'Whole' variant of that property and names the first of them in its message.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.Test;

public final class FactoringRules implements RuleDefinerConstants {
   private static RuleSet cachedRules = null;

   public static final RuleSet getDefinedRules() {
      if (cachedRules == null) {
         cachedRules = defineRules();
      }
      return cachedRules;
   }

   private static final RuleSet defineRules() {
      // Ten slots, two used; index carries the count to RuleSet.
      Rule[] rules = new Rule[10];
      int index = 0;

      // A length above 0.0 means at least one component has canFactor.
      rules[index++] = new Rule("factor for the sake of factoring typein",
                                new Test[] {
                                   isExprTest,
                                   new GreaterThanTest("length of components with property canFactor", 0.0)
                                   },
                                SolverOperation.FACT,
                                "{components with property canFactorWhole}",
                                new String[] {
                                   "You need to factor the common factor in {item 1 of components with property canFactorWhole}."
                                   });

      rules[index++] = new Rule("factor quad for the sake of it",
                                new Test[] {
                                   new GreaterThanTest("length of components with property canFactorQuadratic", 0.0),
                                   isExprTest,
                                   },
                                SolverOperation.FQ,
                                "{components with property canFactorQuadraticWhole}",
                                new String[] {
                                   "You need to factor the quadratic in {item 1 of components with property canFactorQuadraticWhole}."
                                   });

      return new RuleSet(rules, index);
   }
}
