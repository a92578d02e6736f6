package cl.tutors.solver.test;

/** Passes when the queried number equals the given one (to within rounding, as for 1/3). */
public class NumberTest extends NumberComparisonTest {
	private static final double TOLERANCE = 1e-9;

	public NumberTest(String[] propertyStrings, double value) {
		super(propertyStrings, value);
	}

	public NumberTest(String propertyString, double value) {
		this(TestQueries.path(propertyString), value);
	}

	boolean holds(double value, double other) {
		return Math.abs(value - other) <= TOLERANCE * Math.max(1.0, Math.abs(other));
	}

	String relation() {
		return "=";
	}
}
