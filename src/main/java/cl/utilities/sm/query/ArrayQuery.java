package cl.utilities.sm.query;

/**
 * An array of query results; words applied to it apply to each element.
 */
public class ArrayQuery implements Queryable {
	protected Queryable[] items;

	public ArrayQuery(Queryable[] items) {
		this.items = items;
	}

	/** The elements' texts separated by ", ". */
	public String getStringValue() {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) b.append(", ");
			b.append(items[i].getStringValue());
		}
		return b.toString();
	}

	/** The number of elements. */
	public Number getNumberValue() {
		return Integer.valueOf(items.length);
	}

	/** True when there is an element and each is true. */
	public boolean getBooleanValue() {
		for (int i = 0; i < items.length; i++)
			if (!items[i].getBooleanValue()) return false;
		return items.length > 0;
	}

	public Queryable[] getArrayValue() {
		return items;
	}

	public String toString() {
		return getStringValue();
	}
}
