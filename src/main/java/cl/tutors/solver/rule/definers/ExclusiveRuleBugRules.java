/*
 * Builds, once, a small set of bug rules whose messages say that a required step comes first:
 * factoring a quadratic or a common factor, factoring a numerator so a fraction can reduce, or
 * multiplying to remove '1' coefficients. Every rule here passes null for its operation. The two
 * BugSideRule entries carry the starred placeholders {*problem*} and {*side*} in their messages.
 * getDefinedRules returns the same cached set on every call after the first.
 */
package cl.tutors.solver.rule.definers;

import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.BugSideRule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.Test;

public final class ExclusiveRuleBugRules implements RuleDefinerConstants {
   private static BugRuleSet cachedRules = null;

   public static final BugRuleSet getDefinedRules() {
      if (cachedRules == null) {
         cachedRules = defineRules();
      }
      return cachedRules;
   }

   private static final BugRuleSet defineRules() {
      // Ten slots for four rules; index ends at 4.
      BugRule[] rules = new BugRule[10];
      int index = 0;

      rules[index++] = new BugRule("action instead of factor quad", fqExprFQTest, null, null,
                                   "You must factor the quadratic expression.");

      rules[index++] = new BugRule("action instead of factor cf", fqExprFactTest, null, null,
                                   "You must factor the common factor.");

      // Factor in order to cancel things.
      rules[index++] = new BugSideRule("Factor in order to cancel numerator",
                                       new AndTest(new Test[] {
                                          new GreaterThanTest("length of components with property isFractionOrRatio", 0.0),
                                          new AnyTest("components with property isFractionOrRatio",
                                                      new AndTest(new Test[] {
                                                         new BooleanTest("canReduceFractions of [divide] "
                                                                         +"[[factor] [[factorQuadratic] [numerator]]] [denominator]"
                                                                         ),
                                                         new BooleanTest("canFactor of numerator")
                                                         })
                                                      )
                                          }),
                                       null,
                                       "You need to factor the common factor in the numerator "
                                       +"so that you can simplify fractions.");

      rules[index++] = new BugSideRule("MT, only 1x coeffs",
                                       doneMTTest,
                                       null,
                                       "Put the {*problem*} in its simplest form by performing multiplication{*side*} to remove '1' coefficients.");

      return new BugRuleSet(rules, index);
   }
}
