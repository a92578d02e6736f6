/*
 * Builds and caches the rules that guide a student through solving a quadratic equation. The
 * inclusive group moves a constant, linear or quadratic term across the equals sign so that one
 * side becomes zero. The exclusive group then factors out a common factor or the whole quadratic,
 * applies the quadratic formula, sets factors to zero, separates ± roots, or reports that
 * factoring is finished. getDefinedRules builds both groups once, merges them into one RuleSet and
 * keeps it in a static field. Each rule joins tests on the equation with a SolverOperation, an
 * optional braced argument template and a list of hint texts.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.StdOpRule;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.FormTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.Test;

/** Defines the set of rules used by the 'quadratic equation' contexts.
 */
public final class QuadraticSolvingRules implements RuleDefinerConstants
{  
   /**
    * Holds the merged rule set; it is null until the first getDefinedRules call, and after that
    * every call returns this object.
    */
   private static RuleSet cachedRules = null;
  
   //   ==========================================================
   // Public API: getDefinedRules.
   // Returns the defined rules for the 'quadratic equation'
   // contexts.  Rules are created on the first call and
   // cached for later access.
   //   ==========================================================
   
   public final static RuleSet getDefinedRules()
   {
      // Only the first call reaches defineRules, so the two builder methods below run once, even
      // though they allocate all their tests and rules afresh each time they are called.
      if (cachedRules == null)
         cachedRules = defineRules();
      return cachedRules;
   }
   
   //   ==========================================================
   // defineRules.  Builds the arrays that hold the rules for
   // the 'quadratic equation' contexts.
   //   ==========================================================
   
   private final static RuleSet defineRules()
   {
      // Create the appropriate rule sets.
      RuleSet ruleSet = new RuleSet();
      // The inclusive rules are merged first and the exclusive rules second into a set that starts
      // empty. Each builder's own RuleSet serves only as a source for this merge.
      ruleSet.mergeRulesFromSet(defineInclusiveRules());
      // The exclusive group comes from the four-argument RuleSet constructor, while the inclusive
      // group comes from the two-argument one.
      ruleSet.mergeRulesFromSet(defineExclusiveRules());

      // Returns the merged set, which getDefinedRules then stores in cachedRules.
      return ruleSet;
   }
   
   //   ==========================================================
   // defineInclusiveRules.  Builds the arrays that hold the
   // non-buggy rules for this context.
   //   ==========================================================
   
   private final static RuleSet defineInclusiveRules()
   {
      // Sized for exactly the ten rules below: five term kinds (constant, bx, x, x^2, ax^2), each
      // with a positive and a negative variant. Adding one more rule without enlarging the array
      // would throw ArrayIndexOutOfBoundsException.
      Rule [] rulesArray = new Rule[10];
      // n counts the rules added so far and is passed to the RuleSet at the end.
      int n = 0;
      
      // Explanation and method for moving terms to one side.
      String inclPreExpl = "To solve a quadratic equation by factoring or " +
            "using the quadratic formula, you need to have a quadratic " +
            "expression equal to zero.";
      // Every inclusive rule shows inclPreExpl and inclMethExpl as its first two hints, followed
      // by a step-specific third hint. Each rule requires hasQuadraticTermTest (some side has
      // degree 2) plus one OrTest of equation shapes, and splits on the sign of the term to move.
      // Both variants use SUBTRACT with the same argument; only the hint changes, since
      // subtracting a negative term equals adding its opposite. Example: 5 = 2x^2+3x fits
      // c=ax^2+bx, and its constant side expression 5 is nonzero and positive, so the pos rule
      // gives SUBTRACT 5. The NotTest keeps equations that already have 0 there out.
      String inclMethExpl = "To make a quadratic expression that is equal " +
            "to zero, you must move all non-zero terms to the same side " +
            "of the equals sign.";
      
      // Checks whether either side of the equation has degree 2.
      AnyTest hasQuadraticTermTest = new AnyTest("sides", 
            new NumberTest("degree", 2));
      
      // Forms with a constant on one side and a quadratic
      // expression on the other.
      OrTest equationHasNonZeroConstTest = new OrTest(new Test[] {
         new FormTest("c=ax^2+bx", false),
         new FormTest("c=ax^2+x", false),
         new FormTest("c=x^2+bx", false),
         new FormTest("c=x^2+x", false),
         
         new FormTest("c=ax^2+bx+d", false),
         new FormTest("c=ax^2+x+d", false),
         new FormTest("c=x^2+bx+d", false),
         new FormTest("c=x^2+x+d", false),
         
         new FormTest("c=ax^2+bx-d", false),
         new FormTest("c=ax^2+x-d", false),
         new FormTest("c=x^2+bx-d", false),
         new FormTest("c=x^2+x-d", false),
         
         new FormTest("c=ax^2-bx", false),
         new FormTest("c=ax^2-x", false),
         new FormTest("c=x^2-bx", false),
         new FormTest("c=x^2-x", false),
         
         new FormTest("c=ax^2-bx+d", false),
         new FormTest("c=ax^2-x+d", false),
         new FormTest("c=x^2-bx+d", false),
         new FormTest("c=x^2-x+d", false),
         
         new FormTest("c=ax^2-bx-d", false),
         new FormTest("c=ax^2-x-d", false),
         new FormTest("c=x^2-bx-d", false),
         new FormTest("c=x^2-x-d", false),
         
         new FormTest("c=-ax^2-bx", false),
         new FormTest("c=-ax^2-x", false),
         new FormTest("c=-x^2-bx", false),
         new FormTest("c=-x^2-x", false),
         
         new FormTest("c=-ax^2-bx+d", false),
         new FormTest("c=-ax^2-x+d", false),
         new FormTest("c=-x^2-bx+d", false),
         new FormTest("c=-x^2-x+d", false),
         
         new FormTest("c=-ax^2-bx-d", false),
         new FormTest("c=-ax^2-x-d", false),
         new FormTest("c=-x^2-bx-d", false),
         new FormTest("c=-x^2-x-d", false),
         
         new FormTest("c=-ax^2+bx", false),
         new FormTest("c=-ax^2+x", false),
         new FormTest("c=-x^2+bx", false),
         new FormTest("c=-x^2+x", false),
         
         new FormTest("c=-ax^2+bx+d", false),
         new FormTest("c=-ax^2+x+d", false),
         new FormTest("c=-x^2+bx+d", false),
         new FormTest("c=-x^2+x+d", false),
         
         new FormTest("c=-ax^2+bx-d", false),
         new FormTest("c=-ax^2+x-d", false),
         new FormTest("c=-x^2+bx-d", false),
         new FormTest("c=-x^2+x-d", false)
      });
      
      // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      // Move constant term to make equation equal to zero.
      
      // (a) Let constant term be positive.
      rulesArray[n++] = new StdOpRule("move const to make quad=0, pos", 
            new Test[] {hasQuadraticTermTest,
                        equationHasNonZeroConstTest,
                        new NotTest(new NumberTest("constant side expression", 0)),
                        new BooleanTest("isPositive of constant side expression")},
            SolverOperation.SUBTRACT, "{constant side expression}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Subtract {constant side expression} from both sides."} );
      
      // (b) Let constant term be negative.
      rulesArray[n++] = new StdOpRule("move const to make quad=0, neg", 
            new Test[] {hasQuadraticTermTest,
                        equationHasNonZeroConstTest,
                        new NotTest(new NumberTest("constant side expression", 0)),
                        new BooleanTest("isPositive of constant side expression", false)},
            SolverOperation.SUBTRACT, "{constant side expression}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Add {negative of constant side expression} to both sides."} );
      
      // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      // Move linear coefficient term to make equation equal to zero.
      
      // Forms with a term bx alone on one side and a quadratic
      // expression on the other.
      OrTest equationHasLinCoeffTermTest = new OrTest(new Test[] {
            new FormTest("c+ax^2=bx", false),
            new FormTest("c+x^2=bx", false),
            new FormTest("-c+ax^2=bx", false),
            new FormTest("-c+x^2=bx", false),
            new FormTest("ax^2=bx", false),
            new FormTest("x^2=bx", false),
            
            new FormTest("c+ax^2=-bx", false),
            new FormTest("c+x^2=-bx", false),
            new FormTest("-c+ax^2=-bx", false),
            new FormTest("-c+x^2=-bx", false),
            new FormTest("ax^2=-bx", false),
            new FormTest("x^2=-bx", false),
            
            new FormTest("c-ax^2=-bx", false),
            new FormTest("c-x^2=-bx", false),
            new FormTest("-c-ax^2=-bx", false),
            new FormTest("-c-x^2=-bx", false),
            new FormTest("-ax^2=-bx", false),
            new FormTest("-x^2=-bx", false),
            
            new FormTest("c-ax^2=bx", false),
            new FormTest("c-x^2=bx", false),
            new FormTest("-c-ax^2=bx", false),
            new FormTest("-c-x^2=bx", false),
            new FormTest("-ax^2=bx", false),
            new FormTest("-x^2=bx", false)
      });
      
      // (a) Let linear coefficient term be positive.
      rulesArray[n++] = new StdOpRule("move lin coeff term to make quad=0, pos", 
            new Test[] {hasQuadraticTermTest,
                        equationHasLinCoeffTermTest,
                        new BooleanTest("isPositive of form matching bx")},             
            SolverOperation.SUBTRACT, "{form matching bx}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Subtract {form matching bx} from both sides."} );
      
      // (b) Let linear coefficient term be negative.
      rulesArray[n++] = new StdOpRule("move lin coeff term to make quad=0, neg", 
            new Test[] {hasQuadraticTermTest,
                        equationHasLinCoeffTermTest,
                        new BooleanTest("isPositive of form matching bx", false)},
            SolverOperation.SUBTRACT, "{form matching bx}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Add {negative of form matching bx} to both sides."} );
      
      // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      // Move linear term to make equation equal to zero.
      
      // Forms with a term x alone on one side and a quadratic
      // expression on the other.
      OrTest equationHasLinTermTest = new OrTest(new Test[] {
            new FormTest("c+ax^2=x", false),
            new FormTest("c+x^2=x", false),
            new FormTest("-c+ax^2=x", false),
            new FormTest("-c+x^2=x", false),
            new FormTest("ax^2=x", false),
            new FormTest("x^2=x", false),
            
            new FormTest("c-ax^2=x", false),
            new FormTest("c-x^2=x", false),
            new FormTest("-c-ax^2=x", false),
            new FormTest("-c-x^2=x", false),
            new FormTest("-ax^2=x", false),
            new FormTest("-x^2=x", false),
            
            new FormTest("c-ax^2=-x", false),
            new FormTest("c-x^2=-x", false),
            new FormTest("-c-ax^2=-x", false),
            new FormTest("-c-x^2=-x", false),
            new FormTest("-ax^2=-x", false),
            new FormTest("-x^2=-x", false),
            
            new FormTest("c+ax^2=-x", false),
            new FormTest("c+x^2=-x", false),
            new FormTest("-c+ax^2=-x", false),
            new FormTest("-c+x^2=-x", false),
            new FormTest("ax^2=-x", false),
            new FormTest("x^2=-x", false),         
      });
      
      // (a) Let linear term be positive.
      rulesArray[n++] = new StdOpRule("move lin term to make quad=0, pos", 
            new Test[] {hasQuadraticTermTest,
                        equationHasLinTermTest,
                        new BooleanTest("isPositive of form matching x")},                   
            SolverOperation.SUBTRACT, "{form matching x}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Subtract {form matching x} from both sides."} );
      
      // (b) Let linear term be negative.
      rulesArray[n++] = new StdOpRule("move lin term to make quad=0, neg", 
            new Test[] {hasQuadraticTermTest,
                        equationHasLinTermTest,
                        new BooleanTest("isPositive of form matching x", false)},    
            SolverOperation.SUBTRACT, "{form matching x}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Add {negative of form matching x} to both sides."} );
      
      // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      // Move quadratic term to make equation equal to zero.
      
      // Forms with a term x^2 alone on one side and a linear
      // expression on the other.
      OrTest equationHasQuadTermTest = new OrTest(new Test[] {
            new FormTest("x^2=bx+c", false),
            new FormTest("x^2=x+c", false),
            new FormTest("x^2=bx-c", false),
            new FormTest("x^2=x-c", false),
            new FormTest("x^2=bx", false),
            new FormTest("x^2=x", false),
            
            new FormTest("x^2=-bx+c", false),
            new FormTest("x^2=-x+c", false),
            new FormTest("x^2=-bx-c", false),
            new FormTest("x^2=-x-c", false),
            new FormTest("x^2=-bx", false),
            new FormTest("x^2=-x", false),
            
            new FormTest("-x^2=-bx+c", false),
            new FormTest("-x^2=-x+c", false),
            new FormTest("-x^2=-bx-c", false),
            new FormTest("-x^2=-x-c", false),
            new FormTest("-x^2=-bx", false),
            new FormTest("-x^2=-x", false),
            
            new FormTest("-x^2=bx+c", false),
            new FormTest("-x^2=x+c", false),
            new FormTest("-x^2=bx-c", false),
            new FormTest("-x^2=x-c", false),
            new FormTest("-x^2=bx", false),
            new FormTest("-x^2=x", false)        
      });
      
      // (a) Let quadratic term be positive.
      rulesArray[n++] = new StdOpRule("move quad term to make quad=0, pos", 
            new Test[] {hasQuadraticTermTest,
                        equationHasQuadTermTest,
                        new BooleanTest("isPositive of form matching x^2")},                   
            SolverOperation.SUBTRACT, "{form matching x^2}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Subtract {form matching x^2} from both sides."} );
      
      // (b) Let quadratic term be negative.
      rulesArray[n++] = new StdOpRule("move quad term to make quad=0, neg", 
            new Test[] {hasQuadraticTermTest,
                        equationHasQuadTermTest,
                        new BooleanTest("isPositive of form matching x^2", false)},                   
            SolverOperation.SUBTRACT, "{form matching x^2}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Add {negative of form matching x^2} to both sides."} );
      
      // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
      // Move quadratic coefficient term to make equation equal to zero.
      
      // Forms with a term ax^2 alone on one side and a linear
      // expression on the other.
      OrTest equationHasQuadCoeffTermTest = new OrTest(new Test[] {
            new FormTest("ax^2=bx+c", false),
            new FormTest("ax^2=x+c", false),
            new FormTest("ax^2=bx-c", false),
            new FormTest("ax^2=x-c", false),
            new FormTest("ax^2=bx", false),
            new FormTest("ax^2=x", false),
            
            new FormTest("ax^2=-bx+c", false),
            new FormTest("ax^2=-x+c", false),
            new FormTest("ax^2=-bx-c", false),
            new FormTest("ax^2=-x-c", false),
            new FormTest("ax^2=-bx", false),
            new FormTest("ax^2=-x", false),
            
            new FormTest("-ax^2=-bx+c", false),
            new FormTest("-ax^2=-x+c", false),
            new FormTest("-ax^2=-bx-c", false),
            new FormTest("-ax^2=-x-c", false),
            new FormTest("-ax^2=-bx", false),
            new FormTest("-ax^2=-x", false),
            
            new FormTest("-ax^2=bx+c", false),
            new FormTest("-ax^2=x+c", false),
            new FormTest("-ax^2=bx-c", false),
            new FormTest("-ax^2=x-c", false),
            new FormTest("-ax^2=bx", false),
            new FormTest("-ax^2=x", false)         
      });
      
      // (a) Let quadratic coefficient term be positive.
      rulesArray[n++] = new StdOpRule("move quad coeff term to make quad=0, pos", 
            new Test[] {hasQuadraticTermTest,
                        equationHasQuadCoeffTermTest,
                        new BooleanTest("isPositive of form matching ax^2")},                   
            SolverOperation.SUBTRACT, "{form matching ax^2}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Subtract {form matching ax^2} from both sides."} );
      
      // (b) Let quadratic coefficient term be negative.
      rulesArray[n++] = new StdOpRule("move quad coeff term to make quad=0, neg", 
            new Test[] {hasQuadraticTermTest,
                        equationHasQuadCoeffTermTest,
                        new BooleanTest("isPositive of form matching ax^2", false)},                   
            SolverOperation.SUBTRACT, "{form matching ax^2}",
            new String[]{inclPreExpl, inclMethExpl, 
                        "Add {negative of form matching ax^2} to both sides."} );
      
      // Returns the ten inclusive rules; n is 10 here. The bx, x, x^2 and ax^2 groups follow the
      // constant group: the linear lists hold a quadratic side against a lone bx or x term, and
      // the x^2 and ax^2 lists hold a lone quadratic term against a linear side, each across sign
      // variants. For x^2 = 3x - 2, the shape x^2=bx-c fits and the x^2 term is positive, so the
      // pos quad-term rule subtracts x^2 from both sides.
      return new RuleSet(rulesArray, n);
   }

   //   ==========================================================
   // defineExclusiveRules.  Builds the arrays that hold the
   // non-buggy rules for this context.
   //   ==========================================================
   
   private final static RuleSet defineExclusiveRules()
   {
      // Capacity 50, of which fourteen slots are used: two expression-factoring rules, four
      // common-factor rules, two FQ and two QFT rules, one done rule, two set-to-zero rules and
      // one separate rule. fqExprFQTest, fqExprFactTest, factorCFquadTest and fqExprDoneTest come
      // from the implemented RuleDefinerConstants interface.
      Rule [] rulesArray = new Rule[50];
      // n is the next free slot and ends at 14, the count handed to the RuleSet.
      int n = 0;
      
      //. . . . . Following rules are Factor Quadratic rules . . . . 
     
      // ---------- 
      // Factor quad expression.      
      rulesArray[n++] = new Rule("factor quad expr", 
            fqExprFQTest, SolverOperation.FQ, 
            "{components with property canFactorQuadraticWhole}",
            new String[] {"Factor the quadratic expression {item 1 of " +
                  "components with property canFactorQuadraticWhole}."}  );

      // ---------- 
      // Factor common factor out of quad expression.      
      rulesArray[n++] = new Rule("factor cf quad expr typein",
            fqExprFactTest, SolverOperation.FACT, 
            "{components with property canFactorWhole}",
            new String[] {"Factor the common factor out of " +
                 "{item 1 of components with property canFactorWhole}."}  );

      // ----------
      // In what ways can you solve a quadratic equation?
      String [] factInfo = {
            "What methods can you use to solve a quadratic equation?",
            "Every quadratic equation can be solved using the quadratic formula.  " +
                  "Some quadratic equations can also be solved by factoring.",
            "Choose 'Apply Quadratic Formula' or 'Factor: common factor', " +
                  "depending on which method you would like to use."
      };
      
      // quadFactInfo differs from factInfo only in the menu choice named by its last hint:
      // 'Factor: quadratic' instead of 'Factor: common factor'. The four common-factor rules share
      // factInfo and differ only in which side must be 0 and in the argument, {target variable} or
      // the whole side. The FQ and QFT rules test canFactorQuadraticWhole or
      // canApplyQuadraticFormula on one side while the other side must be 0. When both tests hold
      // for the same side, both rules' tests pass and they give the same hints.
      String [] quadFactInfo = {
            "What methods can you use to solve a quadratic equation?",
            "Every quadratic equation can be solved using the quadratic formula.  " +
                  "Some quadratic equations can also be solved by factoring.",
            "Choose 'Apply Quadratic Formula' or 'Factor: quadratic', " +
                  "depending on which method you would like to use."
      };
      
      // ----------
      // Factor out common factor.
      rulesArray[n++] = new Rule("factor quad cf, left", 
            new Test [] {new NumberTest("right side", 0),
                        new AllTest("left side", factorCFquadTest)},
            SolverOperation.FACT, "{target variable}", factInfo  );
         
      // ----------
      // Factor out common factor.
      rulesArray[n++] = new Rule("factor quad cf typein, left", 
            new Test [] {new NumberTest("right side", 0),
                        new AllTest("left side", factorCFquadTest)},
            SolverOperation.FACT, "{left side}", factInfo  );
         
      // ----------
      // Factor out common factor.
      rulesArray[n++] = new Rule("factor quad cf, right", 
            new Test [] {new NumberTest("left side", 0),
                        new AllTest("right side", factorCFquadTest)},
            SolverOperation.FACT, "{target variable}", factInfo  );
         
      // ----------
      // Factor out common factor.
      rulesArray[n++] = new Rule("factor quad cf typein, right", 
            new Test [] {new NumberTest("left side", 0),
                        new AllTest("right side", factorCFquadTest)},
            SolverOperation.FACT, "{right side}", factInfo  );
         
      // ----------
      // Can be factored, then solve.
      rulesArray[n++] = new Rule("factor quad, left", 
            new Test [] { new BooleanTest("canFactorQuadraticWhole of left side"),
            new NumberTest("right side", 0) },
            SolverOperation.FQ, "{left}", quadFactInfo);
      
      // ----------
      // Use quadratic formula.
      rulesArray[n++] = new Rule("solve quad, left", 
            new Test [] { new BooleanTest("canApplyQuadraticFormula of left side"),
            new NumberTest("right side", 0) },
            SolverOperation.QFT, "{left}", quadFactInfo);
      
      // ----------
      // Can be factored, then solve.
      rulesArray[n++] = new Rule("factor quad, right", 
            new Test [] { new BooleanTest("canFactorQuadraticWhole of right side"),
            new NumberTest("left side", 0) },
            SolverOperation.FQ, "{right}", quadFactInfo);
      
      // ----------
      // Use quadratic formula.
      rulesArray[n++] = new Rule("solve quad, right", 
            new Test [] { new BooleanTest("canApplyQuadraticFormula of right side"),
            new NumberTest("left side", 0) },
            SolverOperation.QFT, "{right}", quadFactInfo);
      
      // ----------
      // Done with quadratic factorization.
      rulesArray[n++] = new Rule("done factor quad",
            fqExprDoneTest, SolverOperation.DONE, null,
            new String[] {"You have factored the quadratic expression.",
                  "Select 'Tutor: Simplified'."} );
      
      //. . . . . Following rules are Set Factors to Zero rules. . . . . 
            
      // a = (bx + c)(dx + f)  : 
      // a = (bx + c)(x + f)   : 
      // a = (x + c)(dx + f)   : 
      // a = (x + c)(x + f)    :
      // a = (bx - c)(dx + f)  : 
      // a = (bx - c)(x + f)   : 
      // a = (x - c)(dx + f)   : 
      // a = (x - c)(x + f)
      // a = (bx + c)(dx - f)
      // a = (bx + c)(x - f)
      // a = (x + c)(dx - f)
      // a = (x + c)(x - f)
      // a = (bx - c)(dx - f)
      // a = (bx - c)(x - f)
      // a = (x - c)(dx - f)
      // a = (x - c)(x - f)
      // a = x(dx + f)
      // a = x(x + f)
      // a = x(dx - f))
      // a = x(x - f) 
      OrTest factorToZeroTest = new OrTest(new Test[] {
            new FormTest("a=(bx+c)(dx+f)"),
            new FormTest("a=(x+c)(dx+f)"),
            new FormTest("a=(bx+c)(x+f)"),
            new FormTest("a=(x+c)(x+f)"),
            
            new FormTest("a=(bx-c)(dx+f)"),
            new FormTest("a=(x-c)(dx+f)"),
            new FormTest("a=(bx-c)(x+f)"),
            new FormTest("a=(x-c)(x+f)"),
            
            new FormTest("a=(bx+c)(dx-f)"),
            new FormTest("a=(x+c)(dx-f)"),
            new FormTest("a=(bx+c)(x-f)"),
            new FormTest("a=(x+c)(x-f)"),
            
            new FormTest("a=(bx-c)(dx-f)"),
            new FormTest("a=(x-c)(dx-f)"),
            new FormTest("a=(bx-c)(x-f)"),
            new FormTest("a=(x-c)(x-f)"),
            
            new FormTest("a=x(dx+f)"),
            new FormTest("a=x(x+f)"),
            new FormTest("a=x(dx-f)"),
            new FormTest("a=x(x-f)")    });
      
      // Holds the same twenty shapes as factorToZeroTest, but with a leading factor g in front of
      // the binomials, and with bx instead of x as the single-term factor. An equation written as
      // 0 = 3(x+1)(x-2) has the shape a=g(x+c)(x-f), which only this list holds. Written as 0 =
      // (x+1)(x-2), it has the shape a=(x+c)(x-f) from the first list.
      OrTest factorToZeroOceTest = new OrTest(new Test[] {
            new FormTest("a=g(bx+c)(dx+f)"),
            new FormTest("a=g(x+c)(dx+f)"),
            new FormTest("a=g(bx+c)(x+f)"),
            new FormTest("a=g(x+c)(x+f)"),
            
            new FormTest("a=g(bx-c)(dx+f)"),
            new FormTest("a=g(x-c)(dx+f)"),
            new FormTest("a=g(bx-c)(x+f)"),
            new FormTest("a=g(x-c)(x+f)"),
            
            new FormTest("a=g(bx+c)(dx-f)"),
            new FormTest("a=g(x+c)(dx-f)"),
            new FormTest("a=g(bx+c)(x-f)"),
            new FormTest("a=g(x+c)(x-f)"),
            
            new FormTest("a=g(bx-c)(dx-f)"),
            new FormTest("a=g(x-c)(dx-f)"),
            new FormTest("a=g(bx-c)(x-f)"),
            new FormTest("a=g(x-c)(x-f)"),
            
            new FormTest("a=bx(dx+f)"),
            new FormTest("a=bx(x+f)"),
            new FormTest("a=bx(dx-f)"),
            new FormTest("a=bx(x-f)")  });
      
      // Either list is enough: the OrTest passes when any of the forty shapes fits. Each SPLIT
      // rule below combines it with a zero test on one side, the left side for the first rule and
      // the right side for the second.
      OrTest anyFactorToZeroTest = new OrTest(new Test[] {
            factorToZeroTest,
            factorToZeroOceTest   });
      
      // Holds the hints shared by both SPLIT rules. The braced parts are read from the current
      // equation: the first hint uses the factors of the variable side expression and the second
      // their length. For 0 = (x+1)(x-2) that length would be 2. The SPLIT rules pass a null
      // argument, unlike the FACT and FQ rules.
      String [] setZeroInfo = {
            "In your current equation, you can see that the product of {exprconjunct of factors of " +
                 "variable side expression} is zero. What does this tell you about the values " +
                 "of those expressions?",
            "When {length of factors of variable side expression} factors are multiplied together" +
                 " and the result is zero, you know that at least one of the factors must be" +
                 " equal to zero.",
            "Set the factors equal to zero."
      };
      
      // ----------
      // Set the factors equal to zero to solve.
      rulesArray[n++] = new Rule("set factors equal to 0, left", 
            new Test[] { new NumberTest("left side", 0),
            anyFactorToZeroTest   }, 
            SolverOperation.SPLIT, null, setZeroInfo);
      
      // ----------
      // Set the factors equal to zero to solve.
      rulesArray[n++] = new Rule("set factors equal to 0, right", 
            new Test[] { new NumberTest("right side", 0),
            anyFactorToZeroTest   }, 
            SolverOperation.SPLIT, null, setZeroInfo);
       
      //. . . . . Following rule is a Separate Plus/Minus rule. . . . . 
            
      // ----------
      // Separate roots.      
      rulesArray[n++] = new Rule("separate plus/minus", 
            new OrTest(new Test[] {
                  new BooleanTest("containsPlusMinus of left"),
                  new BooleanTest("containsPlusMinus of right")}), 
            SolverOperation.SEPPM, null, new String[] {
            "Your equation contains the \u00b1 symbol.  This means that " +
                  "you are actually dealing with two equations, one for the " +
                  "plus case and one for the minus case.",
            "Separate the Roots."}  );

      // Returns the fourteen exclusive rules, with null and 0 as the extra constructor arguments.
      // The last rule, separate plus/minus, matches when either the left or the right side
      // contains the ± symbol, and it also passes no argument.
      return new RuleSet(rulesArray, n, null, 0);
   }

	
}
