/*
 * Accepts a student's answer only when the symbol manipulator judges it similar to the etalon at a
 * configured decimal precision. construct reads precision, display pattern and etalon in that
 * order. checkInput does the validation and comparison, and findMatch reuses it without updating
 * the goal node. The shared Tutor.sm compare precision is swapped in for each check and restored
 * on both the normal path and the exception path.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;

/**
 * Algebraic equality check-type for use with a GoalNode.
 * <p>
 * Algebraically checks the equality of two strings.
 */
public class AlgExactEqualType extends CheckType {

    protected String displayPattern = "0.##";

    protected int decPlaces = 2;

    public AlgExactEqualType(GoalNode parent) {
        super(parent);
    }

    /**
     * The element is consumed before parsing, so a bad precision keeps the default of 2 and the
     * later fields stay aligned.
     */
    public void construct(PositionedVector reader) {
        try {
            decPlaces = ValueExtractor.getIntValue(reader.nextElement());
        }
        catch (NumberFormatException nfe) {
            Tutor.outputError(reader.getExceptionDesc("AlgExactEqual 'Decimal Places' MUST be an int."));
        }
        Tutor.outputString("AlgExactEqual decPlaces = " + decPlaces);
        displayPattern = ValueExtractor.getStrValue(reader.nextElement());
        Tutor.outputString("AlgExactEqual displayPattern = " + displayPattern);
        etalon = ValueExtractor.getStrValue(reader.nextElement());
        Tutor.outputString("AlgExactEqual etalon = " + etalon);
	}

    public boolean checkInput(String userInput, boolean update) {
        // An empty answer fails against a non-empty etalon; against an empty etalon it goes on to
        // validation.
        if (userInput.equals("") && !etalon.equals("")) {
            return false;
        }
        try {
            // only validates the input; the result is not used
            Tutor.sm.cannonicalize(userInput);
        }
        catch (BadExpressionError bee) {
            Logger.log("AlgExactEqualType.checkInput." +
                    "userInput, realSearch :: caught BadExpressionError on input [" +
                    userInput + "]");
            Logger.log("AlgExactEqualType.checkInput." +
                    "userInput, realSearch :: message [" +
                    bee.getMessage() + "]");
            return false;
        }
        catch (DivideByZeroException dbze) {
            Logger.log("AlgExactEqualType.checkInput." +
                    "userInput, realSearch :: caught DivideByZeroException on input [" +
                    userInput + "]");
            Logger.log("AlgExactEqualType.checkInput." +
                    "userInput, realSearch :: message [" +
                    dbze.getMessage() + "]");
            return false;
        }
        catch (NumberFormatException nfe) {
            Logger.log("AlgExactEqualType.checkInput." +
                    "userInput, realSearch :: caught NumberFormatException on input [" +
                    userInput + "]");
            return false;
        }
        // found_match stays false if similar throws; any exception there counts as no match once
        // the precision is put back.
        boolean found_match = false;
        int oldCompareDecPlaces = Tutor.sm.getCompareDecimalPlaces();
        Tutor.sm.setCompareDecimalPlaces(decPlaces);
        try {
            found_match = Tutor.sm.similar(userInput, etalon);
            if (Logger.LoggingOn)
                Logger.log("tre.run", "AlgExactEqualType.checkInput: compared " +
                        userInput + " =?= " + etalon +
                        ": " + found_match);
        }
        catch (Exception e) {
            Logger.log("AlgEqualType.CheckInput caught Exception");
            Logger.log(e);
            Tutor.sm.setCompareDecimalPlaces(oldCompareDecPlaces);
            return false;
        }
        Tutor.sm.setCompareDecimalPlaces(oldCompareDecPlaces);
        // On success with update set, the goal node value is set to the input as typed, since this
        // check does no reformatting.
        if (found_match && update) resetGoalNodeValue(userInput);
        return found_match;
    }

    /**
     * Reuses checkInput without update, so a match never changes the goal node and the result
     * carries the input unchanged.
     */
    public MatchResult findMatch(String stdInput) {
        if (checkInput(stdInput, false)) {
            return new MatchResult(true, this, stdInput);
        }
        return null;
    }

    /**
     * Returns the etalon as configured, without applying displayPattern.
     */
    public String getEtalon() {
        return etalon;
    }

    public void delete() {
        super.delete();
    }
}
