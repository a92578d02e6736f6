package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/**
 * Passes when one of its tests passes. An exclusive OrTest passes only when exactly one of them
 * passes, as in "you can do this on the left side only".
 */
public class OrTest extends Test {
	protected Test[] tests;
	protected boolean exclusive;

	public OrTest(Test[] tests, boolean exclusive) {
		this.tests = tests;
		this.exclusive = exclusive;
	}

	public OrTest(Test[] tests) {
		this(tests, false);
	}

	public boolean passes(Queryable q) {
		int passing = 0;
		for (int i = 0; i < tests.length && (exclusive || passing == 0); i++)
			if (tests[i].passes(q))
				passing++;
		return exclusive ? passing == 1 : passing > 0;
	}

	public String toString() {
		return "[OrTest" + (exclusive ? " (exclusive)" : "") + ": " + java.util.Arrays.asList(tests) + "]";
	}
}
