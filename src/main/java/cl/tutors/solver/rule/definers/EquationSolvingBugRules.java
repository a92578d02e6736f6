/*
 * Builds, once, the bug rules for clearing a constant term or a coefficient from the side that
 * holds the variable. Each BugRule pairs a condition, the operation and input of a mistaken step,
 * and a message that asks the student to erase that step and names the step to take instead. The
 * constant-term rules pair a sign test, positiveConstantP or negativeConstantP, with the wrong
 * operation. The last two rules handle a negative coefficient once no constant terms remain.
 * getDefinedRules builds the set on its first call and returns that same set afterwards.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public final class EquationSolvingBugRules implements RuleDefinerConstants {
   /**
    * Null until first use, then holds the single shared BugRuleSet.
    */
   private static BugRuleSet cachedRules = null;

   public static final BugRuleSet getDefinedRules() {
      if (cachedRules == null) {
         cachedRules = defineRules();
      }
      return cachedRules;
   }

   private static final BugRuleSet defineRules() {
      // Exactly ten slots, and exactly ten rules are added; a new rule needs this size raised
      // first, or its rules[index++] throws ArrayIndexOutOfBoundsException.
      BugRule[] rules = new BugRule[10];
      int index = 0;

      // For a positive constant, the step described is adding that same term. With x + 3 = 7 the
      // term is 3, so the rule describes adding 3, and the message asks for subtracting 3 from
      // both sides instead.
      rules[index++] = new BugRule("add positive term", positiveConstantP, SolverOperation.ADD, 
                                   "{item 1 of constant terms of variable side expression}",
                                   "Since {item 1 of constant terms of variable side expression} is positive, " + 
                                   "you should subtract to remove it from the {variable side} side. " +
                                   "Erase your last step and subtract {item 1 of constant terms of " +
                                   "variable side expression} from both sides.");
      // For a negative constant, the input is the term's negative. With x - 4 = 2 the term is -4
      // and the input is 4; the step described is subtracting 4, and the message asks for adding 4
      // instead.
      rules[index++] = new BugRule("subtract negative term", negativeConstantP, SolverOperation.SUBTRACT, 
                                   "{negative of item 1 of constant terms of variable side expression}",
                                   "Since {item 1 of constant terms of variable side expression} is negative, " + 
                                   "you should add to remove it from the {variable side} side. " +
                                   "Erase your last step and add " +
                                   "{negative of [unfence] [item 1 of constant terms of " +
                                   "variable side expression]} to both sides.");

      // Here the step described adds the negative term itself: -4 for x - 4, which gives x - 8.
      // The OrTest limits the rule to equations with the variable on one side; the next two rules
      // cover 'both'.
      rules[index++] = new BugRule("add negative to negative, variable on one side",
                                   new Test[] {
                                      negativeConstantP,
                                      new OrTest(new Test[] {
                                         new StringTest("variable side", "left"),
                                         new StringTest("variable side", "right")
                                         })
                                      },
                                   SolverOperation.ADD, 
                                   "{item 1 of constant terms of variable side expression}",
                                   "To remove {item 1 of constant terms of variable side expression" +
                                   "} from the {variable side} side, you can add a positive to it. " +
                                   "Erase your last step and add " +
                                   "{negative of [unfence] [item 1 of constant terms of " +
                                   "variable side expression]} to both sides.");
      // Both-sides variant: checks whether the left side's first constant term is negative and
      // names the left side in its message.
      rules[index++] = new BugRule("add negative to negative, variable both sides, left",
                                   new Test[] {
                                      new BooleanTest(new String[] {
                                         "isNegative", "item 1", "constant terms", "left side"
                                         }),
                                      new StringTest("variable side", "both")
                                      },
                                   SolverOperation.ADD, 
                                   "{item 1 of constant terms of left side}",
                                   "To remove {item 1 of constant terms of left side} from the left side, " +
                                   "you can add a positive to it. " +
                                   "Erase your last step and add " +
                                   "{negative of [unfence] [item 1 of constant terms of left side]} to both sides.");
      // Right-side counterpart of the rule above; when both sides start with a negative constant
      // term, both conditions hold.
      rules[index++] = new BugRule("add negative to negative, variable both sides, right",
                                   new Test[] {
                                      new BooleanTest(new String[] {
                                         "isNegative", "item 1", "constant terms", "right side"
                                         }),
                                      new StringTest("variable side", "both")
                                      },
                                   SolverOperation.ADD, 
                                   "{item 1 of constant terms of right side}",
                                   "To remove {item 1 of constant terms of right side} from the right side, " +
                                   "you can add a positive to it. " +
                                   "Erase your last step and add " +
                                   "{negative of [unfence] [item 1 of constant terms of right side]} to both sides.");

      // Step described: subtracting the negative of a positive term. For x + 3 the input is -3,
      // and the message asks for subtracting 3.
      rules[index++] = new BugRule("subtract negative from positive", positiveConstantP, SolverOperation.SUBTRACT, 
                                   "{negative of item 1 of constant terms of variable side expression}",
                                   "To remove {item 1 of constant terms of variable side expression} " + 
                                   "from the {variable side} side, you can subtract a positive from it. " +
                                   "Erase your last step and subtract {item 1 of constant terms of " +
                                   "variable side expression} from both sides.");
      // Dividing by the constant term instead of removing it. For x - 4 the input is 4, the
      // negative of -4, and the message asks for the inverse of subtraction.
      rules[index++] = new BugRule("term as factor negative", negativeConstantP, SolverOperation.DIVIDE,
                                   "{negative of item 1 of constant terms of variable side expression}",
                                   "You want to isolate {item 1 of variable terms of variable side expression" + 
                                   "} by removing {item 1 of constant terms of variable side expression" + 
                                   "} from the {variable side} side. {negative of item 1 of constant terms of " +
                                   "variable side expression} is subtracted from {item 1 of variable terms of " +
                                   "variable side expression}. What is the opposite of subtraction?");
      // Positive counterpart: for x + 3 the input is 3, and the message asks for the inverse of
      // addition.
      rules[index++] = new BugRule("term as factor positive", positiveConstantP, SolverOperation.DIVIDE,
                                   "{item 1 of constant terms of variable side expression}",
                                   "You want to isolate {item 1 of variable terms of variable side expression" + 
                                   "} by removing {item 1 of constant terms of variable side expression" + 
                                   "} from the {variable side} side. {item 1 of constant terms of " +
                                   "variable side expression} is added to {item 1 of variable terms of " +
                                   "variable side expression}. What is the opposite of addition?");

      // Applies only when no constant terms remain on the variable side, since that length must be
      // below 1. For -3x = 6 the coefficient is -3 and the input is 3; the message explains that
      // dividing by 3 leaves -x, while dividing by -3 leaves x.
      rules[index++] = new BugRule("divide negative coeff", 
                                   new Test[] {
                                      negativeCoefficientP,
                                      new LessThanTest("length of constant terms of variable side expression", 1.0)
                                      },
                                   SolverOperation.DIVIDE,
                                   "{negative of coefficient of item 1 of variable terms of variable side expression" + 
                                   "}",
                                   "In this equation, {target variable} is multiplied by {coefficient of item 1 of " + 
                                   "variable terms of variable side expression" + 
                                   "}. Dividing by {negative of coefficient of item 1 of variable terms of " +
                                   "variable side expression" + 
                                   "} leaves -{target variable}, so you still need to remove the negative sign. It " +
                                   "is better to divide by {coefficient of item 1 of variable terms of " +
                                   "variable side expression" + 
                                   "}, since that would leave {target variable}."); 
      // For -3x the input is the negative of the reciprocal -1/3, that is 1/3, and multiplying by
      // it leaves -x. A coefficient of -1 is excluded; there the input would work out to 1.
      rules[index++] = new BugRule("multiply negative coeff", 
                                   new Test[] {
                                      negativeCoefficientP,
                                      new LessThanTest("length of constant terms of variable side expression", 1.0),
                                      new NotTest(new NumberTest("coefficient of item 1 of variable terms of " + 
                                                                 "variable side expression", -1))
                                      },
                                   SolverOperation.MULTIPLY,
                                   "{negative of reciprocal of " +
                                   "coefficient of item 1 of variable terms of variable side expression" + 
                                   "}",
                                   "Multiplying by {negative of reciprocal of coefficient of item 1 of variable terms of " + 
                                   "variable side expression" + 
                                   "} will leave -{target variable}. It " +
                                   "is better to multiply by {reciprocal of coefficient of item 1 of variable terms of " +
                                   "variable side expression" + 
                                   "}, because that will leave {target variable}."); 
       
      // The array is full at this point, so index equals 10.
      return new BugRuleSet(rules, index);
   }
}
