/*
 * Defines the tutor rules for adding and subtracting mixed numbers and improper fractions and
 * caches them in one shared RuleSet. getDefinedRules builds the set through defineRules on its
 * first call and returns that same object afterwards. defineRules fills an array with regroup,
 * combine, reduce, common-denominator, rewrite-as-improper and rewrite-as-mixed rules, then two
 * done rules sharing one fully-simplified test, and wraps the filled part of the array in a
 * RuleSet. Shared tests such as twoTermSubtractionWithCommonDenom and cltMixedSubtractionTest come
 * from the implemented RuleDefinerConstants interface.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.SubexRule;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

/**
 * Rules for adding and subtracting mixed numbers and improper fractions.
 */
public class MixedImproperAddSubtractRules implements RuleDefinerConstants
{


    /**
     * Null until the first getDefinedRules call; afterwards it holds the one RuleSet that every
     * caller receives.
     */
    private static RuleSet cachedRules = null;

    public final static RuleSet getDefinedRules()
    {
        if (cachedRules == null) cachedRules = defineRules();
        return cachedRules;
    }

    private final static RuleSet defineRules()
    {
        // Ten slots hold the nine rules added below, so adding two more rules without enlarging
        // the array throws ArrayIndexOutOfBoundsException.
        Rule[] rules = new Rule[10];
        // Counts the rules added so far and is later passed to the RuleSet constructor as the
        // number of filled slots.
        int i = 0;

        // These four tests are repeated inside the rewrite-as-improper rule, so a single mixed
        // number passing them matches both REGROUP and REWRITE_AS_IMPROPER.
        rules[i++] = new SubexRule("Regroup mixed number", 
            new Test[] {
            new BooleanTest("canRegroup", true),
            new StringTest("length of terms", "1"),
            new BooleanTest("isMixedNumber", true),
            singleTermNumerGreaterThanOrEqualToDenom },
            SolverOperation.REGROUP,
            new String[] 
            {"Place the expression into a proper form.",
            "Select the Regroup item from the Simplification menu."});

        // The NotTest requires the first term's numerator not to exceed its denominator: numerator
        // 1 and denominator 5 give 1 > 5 false, so it passes, while numerator 7 and denominator 5
        // block the rule.
        rules[i++] = new Rule("Regroup poly for subtraction",
            new Test[] {
            polyAddSubRegroup,
            new NotTest(new GreaterThanTest("numerator of term 1", "denominator of term 1")),
            polyAddSubRegroupExclusion},
            SolverOperation.REGROUP, "{self}", 
            new String[] {
            "Borrow from the whole number in the expression in order to subtract.",
            "Select the Regroup item from the Simplification menu."});

        // In the exclusion, if the negated term 2 has numerator 4 and term 1 has numerator 1, then
        // 4 > 1 makes the AndTest pass and the NotTest block combining.
        rules[i++] = new Rule("Combine like terms with same denom",
            new Test[] {
            new BooleanTest("canCombineLikeTerms"),
            new BooleanTest("canRewriteLCD", false),
            // a single common denominator, or a two-term subtraction with a common denominator
            new OrTest(new Test[] {
            new StringTest("length of unique elements of denominator of terms", "1"),
            twoTermSubtractionWithCommonDenom
        }),
            // not when a larger fraction is subtracted from a mixed number
            new NotTest(new AndTest(new Test[] {
            new BooleanTest(new String[] {"isNegative", "item 2 of terms"}, true),
            new BooleanTest(new String[] {"isMixedNumber","term 1"}, true),
            new BooleanTest(new String[] {"containsFraction","term 2"}, true),
            new GreaterThanTest("numerator of negative of term 2", "numerator of term 1")
        })),
            cltMixedSubtractionTest },
            SolverOperation.CLT, "{components with property canCombineLikeTerms}", 
            new String[] {
            "Combine the terms of the expression.",
            "Select Add/Subtract Terms from the Simplification menu."});


        // Reducing is not hinted for a poly whose denominators pass the same check the combine
        // rule uses.
        rules[i++] = new SubexRule("Reduce fraction", 
            new Test[] {
            new BooleanTest("canReduceFractions", true),
            // not for a poly whose terms can still be combined
            new NotTest( 
            new AndTest(new Test[] {
            new BooleanTest("isPoly", true),
                new OrTest(new Test[] { 
                    new StringTest("length of unique elements of denominator of terms", "1"),
                    twoTermSubtractionWithCommonDenom
                    }
                 )
            })) },
            SolverOperation.RF, 
            new String[] {
            "Simplify the fraction(s) of the expression.", 
            "Select the Simplify Fraction item from the Simplification menu."});

        // Example: 1/2 + 1/3 has two unique denominators, and 2 > 1.0 passes.
        rules[i++] = new SubexRule("Rewrite with common denom", 
            new Test[] {
            new BooleanTest("canRewriteLCD", true),
            new GreaterThanTest("length of unique elements of denominator of terms", 1.0)},
            SolverOperation.LCD, 
            new String[] {
            "Change the form of the expression so the terms can be combined.",
            "Rewrite the terms with common denominators."});

        rules[i++] = new SubexRule("Rewrite terms as improper fractions", 
            new Test[] { 
            new BooleanTest("canConvertToFraction", true), 
            new OrTest( new Test[] {
            // a poly containing mixed numbers
            new AndTest( new Test[] {
            new BooleanTest("isPoly", true),
            new GreaterThanTest("length of components with property isMixedNumber", 0.0)
        }),
            // a single mixed number that can be regrouped
            new AndTest( new Test[] {
            new BooleanTest("canRegroup", true),
            new StringTest("length of terms", "1"),
            new BooleanTest("isMixedNumber", true),
            singleTermNumerGreaterThanOrEqualToDenom
        })
        })
        } ,
            SolverOperation.REWRITE_AS_IMPROPER, 
            new String[] {
            "Change the form of the expression so both terms represent fractions.",
            "Select the Rewrite as Improper Fraction item from the Simplification menu."});

        // Applies only to a single term that is not already a mixed number.
        rules[i++] = new SubexRule("Rewrite term as mixed number", 
            new Test[] {
            new BooleanTest("canConvertToMixedNumber", true),
            new StringTest("length of terms", "1"),
            new BooleanTest("isMixedNumber", false) 
            },
            SolverOperation.REWRITE_AS_MIXED, 
            new String[] { 
            "Place the expression into its proper form.", 
            "Select the Rewrite as Mixed Number item from the Simplification menu."});

        // Below is the expected result for this mixed addition subtraction type.
        AndTest fullySimplifiedTest = new AndTest( new Test[] {
            isExprTest,
            new StringTest("length of terms", "1"),
            new BooleanTest("canReduceFractions", false),
            new OrTest( new Test [] {
            // either a fraction result that isn't improper
            new AndTest( new Test [] {
            // mixed or fraction
            new OrTest(
                new Test [] {
                new BooleanTest("isMixedNumber",true),
                new BooleanTest("isFraction",true)
                }),
            new GreaterThanTest("denominator of term 1", "numerator of term 1")
            }),
            // or an integer
            new AndTest( new Test [] {
            new BooleanTest("isNumber",true),
            new BooleanTest("isMixedNumber",false),
            new BooleanTest("isFraction",false)
        })
        })
        })
        ;

        // fullySimplifiedTest accepts one term with no reducible fraction that is either a mixed
        // number or fraction whose denominator exceeds its numerator, or a plain number; e.g. 2/3
        // passes (3 > 2), 7/3 fails (3 > 7 is false), and 5 passes as an integer.
        rules[i++] = new Rule("Fully simplified, done",
            fullySimplifiedTest, SolverOperation.DONE, null, new String[] {
            "You have simplified the expression. <BR>Select the <B>Done</B> button to continue."
        });

        // Shares the same test object as the rule above and differs only in its operation.
        rules[i++] = new Rule("Fully simplified, done no menu",
            fullySimplifiedTest, SolverOperation.DONE_NO_MENU, null, new String[] {
            "You have simplified the expression. <BR>Select the <B>Done</B> button to continue."
        });
       
        // Passes i, 9 at this point, as the count of filled slots; the tenth slot stays null.
        return new RuleSet(rules, i);
    }
}
