/*
 * Conjunction of tests, asked in array order and stopping at the first failure, so later tests run
 * only when every earlier one passes.
 */
package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/** Passes when every one of its tests passes. */
public class AndTest extends Test {
	protected Test[] tests;

	public AndTest(Test[] tests) {
		this.tests = tests;
	}

	public boolean passes(Queryable q) {
		for (int i = 0; i < tests.length; i++)
			if (!tests[i].passes(q))
				return false;
		// An empty array passes.
		return true;
	}

	public String toString() {
		return "[AndTest: " + java.util.Arrays.asList(tests) + "]";
	}
}
