/*
 * Builds, once, the rules that guide solving equations whose variable side is squared, cubed, or
 * under a square or cube root, and returns the same RuleSet on every later call. The root rules
 * take SQUAREROOT or CUBEROOT once neither side can be simplified and the variable side expression
 * is not negative. The radical rules use POWERBASE together with the power both sides are raised
 * to.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.FormTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.Test;

public final class QuadCubicEquationSolvingRules implements RuleDefinerConstants {

	/**
	 * Singleton instance of rule set.
	 */
	private static RuleSet cachedRules = null;

	/**
	 * Public accessor of singleton instance
	 */
	public static final RuleSet getDefinedRules() {
		// Built on the first call only; later calls reuse the stored set.
		if (cachedRules == null) cachedRules = defineRules();
		return cachedRules;
	}

/***************************************************
 * Build rules for this solver.
 *
 **************************************************/
	private static final RuleSet defineRules() {

		int count = 0;
		// Five rules are added, which leaves half the array empty.
		Rule[] rules = new Rule[10];

		// Shares its three side checks with the generic rules below; only the form test differs.
		rules[count++] = new Rule("Square root",
								new Test[] {
									// The problem is in ax^2 = b form
									new FormTest("ax^2=b", false),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "right side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "left side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "isNegative", "variable side expression" } ) ) },
								SolverOperation.SQUAREROOT,
								null,
								new String[] {
								"Remove the square on the {variable side} side.",
								"Take the square root of both sides." } );

		// Applies whenever the exponent of the variable side expression is 2, whatever the equation's form.
		rules[count++] = new Rule("Square root, generic",
								new Test[] {
									new NumberTest("exponent of variable side expression", 2),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "right side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "left side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "isNegative", "variable side expression" } ) ) },
								SolverOperation.SQUAREROOT,
								null,
								new String[]{
									"Remove the square on the {variable side} side.",
									"Take the square root of both sides." });

		// Like the generic square root rule, but for cube roots.
		rules[count++] = new Rule("Cube root, generic",
								new Test[] {
									new NumberTest("exponent of variable side expression", 3),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "right side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "canSimplify", "left side" } ) ),
									new NotTest(new BooleanTest( new String[]{ "isNegative", "variable side expression" } ) ) },
								SolverOperation.CUBEROOT,
								null,
								new String[]{
									"Remove the cube on the {variable side} side.",
									"Take the cube root of both sides." });

		// Matches when any side is a radical with exponent 0.5 whose base contains at least one
		// variable. The string "2" is passed with POWERBASE and agrees with the final hint to
		// raise both sides to the power of 2.
		rules[count++] = new Rule("elim sqrt",
								new AnyTest("sides", new AndTest(new Test[] {
									new BooleanTest("isRadical"),
									new NumberTest("exponent", 0.5),
									new GreaterThanTest(new String[]{ "length of variables of base" }, 0.0) }) ),
								SolverOperation.POWERBASE,
								"2",
								new String[] {
									"What can you do to both sides to get {target variable} by itself?",
									"{variable side expression} is the square root of {base of variable side expression}. How can you extract {base of variable side expression} from the square root?",
									"You can undo the square root operation by squaring.",
									"Raise both sides to the power of 2."  } );

		// The long literal rounds to the same double as 1.0/3, and that is the value the exponent
		// test gets. The string "3" agrees with the final hint to raise both sides to the power of
		// 3.
		rules[count++] = new Rule("elim cuberoot",
								new AnyTest("sides", new AndTest(new Test[] {
									new BooleanTest("isRadical"),
									new NumberTest("exponent", 0.33333333333333333333333333333333),
									new GreaterThanTest(new String[]{ "length of variables of base" }, 0.0) }) ),
								SolverOperation.POWERBASE,   // this works for sqrt and cuberoot
								"3",
								new String[] {
									"What can you do to both sides to get {target variable} by itself?",
									"{variable side expression} is the cube root of {base of variable side expression}. How can you extract {base of variable side expression} from the cube root?",
									"You can undo the cube root operation by cubing.",
									"Raise both sides to the power of 3."  } );

		// Only the filled count of slots goes into the set.
		return new RuleSet(rules, count);
	}

}
