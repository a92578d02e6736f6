/*
 * Builds and caches the fixed list of bug rules for quadratic equations, each naming a solver
 * operation and a feedback message, and most adding tests on the current equation. getDefinedRules
 * calls defineRules on the first request and keeps the resulting BugRuleSet in a static field, so
 * every later call returns that same object. Several rules come in left/right pairs whose side
 * tests mirror each other. The four FQ rules also carry a second operation, FACT or QFT, which
 * their message points the student toward.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.Test;

/** Defines the set of buggy rules used by the 'quadratic equation' contexts.
 */
public final class QuadraticEquationBugRules implements RuleDefinerConstants
{
   /**
    * Holds the built rule set; it stays null until the first getDefinedRules call and nothing in
    * this class resets it.
    */
   private static BugRuleSet cachedRules = null;

   //   ==========================================================
   // Public API: getDefinedRules.
   // Returns the defined rules for the 'quadratic equation'
   // contexts.  Rules are created on the first call and
   // cached for later access.
   //   ==========================================================

   public final static BugRuleSet getDefinedRules()
   {
      // The null check makes defineRules run only on the first call; each later call skips it and
      // hands back the cached set.
      if (cachedRules == null)
         cachedRules = defineRules();
      return cachedRules;
   }

   //   ==========================================================
   // defineRules.  Builds the arrays that hold the rules for
   // the 'quadratic equation' contexts.
   //   ==========================================================

   private final static BugRuleSet defineRules()
   {
      // Room for ten rules, of which eight are filled; an eleventh addition would throw
      // ArrayIndexOutOfBoundsException. As an example of the first rule, for 5 = 2x^2+3x neither
      // side is 0, so the OrTest is false, the NotTest is true, and a QFT step is flagged. For 0 =
      // x^2+x+1 the left side is 0, so the rule does not match. The SPLIT and SEPPM rules carry no
      // test at all. factorCFquadTest comes from the implemented RuleDefinerConstants interface.
      BugRule [] bugRulesArray = new BugRule[10];
      // n is both the next free slot and, once every rule is added, the rule count.
      int n = 0;

      // ----------
      bugRulesArray[n++] = new BugRule("qft side not 0",
            new NotTest(new OrTest(new Test[] {
                  new NumberTest("left side", 0),
                  new NumberTest("right side", 0)} )),
            SolverOperation.QFT, null,
            "In order to apply the quadratic formula, one side of the equation must be '0'.");

      // ----------
      bugRulesArray[n++] = new BugRule("qft side not quadratic expression",
            new NotTest(new OrTest(new Test[] {
                  new BooleanTest(new String[] {"canApplyQuadraticFormula", "left side"}),
                  new BooleanTest(new String[] {"canApplyQuadraticFormula", "right side"})} )),
            SolverOperation.QFT, null,
            "In order to apply the quadratic formula, the equation must be of " +
                  "the form \'0 = ax^2+bx+c\'.");

      // ----------
      bugRulesArray[n++] = new BugRule("bad set factors to zero",
            SolverOperation.SPLIT, null,
            "In order to set factors equal to zero, your equation must be " +
                  "in the form <expression>0=(ax+b)(cx+d)</expression>.");

      // ----------
      bugRulesArray[n++] = new BugRule("bad separate plus/minus",
            SolverOperation.SEPPM, null,
            "Since your equation does not contain the \u00b1 symbol, there is " +
                  "no need to separate roots.");

      // ----------
      bugRulesArray[n++] = new BugRule("factor quad when factor cf, left",
            new Test[] {new NumberTest("right side", 0),
                  new AllTest("left side", factorCFquadTest)},
            SolverOperation.FQ, null, SolverOperation.FACT, null,
            "Since {left side} does not contain a constant term, just factor out the " +
                  "common factor of {target variable}.");

      // ----------
      bugRulesArray[n++] = new BugRule("factor quad when factor cf, right",
            new Test[] {new NumberTest("left side", 0),
                  new AllTest("right side", factorCFquadTest)},
            SolverOperation.FQ, null, SolverOperation.FACT, null,
            "Since {right side} does not contain a constant term, just factor out the " +
                  "common factor of {target variable}.");

      // ----------
      bugRulesArray[n++] = new BugRule("factor unfactorable quad, left",
            new Test[] {new BooleanTest("canApplyQuadraticFormula of left side"),
                  new BooleanTest("canFactorQuadraticWhole of left side", false),
                  new NumberTest("right side", 0)},
            SolverOperation.FQ, null, SolverOperation.QFT, null,
            "The quadratic expression {left side} is not factorable.  You can use " +
                  "the quadratic formula instead.");

      // ----------
      bugRulesArray[n++] = new BugRule("factor unfactorable quad, right",
            new Test[] {new BooleanTest("canApplyQuadraticFormula of right side"),
                  new BooleanTest("canFactorQuadraticWhole of right side", false),
                  new NumberTest("left side", 0)},
            SolverOperation.FQ, null, SolverOperation.QFT, null,
            "The quadratic expression {right side} is not factorable.  You can use " +
                  "the quadratic formula instead.");

      // Hands over the array together with n, which is 8 here while the array length is 10.
      return new BugRuleSet(bugRulesArray, n);
   }
}
