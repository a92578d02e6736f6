/*
 * Defines bug rules for common mistakes on one-variable equations: undoing a coefficient with the
 * wrong operation or operand, treating a coefficient as a separate term, and working on the side
 * without the variable. Each rule pairs a test on the equation with the operation the student
 * chose and an operand template, so a match explains the error through its message. The set is
 * built once and cached.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.DblStringTest;
import cl.tutors.solver.test.FormTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public final class BasicEquationSolvingBugRules implements RuleDefinerConstants {
  
  /**
   * Null until getDefinedRules first builds the set.
   */
  private static BugRuleSet cachedRules = null;

  public static final BugRuleSet getDefinedRules() {
    if (cachedRules == null) cachedRules = defineRules();
    return cachedRules;
    }

  private static final BugRuleSet defineRules() {
    int counter = 0;
    // Ten slots for six rules; counter tells the set how many are filled.
    BugRule[] bugRules = new BugRule[10];

  
    // Matches multiplying by the coefficient instead of dividing, whenever the first variable
    // term's coefficient text is not "1"; for 3x = 4, multiplying both sides by 3.
    bugRules[counter++] = new BugRule("mult by coeff",
      new NotTest(new StringTest(new String[] {"coefficient","item 1","variable terms","variable side expression"},"1")),
      SolverOperation.MULTIPLY, 
      "{coefficient of item 1 of variable terms of variable side expression}",
      "To remove the coefficient of {item 1 of variable terms of variable side expression}, you need to divide. Erase your last step and then divide both sides by {coefficient of item 1 of variable terms of variable side expression}."
    );
    
    // Matches dividing by the reciprocal; in 3x = 4 that is dividing by 1/3, and the message
    // offers dividing by 3 or multiplying by 1/3 instead.
    bugRules[counter++] = new BugRule("divide by inv coeff",
     new NotTest(new StringTest(new String[] {"coefficient","item 1","variable terms","variable side expression"},"1")),
     SolverOperation.DIVIDE,"{reciprocal of coefficient of item 1 of variable terms of variable side expression}",
    "To remove the coefficient of {item 1 of variable terms of variable side expression}, you need to divide by {coefficient of item 1 of variable terms of variable side expression} or multiply by {reciprocal of coefficient of item 1 of variable terms of variable side expression}."
    );

       
    // For equations of the 3x=4 form, matches dividing by the whole variable side, such as 3x,
    // which would leave 1 rather than x.
    bugRules[counter++] = new BugRule("divide by whole",new FormTest("3x=4"),
     SolverOperation.DIVIDE,"{variable side expression}",
    "Dividing anything by itself will leave 1. If you divide {variable side expression} by {coefficient of item 1 of variable terms of variable side expression}, {target variable} will be left. Erase your last step and then divide by {coefficient of item 1 of variable terms of variable side expression}."
    );

    // Matches adding the negative of the coefficient, such as adding -3 to both sides of 3x = 4,
    // as if 3 were a separate term.
    bugRules[counter++] = new BugRule("factor as term negative",
     new FormTest("3x=4"),SolverOperation.ADD,
     "{negative of coefficient of variable side expression}",
    "In {variable side expression}, {target variable} is multiplied by {coefficient of item 1 of variable terms of variable side expression}. How do you undo multiplication?"
     // consider using coefficient
    );
    // Subtracting the coefficient, such as 3 from both sides of 3x = 4, is the same mistake as
    // above and shares its message.
    bugRules[counter++] = new BugRule("factor as term positive",
     new FormTest("3x=4"),SolverOperation.SUBTRACT,
     "{coefficient of variable side expression}",
    "In {variable side expression}, {target variable} is multiplied by {coefficient of item 1 of variable terms of variable side expression}. How do you undo multiplication?"
      // consider using coefficient
      );
   
      // All three tests must hold: the variable side has variables, the variable sits on only one
      // side, and that side is not already just the target variable as a single term; the operand
      // is the constant side expression, for example 4 in 3x = 4.
      bugRules[counter++]= new BugRule("manipulate wrong side",new Test[] {
          new NotTest(new NumberTest(new String[] {"length","variables","{variable side expression}"},0)),
          new OrTest(new Test[] {new StringTest("variable side","right"),new StringTest("variable side","left")}),
          new NotTest(new AndTest(new Test[]{
            new NumberTest(new String[] {"length","terms","variable side expression"},1),
            new DblStringTest("item 1 of variable terms of variable side expression","target variable")
            }))
      },null,"{constant side expression}","Focus on the side of the equation with the variable. The variable is on the {variable side} side.");

    return new BugRuleSet(bugRules, counter);
    }


}
