package cl.utilities;

/**
 * Reads typed values out of message properties.
 */
public final class DataConverter {
	private DataConverter() {
	}

	/** A Boolean, or the text "true" or "false"; anything else, null included, throws. */
	public static boolean getBooleanValue(String name, Object value) throws DataFormattingException {
		if (value instanceof Boolean) return ((Boolean) value).booleanValue();
		if (value instanceof String) {
			String s = ((String) value).trim();
			if (s.equalsIgnoreCase("true")) return true;
			if (s.equalsIgnoreCase("false")) return false;
		}
		throw new DataFormattingException(name + " is not a boolean: " + value);
	}
}
