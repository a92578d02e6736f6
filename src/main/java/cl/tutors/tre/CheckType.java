package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.Vector;

/**
 * A checkType looks at a student's input and given the internal properties of
 * th checkType, decides if ij has been answered correctly
 */
public abstract class CheckType implements Serializable {

    // the etalon (or canonical answer) for this checkType
    protected String etalon = "";
    protected GoalNode goalNode = null;
    protected Tutor tutor = null;

    // the starting position in the vector from which the check type
    // will be built
    private int startPos;

    /**
     * _gn must be non-null, because its tutor is fetched here.
     */
    public CheckType(GoalNode _gn) {
        goalNode = _gn;
        tutor = goalNode.getTutor();
    }

    // constructs the the checktype, but starts and stop at the positions
    // given in the vector
    public final void construct(Vector tokens, int st_pos) {
        PositionedVector pv = new PositionedVector(tokens, st_pos);
        construct(pv);
        // Despite the name, this records the position after the data read, so callers can continue
        // parsing from there.
        startPos = pv.getPosition();
    }

    /** constructs the the checktype, starts and stop at the the current
     * positions of the vector. Finished at the position
     * in the vector after everything has been read in.
     */
    public abstract void construct(PositionedVector pv);

    public int getStartPos() {
        return startPos;
    }

    public void setEtalon(String _e) {
        etalon = _e;
    }

    public String getRepresentativeEtalon() {
        Logger.log("tre.run", "getRepresentativeEtalon using default getEtalon impl. for " + this + "[" + getClass() + "]");
        return getEtalon();
    }

    public String getEtalon() {
        return etalon;
    }

    /**
     * caseSens is not used here; the result depends only on findMatch.
     */
    public boolean checkInput(String input, boolean caseSens) {
        return (findMatch(input) != null);
    }

    public abstract MatchResult findMatch(String input);

    // useful little method for getting rid of bit of stuff
    public void delete() {
        tutor = null;
        goalNode = null;
    }

    /**
     * Sets the tool's Value and quietly sets StudentValue. Does nothing once delete() has cleared
     * goalNode.
     */
    public void resetGoalNodeValue(String value) {
        if (goalNode != null) {
            goalNode.setToolProperty("Value", value);
            goalNode.quietSetProperty("StudentValue", value);

        }
    }
}
