package cl.tutors.solver.test;

/** Passes when some element of the queried list passes the inner test. */
public class AnyTest extends QuantifiedTest {
	public AnyTest(String[] propertyStrings, Test test) {
		super(propertyStrings, test);
	}

	public AnyTest(String propertyString, Test test) {
		this(TestQueries.path(propertyString), test);
	}

	boolean holds(int passing, int count) {
		return passing > 0;
	}
}
