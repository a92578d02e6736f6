/*
 * Decides whether numeric user input lies between a lower and an upper bound, each taken from a
 * reference and each either inclusive or exclusive. construct must run first: it reads from the
 * vector a min reference type, the reference's own data and a min flag, then the same three for
 * the max. On each findMatch, withinRangeCheck resolves both references against goalNode, parses
 * the first resolved string of each and tests the input with valueCheck. getRepresentativeEtalon
 * resolves the same bounds to produce a value inside the range. The findTutor helpers reach other
 * tutors through the top tutor above goalNode.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/** 
 *This CheckType.findMatch() will compare the following:
 *             (Max-Val >= User-Input or (Max-Val > User-Input : dependent upon the max-target inclusive flag)) 
 *             AND
 *             (Min-Val <= User-Input or (Min-Val < User-Input : dependent upon the min-target inclusive flag))
 */
public class MultiTargetRangeCheckType extends CheckType {

    /**
     * valueCheck tests only for TARGET_INCLUSIVE, so any flag value other than 1 read from the
     * data acts as exclusive.
     */
    protected static final int TARGET_EXCLUSIVE = 0;
    protected static final int TARGET_INCLUSIVE = 1;

    /**
     * Resolved again on every check and etalon request; only the first resolved string is used as
     * the bound.
     */
    protected AbstractReference minTargetRef;
    /**
     * Overwritten by each withinRangeCheck; it is 0.0 until the first check and is shown by
     * toString.
     */
    protected double minTargetValue;

    // This variable is either a '0' or '1', where '1' represents
    // inclusive (>=) and '0' represents not inclusive (>).
    protected int minTargetInclusiveFlag;

    protected AbstractReference maxTargetRef;
    protected double maxTargetValue;

    // This variable is either a '0' or '1', where '1' represents
    // inclusive (<=) and '0' represents not inclusive (<)
    protected int maxTargetInclusiveFlag;


    public MultiTargetRangeCheckType (GoalNode gn) {
        super (gn);
    }


    @Override
    public void construct(PositionedVector tv) {

        // Stays -1 if the type cannot be read; the error is reported and construct still creates a
        // reference from that value.
        int minRefType = -1;
        
        try {
            minRefType = ValueExtractor.getIntValue (tv.nextElement());
        }
        catch (NumberFormatException nfe) {
            Tutor.outputError("MultiTargetRangeCheckType: "+tv.getExceptionDesc(nfe.getMessage()));
            Logger.log(nfe);
        }
        catch (Exception exc) {
            Logger.log(exc);
        }
        if (Logger.LoggingOn) { 
            Logger.log("tre.construct", "MultiTargetRangeCheckType.construct :: minTarget refType == [" + 
                      minRefType + "]");
        }

        minTargetRef = AbstractReference.create(minRefType);
        // The reference consumes its own elements from tv, so the inclusive flag must be read
        // after it.
        minTargetRef.construct(tv);

        // This read is outside any try, so a failure here leaves construct with an exception and
        // the max bound unread.
        minTargetInclusiveFlag = ValueExtractor.getIntValue(tv.nextElement());
        if (Logger.LoggingOn) {
            Logger.log("tre.construct", "MultiTargetRangeCheckType" + " :: minTargetInclusiveFlag == [" + 
                    minTargetInclusiveFlag + "]");
        }

        if (Logger.isLoggingOn()) {
            Logger.log("tre.construct", "MultiTargetRangeCheckType.construct :: Min-Target Values:[" +
                      minRefType + "] [" + minTargetRef + "] [" +
                      minTargetInclusiveFlag + "]");
        }

        int maxTargetReftype = -1;
        
        try {
            maxTargetReftype = ValueExtractor.getIntValue (tv.nextElement());
        }
        catch (NumberFormatException nfe) {
            Tutor.outputError("MultiTargetRangeCheckType: "+tv.getExceptionDesc(nfe.getMessage()));
            Logger.log(nfe);
        }
        catch (Exception exc) {
            Logger.log(exc);
        }
        if (Logger.LoggingOn) { 
            Logger.log("tre.construct", "MultiTargetRangeCheckType.construct :: maxTarget" + 
                      "Reftype == [" + maxTargetReftype + "]");
        }

        maxTargetRef = AbstractReference.create(maxTargetReftype);
        maxTargetRef.construct(tv);

        maxTargetInclusiveFlag = ValueExtractor.getIntValue(tv.nextElement());
        if (Logger.LoggingOn) {
            Logger.log("tre.construct", "MultiTargetRangeCheckType" + " :: maxTarget" + 
                    "InclusiveFlag == [" + maxTargetInclusiveFlag + "]");
        }

        if(Logger.isLoggingOn()) {
            Logger.log("tre.run", "MultiTargetRangeCheckType.construct :: Max-Target Values:[" +
                      maxTargetReftype + "] [" + maxTargetRef + "] [" +
                      maxTargetInclusiveFlag + "]");
        }
    }


    /**
     * Returns null rather than a MatchResult with matches false when the input is empty, not
     * numeric or out of range.
     */
    @Override
    public MatchResult findMatch (String userInput) {
        if (withinRangeCheck(userInput) == false) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.findMatch :: " + 
                          "User input is not within range...");
            }

            return null;
        }

        return new MatchResult(true, this, userInput);
    }


    protected boolean withinRangeCheck(String userInput) {
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "MultiTargetRangeCheckType.internalMatch :: minTargetReftype: [" +
                      minTargetRef.getReftype() + "]   userInput: [" +
                      userInput + "]");
        }

        // if userInput is null or empty, return false (avoids exceptions later)
        if ((userInput == null) || (userInput.equals(""))) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.internalMatch: " +
                          "userInput is 'null' or empty, returning 'false' to caller...");
            }
            return false;
        }
        
        //
        // Compare userInput against the resolved target values.
        //        
        String[] minTargetValues = minTargetRef.resolveReference(goalNode);
        String[] maxTargetValues = maxTargetRef.resolveReference(goalNode);

        
        // A bound that resolves to nothing means no input can match; getRepresentativeEtalon
        // applies the same test and returns an empty string instead.
        if ((minTargetValues == null) || (maxTargetValues == null) ||
            (minTargetValues.length == 0) || (maxTargetValues.length == 0)) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.withinRangeCheck :: " + 
                        "***ERROR min/max values were null, unable to process this CheckType...");
            }
            return false;
        }

        // Non-numeric text parses to NaN, which no bound check passes. For example, with
        // inclusive bounds -5 and 0, the input "abc" is not in range.
        double userInputValue = extractConstantValue(userInput);
        // A bound that is not numeric becomes NaN, and then no input matches.
        this.minTargetValue = extractConstantValue(minTargetValues[0]);
        this.maxTargetValue = extractConstantValue(maxTargetValues[0]);
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "MultiTargetRangeCheckType.internalMatch :: MIN Value == [" + 
                    this.minTargetValue + "] " + " MAX Value: [" + 
                    this.maxTargetValue + "] " + " User-Input Value: [" +
                    userInputValue + "]"); 

            Logger.log("tre.run", "valueCheck(min, userValue, isMinBound) == [" + 
                        valueCheck(minTargetValue, userInputValue, true) + "]");
            Logger.log("tre.run", "valueCheck(max, userValue, isMinBound) == [" +  
                        valueCheck(maxTargetValue, userInputValue, false) + "]");
        }

        // Both bounds must pass. Example: min 0 exclusive and max 10 inclusive: input 0 fails
        // because 0 > 0 is false, 10 passes because 10 <= 10, and 10.5 fails.
        if (valueCheck(this.minTargetValue, userInputValue, true) && 
            valueCheck(this.maxTargetValue, userInputValue, false)) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.internalMatch :: MATCH FOUND...");
            }
            return true;
        }

        return false;
    }


    /**
     * Parses the string as a double; returns NaN if it is not a number.
     */
    protected double extractConstantValue (String valueString) {
        // NaN is the result for text that is not a number; getRepresentativeEtalon checks for it.
        double constant = Double.NaN;

        try {
            // Leading and trailing whitespace and forms such as "1e3" parse; other text falls to
            // the catch and yields NaN.
            constant = Double.parseDouble(valueString);
        }
        catch (NumberFormatException enfe) {
            Logger.log("MultiTargetRangeCheckType.extractConstantValue.valueString :: " + 
                    "****Exception caught [" + enfe.getClass().getName() + "] message [" + 
                    enfe.getMessage() + "]");
            Logger.log("MultiTargetRangeCheckType.extractConstantValue.valueString :: " + 
                        "****valueString [" + valueString + "]");
            constant = Double.NaN;
        }

        return constant;
    }


    /**
     * Returns null when no tutor is found; otherwise whatever getGoalNodeByInterName returns for
     * the name.
     */
    protected GoalNode findTutorGoalNode (String aTutorID, String aGoalNodeName) {
        GoalNode goalNode = null;
        Tutor foundTutor = findTutor(aTutorID);

        if (foundTutor != null) {
            goalNode = foundTutor.getGoalNodeByInterName(aGoalNodeName);

            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.findTutorGoalNode :: " +
                          "Returning goalNode named [" + aGoalNodeName + "] as [" +
                          goalNode + "]");
            }
        }

        return goalNode;
    }
    

    /**
     * Returns the included object's toString, or null when the tutor or the object is missing.
     */
    protected String findTutorVariableValue (String aTutorID, String aVariableName) {
        String variableValue = null;
        Tutor foundTutor = findTutor(aTutorID);

        if (foundTutor != null) {
            Object variable = foundTutor.getIncludedObject(aVariableName);

            if (variable != null) {
                variableValue = variable.toString();
            }

            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.findTutorVariableValue :: " +
                          "Returning variable named [" + aVariableName + "] as value [" +
                          variableValue + "]");
            }
        }

        return variableValue;
    }


    protected Tutor findTutor (String aTutorID) {
        Tutor foundTutor = null;

        // Climbs from this check's goal node to its tutor's top tutor and asks that top tutor for
        // a child with the given name, so goalNode must already be set.
        foundTutor = (Tutor) goalNode.getTutor().getTopTutor().getChildByName(aTutorID);

        if (Logger.LoggingOn) {
            Logger.log("tre.run", "MultiTargetRangeCheckType.findTutorVariableValue " +
                      ":: tutor found :: [" + foundTutor + "]");
        }

        return foundTutor;
    }


    /**
     * minBound picks the flag: true uses the min flag and requires userValue above targetValue,
     * false uses the max flag and requires it below. Every comparison with NaN is false, so a
     * non-numeric input or bound fails either side.
     */
    protected boolean valueCheck(double targetValue, double userValue, boolean minBound) {
        // Check min bound first
        if (minBound) {
            if (minTargetInclusiveFlag == MultiTargetRangeCheckType.TARGET_INCLUSIVE) {
                // TARGET_INCLUSIVE 1 - user MUST enter value >= target value
                return (userValue >= targetValue);
            }
            else {
                // TARGET_EXCLUSIVE 0 - user MUST enter value > target value
                return (userValue > targetValue);
            }            
        }

        // Check max bound
        // Max Bound : Max >= User-Input
        if (maxTargetInclusiveFlag == MultiTargetRangeCheckType.TARGET_INCLUSIVE) {
            // TARGET_INCLUSIVE 1 - user MUST enter value <= target value
            return (userValue <= targetValue); 
        }
        else {
            // TARGET_EXCLUSIVE 0 - user MUST enter value < target value
            return (userValue < targetValue);
        }
    }


    /**
     * The numeric values shown are those cached by the last withinRangeCheck, not freshly resolved
     * ones.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\n");
        sb.append("minTargetReftype == [" + minTargetRef.getReftype() +
                  "]\n");
        sb.append("minTargetRef == [" + minTargetRef +
                  "]\n");
        sb.append("minTargetValue == [" + minTargetValue +
                  "]\n");
        sb.append("minTargetInclusiveFlag == [" + minTargetInclusiveFlag + "]\n");
        sb.append("\n");
        sb.append("maxTargetReftype == [" + maxTargetRef.getReftype() + 
                  "]\n");
        sb.append("maxTargetRef == [" + maxTargetRef +
                  "]\n");
        sb.append("maxTargetValue == [" + maxTargetValue +
                  "]\n");
        sb.append("maxTargetInclusiveFlag == [" + maxTargetInclusiveFlag +
                  "]\n");

        return sb.toString();
    }
    

    /**
     * Returns a representative etalon that would match correctly
     * given the instance's current context.
     * 
     * NOTE: May need to revise a bit. How should we return an etalon of 100.0 if 
     * the range has decimal values? <- Does this even matter?
     */
    @Override
    public String getRepresentativeEtalon() {
        // Resolves the bounds itself rather than using the cached fields, so it gives a result
        // before any findMatch call.
        String[] minTargetValues = minTargetRef.resolveReference(goalNode);
        String[] maxTargetValues = maxTargetRef.resolveReference(goalNode);

        
        if ((minTargetValues == null) || (maxTargetValues == null) ||
            (minTargetValues.length == 0) || (maxTargetValues.length == 0)) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "MultiTargetRangeCheckType.withinRangeCheck :: " + 
                        "***ERROR min/max values were null, unable to process this CheckType...");
            }
            return "";
        }

        double min = extractConstantValue(minTargetValues[0]);
        double max = extractConstantValue(maxTargetValues[0]);
        // An empty string stands for "no representative value", as when a bound is missing.
        if (Double.isNaN(min) || Double.isNaN(max)) {
            return "";
        }

        // An exclusive bound on a range whose min equals its max leaves no value.
        if ((minTargetInclusiveFlag == MultiTargetRangeCheckType.TARGET_EXCLUSIVE) || 
                (maxTargetInclusiveFlag == MultiTargetRangeCheckType.TARGET_EXCLUSIVE)) {
            if (min == max) {
                return "";
            }
        }

        // Prefers a whole number strictly between the bounds, otherwise the exact midpoint.
        // Example: min 0 and max 10 give avg 5.0, rounded 5, returned as "5".
        double avg = (max + min) / 2;
        long roundedAvg = Math.round(avg);
        // This test is strict whatever the flags say, so an inclusive range of 4 to 4 fails every
        // branch and the last line returns "4.0".
        if ((roundedAvg > min) && (roundedAvg < max)) {
            return Long.toString(roundedAvg);
        }
        else if (roundedAvg < min) {
            // Rounding fell below min, so the next integer up is tried. Example: min 0.4 and max
            // 0.5 give avg 0.45, rounded 0, then 1, which is not below 0.5, so "0.45" is returned.
            roundedAvg++;
            if ((roundedAvg > min) && (roundedAvg < max)) {
                return Long.toString(roundedAvg);
            }
        }
        else if (roundedAvg > max) {
            // Rounding went above max, so the next integer down is tried. Example: min 0.5 and max
            // 0.55 give avg 0.525, rounded 1, then 0, which is not above 0.5, so "0.525" is
            // returned.
            roundedAvg--;
            if ((roundedAvg > min) && (roundedAvg < max)) {
                return Long.toString(roundedAvg);
            }
        }

        // Fallback when no integer fits strictly inside. Example: min 0 and max 1 give avg 0.5;
        // Math.round gives 1, which is neither below min nor above max, so "0.5" is returned.
        return Double.toString(avg);
    }
}
