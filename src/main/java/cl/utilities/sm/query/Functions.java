/*
 * Answers the hint words about a function by looking its exact name up in a fixed table of
 * description, domain and range texts. get finds the row and the word's position in WORDS, so word
 * positions 0 to 2 read table columns 1 to 3. The fourth word, isInvertible, answers "true" for
 * every listed function. An unknown name or word throws NoSuchFieldException.
 */
package cl.utilities.sm.query;

import java.util.Arrays;
import java.util.List;

/**
 * What the hints say about a function, by its name (the value of "function of ..."): its
 * description, domain and range as words, and whether it has an inverse to apply to both sides.
 */
final class Functions {
	/**
	 * Shared texts keep rows with the same domain or range worded identically.
	 */
	private static final String REALS = "real numbers";
	private static final String UNIT = "numbers from -1 to 1";
	private static final String OUTSIDE_UNIT = "numbers not between -1 and 1";
	private static final String NO_COS_ZERO = "real numbers except where the cosine is 0";
	private static final String NO_SIN_ZERO = "real numbers except where the sine is 0";

	/** name, description, domain, range */
	private static final String[][] TABLE = {
		{"sqrt", "square root", "non-negative numbers", "non-negative numbers"},
		{"log", "logarithm", "positive numbers", REALS},
		{"ln", "natural logarithm", "positive numbers", REALS},
		{"sin", "sine", REALS, UNIT},
		{"cos", "cosine", REALS, UNIT},
		{"tan", "tangent", NO_COS_ZERO, REALS},
		{"csc", "cosecant", NO_SIN_ZERO, OUTSIDE_UNIT},
		{"sec", "secant", NO_COS_ZERO, OUTSIDE_UNIT},
		{"cot", "cotangent", NO_SIN_ZERO, REALS},
		{"arcsin", "inverse sine", UNIT, "angles from -90 to 90 degrees (-\u03c0/2 to \u03c0/2)"},
		{"arccos", "inverse cosine", UNIT, "angles from 0 to 180 degrees (0 to \u03c0)"},
		{"arctan", "inverse tangent", REALS, "angles between -90 and 90 degrees (-\u03c0/2 and \u03c0/2)"},
		{"arccsc", "inverse cosecant", OUTSIDE_UNIT, "angles from -90 to 90 degrees (-\u03c0/2 to \u03c0/2) except 0"},
		{"arcsec", "inverse secant", OUTSIDE_UNIT, "angles from 0 to 180 degrees (0 to \u03c0) except 90 degrees (\u03c0/2)"},
		{"arccot", "inverse cotangent", REALS, "angles between 0 and 180 degrees (0 and \u03c0)"},
	};

	/**
	 * The order is load-bearing: a word at index i reads TABLE column i + 1 in get, and
	 * isInvertible must stay at index 3.
	 */
	private static final List WORDS = Arrays.asList(new String[] {"description", "domain", "range", "isInvertible"});

	private Functions() {
	}

	static boolean isName(String name) {
		return row(name) != null;
	}

	static boolean isWord(String word) {
		return WORDS.contains(word);
	}

	static Queryable get(String name, String word) throws NoSuchFieldException {
		String[] row = row(name);
		int i = WORDS.indexOf(word);
		if (row == null || i < 0) throw new NoSuchFieldException(word + " of the function " + name);
		// Example: get("ln", "range") finds index 2 and returns column 3, "real numbers";
		// isInvertible has no column, so "true" is returned without reading the row.
		return new StringQuery(i == 3 ? "true" : row[i + 1]);
	}

	/**
	 * Case-sensitive scan for the first row whose first column equals the name; null when none
	 * does.
	 */
	private static String[] row(String name) {
		for (int i = 0; i < TABLE.length; i++)
			if (TABLE[i][0].equals(name)) return TABLE[i];
		return null;
	}
}
