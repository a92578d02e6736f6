package cl.tutors.solver.test;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.query.Queryable;

/**
 * Operates on pairs of queried expressions: both paths are asked of the queryable and the two
 * text values are handed to compare. A path that cannot be answered fails the test.
 */
public abstract class ComparisonTest extends Test {
	protected String[] first;
	protected String[] second;

	protected ComparisonTest(String[] first, String[] second) {
		this.first = first;
		this.second = second;
	}

	abstract boolean compare(String a, String b) throws BadExpressionError;

	public boolean passes(Queryable q) {
		try {
			return compare(q.evalQuery(first).getStringValue(), q.evalQuery(second).getStringValue());
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}
}
