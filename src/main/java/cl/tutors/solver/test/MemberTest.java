package cl.tutors.solver.test;

import cl.utilities.sm.query.Queryable;

/** Passes when the first queried value is an element of the list named by the second path. */
public class MemberTest extends Test {
	protected String[] listString;

	public MemberTest(String propertyString, String[] listStrings) {
		this.propertyString = TestQueries.path(propertyString);
		this.listString = listStrings;
	}

	public boolean passes(Queryable q) {
		try {
			String value = q.evalQuery(propertyString).getStringValue();
			Queryable[] list = TestQueries.elements(q.evalQuery(listString));
			for (int i = 0; i < list.length; i++)
				if (list[i].getStringValue().equalsIgnoreCase(value))
					return true;
			return false;
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	public String toString() {
		return "[MemberTest: \"" + ofString(propertyString) + "\" in \"" + ofString(listString) + "\"]";
	}
}
