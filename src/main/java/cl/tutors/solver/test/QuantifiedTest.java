package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/**
 * Applies an inner test to the elements of a queried list (a value that is not a list is one
 * element). A path that cannot be answered fails the test.
 */
abstract class QuantifiedTest extends Test {
	protected Test test;

	protected QuantifiedTest(String[] propertyStrings, Test test) {
		this.propertyString = propertyStrings;
		this.test = test;
	}

	/** Whether the count of passing elements out of all satisfies the quantifier. */
	abstract boolean holds(int passing, int count);

	public boolean passes(Queryable q) {
		try {
			Queryable[] elements = TestQueries.elements(q.evalQuery(propertyString));
			int passing = 0;
			for (int i = 0; i < elements.length; i++)
				if (test.passes(elements[i]))
					passing++;
			return holds(passing, elements.length);
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	public String toString() {
		return "[" + getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + ": \"" + ofString(propertyString)
			+ "\" " + test + "]";
	}
}
