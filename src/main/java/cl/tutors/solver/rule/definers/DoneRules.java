/*
 * Builds, once, the rule set that recognises a finished equation and classifies it: one value for
 * the target variable, no solution (sides never equal, a function argument outside its domain, or
 * a value outside a function's range), or infinite solutions. Each case is a Rule that pairs a
 * test with a SolverOperation and hint messages whose braced phrases name parts of the current
 * equation. Every case except the last appears twice: once with a final 'Select Classify Solution'
 * hint, and once as a DONE_NO_MENU twin with the same test and without that hint. getDefinedRules
 * builds the set on its first call and returns that same RuleSet afterwards.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.ExactEqualTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.MemberTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.Test;

/**
 * Tests used here without a constructor, such as DLeftTest, completeSimpLeft and DNSnotEqualTest,
 * are constants inherited from RuleDefinerConstants.
 */
public final class DoneRules implements RuleDefinerConstants {
   /**
    * Null until the first getDefinedRules call, then the one RuleSet every caller shares, so
    * defineRules runs only once.
    */
   private static RuleSet cachedRules = null;

   /**
    * Every call after the first returns the same instance, not a newly built set.
    */
   public static final RuleSet getDefinedRules() {
      if (cachedRules == null) {
         cachedRules = defineRules();
      }
      return cachedRules;
   }

   private static final RuleSet defineRules() {
      // Fixed capacity of 15 slots, of which this method fills 13; a rule added beyond the
      // fifteenth would throw ArrayIndexOutOfBoundsException at its rules[index++].
      Rule[] rules = new Rule[15];
      // Counts the filled slots and goes to RuleSet together with the array.
      int index = 0;

      // The first hint states the answer; the second prompts the menu choice and is the only line
      // the no-menu twin leaves out.
      String[] doneMessages = new String[] {
         "You have solved the equation. {target variable} is {constant side expression}.",
         "Select 'Classify Solution: Unique Solution'."};
      String[] doneNoMenuMessages = new String[] {
         "You have solved the equation. {target variable} is {constant side expression}."};
      // Single-solution case with the variable on the left. Both sides must be completely
      // simplified, and the target variable must not appear among the right side's variables, so x
      // = x + 1 fails the NotTest.
      rules[index++] = new Rule("doneleft",
                                new AndTest(new Test[] {DLeftTest,
                                                        completeSimpLeft,
                                                        completeSimpRight,
                                                        new NotTest(new MemberTest("target variable", new String[] { "variables", "right side" }))
                                                       }),
                                SolverOperation.DONE, null,
                                doneMessages);
      // Same test as doneleft, paired with DONE_NO_MENU and the hints without the menu prompt;
      // keeping the two tests identical keeps the pair covering the same equations.
      rules[index++] = new Rule("doneleft, no menu",
                                new AndTest(new Test[] {DLeftTest,
                                                        completeSimpLeft,
                                                        completeSimpRight,
                                                        new NotTest(new MemberTest("target variable", new String[] { "variables", "right side" }))
                                                       }),
                                SolverOperation.DONE_NO_MENU, null,
                                doneNoMenuMessages);
      // Mirror of doneleft using DRightTest; here the target must not appear among the left side's
      // variables, so x = 3 + x fails the NotTest.
      rules[index++] = new Rule("doneright",
                                new AndTest(new Test[] {DRightTest,
                                                        completeSimpLeft,
                                                        completeSimpRight,
                                                        new NotTest(new MemberTest("target variable", new String[] { "variables", "left side" }))
                                                       }),
                                SolverOperation.DONE, null,
                                doneMessages);
      // No-menu twin of doneright, with the same test.
      rules[index++] = new Rule("doneright, nomenu",
                                new AndTest(new Test[] {DRightTest,
                                                        completeSimpLeft,
                                                        completeSimpRight,
                                                        new NotTest(new MemberTest("target variable", new String[] { "variables", "left side" }))
                                                       }),
                                SolverOperation.DONE_NO_MENU, null,
                                doneNoMenuMessages);
      // The hints first ask the student to reason, then state that the sides never match, then
      // point to the menu.
      rules[index++] = new Rule(
         "Done No Solution",
         DNSnotEqualTest,
         SolverOperation.DONENOSOLUTION,
         null,
         new String[] {
            "Your equation reads {equation}. For what values of {target variable} will this be true?",
            "Since {left side} never equals {right side}, no value of {target variable} will make this " +
            "equation true. {left side of original equation} is never equal to {right side of original equation}.",
            "Select 'Classify Solution: No Solution'."});
      // Twin of the rule above, with DONE_NO_MENU and only the first two hints; its strings are
      // written out again rather than shared, so a change of wording has to be made in both rules.
      rules[index++] = new Rule(
         "Done No Solution, no menu",
         DNSnotEqualTest,
         SolverOperation.DONE_NO_MENU,
         null,
         new String[] {
            "Your equation reads {equation}. For what values of {target variable} will this be true?",
            "Since {left side} never equals {right side}, no value of {target variable} will make this " +
            "equation true. {left side of original equation} is never equal to {right side of original equation}."});
      // The domain-exception rules share this array; the no-menu rule takes it without the
      // 'Select' hint. The hint names only the first component flagged hasBadArgs and that
      // component's first argument.
      String[] domainMessages = new String[] {
         "Does {constant side expression} have a definite value?",
         "The domain of the {description of function of item 1 of components with property hasBadArgs of constant side expression} " +
         "function is the set of " +
         "{domain of function of item 1 of components with property hasBadArgs of constant side expression}.  Since " +
         "{item 1 of args of item 1 of components with property hasBadArgs of constant side expression} " +
         "is not in this domain, {target variable} cannot be assigned a definite value.",
         "Select 'Classify Solution: No Solution'."};
      // Domain-exception case chosen by DNSdomainTest, using all three domain hints.
      rules[index++] = new Rule(
         "Done No Solution, domain exception",
         DNSdomainTest,
         SolverOperation.DONENOSOLUTION,
         null,
         domainMessages);
      // Copies the first two domain hints into a new array, so it depends on the 'Select' hint
      // staying last in domainMessages.
      rules[index++] = new Rule(
         "Done No Solution, domain exception, no menu",
         DNSdomainTest,
         SolverOperation.DONE_NO_MENU,
         null,
         new String[] {domainMessages[0], domainMessages[1]});
      // Shared by the range-exception rules; the no-menu rule takes it without the 'Select' hint.
      String[] rangeMessages = new String[] {
         "Can the {description of function of variable side expression} function ever yield the value {constant side expression}?",
         "The range of the {description of function of variable side expression} function is the set of " +
         "{range of function of variable side expression}.  Since {constant side expression} " +
         "is not in this range, there is no value of {target variable} that will make this equation true.",
         "Select 'Classify Solution: No Solution'."};
      // Range-exception case chosen by DNSrangeTest; per its hints, the constant side is a value
      // the variable side's function cannot produce.
      rules[index++] = new Rule(
         "Done No Solution, range exception",
         DNSrangeTest,
         SolverOperation.DONENOSOLUTION,
         null,
         rangeMessages);
      // Takes only the first two range hints, so the 'Select' line must stay at index 2.
      rules[index++] = new Rule(
         "Done No Solution, range exception, no menu",
         DNSrangeTest,
         SolverOperation.DONE_NO_MENU,
         null,
         new String[] {rangeMessages[0], rangeMessages[1]});
      // Infinite-solutions case chosen by DISTest; the hints explain that the two sides agree for
      // every value of the target variable.
      rules[index++] = new Rule("Done Infinite Solutions",
                                DISTest,
                                SolverOperation.DONEINFINITESOLUTIONS,
                                null,
                                new String[] {
                                   "Your equation reads {equation}. For what values of {target variable} is this true?",
                                   "{left side} is equal to {right side} regardless of the value of {target variable}, " +
                                   "so {target variable} can be any number. {left side of original equation} is equal to {right side of original equation} " +
                                   "for any value of {target variable}.",
                                   "Select 'Classify Solution: Infinite Solutions'."});
      // No-menu twin, again repeating the hint strings instead of sharing them.
      rules[index++] = new Rule("Done Infinite Solutions, no menu",
                                DISTest,
                                SolverOperation.DONE_NO_MENU,
                                null,
                                new String[] {
                                   "Your equation reads {equation}. For what values of {target variable} is this true?",
                                   "{left side} is equal to {right side} regardless of the value of {target variable}, " +
                                   "so {target variable} can be any number. {left side of original equation} is equal to {right side of original equation} " +
                                   "for any value of {target variable}."});

      // Has no no-menu twin. It allows DONE when the constant side is not yet final but needs only
      // fraction reduction, zero-term removal or 1x-coefficient removal. The target must not be on
      // both sides. The variable side must be exactly the target: fewer than 2 terms (x + 3, with
      // 2 terms, fails) and term 1 equal to the target variable. The OrTest needs one cleanup to
      // apply; its last branch needs a fraction component that is not obviously reducible.
      rules[index++] = new Rule("Allow Done, not obviously reducible, 0 term, 1x coeff",
                                new AndTest(new Test[] {
                                   new NotTest(new AndTest(new Test[] {
                                      targetInRight,
                                      targetInLeft
                                      })),
                                   new BooleanTest(new String[] {"canStandardize",
                                                                 "variable side expression"
                                                                }, false),
                                   new LessThanTest(new String[] {
                                      "length of terms of variable side expression"
                                      }, 2.0),
                                   new ExactEqualTest("term 1 of variable side expression",
                                                      "target variable"),
                                   new BooleanTest(new String[] {
                                      "canSimplify",
                                      "constant side expression"
                                      }, true),
                                   new BooleanTest(new String[] {
                                      "canStandardize",
                                      "constant side expression"
                                      }, true),
                                   new OrTest(new Test[] {
                                      new BooleanTest(new String[] {
                                         "canRemoveZeroTerms",
                                         "constant side expression"
                                         }, true),
                                      new BooleanTest(new String[] {
                                         "canRemove1xCoeffs",
                                         "constant side expression"
                                         }, true),
                                      new AndTest(new Test[] {
                                         new GreaterThanTest("length of components with property isFractionOrRatio of "
                                                             + "constant side expression", 0.0),
                                         new AnyTest("components with property isFractionOrRatio",
                                                     new BooleanTest("isObviouslyReducible", false))
                                         })
                                      }),
                                   // The constant side must be in standard form once fractions are reduced
                                   // and zero terms and 1x coefficients are removed.
                                   new BooleanTest(new String[] {
                                      "canStandardize",
                                      "[reduceFractions]"
                                      +"[[removeZeroTerms]"
                                      +"[[remove1xCoeffs]"
                                      +"[constant side expression]]]"
                                      }, false)
                                   }),
                                SolverOperation.DONE, null, doneMessages);

      // Passes the filled count, 13 here, along with the larger array.
      return new RuleSet(rules, index);
   }
}
