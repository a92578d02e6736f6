/*
 * Supplies bug rules that answer a student who keeps acting after the work is finished, with
 * messages for a solved value, no solution, a value outside a function's domain, infinite
 * solutions, or an already simplified expression. The equation rules are built once and cached;
 * the two expression rule sets are rebuilt on every call.
 */
package cl.tutors.solver.rule.definers;

import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.Test;

public final class ActionAfterDoneBugRules implements RuleDefinerConstants {
  
  /**
   * Null until the first getDefinedRules call fills it.
   */
  private static BugRuleSet cachedRules = null;

  public static final BugRuleSet getDefinedRules() {
    // Only the first call runs defineRules; later calls return the same set object.
    if (cachedRules == null) cachedRules = defineRules();
    return cachedRules;
  }

  private static final BugRuleSet defineRules() {
    int counter = 0;
    // Room for 10 rules while 4 are written; counter passes the filled count so the empty slots
    // are left out.
    BugRule[] bugRules = new BugRule[10];

    // DTest and the other tests come from RuleDefinerConstants; the two null arguments leave empty
    // the positions that other rule definers fill with an operation and an operand template, and
    // the braced phrases in the message name properties of the current equation.
    bugRules[counter++] = new BugRule(
      "action after done",DTest,null,
       null,
      "You already solved the equation. {target variable} is {constant side expression}." );

  // NOT EQUAL TEST
  bugRules[counter++] = new BugRule(
      "action after done no solutions",DNSnotEqualTest,null,
      null,
      "You already solved the equation. {left side} can never be equal to {right side}, so there is no solution to this equation.");

  // DOMAIN TEST
  bugRules[counter++] = new BugRule(
      "action after done no solutions, domain",DNSdomainTest,null,
      null,
      "You already solved the equation. Since {item 1 of args of item 1 of components with property hasBadArgs of constant side expression} is not in the domain of the {description of function of item 1 of components with property hasBadArgs of constant side expression} function, there is no solution to this equation.");

  // INFINITE SOLUTIONS TEST
  bugRules[counter++] = new BugRule(
      "action after done inf solutions",DISTest,null,
      null,
      "You already solved the equation. {left side} is equal to {right side}, so there are infinite solutions to this equation.");

    return new BugRuleSet(bugRules, counter);
  }

    
  /**
   * @return A BugRuleSet containing a rule which informs the student that
   *    the expression is already simplified, in rational simplification mode
   */
  public static final RuleSet getRationalActionAfterDoneRuleSet()
  {
    BugRuleSet rules = new BugRuleSet();
    // Fires only when doneExprTest passes and canRewriteLCDNoDenomWhole is false, so the done
    // message is held back while that LCD rewrite is still possible.
    BugRule rule = new BugRule("action after done expr", 
      new AndTest(new Test[]{doneExprTest, 
        new BooleanTest("canRewriteLCDNoDenomWhole",false)
      } 
      ), null,
      null,
      "You already simplified the expression."); 
    // Added as an inclusive rule to a set made fresh on each call, so callers never share it.
    rules.addInclusiveRule(rule);
    return rules;
  }
    
    
  /**
   * @return A BugRuleSet containing a rule which informs the student that
   *    the expression is already simplified.
   */
    public static final RuleSet getGeneralActionAfterDoneRuleSet()
    {
        BugRuleSet rules = new BugRuleSet();
        // Same message as the rational version, but gated by doneExprTest alone.
        BugRule rule = new BugRule("action after done expr", doneExprTest, null,
                null,
                "You already simplified the expression.");
        rules.addInclusiveRule(rule);
        return rules;
    }

}
