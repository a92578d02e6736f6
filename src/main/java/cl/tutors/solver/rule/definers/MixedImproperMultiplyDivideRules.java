/*
 * Builds, once, the rule set that drives correct steps for multiplying and dividing fractions and
 * mixed numbers, and returns the same RuleSet on every later call. Each rule pairs tests on the
 * expression with a SolverOperation and a list of hint strings, running from a general prompt to
 * naming the menu item. Most are SubexRule instances taking four arguments; the
 * invert-and-multiply and done rules are plain Rule objects with an extra argument passed as null.
 * Braced phrases in the hints reuse the path wording the tests use, such as item 1 of factors.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.SubexRule;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.DblStringTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public class MixedImproperMultiplyDivideRules implements RuleDefinerConstants {

	/**
	 * Holds the set after its first build, and stays null until getDefinedRules runs.
	 */
	private static RuleSet cachedRules = null;

	public static final RuleSet getDefinedRules() {
		// Builds the set lazily on the first call; every later call returns the same instance.
		if (cachedRules == null) cachedRules = defineRules();
		return cachedRules;
	}

	private static final RuleSet defineRules() {

		// Ten rules fill this array of 10, so adding any rule overflows it.
		int count = 0;
		Rule[] rules = new Rule[10];

		// Applies while mixed numbers remain, for a product of more than one factor or for a
		// single ratio factor. The matching bug rule asks for exactly 2 factors, so a non-ratio
		// product of 3 factors with a mixed number matches here but not there.
		rules[count++] = new SubexRule("Rewrite terms as improper fractions",
							new Test[] {
								new BooleanTest("canConvertToFraction", true),
								new GreaterThanTest("length of components with property isMixedNumber", 0.0),
								new OrTest(new Test[]{
									new GreaterThanTest("length of factors", 1.0),
									new AndTest(new Test[]{
										new StringTest("length of factors",  "1" ),
										new BooleanTest("isRatio", true) }) }) },
							SolverOperation.REWRITE_AS_IMPROPER,
							new String[] {
								"Convert {item 1 of components with property canConvertToFractionWhole} to an improper fraction.",
								"Select the Rewrite as Improper Fraction item from the Simplification menu." });

		// Requires zero mixed numbers, so conversion must come first, and excludes ratios, which
		// go to invert and multiply.
		rules[count++] = new SubexRule("Multiply Through",
							new Test[] {
								new BooleanTest("canMultiplyThrough", true),
								new StringTest("length of components with property isMixedNumber",  "0"),
								new GreaterThanTest("length of factors",  1.0 ),
								new BooleanTest("isRatio", false) },
							SolverOperation.MT,
							new String[] {
								"Combine the fractions of the expression.",
								"Multiply the two fractions together.",
								"Select the Perform Multiplication item from the Simplification menu." });

		// Uses the same condition as the reduce bug rule: more than one factor, or one factor that
		// is not a ratio.
		rules[count++] = new SubexRule("Reduce fraction",
							new Test[] {
								new BooleanTest("canReduceFractions", true),
								new OrTest(new Test[]{
										new GreaterThanTest("length of factors",  1.0 ),
										new AndTest(new Test[]{
											new StringTest("length of factors",  "1" ),
											new BooleanTest("isRatio", false) }) }) },
							SolverOperation.RF,
							new String[] {
								"Simplify the fraction(s) of the expression.",
								"Select the Simplify Fraction item from the Simplification menu." });

		// Limited to a single non-mixed fraction that is not a ratio. With numerator 7 and
		// denominator 3 the GreaterThanTest passes; otherwise the DblStringTest on the same pair
		// must hold.
		rules[count++] = new SubexRule("Rewrite term as mixed number",
							new Test[] {
								new BooleanTest("canConvertToMixedNumber", true),
								new StringTest("length of factors",  "1"),
								new BooleanTest("isMixedNumber", false),
								new BooleanTest("isRatio", false),
								new BooleanTest("isFraction", true),
								new OrTest(new Test[] {
									new GreaterThanTest("numerator", "denominator"),
									new DblStringTest("numerator", "denominator")  }) },
							SolverOperation.REWRITE_AS_MIXED,
							new String[] {
								"Place the expression into its proper form.",
								"Select the Rewrite as Mixed Number item from the Simplification menu." });

		// The three simplify-across rules split on whether each cross pair can reduce: the
		// numerator of factor 1 with the denominator of factor 2, and the numerator of factor 2
		// with the denominator of factor 1. Both true selects this rule, true/false the next one,
		// and false/true the one after. When neither pair reduces, none of them matches. For 2/9
		// times 3/4, 2 pairs with 4 and 3 pairs with 9, so this rule applies.
		rules[count++] = new SubexRule("Simplify Across Fractions, both numers and denoms",
							new Test[] {
								new StringTest("length of factors",  "2"),
								new StringTest("length of components with property isMixedNumber",  "0"),
								new AllTest("factors", new BooleanTest("isFraction", true)),
								new AndTest(new Test[]{
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 1 of factors][denominator of item 2 of factors]"}, true),
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 2 of factors][denominator of item 1 of factors]"}, true) }) },
							SolverOperation.SIMP_ACROSS_FRACS,
							new String[] {
								"Simplify across the fractions of the expression.",
								"The numerator of {item 1 of factors}  reduces with the denominator of {item 2 of factors}  as well as the numerator of {item 2 of factors}  and the denominator of {item 1 of factors} .",
								"Select the Simplify Across Fractions item from the Simplification menu." });

		// Here only the first cross pair reduces.
		rules[count++] = new SubexRule("Simplify Across Fractions, numer-1 and denom-2",
							new Test[] {
								new StringTest("length of factors",  "2"),
								new StringTest("length of components with property isMixedNumber",  "0"),
								new AllTest("factors", new BooleanTest("isFraction", true)),
								new AndTest(new Test[]{
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 1 of factors][denominator of item 2 of factors]"}, true),
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 2 of factors][denominator of item 1 of factors]"}, false) }) },
							SolverOperation.SIMP_ACROSS_FRACS,
							new String[] {
								"Simplify across the fractions of the expression.",
								"The numerator of {item 1 of factors}  reduces with the denominator of {item 2 of factors} .",
								"Select the Simplify Across Fractions item from the Simplification menu." });

		// Here only the second cross pair reduces, so the hint names the numerator of factor 2.
		rules[count++] = new SubexRule("Simplify Across Fractions, denom-1 and numer-2",
							new Test[] {
								new StringTest("length of factors",  "2"),
								new StringTest("length of components with property isMixedNumber",  "0"),
								new AllTest("factors", new BooleanTest("isFraction", true)),
								new AndTest(new Test[]{
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 1 of factors][denominator of item 2 of factors]"}, false),
									new BooleanTest(new String[]{"canReduceFractions",
										"[divide][numerator of item 2 of factors][denominator of item 1 of factors]"}, true) }) },
							SolverOperation.SIMP_ACROSS_FRACS,
							new String[] {
								"Simplify across the fractions of the expression.",
								"The numerator of {item 2 of factors}  reduces with the denominator of {item 1 of factors} .",
								"Select the Simplify Across Fractions item from the Simplification menu." });

		// Requires both the numerator and the denominator of the ratio to be fractions, with no
		// mixed numbers left, so mixed operands go through the rewrite rule first.
		rules[count++] = new Rule("Invert and Multiply",
							new Test[] {
								isExprTest,
								new BooleanTest("canInvertAndMultiply", true),
								new StringTest("length of factors",  "1"),
								new BooleanTest("isRatio", true),
								new StringTest("length of components with property isMixedNumber",  "0"),
								new BooleanTest(new String[]{"isFraction", "numerator"}, true),
								new BooleanTest(new String[]{"isFraction", "denominator"}, true) },
							SolverOperation.IVM,
							null,
							new String[] {
								"Modify the second fraction so you can multiply",
								"Invert the second fraction to change the operation from division to multiplication",
								"Select the Invert and Multiply item from the Simplification menu." });

		// Built once and shared by both done rules. It needs a single factor and nothing
		// reducible. It also needs either a mixed number or fraction whose denominator exceeds its
		// numerator, or a plain number.
		AndTest fullySimplifiedTest = new AndTest(new Test[] {
								isExprTest,
								new StringTest("length of factors",  "1"),
								new BooleanTest("canReduceFractions", false),
								new OrTest( new Test[]{
									new AndTest(new Test[]{
										new OrTest(new Test[]{
											new BooleanTest("isMixedNumber", true),
											new BooleanTest("isFraction", true) }),
										new GreaterThanTest("denominator of item 1 of factors",  "numerator of item 1 of factors" ) }),
									new AndTest(new Test[]{
										new BooleanTest("isNumber", true),
										new BooleanTest("isMixedNumber", false),
										new BooleanTest("isFraction", false) }) }) });

		// This rule and the next share the test, and differ only in DONE versus DONE_NO_MENU and
		// in the hint text.
		rules[count++] = new Rule("Fully simplified, done",
							fullySimplifiedTest,
							SolverOperation.DONE,
							null,
							new String[] {
								"You have simplified the expression.",
								"Select the 'Done' button." });

		rules[count++] = new Rule("Fully simplified, done no menu",
							fullySimplifiedTest,
							SolverOperation.DONE_NO_MENU,
							null,
							new String[] {
								"You have simplified the expression. <BR>Select the <B>Done</B> button to continue." });

		// All ten slots are filled, so count equals the array length here.
		return new RuleSet(rules, count);
	}

}
