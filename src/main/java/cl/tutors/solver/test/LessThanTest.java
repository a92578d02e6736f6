package cl.tutors.solver.test;

/** Passes when the queried number is less than the given one. */
public class LessThanTest extends NumberComparisonTest {
	public LessThanTest(String[] propertyStrings, double value) {
		super(propertyStrings, value);
	}

	public LessThanTest(String propertyString, double value) {
		this(TestQueries.path(propertyString), value);
	}

	boolean holds(double value, double other) {
		return value < other;
	}

	String relation() {
		return "<";
	}
}
