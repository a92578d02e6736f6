/*
 * Checks the queried value's text against an expected text, ignoring case; any exception while
 * querying is logged and fails the test.
 */
package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/** Passes when the text of the queried value equals the expected text, ignoring case. */
public class StringTest extends Test {
	protected String expected;

	public StringTest(String[] propertyStrings, String expected) {
		this.propertyString = propertyStrings;
		this.expected = expected;
	}

	public StringTest(String propertyString, String expected) {
		this(TestQueries.path(propertyString), expected);
	}

	public boolean passes(Queryable q) {
		try {
			// A null expected text never matches, since equalsIgnoreCase returns false for null; a
			// null text from the query throws and is caught below.
			return q.evalQuery(propertyString).getStringValue().equalsIgnoreCase(expected);
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	public String toString() {
		return "[StringTest: \"" + ofString(propertyString) + "\" is \"" + expected + "\"]";
	}
}
