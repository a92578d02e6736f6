package cl.tutors.solver.test;

import cl.utilities.Logging.Logger;
import cl.utilities.sm.query.Queryable;

/**
 * The query helpers the tests share: a path is a chain of query words ({"a","b"} reads "a of b")
 * asked of the queryable under test, and a path that cannot be answered makes the test fail.
 */
final class TestQueries {
	private TestQueries() {
	}

	/** The elements of a queried value; a value that is not an array counts as one element. */
	static Queryable[] elements(Queryable value) {
		Queryable[] elements = value.getArrayValue();
		return elements == null ? new Queryable[] {value} : elements;
	}

	/** Logs a query that could not be answered; the test then does not pass. */
	static boolean unanswered(Test test, Queryable q, Exception e) {
		if (Logger.LoggingOn)
			Logger.log("solvertrace", "Error resolving test " + test + ": " + e + " info = " + q);
		return false;
	}

	static String[] path(String query) {
		return new String[] {query};
	}
}
