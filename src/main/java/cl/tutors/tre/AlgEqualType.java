/*
 * Checks a student's answer against an expected value (the etalon) for algebraic equality,
 * rounding comparisons to a configured number of decimal places, and can hand back a reformatted
 * answer. construct reads the configuration in a fixed order. internalMatch does the standardize,
 * compare and format work that both checkInput and findMatch depend on. Comparison and formatting
 * temporarily change settings on the shared Tutor.sm manipulator (and the static comma flag of
 * SymbolManipulator) and put them back afterward, so other checks keep their own settings.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;
import cl.utilities.sm.SymbolManipulator;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Algebraic equality check-type for use with a GoalNode.
 *
 * <p>
 * Algebraically checks the equality of two strings.
 */
public class AlgEqualType extends CheckType {

    /**
     * Selects what internalMatch returns on a match: 0 the input as typed, 1 the formatted etalon,
     * 2 the formatted simplified input; any other value acts like 0.
     */
    protected int subType = 0;

    /**
     * Decimal places the manipulator compares to during algebraicEqual; held in effect only for
     * that call.
     */
    protected int compareDecPlaces = 2;

    /**
     * Fraction-digit bounds and grouping for formatted output; these defaults apply until
     * setDisplayPattern derives them from the configured pattern.
     */
    protected int minDecPlaces = 0;
    protected int maxDecPlaces = 4;
    protected boolean useCommas = false;

    protected DecimalFormat decFormat =
            (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);

    public AlgEqualType(GoalNode parent) {
        super(parent);
    }

    /**
     * Consumes four reader elements in order: sub type, compare decimal places, display pattern,
     * etalon. nextElement runs before parsing, so a bad integer is reported but its element is
     * still consumed and the field keeps its default, keeping later elements aligned.
     */
    public void construct(PositionedVector reader) {
        try {
            subType = ValueExtractor.getIntValue(reader.nextElement());
        }
        catch (NumberFormatException e) {
            Logger.log(reader.getExceptionDesc("AlgEqual subType MUST be an int."));
        }
        if (Logger.LoggingOn) Logger.log("tre.construct", "AlgEqualType subType = " + subType);
        try {
            compareDecPlaces = ValueExtractor.getIntValue(reader.nextElement());
        }
        catch (NumberFormatException e) {
            Tutor.outputError(reader.getExceptionDesc("AlgEqual 'Decimal Places' MUST be an int."));
        }
        if (Logger.LoggingOn) Logger.log("tre.construct", "AlgEqualType compareDecPlaces = " + compareDecPlaces);
        String DisplayPattern = ValueExtractor.getStrValue(reader.nextElement());
        if (Logger.LoggingOn)
            Logger.log("tre.construct", "AlgEqualType displayPattern = " + DisplayPattern);
        // A malformed pattern makes DecimalFormat throw IllegalArgumentException, which is not
        // caught here.
        setDisplayPattern(DisplayPattern);
        etalon = ValueExtractor.getStrValue(reader.nextElement());
        if (Logger.LoggingOn)
            Logger.log("tre.construct", "AlgEqualType etalon = " + etalon);
    }

    /**
     * Only the pattern's fraction-digit limits and grouping flag are kept: "0.00" yields min 2,
     * max 2, no commas; "#,##0.###" yields min 0, max 3, commas on.
     */
    protected void setDisplayPattern(String DisplayPattern) {
        DecimalFormat decformat = new DecimalFormat(DisplayPattern);
        minDecPlaces = decformat.getMinimumFractionDigits();
        maxDecPlaces = decformat.getMaximumFractionDigits();
        useCommas = decformat.isGroupingUsed();
        if (Logger.LoggingOn)
            Logger.log("tre.construct", "AlgEqualType" +
                    " minDecPlaces = " + minDecPlaces +
                    "; maxDecPlaces = " + maxDecPlaces +
                    "; useCommas = " + useCommas);
    }

    /**
     * This method does several things.
     * If the userInput is equal to the etalon with respect
     * to the compare decimal places and algebraic equality,
     * then subType will be checked.
     * If subType is 0, return the userInput.
     * If subType is 1, return the formatted etalon.
     * If subType is 2, return a formatted, simplified version of the
     * userInput.
     */
    private String internalMatch(String userInput) {
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "AlgEqualType.internalMatch: userInput: " + userInput);
            Logger.log("tre.run", "AlgEqualType.internalMatch: etalon: " + etalon);
        }
        // Null input never matches. Empty input fails only when the etalon is non-empty; otherwise
        // it is passed on to standardization and comparison.
        if (userInput == null) {
            if (Logger.LoggingOn)
                Logger.log("tre.run", "AlgEqualType.internalMatch: userInput is null");
            return null;
        }
        if (userInput.equals("") && !etalon.equals("")) {
            return null;
        }
        String simpleInp = null;
        try {

            // Input is standardized and its fractions turned to decimals before comparing; a
            // parse, division-by-zero or number error means no match.
            simpleInp = Tutor.sm.standardize(userInput);
            simpleInp = Tutor.sm.fractionToDecimal(simpleInp);
        }
        catch (BadExpressionError bee) {
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: caught BadExpressionError on input [" +
                    userInput + "]");
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: message [" +
                    bee.getMessage() + "]");
            return null;
        }
        catch (DivideByZeroException dbze) {
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: caught DivideByZeroException on input [" +
                    userInput + "]");
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: message [" +
                    dbze.getMessage() + "]");
            return null;
        }
        catch (NumberFormatException nfe) {
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: caught NumberFormatException on input [" +
                    userInput + "]");
            Logger.log("AlgEqualType.internalMatch." +
                    "userInput :: message [" +
                    nfe.getMessage() + "]");
            return null;
        }
        boolean foundMatch = false;
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "AlgEqualType internalMatch " +
                    " etalon=" + etalon +
                    "   userInput = " + userInput +
                    "  SimplifiedInput = " + simpleInp);
        }
        // The shared manipulator's compare precision is swapped in for this check and restored
        // right after, including when algebraicEqual throws BadExpressionError, which leaves
        // foundMatch false.
        int saveCompareDecPlaces = Tutor.sm.getCompareDecimalPlaces();
        Tutor.sm.setCompareDecimalPlaces(compareDecPlaces);
        try {
            foundMatch = Tutor.sm.algebraicEqual(simpleInp, etalon);
            if (Logger.LoggingOn)
                Logger.log("tre.run", "AlgEqualType.internalMatch: checking " +
                        simpleInp + " =?= " + etalon +
                        ": " + foundMatch);
        }
        catch (BadExpressionError bee) {
            Logger.log("AlgEqualType.internalMatch.userInput :: caught BadExpressionError on input [" +
                    simpleInp + "]");
            Logger.log("AlgEqualType.internalMatch.userInput :: message [" +
                    bee.getMessage() + "]");
        }
        Tutor.sm.setCompareDecimalPlaces(saveCompareDecPlaces);
        // The switch rewrites userInput only on a match; a non-match returns null below whatever
        // the subType.
        switch (subType) {
            case 0:
                // do nothing
                break;
            case 1: // format output
            {
                if (foundMatch) {
                    try {
                        // A formatting failure turns an otherwise matching answer into no match.
                        userInput = performFormatting(etalon);
                    }
                    catch (NumberFormatException nfe) {
                        Logger.log("AlgEqualType.internalMatch caught NumberFormatException");
                        nfe.printStackTrace();
                        return null;
                    }
                }
            }
            break;
            case 2: // simplify and format
            {
                if (foundMatch) {
                    try {
                        // first we reduceFractions
                        userInput = Tutor.sm.reduceFractions(userInput);

                        userInput = performFormatting(simpleInp);

                    }
                    catch (BadExpressionError bee) {
                        Logger.log("AlgEqualType.internalMatch.userInput :: caught BadExpressionError on input [" +
                                userInput + "]");
                        Logger.log("AlgEqualType.internalMatch.userInput :: message [" +
                                bee.getMessage() + "]");
                        return null;
                    }
                    catch (NumberFormatException nfe) {
                        Logger.log("AlgEqualType.internalMatch." +
                                "userInput :: caught NumberFormatException on input [" +
                                userInput + "]");
                        Logger.log("AlgEqualType.internalMatch." +
                                "userInput :: message [" +
                                nfe.getMessage() + "]");
                        return null;
                    }
                }
            }
            break;
        }
        if (foundMatch) {
            return userInput;
        }
        return null;
    }

    /**
     * Returns whether internalMatch accepted the input. With update set and a rewritten form that
     * differs from the input, the goal node's value is reset to that form. A null result,
     * including for null input, returns false before userInput is dereferenced.
     */
    public boolean checkInput(String userInput, boolean update) {
        String matchString = internalMatch(userInput);
        if (matchString == null) {
            return false;
        }
        if (update && !userInput.equals(matchString)) {
            resetGoalNodeValue(matchString);
            return true;
        }
        return true;
    }

    /**
     * Returns null on no match. Otherwise the result is exact when internalMatch returned the
     * input unchanged, which subType 0 always does. For example, if input 1/2 is accepted against
     * etalon 0.5 under subType 1, the formatted etalon differs from "1/2", so isExact is false and
     * replacementString carries it.
     */
    public MatchResult findMatch(String stdInput) {
        String matchString = internalMatch(stdInput);
        MatchResult retVal = null;
        if (matchString != null) {
            retVal = new MatchResult(true, this, stdInput);
            if (stdInput.equals(matchString)) {
                retVal.isExact = true;
            }
            else {
                retVal.isExact = false;
                retVal.replacementString = matchString;
            }
        }
        return retVal;
    }

    /**
     * Returns the etalon formatted with this check's display settings, or null if formatting
     * throws NumberFormatException; non-numeric etalons come back unchanged.
     */
    public String getEtalon() {
        try {
            return performFormatting(etalon);
        }
        catch (NumberFormatException nfe) {
            Logger.log("AlgEqualType.getEtalon caught NumberFormatException");
            Logger.log(nfe);
        }
        return null;
    }

    protected String performFormatting(String numStr) throws NumberFormatException {
        return performFormatting(numStr, true);
    }

    /**
     * This version of performFormatting checks whether the string being formatted is even
     * a number, if skipNonNumerics is true; non-numeric strings are then returned unchanged.
     */
    protected String performFormatting(String numStr, boolean skipNonNumerics)
            throws NumberFormatException {
        return performFormatting(numStr, skipNonNumerics, maxDecPlaces, minDecPlaces, useCommas);
    }

    /**
     * Decides whether the string is a number with Double.valueOf, so forms like 1e3 count as
     * numbers while x+1 does not. With skipNonNumerics set, a non-number such as x+1 is returned
     * as given; otherwise it is still passed to noOp. The print settings are saved, replaced by
     * the given bounds and comma flag, and restored after noOp, and a BadExpressionError from noOp
     * yields the input unchanged.
     */
    protected static String performFormatting(String numStr, boolean skipNonNumerics, int maxDecPlaces, int minDecPlaces, boolean useCommas) throws NumberFormatException {
        String retVal;
        boolean is_number;
        double number = 0.0;
        try {
            number = (Double.valueOf(numStr)).doubleValue();
            is_number = true;
        }
        catch (NumberFormatException nfe) {
            is_number = false;
        }
        if (skipNonNumerics && !is_number) return numStr;
        int save_printMinDecimalPlaces = Tutor.sm.getPrintMinDecimalPlaces();
        int save_printDecimalPlaces = Tutor.sm.getPrintDecimalPlaces();
        boolean save_useCommas = SymbolManipulator.getUseCommas();
        Tutor.sm.setPrintDecimalPlaces(maxDecPlaces);
        Tutor.sm.setPrintMinDecimalPlaces(minDecPlaces);
        SymbolManipulator.setUseCommas(useCommas);
        try {
            retVal = Tutor.sm.noOp(numStr);
        }
        catch (BadExpressionError bee) {
            Logger.log("AlgEqualType.performFormatting caught: " + bee);
            retVal = numStr;
        }
        Tutor.sm.setPrintDecimalPlaces(save_printDecimalPlaces);
        Tutor.sm.setPrintMinDecimalPlaces(save_printMinDecimalPlaces);
        SymbolManipulator.setUseCommas(save_useCommas);
        if (Logger.LoggingOn)
            Logger.log("tre.run", "AlgEqualType performFormatting: " +
                    "  numStr = " + numStr);
        if (Logger.LoggingOn)
            Logger.log("tre.run", "AlgEqualType performFormatting: " +
                    " returning " + retVal);
        return retVal;
    }

    /**
     * Releases this class's formatter, then lets CheckType release its own state.
     */
    public void delete() {
        decFormat = null;
        super.delete();
    }
}
