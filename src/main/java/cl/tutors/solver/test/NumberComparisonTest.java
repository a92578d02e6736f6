package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/**
 * Compares the number queried by a path with a constant, or with the number queried by a second
 * path. A path that gives no number fails the test.
 */
abstract class NumberComparisonTest extends Test {
	protected double constant;
	protected String[] secondString;

	protected NumberComparisonTest(String[] propertyStrings, double constant) {
		this.propertyString = propertyStrings;
		this.constant = constant;
	}

	protected NumberComparisonTest(String[] propertyStrings, String[] secondStrings) {
		this.propertyString = propertyStrings;
		this.secondString = secondStrings;
	}

	/** Whether the first number stands in the tested relation to the second. */
	abstract boolean holds(double value, double other);

	/** The relation's name, as shown by toString. */
	abstract String relation();

	public boolean passes(Queryable q) {
		try {
			double other = secondString == null ? constant : number(q.evalQuery(secondString));
			return holds(number(q.evalQuery(propertyString)), other);
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	private static double number(Queryable value) {
		Number n = value.getNumberValue();
		return n != null ? n.doubleValue() : Double.parseDouble(value.getStringValue());
	}

	public String toString() {
		return "[" + getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1) + ": \"" + ofString(propertyString)
			+ "\" " + relation() + " " + (secondString == null ? String.valueOf(constant) : "\"" + ofString(secondString) + "\"") + "]";
	}
}
