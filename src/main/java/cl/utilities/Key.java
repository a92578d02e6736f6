package cl.utilities;

/**
 * A cache key: equal when the whole texts are equal.
 */
public class Key {
	private final String text;

	public Key(String text) {
		this.text = text;
	}

	public boolean equals(Object o) {
		return o instanceof Key && ((Key) o).text.equals(text);
	}

	public int hashCode() {
		return text.hashCode();
	}

	public String toString() {
		return text;
	}
}
