/*
 * Negates the wrapped test, so a wrapped test that returns false on an unanswered query makes this
 * pass.
 */
package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/** Passes when its test does not. */
public class NotTest extends Test {
	protected Test test;

	public NotTest(Test test) {
		this.test = test;
	}

	public boolean passes(Queryable q) {
		return !test.passes(q);
	}

	public String toString() {
		return "[NotTest: " + test + "]";
	}
}
