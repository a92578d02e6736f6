/*
 * Builds the solver's small stand-alone rule sets: each public static getter creates a fresh
 * RuleSet, adds one or a few rules and returns it, keeping no state between calls. A rule pairs a
 * test or test list over named properties of the current problem (paths such as "canSimplify" or
 * "denominator of left side") with a SolverOperation, an optional braced operand expression, and
 * hint strings that may embed braced references. Tests are composed from the And, Or, Not,
 * comparison and boolean test classes, together with shared tests such as isExprTest, mtOkay and
 * doneExprTest that come from the implemented RuleDefinerConstants interface. Several sets add two
 * rules with the same condition, one for DONE and one for DONE_NO_MENU.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.StdOpRule;
import cl.tutors.solver.rule.SubexRule;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.DblStringTest;
import cl.tutors.solver.test.ExactEqualTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

/**
 * Rule sets which each hold a single rule or a small group of related rules.
 *
 */
public final class MiscSingletonRules implements RuleDefinerConstants
{

    /**
     * Yields an FQ rule for expressions only; each GreaterThanTest against 0.0 passes once the
     * matching component list has at least one entry, so a length of 1 gives 1 > 0.0, while an
     * empty list gives 0 > 0.0 and fails.
     */
    public final static RuleSet getFqExprRuleSet()
    {

        RuleSet rs = new RuleSet();

        // The second length test reads the same property on the original equation, so both the
        // current problem and the original must report a factorable component; the hint quotes
        // item 1 of the Whole component list named in the operand.
        rs.addInclusiveRule(new Rule("fq expr", new Test[] {
            isExprTest,
            new GreaterThanTest("length of components with property canFactorQuadratic", 0.0),
            new GreaterThanTest("length of components with property canFactorQuadratic of original equation", 0.0)
        },
            SolverOperation.FQ, "{components with property canFactorQuadraticWhole}",
            new String[] {
                "Factor the quadratic expression {item 1 of components with property canFactorQuadraticWhole}"
            }));

        return rs;

    }

    /**
     * Cross multiplication needs a fraction or ratio on each side, and neither side's denominator
     * may read as the string "1".
     */
    public final static RuleSet getCrossMultiplyRuleSet()
    {
        RuleSet rs = new RuleSet();


        // Example: x/3 = 4/5 passes all four tests, while x/1 = 4/5 fails the left-denominator
        // test because that denominator matches "1"; the operand is null, so no braced target
        // expression is given.
        rs.addInclusiveRule(new Rule("CM", new Test[] {
            new OrTest(new Test[] {
                new BooleanTest(new String[] {"isRatio", "left side"}),
                new BooleanTest(new String[] {"isFraction", "left side"})
            }),
            new OrTest(new Test[] {
                new BooleanTest(new String[] {"isRatio", "right side"}),
                new BooleanTest(new String[] {"isFraction", "right side"})
            }),
            new NotTest(new StringTest(new String[] {"denominator", "left side"}, "1")),
            new NotTest(new StringTest(new String[] {"denominator", "right side"}, "1"))
        },
            SolverOperation.CM, null,
            new String[] {
                "There is a special operation you can perform when there are fractions on both sides of the equation.",
                "Try to cross multiply.",
                "Choose cross multiply from the solver menu."
            }));

        return rs;
    }

    /**
     * Builds the rule that multiplies both sides by the constant divisor of the lone variable
     * term, as in x/4 = 3.
     */
    public final static RuleSet getVarOverConstantRuleSet()
    {
        RuleSet rs = new RuleSet();

        // One link string feeds both the rule's operand and two hint lines, so the value
        // multiplied by and the value named to the student stay in step; for x/4 = 3 it reads the
        // constant factor 4 from the denominator of x/4.
        String divisorLink = "{constant factor of denominator of item 1 of variable terms of variable side expression}";

        // The tests require all of these: the variable is on one side only; there is exactly one
        // variable term and no constant term there; that term is more than its bare variable
        // factor; its denominator is a constant; and that constant is not "1". No side may allow
        // multiply-through, and the rule yields when the fraction can be reduced instead.
        rs.addInclusiveRule(new StdOpRule("[var expr]/[const expr] = [const expr], multiply",
            new Test[] {
                new NotTest(new StringTest("variable side", "both")),
                new NumberTest(new String[] {"length", "variable terms", "variable side expression"}, 1),
                new NumberTest(new String[] {"length", "constant terms", "variable side expression"}, 0),
                new NotTest(new DblStringTest(new String[] {"item 1", "variable terms", "variable side expression"}, new String[] {"variable factor", "item 1", "variable terms", "variable side expression"})),
                new DblStringTest(
                    new String[] {"constant factor", "denominator", "item 1", "variable terms", "variable side expression"},
                    new String[] {"denominator", "item 1", "variable terms", "variable side expression"}),
                new NotTest(new StringTest(new String[] {"constant factor", "denominator", "item 1", "variable terms", "variable side expression"}, "1")),
                new NotTest(new AnyTest("sides", mtOkay)),
                // not when the variable side's fractions can be reduced instead
                new NotTest(new AndTest (new Test[] {
                        new BooleanTest(new String[] {"canReduceFractions","variable side expression"}),
                        new BooleanTest(new String[] {"canReduceFractionToDecimal","variable side expression"},false),
                        rfOkayV
                        }
                )),
            },
            SolverOperation.MULTIPLY, divisorLink,
            new String[] {
                "What can you do to both sides to get the {target variable} by itself?",
                "In {variable side expression}," +
                    " {numerator of item 1 of variable terms of variable side expression} is divided by " + divisorLink +
                    ". How do you undo division?",
                "Multiply both sides by " + divisorLink + "."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for an expr to yield done
    //
    // ---------------------------------------------------------------

    public final static RuleSet getSimpleDoneExprRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Treats an expression as done as soon as it cannot be standardized; unlike the other done
        // sets it never checks canSimplify, and it wraps its tests in one AndTest rather than
        // passing a test array.
        rs.addInclusiveRule(new Rule("simple done expr", new AndTest(new Test[] {
            isExprTest,
            new BooleanTest("canStandardize", false)
        }),
            SolverOperation.DONE, null,
            new String[] {
                "You have simplified the expression.",
                "Select 'Tutor: Simplified'."
            }));

        return rs;
    }

    public final static RuleSet getRfUnconstrainedRuleSet()
    {
        RuleSet rs = new RuleSet();

        // A single SubexRule offers reducing fractions whenever canReduceFractionsNoMult holds; it
        // is given no hint text and no operand string, and no expression or side check is added.
        rs.addInclusiveRule(new SubexRule("RF, unconstrained", new BooleanTest("canReduceFractionsNoMult"), SolverOperation.RF));

        return rs;
    }


    public final static RuleSet getDoneStandardizedExprRuleSet()
    {
        RuleSet rs = new RuleSet();


        // Done requires an expression with canSimplify and canStandardize both false; the two
        // rules carry identical tests and differ only in the operation and in whether the hint
        // points at the Classify Solution menu item or the Done button.
        rs.addInclusiveRule(new Rule("done expr, standard form", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            new BooleanTest("canStandardize", false)
        },
            SolverOperation.DONE, null,
            new String[] {
                "You have fully simplified and standardized the expression.",
                "Select 'Classify Solution'."
            }));

        // These tests repeat the list above instead of sharing one AndTest as later sets do, so
        // editing one list without the other would make DONE and DONE_NO_MENU disagree.
        rs.addInclusiveRule(new Rule("done expr, standard form, no menu", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            new BooleanTest("canStandardize", false)
        },
            SolverOperation.DONE_NO_MENU, null,
            new String[] {
                "You have fully simplified and standardized the expression.",
                "Select the 'Done' button."
            }));

        return rs;
    }


    public final static RuleSet getSimplifiedButNotStandardizedDoneExprRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Shared by both rules below, so a change here alters DONE and DONE_NO_MENU together; it
        // accepts an expression where canSimplify is false while canStandardize is true.
        AndTest aCondition = new AndTest(new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            // standardization is still possible, but not required
            new BooleanTest("canStandardize", true)
        });

        rs.addInclusiveRule(new Rule("done expr, allow done", aCondition,
            SolverOperation.DONE, null,
            new String[] {
                "You have simplified the expression.",
                "Select 'Classify Solution'."
            }));

        rs.addInclusiveRule(new Rule("done expr, allow donenomenu", aCondition,
            SolverOperation.DONE_NO_MENU, null,
            new String[] {
                "You have simplified the expression. Select <B>Done</B> to continue."
            }));

        return rs;
    }


    public final static RuleSet getGeneralDoneExprRuleSet()
    {
        RuleSet rs = new RuleSet();


        // Falls back on doneExprTest alone, with no further checks, for both DONE and
        // DONE_NO_MENU.
        rs.addInclusiveRule(new Rule("done expr, alternate catch", doneExprTest,
            SolverOperation.DONE, null,
            new String[] {
                "You have fully simplified and standardized the expression.",
                "Select 'Classify Solution'."
            }));

        rs.addInclusiveRule(new Rule("done expr, alternate catch donenomenu", doneExprTest,
            SolverOperation.DONE_NO_MENU, null,
            new String[] {
                "You have fully simplified and standardized the expression. Select <B>Done</B> to continue."
            }));

        return rs;
    }


    public final static RuleSet getRationalDoneExprRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Narrows doneExprTest by also requiring canRewriteLCDNoDenomWhole to be false, so an
        // expression that still allows that rewrite is not reported done here; the rule names
        // below match those in getGeneralDoneExprRuleSet.
        AndTest aCondition = new AndTest(new Test[] {
            doneExprTest,
            new BooleanTest("canRewriteLCDNoDenomWhole", false)
        });

        rs.addInclusiveRule(new Rule("done expr, alternate catch", aCondition,
            SolverOperation.DONE, null,
            new String[] {
                "You have fully simplified and standardized the expression.",
                "Select 'Classify Solution'."
            }));

        rs.addInclusiveRule(new Rule("done expr, alternate catch donenomenu", aCondition,
            SolverOperation.DONE_NO_MENU, null,
            new String[] {
                "You have fully simplified and standardized the expression. Select <B>Done</B> to continue."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for an expr that allows done to hint an operation
    //
    // ---------------------------------------------------------------

    public final static RuleSet getDoneExprHintOpRuleSet()
    {
        // Each of the three rules needs an expression with canSimplify false and canStandardize
        // true, then hints one specific operation: distribute, multiply through, or expand
        // exponents. The first two also require at least one component with a matching Whole
        // property, a length above 0.0.
        RuleSet rs = new RuleSet();

        rs.addInclusiveRule(new Rule("allow done expr, hint DIST op", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            new BooleanTest("canStandardize", true),
            new BooleanTest("canDistribute", true),
            new GreaterThanTest("length of components with property canDistributeMultiplicationWhole", 0.0)
        },
            SolverOperation.DISTRIBUTE, "{components with property canDistributeWhole}",
            new String[] {
                "Remove the parentheses from the {*problem*}.",
                "Distribute the expression."
            }));

        rs.addInclusiveRule(new Rule("allow done expr, hint MT op", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            new BooleanTest("canStandardize", true),
            new BooleanTest("canMultiplyThrough", true),
            new GreaterThanTest("length of components with property canMultiplyThroughWhole", 0.0)
        },
            SolverOperation.MT, "{components with property canMultiplyThroughWhole}",
            new String[] {
                "Put the {*problem*} in its simplest form.",
                "Perform multiplication on the expression."
            }));


        // Unlike the two rules above, exponent expansion is gated only by the
        // canExpandExponentWhole flag, with no component-count test.
        rs.addInclusiveRule(new Rule("allow done expr, hint EXPON op", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false),
            new BooleanTest("canStandardize", true),
            new BooleanTest("canExpandExponentWhole", true)
        },
            SolverOperation.EXPON, "{components with property canExpandExponentWhole}",
            new String[] {
                "Put the {*problem*} in its simplest form.",
                "Expand the exponent."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for an expr to hint a DONE operation
    //
    // ---------------------------------------------------------------

    public final static RuleSet getAllowOpDoneExprHintDoneRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Matches a simplified but still standardizable expression where at least one of three
        // whole-expression rewrites remains: combining like terms, rewriting with the LCD, or
        // rewriting with the LCD without denominators; the OrTest passes when any one of them is
        // true.
        AndTest aCondition = new AndTest(new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", false), new BooleanTest("canStandardize", true),
            new OrTest(new Test[] {
                new BooleanTest("canCombineLikeTermsWhole", true),
                                   new BooleanTest("canRewriteLCDWhole", true),
                                   new BooleanTest("canRewriteLCDNoDenomWhole", true)
            })
        });


        // Although the operation is DONE, the operand still names the components with
        // canCombineLikeTermsWhole, in both rules of this set.
        rs.addInclusiveRule(new Rule("allow done expr, hint DONE", aCondition,
            SolverOperation.DONE, "{components with property canCombineLikeTermsWhole}",
            new String[] {
                "You have simplified the expression.",
                "Select 'Classify Solution'."
            }));

        rs.addInclusiveRule(new Rule("allow done expr, hint DONE_NO_MENU", aCondition,
            SolverOperation.DONE_NO_MENU, "{components with property canCombineLikeTermsWhole}",
            new String[] {
                "You have simplified the expression.",
                "Select the 'Done' button."
            }));
        return rs;
    }

    public final static RuleSet getDoneExprHintDoneRuleSet()
    {
        // Splits the previous set's condition into one pair of rules per property, two for
        // canCombineLikeTermsWhole and two for canRewriteLCDNoDenomWhole, each pair giving DONE
        // and DONE_NO_MENU; canRewriteLCDWhole is not tested in this set.
        RuleSet rs = new RuleSet();


        rs.addInclusiveRule(new Rule("allow done expr, CLT hint DONE",
            new Test[] {
                isExprTest,
                new BooleanTest("canSimplify", false), new BooleanTest("canStandardize", true),
                new BooleanTest("canCombineLikeTermsWhole", true)
            },
            SolverOperation.DONE, "{components with property canCombineLikeTermsWhole}",
            new String[] {
                "You have fully simplified the expression.",
                "Select 'Classify Solution'."
            }));


        rs.addInclusiveRule(new Rule("allow done expr, CLT hint DONE_NO_MENU",
            new Test[] {
                isExprTest,
                new BooleanTest("canSimplify", false), new BooleanTest("canStandardize", true),
                new BooleanTest("canCombineLikeTermsWhole", true)
            },
            SolverOperation.DONE_NO_MENU, "{components with property canCombineLikeTermsWhole}",
            new String[] {
                "You have fully simplified the expression.",
                "Select the 'Done' button."
            }));

        // The LCD pair takes the canRewriteLCDNoDenomWhole components as its operand, so the
        // braced target follows the property these rules test.
        rs.addInclusiveRule(new Rule("allow done expr, LCD hint DONE",
            new Test[] {
                isExprTest,
                new BooleanTest("canSimplify", false),
                new BooleanTest("canStandardize", true),
                new BooleanTest("canRewriteLCDNoDenomWhole", true)
            },
            SolverOperation.DONE, "{components with property canRewriteLCDNoDenomWhole}",
            new String[] {
                "You have fully simplified the expression.",
                "Select 'Classify Solution'."
            }));


        rs.addInclusiveRule(new Rule("allow done expr, LCD hint DONE_NO_MENU",
            new Test[] {
                isExprTest,
                new BooleanTest("canSimplify", false),
                new BooleanTest("canStandardize", true),
                new BooleanTest("canRewriteLCDNoDenomWhole", true)
            },
            SolverOperation.DONE_NO_MENU, "{components with property canRewriteLCDNoDenomWhole}",
            new String[] {
                "You have fully simplified the expression.",
                "Select the 'Done' button."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for an expr to hint a RDS operation
    //
    // ---------------------------------------------------------------

    public final static RuleSet getRemoveDoubleSignsRuleSet()
    {
        RuleSet rs = new RuleSet();

        // The only test is a component count, so no expression check is made; with one such
        // component the length is 1, above 0.0, and the hint's item 1 reference names that
        // component.
        rs.addInclusiveRule(new Rule("remove double signs",
            new GreaterThanTest("length of components with property canRemoveDoubleSignsWhole", 0.0),
            SolverOperation.RDS, null,
            new String[] {
                "Simplify signs in {item 1 of components with property canRemoveDoubleSignsWhole}."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for MT operations
    //
    // ---------------------------------------------------------------

    public final static RuleSet getMTRuleSet()
    {
        RuleSet rs = new RuleSet();

        // The two rules split on doneMTTest: when it is false and mtOkay holds, the general MT
        // hint is used; when it is true, the second rule applies, and the NotTest here keeps this
        // first rule out of that case.
        rs.addInclusiveRule(new SubexRule("MT", new Test[] {mtOkay, new NotTest(doneMTTest)}, SolverOperation.MT,
            new String[] {
                "Put the {*problem*} in its simplest form.",
                "Perform multiplication{*side*}."
            }));

        // Specific rule for multiplying out '1x ' coefficients
        rs.addInclusiveRule(new SubexRule("MT, only 1x coeffs", doneMTTest, SolverOperation.MT,
            new String[] {
                "Put the {*problem*} in its simplest form.",
                "Perform multiplication{*side*} to remove '1' coefficients."
            }));


        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for substitute constants operations
    //
    // ---------------------------------------------------------------

    public final static RuleSet getSubstConstantsRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Either side reporting canSubstConstants is enough for the OrTest to pass, and the rule
        // gives no operand.
        rs.addInclusiveRule(new Rule("substitute constants", new OrTest(new Test[] {
            new BooleanTest(new String[] {"canSubstConstants", "left side"}),
            new BooleanTest(new String[] {"canSubstConstants", "right side"})
        }),
            SolverOperation.SC, null,
            new String[] {
                "Some of the symbols in the {*problem*} stand for known quantities",
                "Substitute Constants will replace those symbols with their numeric equivalents",
                "Choose \"Substitute Constants\" from the menu"}));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for taking a log of both sides where the base is arbitrary
    //
    // ---------------------------------------------------------------

    public final static RuleSet getLogArbBaseRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Example: for 2^x = 8 the variable is on one side only, the exponent x holds one variable
        // (1 > 0.0) and is not a function application, so the hint and the LOGBASE operand both
        // read the base 2.
        rs.addInclusiveRule(new Rule("Take log, arbitrary base", new Test[] {
            new NotTest(new StringTest("variable side", "both")),
            new GreaterThanTest(new String[] {"length", "variables", "exponent", "variable side expression"}, 0.0),
            new BooleanTest(new String[] {"isFunApp", "exponent", "variable side expression"}, false)
        },
            SolverOperation.LOGBASE, "{base of variable side expression}",
            new String[] {
                "Take the base-{base of variable side expression} logarithm of both sides."
            }));

        return rs;
    }

    // ---------------------------------------------------------------
    //
    // These rules are for generic functions operations
    //
    // ---------------------------------------------------------------

    public final static RuleSet getGenericFunctionsRuleSet()
    {
        RuleSet rs = new RuleSet();

        // Each rule needs a function application on one side whose function is invertible,
        // variables only on that side (a length below 1.0 means none on the other side, above 0.0
        // means at least one here), and no function left to evaluate on either side; e.g. f(x) = 5
        // matches this left rule when f reports isInvertible.
        rs.addInclusiveRule(new StdOpRule("Inverse Function, left",
            new Test[] {
                new BooleanTest("isFunApp of left side"), new BooleanTest("isInvertible of function of left side"),
                new LessThanTest("length of variables of right side", 1.0), new GreaterThanTest("length of variables of left side", 0.0),
                new BooleanTest("canEvalFuncs of left side", false), new BooleanTest("canEvalFuncs of right side", false)
            },
            SolverOperation.APINVFUN, "{function of item 1 of terms of left side}",
            new String[] {
                "Apply the inverse of the {description of function of item 1 of terms of left side} function to both sides."
            }));


        // Mirror of the left rule with the sides swapped; the evaluation checks are the same in
        // both rules, so an evaluable function on either side blocks both.
        rs.addInclusiveRule(new StdOpRule("Inverse Function, right",
            new Test[] {
                new BooleanTest("isFunApp of right side"), new BooleanTest("isInvertible of function of right side"),
                new LessThanTest("length of variables of left side", 1.0), new GreaterThanTest("length of variables of right side", 0.0),
                new BooleanTest("canEvalFuncs of left side", false), new BooleanTest("canEvalFuncs of right side", false)
            },
            SolverOperation.APINVFUN, "{function of item 1 of terms of right side}",
            new String[] {
                "Apply the inverse of the {description of function of item 1 of terms of right side} function to both sides."
            }));

        return rs;
    }


    // ---------------------------------------------------------------
    //
    // These rules are for combine like terms when there are >= 2 terms with same denominator
    //
    // ---------------------------------------------------------------

    public final static RuleSet getCLTWhenTwoOrMoreSameDenom()
    {
        // CLT here needs an expression that can be simplified and standardized, combinable terms,
        // no combinable component that could be distributed, and two or more fraction or ratio
        // components sharing one denominator.
        RuleSet rs = new RuleSet();
        
        // Example: 1/5 + 3/5 has two fraction components (2 > 1.0) and one unique denominator (1 <
        // 2.0), so it passes; 1/5 + 1/3 has two unique denominators and fails the LessThanTest.
        rs.addInclusiveRule( new SubexRule("CLT expr 2plus terms same denom",
                new Test[] {
                    new BooleanTest("canSimplify",true),
                    new BooleanTest("canStandardize",true),
                    new BooleanTest("canCombineLikeTerms"),
                    // make sure it's not something like 3x(5x+4): CLT should not match
                    // when the term can be distributed when looked at as a whole term
                    new AnyTest(
                        new String[] {
                            "combinable terms poly",
                            "components with property canCombineLikeTermsWhole"
                        },
                        new BooleanTest(new String[] {"canDistributeMultiplication of [combineLikeTerms] [self]"}, false)),
                    // two or more fractions, all with the same denominator
                    new AndTest( new Test[] {
                        new GreaterThanTest("length of components with property isFractionOrRatio",1.0),
                        new LessThanTest ("length of unique elements of denominator of components with property isFractionOrRatio",2.0)
                    })
                },
                SolverOperation.CLT, new String[] { 
                "Put the {*problem*} in its simplest form.", 
                "Add/Subtract terms{*side*}." 
                }
        ));
          
        return rs;
    }

    //-----------------------------------------------------------------------------
    // Equations that can be done but for minor operations
    //-----------------------------------------------------------------------------


    public final static RuleSet getDoneEquationHintOpRuleSet()
    {
        // Lets an equation count as done when the target variable stands alone on its side and the
        // other side is simplified though still standardizable through combining terms or an LCD
        // rewrite, e.g. x = 1/2 + 1/3.
        RuleSet rs = new RuleSet();


        // The NotTest rejects only the case where the target appears on both sides; fewer than 2.0
        // terms means at most one term on the variable side, which the exact-equality test
        // compares with the target variable. Only a DONE rule is added here, with the constant
        // side as operand.
        rs.addInclusiveRule(new Rule("allow done equation, hint DONE",
            new Test[] {
                new DblStringTest("left side", "left side"),
                new NotTest(new AndTest(new Test[] {targetInRight, targetInLeft})),
                new BooleanTest(new String[] {"canStandardize", "variable side expression"}, false),
                new LessThanTest(new String[] {"length of terms of variable side expression"}, 2.0),
                // variable side is just the target variable
                new ExactEqualTest("term 1 of variable side expression", "target variable"),
                // other side simplified but not standardized
                new BooleanTest(new String[] {"canSimplify", "constant side expression"}, false),
                new BooleanTest(new String[] {"canStandardize", "constant side expression"}, true),
                new OrTest(new Test[] {new BooleanTest(new String[] {"canCombineLikeTermsWhole", "constant side expression"}, true),
                                   new BooleanTest(new String[] {"canRewriteLCDWhole", "constant side expression"}, true),
                                   new BooleanTest(new String[] {"canRewriteLCDNoDenomWhole", "constant side expression"}, true)
            })
            },
            SolverOperation.DONE, "{constant side expression}",
            new String[] {
                "You have simplified the expression.",
                "Select 'Classify Solution'."
            }));


        return rs;
    }
}
