/*
 * Builds, on first request, the solver rules for simplification steps: evaluating radicals,
 * expanding exponents and evaluating function applications. getDefinedRules caches the result of
 * defineRules in a static field, and defineRules creates each Test and Rule in a fixed order and
 * hands the filled part of a ten-slot array to RuleSet. The three function-evaluation rules
 * exclude matches of allTrigIds, and two of them share one constantArgTest instance.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.SideRule;
import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.Test;

public final class MiscEvaluationRules
	implements RuleDefinerConstants
{
	/**
	 * Set by the first getDefinedRules call and returned unchanged after that.
	 */
	private static RuleSet cachedRules = null;
	/**
	 * Retrieves the rule set defined by this class.
	 *
	 * @return the rule set
	 */
	public final static RuleSet getDefinedRules()
	{
		if ( cachedRules == null )
			cachedRules = defineRules();
		return cachedRules;
	}

	/**
	 * Six rules are added, leaving four of the ten slots empty.
	 */
	private final static RuleSet defineRules()
	{
		Rule[] rules = new Rule[10];
		int i = 0;

		// Same tests as the next rule, a side that can expand an exponent with some radical
		// component; the two differ in operation, APROOT here and EXPON there.
		rules[i++] = new SideRule(
							"eval radical",
							new Test[]
							{
							 new BooleanTest("canExpandExponent"),
							 new AnyTest("components with property canExpandExponentWhole",
										 new BooleanTest("isRadical")
										 ),
							},
							SolverOperation.APROOT,
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "Take the square root{*side*}."
							}
						   );

		// Same tests as eval radical, but offers EXPON with a hint that treats the radical as a
		// fractional exponent.
		rules[i++] = new SideRule(
							"Expand Exponents, radical",
							new Test[]
							{
							 new BooleanTest("canExpandExponent"),
							 new AnyTest("components with property canExpandExponentWhole",
										 new BooleanTest("isRadical")
										 ),
							},
							SolverOperation.EXPON,
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "Since a radical is just another way of writing an exponent (e.g. <expression>sqrt(x) = x^[1/2]</expression>), you can simplify radicals with the 'apply exponent' menu item.",
							 "Apply Exponent{*side*}."
							}
						   );

		// Passes a single Test instead of an array and drops the radical check, so it matches any
		// side where canExpandExponent holds.
		rules[i++] = new SideRule(
							"Expand Exponents",
							new BooleanTest("canExpandExponent"),
							SolverOperation.EXPON,
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "Apply Exponent{*side*}."
							}
						   );

		// true when the first function application has a numeric or constant argument
		Test constantArgTest;
		// Paths read as 'isNumber of last item of args of item 1 of components with property
		// canEvalFuncsWhole'; this one instance is reused below, both directly and wrapped in
		// NotTest.
		constantArgTest =
			  new OrTest(new Test[]
						 {
						  new BooleanTest(new String[]
										  {
										   "isNumber", "last item", "args",
											   "item 1",
											   "components with property canEvalFuncsWhole"}),
						  new BooleanTest(new String[]
										  {
										   "isConstant", "last item", "args",
											   "item 1",
											   "components with property canEvalFuncsWhole"})
						 });
		// Matches when both sides can evaluate functions, no trig identity applies, and one side
		// passes AllTest with constantArgTest while the other passes AllTest with its negation;
		// EVAL then runs with "both" as its argument.
		rules[i++] = new Rule(
							"eval funcs, const arg one side",
							new Test[]
							{
							 new BooleanTest("canEvalFuncs of left side"),
							 new BooleanTest("canEvalFuncs of right side"),
							 new NotTest(allTrigIds),
							 new OrTest(new Test[]
										{
										 new AndTest(new Test[]
													 {
													  new AllTest("left side",
														   constantArgTest),
													  new AllTest("right side",
														   new NotTest(constantArgTest))
													 }),
										 new AndTest(new Test[]
													 {
													  new AllTest("left side",
														   new NotTest(constantArgTest)),
													  new AllTest("right side",
														   constantArgTest)
													 })
										})

							},
							SolverOperation.EVAL, "both",
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "Evaluate functions on both sides."
							}
						   );

		// Per-side rule for when constantArgTest holds; its middle hint reads the function's
		// description and last argument through the same component path that constantArgTest
		// checks.
		rules[i++] = new SideRule(
							"eval funcs, const arg",
							new Test[]
							{
							 new BooleanTest("canEvalFuncs"),
							 constantArgTest,
							 new NotTest(allTrigIds),
							},
							SolverOperation.EVAL,
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "{item 1 of components with property canEvalFuncsWhole} is a function applied to a constant.  Evaluating the {description of function of item 1 of components with property canEvalFuncsWhole} function at {last item of args of item 1 of components with property canEvalFuncsWhole} will result in a constant.",
							 "Evaluate functions{*side*}."
							}
						   );

		// Drops the constant-argument condition, so it matches any side that can evaluate
		// functions where no trig identity applies.
		rules[i++] = new SideRule(
							"eval funcs",
							new Test[]
							{
							 new BooleanTest("canEvalFuncs"),
							 new NotTest(allTrigIds),
							},
							SolverOperation.EVAL,
							new String[]
							{
							 "Put the {*problem*} in its simplest form.",
							 "Evaluate functions{*side*}."
							}
						   );

		// i is six here, the count RuleSet receives along with the array.
		return new RuleSet(rules, i);
	}
}
