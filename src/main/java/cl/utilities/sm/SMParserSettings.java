package cl.utilities.sm;

/**
 * How the parser reads text: whether "2 3/4" is a mixed number, and whether "e" in "1e5" is
 * scientific notation or a variable.
 */
public class SMParserSettings {
	/** Mixed numbers are read; e and E are ordinary variables. The default. */
	public static final SMParserSettings MIXED_NUMBERS_E_AS_VAR = new SMParserSettings(true, false);
	/** Mixed numbers are read; a number followed by e and digits is scientific notation. */
	public static final SMParserSettings MIXED_NUMBERS_E_AS_SCI_NOT = new SMParserSettings(true, true);
	/** No mixed numbers (a space between numbers is not glued); e after a number is scientific notation. */
	public static final SMParserSettings NO_MIXED_E_AS_SCI_NOT = new SMParserSettings(false, true);

	public final boolean mixedNumbers;
	public final boolean eAsSciNot;

	private SMParserSettings(boolean mixedNumbers, boolean eAsSciNot) {
		this.mixedNumbers = mixedNumbers;
		this.eAsSciNot = eAsSciNot;
	}
}
