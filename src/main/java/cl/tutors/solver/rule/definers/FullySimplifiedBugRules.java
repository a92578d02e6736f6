/*
 * Builds two independent one-rule sets, one for expressions and one for equations, each cached on
 * its first request. Both rules carry only a message, with no operation or input, and tell the
 * student the work is already finished. The equation rule matches the single-solution shape in the
 * done rules: both sides completely simplified, the target variable not on both sides, and the
 * variable side exactly the target variable.
 */
package cl.tutors.solver.rule.definers;

import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.BugSideRule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.ExactEqualTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.Test;

public class FullySimplifiedBugRules implements RuleDefinerConstants {
   /**
    * The two caches fill separately; asking for expression rules never builds the equation rules.
    */
   private static BugRuleSet cachedExpressionRules = null;
   private static BugRuleSet cachedEquationRules = null;

   public static final BugRuleSet getDefinedExpressionRules() {
      if (cachedExpressionRules == null) {
         cachedExpressionRules = defineExpressionRules();
      }
      return cachedExpressionRules;
   }

   public static final BugRuleSet getDefinedEquationRules() {
      if (cachedEquationRules == null) {
         cachedEquationRules = defineEquationRules();
      }
      return cachedEquationRules;
   }

   private static final BugRuleSet defineExpressionRules() {
      BugRule[] rules = new BugRule[5];
      int index = 0;

      // Holds for an expression that can be neither simplified nor standardized any further.
      rules[index++] = new BugSideRule("Action after fully simplified expr",
                                       new Test[] {
                                          isExprTest,
                                          new BooleanTest("canSimplify", false),
                                          new BooleanTest("canStandardize", false)
                                          },
                                       null,
                                       "The {*problem*} is fully simplified.");

      return new BugRuleSet(rules, index);
   }

   private static final BugRuleSet defineEquationRules() {
      BugRule[] rules = new BugRule[5];
      int index = 0;

      // Fewer than 2 terms on the variable side, with term 1 equal to the target variable, means
      // the target stands alone, as in x = 5. The message repeats the first done hint.
      rules[index++] = new BugRule("Action after fully simplified equation",
                                   new Test[] {
                                      completeSimpLeft,
                                      completeSimpRight,
                                      new NotTest(new AndTest(new Test[] {
                                         targetInRight,
                                         targetInLeft
                                         })),
                                      new LessThanTest(new String[] {
                                         "length of terms of variable side expression"
                                         }, 2.0),
                                      new ExactEqualTest("term 1 of variable side expression",
                                                         "target variable")
                                      },
                                   null,
                                   null,
                                   "You have solved the equation. {target variable} is {constant side expression}.");
      return new BugRuleSet(rules, index);
   }

}
