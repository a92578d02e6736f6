/*
 * Builds, once, the bug rules for multiplying and dividing mixed numbers and fractions, and
 * returns the same BugRuleSet on every later call. Each rule combines tests on the number of
 * factors, the ratio form and the count of mixed-number components with an optional operation and
 * a message. Rules naming MT or IVM catch those operations picked while mixed numbers remain.
 * Rules with null in that slot point to the expected next step.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.BugRuleSet;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public class MixedImproperMultiplyDivideBugRules implements RuleDefinerConstants {

	/**
	 * Singleton instance of rule set.
	 */
	private static BugRuleSet cachedRules = null;

	/**
	 * Public accessor of singleton instance
	 */
	public static final BugRuleSet getDefinedRules() {
		// Built on the first call only; later calls return the stored set.
		if (cachedRules == null) cachedRules = defineRules();
		return cachedRules;
	}

/***************************************************
 * Build BugRules for this solver
 *
 **************************************************/
	private static final BugRuleSet defineRules() {

		int count = 0;
		// Eight rules are added, which leaves twelve of the twenty slots unused.
		BugRule[] rules = new BugRule[20];

		// Zero mixed-number components is checked as the text "0" through StringTest, while the
		// factor count uses a numeric comparison above 1.
		rules[count++] = new BugRule("Multiply through as next step",
								new Test[] {
									new BooleanTest("canMultiplyThrough", true),
									new GreaterThanTest("length of factors",  1.0 ),
									new StringTest("length of components with property isMixedNumber",  "0") },
								null,
								null,
								"You should multiply the fractions together as your next step." );

		rules[count++] = new BugRule("Invert and multiply as next step",
								new Test[] {
									new BooleanTest("canInvertAndMultiply", true),
									new StringTest("length of factors",  "1"),
									new BooleanTest("isRatio", true),
									new StringTest("length of components with property isMixedNumber",  "0") },
								null,
								null,
								"You should invert the second fraction as your next step, so you can multiply." );

		// Uses the same factor count as the multiply-through rule, but requires at least one mixed
		// number and is tied to MT.
		rules[count++] = new BugRule("Rewrite as improper instead of multiply through",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new GreaterThanTest("length of factors",  1.0 ),
									new GreaterThanTest("length of components with property isMixedNumber",  0.0) },
								SolverOperation.MT,
								null,
								"The terms must be rewritten as improper fraction(s) before another action can take place." );

		// Mirrors the invert-and-multiply rule above, but with a mixed number present and IVM
		// attached.
		rules[count++] = new BugRule("Rewrite as improper instead of invert and multiply",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new BooleanTest("canInvertAndMultiply", true),
									new GreaterThanTest("length of components with property isMixedNumber",  0.0),
									new StringTest("length of factors",  "1"),
									new BooleanTest("isRatio", true) },
								SolverOperation.IVM,
								null,
								"The terms must be rewritten as improper fraction(s) before another action can take place." );


		// Covers both products and quotients: exactly 2 factors, or a ratio. An expression with 3
		// factors passes only through the ratio branch.
		rules[count++] = new BugRule("Rewrite as improper fraction next step",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new GreaterThanTest("length of components with property isMixedNumber",  0.0),
									new OrTest(new Test[]{
										new StringTest("length of factors",  "2"),
										new BooleanTest("isRatio", true) }) },
								null,
								null,
								"The terms must be rewritten as improper fraction(s) before another action can take place." );

		// Reducing fits a product of more than one factor, or a single factor that is not a ratio;
		// a single ratio is not matched.
		rules[count++] = new BugRule("Reduce fraction as next step",
								new Test[] {
									new BooleanTest("canReduceFractions", true),
									new OrTest(new Test[]{
										new GreaterThanTest("length of factors",  1.0 ),
										new AndTest(new Test[]{
											new StringTest("length of factors",  "1" ),
											new BooleanTest("isRatio", false) }) }) },
								null,
								null,
								"You should simplify the fraction(s)." );

		rules[count++] = new BugRule("Rewrite as Mixed next action",
								new Test[] {
									new BooleanTest("canConvertToMixedNumber", true),
									new StringTest("length of factors",  "1"),
									new BooleanTest("isRatio", false) },
								null,
								null,
								"The expression needs to be rewritten as a Mixed Number." );	

		// Matches when the expression is already fully simplified
		Test[] isDoneTest = new Test[] {
								isExprTest,
								new LessThanTest("length of factors",  2.0 ),
								new BooleanTest("isRatio", false),
								new BooleanTest("canReduceFractions", false),
								new BooleanTest("canConvertToMixedNumber", false) };
		// isDoneTest requires fewer than 2 factors, no ratio, nothing reducible and nothing
		// convertible to a mixed number, all at once.
		rules[count++] = new BugRule("Action after DONE",
								isDoneTest,
								null,
								null,
								"The expression has been fully simplified.  Select the 'Done' button to continue to the next problem." );


		// Only the first count slots reach the set.
		return new BugRuleSet(rules, count);
	}

}
