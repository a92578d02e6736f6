/*
 * Builds, once, the bug rules that recognize wrong or out-of-order steps while adding or
 * subtracting mixed numbers and fractions, and hands back the same BugRuleSet on every later call.
 * Each BugRule pairs a list of tests on the current expression with an optional solver operation
 * and a message for the student. Many rules come in pairs with identical tests: one names the
 * operation the student picked instead, and the other passes null in that slot. Shared tests such
 * as polyAddSubRegroup, twoTermCommonDenomCheck and isExprTest come from RuleDefinerConstants.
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
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public class MixedImproperAdditionSubtractionBugRules implements RuleDefinerConstants {

	/**
	 * Singleton instance of rule set.
	 */
	private static BugRuleSet cachedRules = null;

	/**
	 * Public accessor of singleton instance
	 */
	public static final BugRuleSet getDefinedRules() {
		// The set is built on the first call only, and every later call returns the same stored
		// set without rebuilding it.
		if (cachedRules == null) cachedRules = defineRules();
		return cachedRules;
	}

/***************************************************
 * Build BugRules for this solver
 *
 **************************************************/
	private static final BugRuleSet defineRules() {

		// count is the number of filled slots and is passed to BugRuleSet with the array. Fourteen
		// rules are defined here, so more than six further rules would overflow the array of 20.
		int count = 0;
		BugRule[] rules = new BugRule[20];

		// Has the same tests as the next rule plus a check that no fraction can be reduced, and is
		// tied to RF. It fits a single mixed-number term that passes
		// singleTermNumerGreaterThanOrEqualToDenom when simplifying is picked although nothing is
		// left to reduce.
		rules[count++] = new BugRule("Regroup Mixed instead of RF",
								new Test[] {
									new BooleanTest("canReduceFractions", false),
									new BooleanTest("canRegroup", true),
									new StringTest("length of terms",  "1"),
									new BooleanTest("isMixedNumber", true),
									singleTermNumerGreaterThanOrEqualToDenom },
								SolverOperation.RF,
								null,
								"Simplifying fractions is not the correct action, you should use regroup upon a mixed number expression." );

		// Passes null in the operation slot, so it is not tied to a chosen operation. It drops the
		// canReduceFractions check, so it also matches when a fraction could still be reduced.
		rules[count++] = new BugRule("Regroup Mixed as next action",
								new Test[] {
									new BooleanTest("canRegroup", true),
									new StringTest("length of terms",  "1"),
									new BooleanTest("isMixedNumber", true),
									singleTermNumerGreaterThanOrEqualToDenom },
								null,
								null,
								"Regroup the mixed number expression." );

		// Tied to CLT. The NotTest requires the numerator of term 1 to be at most its denominator:
		// 3 over 4 passes it, and 5 over 4 does not.
		rules[count++] = new BugRule("Regroup Poly before CLT",
								new Test[] {
									polyAddSubRegroup,
									new NotTest(new GreaterThanTest("numerator of term 1",  "denominator of term 1" )),
									polyAddSubRegroupExclusion },
								SolverOperation.CLT,
								null,
								"Borrow from the whole number in {term 1} before combining the like terms." );

		// Uses the same three tests as the rule above, with no operation attached.
		rules[count++] = new BugRule("Regroup Poly as next action",
								new Test[] {
									polyAddSubRegroup,
									new NotTest(new GreaterThanTest("numerator of term 1",  "denominator of term 1" )),
									polyAddSubRegroupExclusion },
								null,
								null,
								"Borrow from the whole number in {term 1} in order to subtract." );

		// Needs a reducible fraction and one of two shapes: anything other than a single
		// mixed-number term, or a single mixed-number term whose denominator exceeds its
		// numerator. A single mixed term with numerator 5 over denominator 3 fails both branches,
		// so this rule skips it. The last test excludes polynomials that pass
		// twoTermCommonDenomCheck.
		rules[count++] = new BugRule("Reduce fraction as next step",
								new Test[] {
									new BooleanTest("canReduceFractions", true),
									new OrTest( new Test[] {
										new NotTest( new AndTest(new Test[] {
											new StringTest("length of terms", "1"),
											new BooleanTest("isMixedNumber", true) }) ),
										new AndTest(new Test[] {
											new StringTest("length of terms", "1"),
											new BooleanTest("isMixedNumber", true),
											new GreaterThanTest("denominator of term 1", "numerator of term 1") }) } ),
									new NotTest(new AndTest(new Test[] {
										new BooleanTest("isPoly", true),
										twoTermCommonDenomCheck }) ) },
								null,
								null,
								"You should simplify the fraction(s)." );

		// This rule and the next one share their tests; this one carries CLT, and the other
		// carries none.
		rules[count++] = new BugRule("LCD before CLT",
								new Test[] {
									new BooleanTest("canRewriteLCD", true),
									twoTermUncommonDenomCheck },
								SolverOperation.CLT,
								null,
								"Rewrite the terms of the expression so they have similar denominators before attempting to combine them." );

		rules[count++] = new BugRule("LCD as next action",
								new Test[] {
									new BooleanTest("canRewriteLCD", true),
									twoTermUncommonDenomCheck },
								null,
								null,
								"Rewrite the terms of the expression so they have similar denominators." );

		// LCD chosen although both terms already share a denominator
		rules[count++] = new BugRule("LCD on same denom",
								new Test[] {
									new BooleanTest("canCombineLikeTerms", true),
									new BooleanTest("canRewriteLCD", false),
									twoTermCommonDenomCheck,
									// don't match this rule if we should be doing a borrow to subtracted fraction with a larger numerator from one with a smaller numerator
									new NotTest(new AndTest(new Test[] {
										new BooleanTest( new String[]{ "isNegative", "term 2" }, true),
										new GreaterThanTest( "numerator of negative of term 2", "numerator of term 1" ) }) ) },
								SolverOperation.LCD,
								null,
								"Combine the terms of the expression with the same denominators." );

		// Shares its first three tests with the LCD-on-same-denom rule above. Its last condition
		// is cltMixedSubtractionTest instead of the inline check on a negative term 2.
		rules[count++] = new BugRule("CLT as next action",
								new Test[] {
									new BooleanTest("canCombineLikeTerms", true),
									new BooleanTest("canRewriteLCD", false),
									twoTermCommonDenomCheck,
									cltMixedSubtractionTest },
								null,
								null,
								"Combine the terms of the expression with the same denominators." );

		// Matches a single term that is not yet a mixed number but can be converted to one.
		rules[count++] = new BugRule("Rewrite as Mixed next action",
								new Test[] {
									new BooleanTest("canConvertToMixedNumber", true),
									new StringTest("length of terms",  "1"),
									new BooleanTest("isMixedNumber", false) },
								null,
								null,
								"The expression needs to be rewritten as a Mixed Number." );

		// The OR is the negation of the last two tests of the regroup rules above, which require
		// the numerator of term 1 to be at most its denominator and polyAddSubRegroupExclusion to
		// pass. So, with polyAddSubRegroup passing, a REGROUP choice lands here exactly where
		// those rules fail.
		rules[count++] = new BugRule("Rewrite as improper instead of Regroup",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new GreaterThanTest("length of components with property isMixedNumber", 0.0),
									polyAddSubRegroup,
									new OrTest( new Test[] {
										new GreaterThanTest("numerator of term 1",  "denominator of term 1" ),
										new NotTest(polyAddSubRegroupExclusion) } ) },
								SolverOperation.REGROUP,
								null,
								"Regroup cannot borrow more than once from the whole number in {term 1}." );

		// Its tests match the next rule; this one is tied to REWRITE_AS_MIXED, which its message
		// limits to single-term expressions.
		rules[count++] = new BugRule("Rewrite as improper instead of Rewrite Mixed",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new BooleanTest("isPoly", true),
									new GreaterThanTest("length of components with property isMixedNumber", 0.0) },
								SolverOperation.REWRITE_AS_MIXED,
								null,
								"The Rewrite as Mixed Number operation is restricted to a single term expression." );

		rules[count++] = new BugRule("Rewrite as improper fraction as next step",
								new Test[] {
									new BooleanTest("canConvertToFraction", true),
									new BooleanTest("isPoly", true),
									new GreaterThanTest("length of components with property isMixedNumber", 0.0) },
								null,
								null,
								"The terms must be rewritten as improper fraction(s) before another action can take place." );

		// Matches when the expression is already fully simplified
		Test[] isDoneTest = new Test[] {
								isExprTest,
								new LessThanTest("length of terms",  2.0 ),
								new BooleanTest("canReduceFractions", false),
								new OrTest( new Test[]{
									new AndTest(new Test[]{
										new OrTest(new Test[] {
											new BooleanTest("isMixedNumber", true),
											new BooleanTest("isFraction", true) }),
										new GreaterThanTest("denominator of term 1",  "numerator of term 1" ) }),
									new AndTest(new Test[]{
										new BooleanTest("isNumber", true),
										new BooleanTest("isMixedNumber", false),
										new BooleanTest("isFraction", false) }) }) };

		// isDoneTest needs fewer than 2 terms and nothing reducible. It also needs either a mixed
		// number or fraction whose term 1 denominator exceeds its numerator, or a plain number.
		// For 3 over 4 the check 4 > 3 passes, and 5 over 4 fails it.
		rules[count++] = new BugRule("Action after DONE",
								isDoneTest,
								null,
								null,
								"The expression has been fully simplified.  Select the 'Done' button to continue to the next problem." );

		// Only the first count slots are filled; the rest of the array stays null.
		return new BugRuleSet(rules, count);
	}

}
