/*
 * Builds, once, bug rules for evaluating functions, expanding exponents, switching between
 * logarithmic and exponential form, and dividing by a function argument. The evaluation and
 * exponent rules come in one/both and left/right groups. There the input 'both', 'left' or 'right'
 * names the side the step covered, and the message names the side or sides it should have covered.
 * getDefinedRules returns the cached set after the first call.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.BugSideRule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.Test;

public final class LogExpFuncBugRules implements RuleDefinerConstants {
   private static BugRuleSet cachedRules = null;

   public static final BugRuleSet getDefinedRules() {
      if (cachedRules == null) {
         cachedRules = defineRules();
      }
      return cachedRules;
   }

   private static final BugRuleSet defineRules() {
      // Fifteen slots for twelve rules.
      BugRule[] rules = new BugRule[15];
      int index = 0;

      // Holds when the expression contains a function application but canEvalFuncs is false, so
      // EVAL has nothing it can evaluate.
      rules[index++] = new BugSideRule("eval non-numeric arg",
                                       new Test[] {
                                          new BooleanTest("canEvalFuncs", false),
                                          new BooleanTest("containsFunApp", true)
                                          },
                                       SolverOperation.EVAL,
                                       "The function{*side*} cannot be evaluated on its argument.");
      // Evaluating on both sides when only one side qualifies; the message names the side that has
      // canEvalFuncs.
      rules[index++] = new BugRule(
         "eval one not both",
         new OrTest(new Test[] {
            new BooleanTest(new String[] {
               "canEvalFuncs", "left side"
               }),
            new BooleanTest(new String[] {
               "canEvalFuncs", "right side"
               })
            }, true),
         SolverOperation.EVAL, 
         "both",
         "You can evaluate functions on the {side having property canEvalFuncs} side only.");
      // Both sides can be evaluated, but the step covered only the left side; the next rule
      // mirrors this for a step on the right.
      rules[index++] = new BugRule(
         "eval both not one, left",
         new AllTest("sides", new BooleanTest("canEvalFuncs")),
         SolverOperation.EVAL, 
         "left",
         "You can also evaluate functions on the right side.");
      rules[index++] = new BugRule(
         "eval both not one, right",
         new AllTest("sides", new BooleanTest("canEvalFuncs")),
         SolverOperation.EVAL, 
         "right",
         "You can also evaluate functions on the left side.");
      // EVAL while allTrigIds also holds; the message steers toward a trig identity instead.
      rules[index++] = new BugSideRule("eval when trig id",
                                       new Test[] {
                                          new BooleanTest("canEvalFuncs"),
                                          allTrigIds
                                          },
                                       SolverOperation.EVAL,
                                       "Apply a trig identity instead.");

      // Same one/both and left/right pattern as the evaluation rules, here for EXPON and
      // canExpandExponent.
      rules[index++] = new BugRule(
         "expand expon one not both",
         new OrTest(new Test[] {
            new BooleanTest(new String[] {
               "canExpandExponent", "left side"
               }),
            new BooleanTest(new String[] {
               "canExpandExponent", "right side"
               })
            }, true),
         SolverOperation.EXPON,
         "both",
         "You can apply exponent on the {side having property canExpandExponent} side only.");
      rules[index++] = new BugRule(
         "expand expon both not one, left",
         new AllTest("sides", new BooleanTest("canExpandExponent")),
         SolverOperation.EXPON, 
         "left",
         "You can also apply exponent on the right side.");
      rules[index++] = new BugRule(
         "expand expon both not one, right",
         new AllTest("sides", new BooleanTest("canExpandExponent")),
         SolverOperation.EXPON, 
         "right",
         "You can also apply exponent on the left side.");

      // Each of these two rules fires on the opposite form's test: CONVLOG while convexpTest
      // holds, and CONVEXP while convlogTest holds.
      rules[index++] = new BugRule("convlog when convexp",
                                   convexpTest,
                                   SolverOperation.CONVLOG, null,
                                   "The equation is already in logarithmic form.  You need to convert it to exponential form.");
      rules[index++] = new BugRule("convexp when convlog",
                                   convlogTest,
                                   SolverOperation.CONVEXP, null,
                                   "The equation is already in exponential form.  You need to convert it to logarithmic form.");
                                   
      // The left side must be a function application with at least one argument whose variables
      // list is longer than 0. The input divides by those arguments, and the message names the
      // last argument and says division cannot undo the function.
      rules[index++] = new BugRule("divide by fn arg, var left", 
                                   new Test[] {
                                      new BooleanTest("isFunApp of left"),
                                      new AnyTest("variables of args of left", new GreaterThanTest("length", 0.0))
                                      },
                                   SolverOperation.DIVIDE, "{args of left}",
                                   "{left} means that the {description of function of left} function is being applied to {last item of args of left}.  You cannot undo function application with division.");
      // Right-side mirror of the rule above.
      rules[index++] = new BugRule("divide by fn arg, var right", 
                                   new Test[] {
                                      new BooleanTest("isFunApp of right"),
                                      new AnyTest("variables of args of right", new GreaterThanTest("length", 0.0))
                                      },
                                   SolverOperation.DIVIDE, "{args of right}",
                                   "{right} means that the {description of function of right} function is being applied to {last item of args of right}.  You cannot undo function application with division.");
                                   
                                                                  
      // index is 12 at this point.
      return new BugRuleSet(rules, index);
   }

}
