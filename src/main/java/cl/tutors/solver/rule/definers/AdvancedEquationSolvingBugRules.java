package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public final class AdvancedEquationSolvingBugRules {

  /**
   * Built lazily on the first getDefinedRules call and reused by every later call.
   */
  private static BugRuleSet cachedRules = null;

  public static final BugRuleSet getDefinedRules() {
    if (cachedRules == null) cachedRules = defineRules();
    return cachedRules;
  }

  private static final BugRuleSet defineRules() {
    int counter = 0;
    // Room for 10 rules, and 3 are used.
    BugRule[] bugRules = new BugRule[10];

  
  // In the equation {self} , there are {length of variable terms of variable side expression} variable terms on the {variable side} side.  Try combining like terms on the {variable side} side to perform a simplification prior to performing a transformation. 
    AndTest canCLTVS = new AndTest( new Test[] {
      new OrTest(new Test[] {new StringTest("variable side","right"),new StringTest("variable side","left")}),
      new GreaterThanTest(new String[] {"length","variable terms","variable side expression"},1.0),
      new BooleanTest(new String[] {"canCombineLikeTerms", "variable side expression"})
    });
    // Shares canCLTVS with the next rule. It requires variables on exactly one side ("right" or
    // "left", not "both"), more than one variable term there (length > 1.0, so 2 or more), and
    // terms that can be combined.
    bugRules[counter++] = new BugRule("subtract var when CLT",canCLTVS,SolverOperation.SUBTRACT,
        "{variable terms of variable side expression}",
        "In the equation {self}, there are {length of variable terms of variable side expression} variable terms on the {variable side} side.  Try combining like terms on the {variable side} side to perform a simplification prior to performing a transformation."
    );
    // Mirrors the rule above for adding the negatives of those variable terms instead of
    // subtracting them.
    bugRules[counter++] = new BugRule("add var when CLT",canCLTVS,SolverOperation.ADD,
        "{negative of variable terms of variable side expression}",
        "In the equation {self}, there are {length of variable terms of variable side expression} variable terms on the {variable side} side.  Try combining like terms on the {variable side} side to perform a simplification prior to performing a transformation."
    );
    
  // Transforming by dividing on both sides does not get you closer to a solution of this equation. Try a transformation that will collect all variable terms on one side of the equation.
    bugRules[counter++] = new BugRule("remove coeff of unconsol var",
        new StringTest("variable side","both"),SolverOperation.DIVIDE,
        "{coefficient of variable terms of sides}",
        "Transforming by dividing on both sides does not get you closer to a solution of this equation. Try a transformation that will collect all variable terms on one side of the equation."
    );
    
    return new BugRuleSet(bugRules, counter);
  }


}
