/*
 * Turns a token stream into CheckType objects. parseData reads an integer code at the current
 * position and maps it through getCheckType to a new instance of the matching class. That instance
 * then reads its own tokens from the same PositionedVector, leaving the position just after them.
 * The overloads take either a raw Vector with a start index or a PositionedVector, with or without
 * a goal node and AnswerElement, and all of them end in the three-argument PositionedVector form.
 */
package cl.tutors.tre;

import cl.tutors.tre.checktype.BooleanCheckType;
import cl.tutors.tre.checktype.DenominatorInputCheckType;
import cl.tutors.tre.checktype.ExpressionFormCheckType;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.util.Vector;

/** This class holds the construct for the answer check types
 * It creates the correct type and reads in the data
 */

public class CheckTypeCreator {

    /**
     * The PositionedVector is made here and then dropped, so the caller cannot see where reading
     * stopped.
     */
    public static CheckType parseData(Vector tokens, int start, GoalNode gn, AnswerElement ae) {
        PositionedVector pv = new PositionedVector(tokens, start);
        return parseData(pv, gn, ae);
    }

    public static CheckType parseData(PositionedVector pv, GoalNode gn, AnswerElement ae) {
        CheckType check = null;

        int checkType = -1;
        try {
            // A code that is not an int is logged and stays -1, which no case in getCheckType
            // handles.
            checkType = ValueExtractor.getIntValue(pv.nextElement());
        } catch (NumberFormatException NFE) {
            Logger.log(pv.getExceptionDesc("CheckTypeCreator : checkType for Answer MUST be an int."));
        }
        if (Logger.LoggingOn) {
            Logger.log("tre.construct", "CheckTypeCreator.construct : checkType = " + checkType);
        }

        // getCheckType returns null for an unhandled code, which is reported as a parsing error.
        check = getCheckType(checkType, gn, ae);
        if (check == null)
            Tutor.outputError(pv.getExceptionDesc("CheckTypeCreator : unknown checkType " + checkType));

        // The new check type reads its remaining tokens for that code, moving pv past them.
        check.construct(pv);
        return check;
    }

    /**
     * Without an AnswerElement, each code-0 entry is a fresh SpellCheckType rather than a shared
     * one.
     */
    public static CheckType parseData(PositionedVector pv, GoalNode gn) {
        return parseData(pv, gn, null);
    }

    /**
     * No goal node is passed, yet the CheckType constructor fetches the tutor from it.
     */
    public static CheckType parseData(PositionedVector pv) {
        return parseData(pv, null, null);
    }

    public static CheckType parseData(Vector tokens, int start) {
        return parseData(tokens, start, null, null);
    }

    /**
     * Codes 0 to 30 and 100 to 102 each create a new instance for the goal node; any other code
     * returns null.
     */
    public static CheckType getCheckType(int checkType, GoalNode gn) {
        CheckType check = null;

        switch (checkType) {
            case 0:
                check = new SpellCheckType(gn);
                break;

            case 1:
                check = new AlgEqualType(gn);
                break;

            case 2:
                check = new ExactCheckType(gn);
                break;

            case 3:
                check = new VarCheckType(gn);
                break;

            case 4:
                check = new FormulaCheckType(gn);
                break;

            case 5:
                check = new RangeCheckType(gn);
                break;

            case 6:
                // Codes 6 to 9 all build InequalityCheckType and differ only in the comparison
                // constant: 6 greater, 7 greater or equal, 8 less, 9 less or equal.
                check = new InequalityCheckType(gn, InequalityCheckType.GREATER);
                break;

            case 7:
                check = new InequalityCheckType(gn, InequalityCheckType.GREATER_OR_EQUAL);
                break;

            case 8:
                check = new InequalityCheckType(gn, InequalityCheckType.LESS);
                break;

            case 9:
                check = new InequalityCheckType(gn, InequalityCheckType.LESS_OR_EQUAL);
                break;

            case 10:
                check = new EquationCheckType(gn);
                break;

            case 11:
                check = new MatchAnyCheckType(gn);
                break;

            case 12:
                check = new OldPointCheckType(gn);
                break;

            case 13:
                check = new EquationAnyVarCheckType(gn);
                break;

            case 14:
                check = new MultipleFormulaCheckType(gn);
                break;

            case 15:
                check = new AlgExactEqualType(gn);
                break;

            case 16:
                check = new SubstringCheckType(gn);
                break;

            case 17:
                check = new WordMatchCheckType(gn);
                break;

            case 18:
                check = new GeneralFormulaCheckType(gn);
                break;

            case 19:
                check = new AnyPointCheckType(gn);
                break;

            case 20:
                check = new PointFromBeforeType(gn);
                break;

            case 21:
                check = new SlopeCheckType(gn);
                break;

            case 22:
                check = new DistributeCheckType(gn);
                break;

            case 23:
                check = new AlgSimilarCheckType(gn);
                break;

            case 24:
                check = new AlgSimilarNoSimpCheckType(gn);
                break;

            case 25:
                check = new PointCheckType(gn);
                break;

            case 26:
                check = new ExactEqualCheckType(gn);
                break;

            case 27:
                check = new SubstituteSimplfyType(gn);
                break;

            case 28:
                check = new SolveEquationType(gn);
                break;

            case 29:
                check = new VariableSetCheckType(gn);
                break;

            case 30:
                check = new MultiTargetRangeCheckType(gn);
                break;

            // below are new ones for the general TRE

            case 100:
                // Codes from 100 up come from the checktype subpackage.
                check = new BooleanCheckType(gn);
                break;

            case 101:
                check = new ExpressionFormCheckType(gn);
                break;

            case 102:
                check = new DenominatorInputCheckType(gn);
                break;

            // Unknown codes, including the -1 left by a failed parse, leave check null.
            default:
                break;
        }
        return check;
    }

    /**
     * Code 0 shares one SpellCheckType per AnswerElement, stored under the key "SpellCheckType".
     * parseData calls construct on whatever is returned, so each code-0 entry reads its data into
     * that same shared instance. Without an AnswerElement each code-0 entry gets its own.
     */
    public static CheckType getCheckType(int checkType, GoalNode gn, AnswerElement ae) {
        // if the check type is the spell check type, will only want
        // one instance
        CheckType ct;
        if (checkType == 0 && ae != null) {

            // The parseData overloads that take no AnswerElement pass null.
            ct = ae.getSingletonCheckType("SpellCheckType");
            // The first code-0 entry creates and registers the instance; later entries for the
            // same AnswerElement reuse it.
            if (ct == null) {
                ct = new SpellCheckType(gn);
                ae.setSingletonCheckType("SpellCheckType", ct);
            }
            return ct;
        }
        // Every other code, and code 0 with no AnswerElement, gets a new instance from the
        // two-argument form.
        return getCheckType(checkType, gn);
    }
}
