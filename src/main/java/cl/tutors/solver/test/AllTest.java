package cl.tutors.solver.test;

/** Passes when every element of the queried list passes the inner test. */
public class AllTest extends QuantifiedTest {
	public AllTest(String[] propertyStrings, Test test) {
		super(propertyStrings, test);
	}

	public AllTest(String propertyString, Test test) {
		this(TestQueries.path(propertyString), test);
	}

	boolean holds(int passing, int count) {
		return passing == count;
	}
}
