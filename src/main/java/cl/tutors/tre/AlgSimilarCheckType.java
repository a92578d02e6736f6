/*
 * Matches when the answer and the etalon, both normalized by a fresh symbol manipulator, are
 * similar at the configured decimal precision. Because that manipulator is built on each call, its
 * multiply-through, fraction-reduction and parenthesis flags never touch the shared Tutor.sm. Only
 * findMatch is overridden, so checkInput still goes through the inherited algebraic-equality path.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

/**
 * Algebraic similarity check-type for use with a GoalNode.
 *
 * <p>
 * Algebraically checks the similarity of two strings.
 */
public class AlgSimilarCheckType extends AlgEqualType {

    /**
     * When ignoreMT is true, autoMultiplyThrough is set and 1x coefficients are stripped from both
     * sides, so forms that differ only in those steps compare alike; ignoreRF likewise drives
     * autoReduceFractions.
     */
    protected boolean ignoreMT = true;
    protected boolean ignoreRF = true;

    public AlgSimilarCheckType(GoalNode parent) {
        super(parent);
    }

    /**
     * Reads just two elements, precision then etalon; sub type and display settings keep their
     * inherited defaults.
     */
    public void construct(PositionedVector reader) {
        try {
            compareDecPlaces = ValueExtractor.getIntValue(reader.nextElement());
        } catch (NumberFormatException e) {
            Tutor.outputError(reader.getExceptionDesc("AlgSimilarCheckType 'Decimal Places' MUST be an int."));
        }
        if ( Logger.LoggingOn ) Logger.log("tre.construct", "AlgSimilarCheckType.construct: compareDecPlaces: "+compareDecPlaces);
        setEtalon(ValueExtractor.getStrValue(reader.nextElement()));
        if ( Logger.LoggingOn ) Logger.log("tre.construct", "AlgSimilarCheckType.construct: etalon: "+etalon);
    }

    public MatchResult findMatch(String stdInput) {

        if ( Logger.LoggingOn ) Logger.log("tre.run", "AlgSimilarCheckType.findMatch: " + stdInput + " =?= " + etalon);

        // A null or empty answer fails only against a non-empty etalon.
        if ((stdInput == null || stdInput.equals("")) && !etalon.equals("")) {
            return null;
        }
        boolean foundMatch = false;

        SymbolManipulator tempSm = new SymbolManipulator();

        tempSm.setMaintainVarList(true);
        int oldDP = tempSm.getCompareDecimalPlaces();

        try {
            tempSm.setCompareDecimalPlaces(compareDecPlaces);
            tempSm.autoMultiplyThrough = ignoreMT;
            tempSm.autoReduceFractions = ignoreRF;
            tempSm.allowExtraParens = false;
            // Both sides go through noOp under the same settings before comparison; a
            // BadExpressionError from either side means no match.
            String et = tempSm.noOp(etalon);
            String user = tempSm.noOp(stdInput);
            if (ignoreMT) {
                et = tempSm.remove1xCoeffs(et);
                user = tempSm.remove1xCoeffs(user);
            }
            foundMatch = tempSm.similar(et, user);

            if (foundMatch) {
                if ( Logger.LoggingOn )
                    Logger.log("tre.run", "AlgSimilarCheckType.findMatch: similar");
                return new MatchResult(true, this, stdInput);
            }

            if ( Logger.LoggingOn )
                Logger.log("tre.run", "AlgSimilarCheckType.findMatch: NOT similar");
            return null;

        } catch (BadExpressionError bee) {
            Logger.log("tre.run", "AlgSimilarCheckType.findMatch: " + bee );
            return null;
        }
        finally {
            tempSm.setCompareDecimalPlaces(oldDP);
        }

    }
}
