package cl.tutors.solver.test;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.query.Queryable;

/**
 * Passes when two of the queried expressions share a factor: the path names a list whose items
 * are the factors of each expression, e.g. "terms of uncombinable terms of left side". With
 * enforceOrder, only factors in the same position count.
 */
public class CommonFactorsTest extends Test {
	protected boolean enforceOrder;

	public CommonFactorsTest(String[] propertyStrings, boolean enforceOrder) {
		this.propertyString = propertyStrings;
		this.enforceOrder = enforceOrder;
	}

	public CommonFactorsTest(String[] propertyStrings) {
		this(propertyStrings, false);
	}

	public CommonFactorsTest(String propertyString, boolean enforceOrder) {
		this(TestQueries.path(propertyString), enforceOrder);
	}

	public CommonFactorsTest(String propertyString) {
		this(propertyString, false);
	}

	public boolean passes(Queryable q) {
		try {
			Queryable[] items = TestQueries.elements(q.evalQuery(propertyString));
			for (int i = 0; i < items.length; i++)
				for (int j = i + 1; j < items.length; j++)
					if (shareFactor(TestQueries.elements(items[i]), TestQueries.elements(items[j])))
						return true;
			return false;
		} catch (Exception e) {
			return TestQueries.unanswered(this, q, e);
		}
	}

	private boolean shareFactor(Queryable[] f1, Queryable[] f2) throws BadExpressionError {
		for (int i = 0; i < f1.length; i++)
			for (int j = 0; j < f2.length; j++)
				if ((!enforceOrder || i == j) && compareFactors(f1[i].getStringValue(), f2[j].getStringValue()))
					return true;
		return false;
	}

	/** Two factors are common when they are exactly equal. */
	protected boolean compareFactors(String f1, String f2) throws BadExpressionError {
		return sm.exactEqual(f1, f2);
	}

	public String toString() {
		return "[CommonFactorsTest: \"" + ofString(propertyString) + "\" (enforceOrder: " + enforceOrder + ")]";
	}
}
