package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;

/**
 * Numeric inequality check of the student's input against the etalon. Commas are allowed in either
 * value.
 */
public class InequalityCheckType extends CheckType {

	static final int GREATER = 0;

	static final int GREATER_OR_EQUAL = 1;

	static final int LESS = 2;

	static final int LESS_OR_EQUAL = 3;

	private int theType = GREATER;

	/**
	 * The number of decimal places, as read from file.
	 */
	private int decPlaces = 2;

	private String displayPattern = "0.##";

	/*
	 * true means return checkIt value, false means return not(checkIt value)
	 */
	private boolean boolType = true;

	/**
	 * Constructor with reference to GoalNode that owns this InequalityCheckType
	 */
	public InequalityCheckType(GoalNode gn, int type) {
		super(gn);
		theType = type;
	}

	/**
	 * Reads the check settings from file
	 */
	public void construct(PositionedVector pv) {
		// The file order is boolType, decPlaces, displayPattern, then etalon.
		boolType = ValueExtractor.getBooleanFromStr(pv.nextElement());
		Tutor.outputString("InequalityCheckType: boolType = " + boolType);

		decPlaces = ValueExtractor.getIntValue(pv.nextElement());
		Tutor.outputString("InequalityCheckType decPlaces = " + decPlaces);

		displayPattern = ValueExtractor.getStrValue(pv.nextElement());
		Tutor.outputString("InequalityCheckType displayPattern = "
				+ displayPattern);

		etalon = ValueExtractor.getStrValue(pv.nextElement());
		Tutor.outputString("InequalityCheckType: etalon = " + etalon);
	}

	/*
	 * Check the student's answer.
	 * 
	 * @param val The student's response
	 * 
	 * @return true if the student's response is correct given the inequality
	 * and the etalon.
	 */
	public boolean checkInput(String val, boolean caseSensitive) {
		boolean result = false;
		try {
			// Strips the thousands separators, so "1,000" compares as 1000. The etalon field
			// itself is overwritten.
			etalon = StringUtils.stripCommas(etalon);
			val = StringUtils.stripCommas(val);
			double etalon_value = Double.valueOf(etalon).doubleValue();
			double input_value = Double.valueOf(val).doubleValue();
			// The etalon is on the left. With GREATER, etalon 5 and input 3 gives true. Any other
			// type leaves the result false.
			switch (theType) {
			case GREATER:
				result = (etalon_value > input_value);
				break;
			case GREATER_OR_EQUAL:
				result = (etalon_value >= input_value);
				break;
			case LESS:
				result = (etalon_value < input_value);
				break;
			case LESS_OR_EQUAL:
				result = (etalon_value <= input_value);
				break;
			}
		} catch (java.lang.NumberFormatException e) {
			Logger.log("InequalityCheckType.checkInput caught NumberFormatException : "
							+ " etalon=" + etalon + "  userInput=" + val);
			return false;
		}
		if (!boolType) {
			result = !result;
		}
		return result;
	}

	/**
	 * <p>
	 * Runs the checks to decide what, if anything, the student entered. Returns
	 * any match results of any check that succeeds
	 * </p>
	 * 
	 * @return a <CODE>MatchResult</CODE> of any check that succeeds.
	 */
	public MatchResult findMatch(String originalVal) {
		// Returns null when the input does not satisfy the check.
		if (checkInput(originalVal, false)) {
			return new MatchResult(true, this, originalVal);
		} else {
			return null;
		}
	}
}
