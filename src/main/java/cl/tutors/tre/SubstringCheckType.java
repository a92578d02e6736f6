package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * Tests whether the input contains the reference value, ignoring case.
 */
public class SubstringCheckType extends CheckType {

    public SubstringCheckType(GoalNode goalNode) {
        super(goalNode);
    }

    /**
     * Assign the reference to string to check against given user input.
     *
     * @param buildVec Vector of strings.
     */
    public void construct(PositionedVector buildVec) {
        // The reference value is the next element of the build data.
        setEtalon(ValueExtractor.getStrValue(buildVec.nextElement()));
    }

    /**
     * Does the given user's input text contain the reference value.
     *
     * @param text String to be compared to the check type.
     * @param update boolean unused.
     */
    public boolean checkInput(String text, boolean update) {
        // Both sides are lowercased, so "Half" contains "HALF". A null text throws
        // NullPointerException.
        return (text.toLowerCase().indexOf(etalon.toLowerCase()) != -1);
    }

    /**
     * @param text String to be compared to the check type.
     * @return MatchResult The result of the finding the match.
     */
    public MatchResult findMatch(String text) {
        if (checkInput(text, false)) {
            return new MatchResult(true, this, text);
        } else {
            return null;
        }
    }
}
