package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/** class represents a condition which is used to determine whether a precondition is satisfied.
checkIt is a generic method that is really meant to be overridden.  This class is
not abstract so that it can be used as a default condition.
*/

public class Condition implements Serializable {

	protected GoalNode goalNode;
	protected Tutor ws;
	protected String colName;
	protected String rowNum;
	protected String toolName;
	protected int conditionType;
	protected CompareStrings comStr;

    /**
     * gn must not be null, because the tutor is taken from it here.
     */
    public Condition(GoalNode gn) {
		goalNode = gn;
		ws = gn.getTutor();
		comStr = new CompareStrings();
		conditionType = 0;
	}

	/** Releases the references this condition holds; GoalNodeCondition.delete calls it. */
	public void delete() {
		// optional for garbage collection -- remove references to data structures for memory
		goalNode = null;
		// Once ws is cleared, getConditionTool can no longer be used.
		ws = null;
		if (comStr != null) comStr.delete();
	    comStr = null;
	}

	public void readInCondition (PositionedVector vtr) {
	}

	/**
	 * By default the condition is always satisfied, and subclasses override this.
	 */
	public boolean checkIt() {
		return true;
	}

	/** gets the tool with the given ID from the top tutor, so we can read data out of it */
	protected Tutor getConditionTool(String toolID) {
		// IDs are looked up from the top tutor, not from this condition's own tutor.
		return ws.getTopTutor().getIncludedTutorByID(toolID);
    }

	public String toString() {
		StringBuffer st = new StringBuffer();
		st.append("Condition Type = ");
		st.append(String.valueOf(conditionType));
		return st.toString();
	}
}
