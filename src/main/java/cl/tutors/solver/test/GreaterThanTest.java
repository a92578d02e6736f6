package cl.tutors.solver.test;

/** Passes when the queried number is greater than a constant or than a second queried number. */
public class GreaterThanTest extends NumberComparisonTest {
	public GreaterThanTest(String[] propertyStrings, double value) {
		super(propertyStrings, value);
	}

	public GreaterThanTest(String propertyString, double value) {
		this(TestQueries.path(propertyString), value);
	}

	public GreaterThanTest(String propertyString, String otherPropertyString) {
		super(TestQueries.path(propertyString), TestQueries.path(otherPropertyString));
	}

	boolean holds(double value, double other) {
		return value > other;
	}

	String relation() {
		return ">";
	}
}
