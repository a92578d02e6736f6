/*
 * Compares one queried property with an expected truth value; string constructors turn their text
 * into a path through TestQueries.path, and forms without an expected value expect true.
 */
package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/** Passes when the queried property has the expected truth value (true unless given). */
public class BooleanTest extends Test {
	protected boolean expected;

	public BooleanTest(String[] propertyStrings, boolean expected) {
		this.propertyString = propertyStrings;
		this.expected = expected;
	}

	public BooleanTest(String[] propertyStrings) {
		this(propertyStrings, true);
	}

	public BooleanTest(String propertyString, boolean expected) {
		this(TestQueries.path(propertyString), expected);
	}

	public BooleanTest(String propertyString) {
		this(propertyString, true);
	}

	public boolean passes(Queryable q) {
		try {
			return q.evalQuery(propertyString).getBooleanValue() == expected;
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	public String toString() {
		return "[BooleanTest: \"" + ofString(propertyString) + "\" is " + expected + "]";
	}
}
