/*
 * Builds and caches a fixed catalogue of bug rules for recognising a student's mistaken step while
 * simplifying an equation or expression. Each rule pairs a name and one or more composed tests
 * over properties of the left side, right side or whole problem with a solver operation and a
 * feedback message. BugRule entries also carry a side ("left", "right", "both" or null), while
 * BugSideRule entries take no side argument. The public getter builds the set on its first call
 * and hands back the same cached BugRuleSet on every later call. Several shared tests (mtOkay,
 * rfOkay, isExprTest, distIncrVarTermsLeft/Right, simpleOrderOpsTest) come from
 * RuleDefinerConstants rather than being declared here.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.BugSideRule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.DblStringTest;
import cl.tutors.solver.test.FormTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumericCommonFactorsTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

/**
 * Provides access to a set of common bug rules for simplifying an equation
 * or expression.
 */
public final class BasicExprSimpBugRules implements RuleDefinerConstants {

    /**
     * Stays null until the first getDefinedRules call, and from then on holds the one rule set
     * every caller shares.
     */
    private static BugRuleSet cachedRules = null;

    //========================================================================
    // METHODS
    //========================================================================

    /**
     * Retrieves the set of bug rules, building it on first use.
     *
     * @return the cached bug rule set.
     */
    public static final BugRuleSet getDefinedRules() {
        // The null check is what delays building. The whole catalogue of test objects is
        // constructed only on the first request, not when the class loads.
        if (null == cachedRules) {
            cachedRules = defineRules();
        }
        // Callers get the same instance each time, so a change made to the returned set is seen by
        // every later caller.
        return cachedRules;
    }
    
    /**
     * Sets up the rules in a list.
     * 
     * @return generated rule set.
     */
    private static final BugRuleSet defineRules() {
        // The array has 42 slots and the rules below fill 40 of them. Adding more than two rules
        // without enlarging it would throw ArrayIndexOutOfBoundsException at the first call to
        // getDefinedRules.
        BugRule[] rules = new BugRule[42];
        // Each rule is stored at rules[i++], so i always equals the number of filled slots and is
        // handed to BugRuleSet at the end as the rule count.
        int i = 0;
        //
        // Basic rules for CLT
        //
        rules[i++] = new BugRule("combine one not both", new OrTest(new Test[] {
            new BooleanTest(new String[]{"canCombineLikeTerms", "left side"}),
            new BooleanTest(new String[]{"canCombineLikeTerms", "right side"})
        }, true), SolverOperation.CLT, "both", "You can add/subtract like terms on the {side having property canCombineLikeTerms} side only.");
        // This rule and the next use the same pair of tests, so both fire when like terms can be
        // combined on both sides. They differ only in the side the student acted on and in which
        // other side the message points to.
        rules[i++] = new BugRule("combine both not one, left", new Test[]{
            new BooleanTest(new String[]{"canCombineLikeTerms", "left side"}),
            new BooleanTest(new String[]{"canCombineLikeTerms", "right side"})
        }, SolverOperation.CLT, "left", "You can also add/subtract like terms on the right side.");
        rules[i++] = new BugRule("combine both not one, right", new Test[]{
            new BooleanTest(new String[]{"canCombineLikeTerms", "left side"}),
            new BooleanTest(new String[]{"canCombineLikeTerms", "right side"})
        }, SolverOperation.CLT, "right", "You can also add/subtract like terms on the left side.");
        // The path runs through the uncombinable terms of the left side into their terms and
        // checks them for numeric common factors, with false passed as the test's flag.
        rules[i++] = new BugRule("numeric clt, left", new NumericCommonFactorsTest(
                new String[]{"terms of uncombinable terms of left side"}, false), SolverOperation.CLT, "left", "Some of the terms on the left side are <i>almost</i> like terms. Perform multiplication first, and then you can add/subtract them.");
        rules[i++] = new BugRule("numeric clt, right", new NumericCommonFactorsTest(
                new String[]{"terms of uncombinable terms of right side"}, false), SolverOperation.CLT, "right", "Some of the terms on the right side are <i>almost</i> like terms. Perform multiplication first, and then you can add/subtract them.");
        // This gives the same message as "numeric clt, left" but asks a different question:
        // whether like terms could be combined on the left side after multiplying through.
        rules[i++] = new BugRule("CLT before PM, left", new BooleanTest("canCombineLikeTerms of [multiplyThrough] [left side]"), SolverOperation.CLT, "left", "Some of the terms on the left side are <i>almost</i> like terms. Perform multiplication first, and then you can add/subtract them.");
        rules[i++] = new BugRule("CLT before PM, right", new BooleanTest("canCombineLikeTerms of [multiplyThrough] [right side]"), SolverOperation.CLT, "right", "Some of the terms on the right side are <i>almost</i> like terms. Perform multiplication first, and then you can add/subtract them.");
        // The rule fires when the right side has more than one variable term and the left has
        // none. For example, lengths 2 on the right and 0 on the left pass, because 2 > 1.0 and 0
        // < 1.0.
        rules[i++] = new BugRule("CLT when Factor, right", new Test[]{
            new GreaterThanTest(new String[]{"length", "variable terms", "right side"}, 1.0),
            new LessThanTest(new String[]{"length", "variable terms", "left side"}, 1.0)
        }, SolverOperation.CLT, "right", "{exprconjunct of variable terms of right side} are like terms, but their coefficients are not alike. Please use the common factor technique instead.");
        // BugSideRule takes no side argument. The message carries a {*side*} placeholder instead,
        // and the rule fires on an MT step when some part can combine like terms but the whole
        // cannot.
        rules[i++] = new BugSideRule("mt when clt", new Test[]{
            new BooleanTest("canCombineLikeTerms"), new NotTest(new BooleanTest("canCombineLikeTermsWhole"))
        }, SolverOperation.MT, "Operations inside parentheses should be performed first when possible.  You need to add/subtract like terms{*side*}.");
        // The operation here is null rather than a SolverOperation, unlike the MT rule just above
        // with the same message. It adds the condition that multiplication can be distributed.
        rules[i++] = new BugSideRule("CLT nested, parens", new Test[]{
            new BooleanTest("canCombineLikeTerms"),
            new BooleanTest("canDistributeMultiplication"),
            new NotTest(new BooleanTest("canCombineLikeTermsWhole"))
        }, null, "Operations inside parentheses should be performed first when possible.  You need to add/subtract like terms{*side*}.");
        // This mirrors "CLT when Factor, right" with the two sides swapped. For example, 2
        // variable terms on the left and 0 on the right make it fire.
        rules[i++] = new BugRule("CLT when Factor, left", new Test[]{
            new GreaterThanTest(new String[]{"length", "variable terms", "left side"}, 1.0),
            new LessThanTest(new String[]{"length", "variable terms", "right side"}, 1.0)
        }, SolverOperation.CLT, "left", "{exprconjunct of variable terms of left side} are like terms, but their coefficients are not alike. Please use the common factor technique instead.");
        // The AndTest at the end needs at least two fraction or ratio components that share fewer
        // than two unique denominators. For example, 1/x + 3/x has length 2 (2 > 1.0) and one
        // unique denominator x (1 < 2.0), so it passes.
        rules[i++] = new BugSideRule("CLT expr, same denoms, any action", new Test[]{
            new BooleanTest("canSimplify", true),
            new BooleanTest("canStandardize", true),
            new BooleanTest("canCombineLikeTerms"), new AnyTest(new String[]{"combinable terms poly", "components with property canCombineLikeTermsWhole"},
            new BooleanTest(new String[]{"canDistributeMultiplication of [combineLikeTerms] [self]"}, false)), new AndTest(new Test[]{
                new GreaterThanTest("length of components with property isFractionOrRatio", 1.0),
                new LessThanTest("length of unique elements of denominator of components with property isFractionOrRatio", 2.0)
            })
        }, null, "You can place the {*side*} in a more-simplified form by combining like terms.");
        // This is the MT counterpart of "combine one not both". It uses the same OrTest with the
        // true flag, and the message names the side that has canMultiplyThrough.
        rules[i++] = new BugRule("mt one not both", new OrTest(new Test[] {
            new BooleanTest(new String[]{"canMultiplyThrough", "left side"}),
            new BooleanTest(new String[]{"canMultiplyThrough", "right side"})
        }, true), SolverOperation.MT, "both", "You can perform multiplication on the {side having property canMultiplyThrough} side only.");
        //
        // Basic rules for MT
        //
        rules[i++] = new BugRule("mt both not one, left", new Test[] {
            new AllTest("left side", mtOkay),
            new AllTest("right side", mtOkay)
        }, SolverOperation.MT, "left", "You can also perform multiplication on the right side.");
        // Its left twin checks mtOkay on "left side" and on "right side" as two separate tests.
        // This one applies mtOkay through a single AllTest over "sides".
        rules[i++] = new BugRule("mt both not one, right", new AllTest("sides", mtOkay),
                SolverOperation.MT, "right", "You can also perform multiplication on the left side.");
        // mtOkay is used directly as the first test. The two AnyTests then look at components that
        // can be multiplied through as a whole, one for a component not in the a/b*x form and one
        // checked against canRemove1xCoeffs with false.
        rules[i++] = new BugSideRule("MT no fraction coeff", new Test[] {mtOkay,
            new AnyTest("components with property canMultiplyThroughWhole",
                    new NotTest(new FormTest("a/b*x"))),
            new AnyTest("components with property canMultiplyThroughWhole",
                    new BooleanTest("canRemove1xCoeffs", false))
        }, null, "Put the {*problem*} in its simplest form by performing multiplication{*side*}.");
        // Built here for use in "reduce one not both", one for each side. Each passes when a
        // reducible numerator on its side differs from its variable factor or holds no variables.
        AnyTest reducibleLeft = new AnyTest(new String[]{"components with property canReduceFractionsNoMultWhole", "left side"},
                new OrTest(new Test[] {
            new NotTest(new DblStringTest("numerator", new String[]{"variable factor", "numerator"})),
                    new LessThanTest(new String[]{"length", "variables", "numerator"}, 1.0)
        }));
        // Both side tests are passed into the OrTest of "reduce one not both" below, each paired
        // with its own side's canReduceFractionsNoMult flag.
        AnyTest reducibleRight = new AnyTest(new String[]{"components with property canReduceFractionsNoMultWhole", "right side"},
                new OrTest(new Test[] {
            new NotTest(new DblStringTest("numerator", new String[]{"variable factor", "numerator"})),
                    new LessThanTest(new String[]{"length", "variables", "numerator"}, 1.0)
        }));
        //
        // Basic Rules for RF
        //
        rules[i++] = new BugSideRule("RF expr or side, any action", new Test[]{
            new BooleanTest("canReduceFractionsNoMult"),
            new BooleanTest("canReduceFractionsNoMult of [combineLikeTerms] [self]")
        }, null, "Simplify the fraction {item 1 of components with property canReduceFractionsNoMultWhole}.");
        // Both the operation and the side are null, so whatever step the student took, this rule
        // needs only that fractions can be reduced on both sides.
        rules[i++] = new BugRule("RF both, no input, any action", new Test[]{
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "left side"}),
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "right side"})
        }, null, null, "Simplify fractions on both sides of the equation.");
        // The second BooleanTest is built with false, which separates this case from "RF both";
        // the right side's reducibility is checked against false.
        rules[i++] = new BugRule("RF left, no input, any action", new Test[]{
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "left side"}),
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "right side"}, false)
        }, null, null, "Simplify the fraction {item 1 of components with property canReduceFractionsNoMultWhole of left}.");
        // This mirrors "RF left" with the sides swapped, and its message draws the fraction from
        // the right side's components.
        rules[i++] = new BugRule("RF right, no input, any action", new Test[]{
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "right side"}),
            new BooleanTest(new String[]{"canReduceFractionsNoMult", "left side"}, false)
        }, null, null, "Simplify the fraction {item 1 of components with property canReduceFractionsNoMultWhole of right}.");
        // Unlike the side rules above, this one is gated by the shared isExprTest, so it applies
        // to a lone expression rather than to a left and a right side.
        rules[i++] = new BugRule("RF expr, no input, any action", new Test[]{
            isExprTest,
            new BooleanTest("canReduceFractionsNoMult")
        }, null, null, "Simplify the fraction {item 1 of components with property canReduceFractionsNoMultWhole}.");
        // Each branch of the OrTest joins a side's canReduceFractionsNoMult flag with that side's
        // reducible-component test built above, so a side counts only when both hold.
        rules[i++] = new BugRule("reduce one not both", new OrTest(new Test[]{
            new AndTest(new Test[] {
                new BooleanTest(new String[]{"canReduceFractionsNoMult", "left side"}), reducibleLeft
            }), new AndTest(new Test[] {
                new BooleanTest(new String[]{"canReduceFractionsNoMult", "right side"}), reducibleRight
            })
        }, true), SolverOperation.RF, "both", "You can simplify fractions on the {side having property canReduceFractionsNoMult} side only.");
        // Every side must be reducible without multiplication and must also pass the shared rfOkay
        // test. The left and right rules differ only in their side argument and message.
        rules[i++] = new BugRule("reduce both not one, left", new AllTest("sides",
                new AndTest(new Test[] {new BooleanTest("canReduceFractionsNoMult"), rfOkay})),
                SolverOperation.RF, "left", "You can also simplify fractions on the right side.");
        rules[i++] = new BugRule("reduce both not one, right", new AllTest("sides",
                new AndTest(new Test[] {new BooleanTest("canReduceFractionsNoMult"), rfOkay})),
                SolverOperation.RF, "right", "You can also simplify fractions on the left side.");
        // This is the SIMP counterpart of the "one not both" pattern, built on each side's
        // canSimplify flag.
        rules[i++] = new BugRule("simplify one not both", new OrTest(new Test[] {
            new BooleanTest(new String[]{"canSimplify", "left side"}),
            new BooleanTest(new String[]{"canSimplify", "right side"})
        }, true), SolverOperation.SIMP, "both", "You can simplify on the {side having property canSimplify} side only.");
        // This is the DISTRIBUTE counterpart, built on each side's canDistribute flag.
        rules[i++] = new BugRule("distribute one not both", new OrTest(new Test[] {
            new BooleanTest(new String[]{"canDistribute", "left side"}),
            new BooleanTest(new String[]{"canDistribute", "right side"})
        }, true), SolverOperation.DISTRIBUTE, "both", "You can distribute on the {side having property canDistribute} side only.");
        //
        // Rules for just ORDER OF OPERATIONS selection
        //
        String orderOfOperationsHint = "Follow the order of operations to select a more efficient step. Operations inside parentheses should be performed first when possible.";
        // A narrower form of "distribute var over literals, left": it also needs like terms that
        // can be combined, and it gives the order-of-operations hint.
        rules[i++] = new BugRule("distribute var over numbers, left", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "left side"}),
                new BooleanTest(new String[]{"canDistribute", "left side"})
            }),
            distIncrVarTermsLeft,
            new BooleanTest(new String[]{"canCombineLikeTerms", "left side"})
        }, SolverOperation.DISTRIBUTE, "left", orderOfOperationsHint);
        // This mirrors the left rule: the right side can distribute, distIncrVarTermsRight holds,
        // and the right side has like terms to combine.
        rules[i++] = new BugRule("distribute var over numbers, right", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "right side"}),
                new BooleanTest(new String[]{"canDistribute", "right side"})
            }),
            distIncrVarTermsRight,
            new BooleanTest(new String[]{"canCombineLikeTerms", "right side"})
        }, SolverOperation.DISTRIBUTE, "right", orderOfOperationsHint);
        // Each side must allow distribution, at least one side must pass its distIncrVarTerms
        // test, and at least one side must have combinable like terms.
        rules[i++] = new BugRule("distribute var over numbers, both", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "left side"}),
                new BooleanTest(new String[]{"canDistribute", "left side"})
            }),
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "right side"}),
                new BooleanTest(new String[]{"canDistribute", "right side"})
            }),
            new OrTest(new Test[]{distIncrVarTermsLeft, distIncrVarTermsRight}),
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canCombineLikeTerms", "left side"}),
                new BooleanTest(new String[]{"canCombineLikeTerms", "right side"})
            })
        }, SolverOperation.DISTRIBUTE, "both", orderOfOperationsHint);
        // The {target variable} placeholder appears twice and is left in the text as written.
        String isolateHint = "Your goal is to isolate {target variable} on one side.  Determine what is in the way of {target variable} being isolated.";
        // This is the same as "distribute var over numbers, left" without the like-terms
        // condition. The narrower rules sit earlier in the array and carry the order-of-operations
        // hint, while these carry the isolate hint.
        rules[i++] = new BugRule("distribute var over literals, left", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "left side"}),
                new BooleanTest(new String[]{"canDistribute", "left side"})
            }),
            distIncrVarTermsLeft
        }, SolverOperation.DISTRIBUTE, "left", isolateHint);
        rules[i++] = new BugRule("distribute var over literals, right", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "right side"}),
                new BooleanTest(new String[]{"canDistribute", "right side"})
            }),
            distIncrVarTermsRight
        }, SolverOperation.DISTRIBUTE, "right", isolateHint);
        // This is the broader "both" form: each side must allow distribution and either side must
        // pass its distIncrVarTerms test, with no like-terms check.
        rules[i++] = new BugRule("distribute var over literals, both", new Test[]{
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "left side"}),
                new BooleanTest(new String[]{"canDistribute", "left side"})
            }),
            new OrTest(new Test[] {
                new BooleanTest(new String[]{"canDistributeMultiplication", "right side"}),
                new BooleanTest(new String[]{"canDistribute", "right side"})
            }),
            new OrTest(new Test[]{distIncrVarTermsLeft, distIncrVarTermsRight})
        }, SolverOperation.DISTRIBUTE, "both", isolateHint);
        // The shared simpleOrderOpsTest is wrapped in an AndTest and joined with the variable-side
        // check. An order-of-operations slip is reported as a CLT step on the left.
        rules[i++] = new BugRule("orderOpsBug, left", new Test[] {
            new AndTest(simpleOrderOpsTest),
            new StringTest("variable side", "right") // does NOT contain the variable
        }, SolverOperation.CLT, "left", "Do multiplication or division before addition or subtraction, unless the addition or subtraction is within parentheses.");

        // This mirrors the left rule: the variable sits on the left, and the slip is reported on
        // the right side.
        rules[i++] = new BugRule("orderOpsBug, right", new Test[] {
            new AndTest(simpleOrderOpsTest),
            new StringTest("variable side", "left") // does NOT contain the variable
        }, SolverOperation.CLT, "right", "Do multiplication or division before addition or subtraction, unless the addition or subtraction is within parentheses.");

        // The rule fires when some component can reduce fractions but none can do so without
        // multiplying. For example, counts of 2 and 0 pass, because 2 > 0.0 and 0 < 1.0.
        rules[i++] = new BugRule("rf before mt", new Test[] {
            new GreaterThanTest("length of components with property canReduceFractions", 0.0), // length of terms that meet that criteria...
            new LessThanTest("length of components with property canReduceFractionsNoMult", 1.0)
        }, SolverOperation.RF, null, "You need to perform multiplication before you can simplify fractions.");
        // This and the next three rules share one shape. Constants can still be substituted, and
        // the AllTest over "[substconstants] [self]" checks that the step's operation would become
        // possible once substitution is done.
        rules[i++] = new BugSideRule("mt before subst const", new Test[] {
            new BooleanTest("canSubstConstants"),
            new AllTest("[substconstants] [self]", mtOkay),
        }, SolverOperation.MT, "You need to substitute constants before you can perform multiplication.");

        // The same shape with RF, where fractions can be reduced without multiplication after
        // substitution.
        rules[i++] = new BugSideRule("rf before subst const", new Test[] {
            new BooleanTest("canSubstConstants"),
            new AllTest("[substconstants] [self]", new BooleanTest("canReduceFractionsNoMult")),
        }, SolverOperation.RF, "You need to substitute constants before you can simplify fractions.");

        // The same shape with CLT, where like terms can be combined after substitution.
        rules[i++] = new BugSideRule("clt before subst const", new Test[] {
            new BooleanTest("canSubstConstants"),
            new AllTest("[substconstants] [self]", new BooleanTest("canCombineLikeTerms")),
        }, SolverOperation.CLT, "You need to substitute constants before you can add/subtract like terms.");

        // The same shape with EXPON, where exponents can be expanded after substitution.
        rules[i++] = new BugSideRule("expon before subst const", new Test[] {
            new BooleanTest("canSubstConstants"),
            new AllTest("[substconstants] [self]", new BooleanTest("canExpandExponent")),
        }, SolverOperation.EXPON, "You need to substitute constants before you can apply exponents.");

        // This shares its AnyTest with "CLT expr, same denoms, any action" but adds isExprTest and
        // drops the same-denominator fraction check. Its message uses {*problem*} rather than
        // {*side*}.
        rules[i++] = new BugSideRule("CLT expression, any action", new Test[] {
            isExprTest,
            new BooleanTest("canSimplify", true),
            new BooleanTest("canStandardize", true),
            new BooleanTest("canCombineLikeTerms"),
            new AnyTest(new String[]{"combinable terms poly", "components with property canCombineLikeTermsWhole"},
            new BooleanTest(new String[]{"canDistributeMultiplication of [combineLikeTerms] [self]"}, false))
        }, null,
                "You can place the {*problem*} in a more-simplified form by adding/subtracting like terms.");

        // The count i (40 here) is passed with the array so that the set can tell filled slots
        // from the trailing two that stay null.
        return new BugRuleSet(rules, i);
    }
}
