package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Resets goal nodes. <br>
 * Parameters: <br>
 * * number of goal nodes to reset <br>
 * repeat once for each goal node: <br>
 * * name of tutor part <br>
 * * name of goal node
**/
public class ResetGoalNodeTriggerAction implements TriggerActionable, Serializable {
	private class TutorNodePair implements Serializable {
		public String tutor; // name of tutor
		public String gn; // name of goal node
		public TutorNodePair(String t, String g) {
			tutor = t;
			gn = g;
		}
	};
	private List nodes = new ArrayList(); // pairs of tutor and goal node names
	public ResetGoalNodeTriggerAction(Trigger parent) { }
	/**
	 * If the count does not parse, Tutor.outputError throws, so no pairs are read and their
	 * elements stay in the vector.
	 */
	public void readInData(PositionedVector vector) {
		// Read in number of goal nodes to reset
		int numgns = 0;
		try {
			numgns = ValueExtractor.getIntValue(vector.nextElement());
		}
		catch(NumberFormatException ne) {
			Tutor.outputError(vector.getExceptionDesc("GoalNodeTriggerAction : " + ne.getMessage()));
		}
		// Read in goal-node/tutor pairs
		for(int i = 0; i < numgns; ++i) {
			// The tutor name is read before the goal node name, matching the parameter layout.
			String tname = ValueExtractor.getStrValue(vector.nextElement()), gn = ValueExtractor.getStrValue(vector.nextElement());
			nodes.add(new TutorNodePair(tname, gn));
		}
	}
	/**
	 * Resets in list order and throws at the first missing tutor or goal node; nodes earlier in
	 * the list are already reset.
	 */
	public void performAction(TutorManager tm) throws NoSuchFieldException {
		int len = nodes.size();
		for(int i = 0; i < len; ++i) {
			TutorNodePair tnp = (TutorNodePair)nodes.get(i);
			Tutor tutor = tm.getIncludedTutorByID(tnp.tutor);
			if(tutor == null)
				throw new NoSuchFieldException("ResetGoalNodeTriggerAction: Can't find tutor: " + tnp.tutor);
			GoalNode gn = (GoalNode)tutor.getIncludedObject(tnp.gn);
			if(gn == null)
				throw new NoSuchFieldException("ResetGoalNodeTriggerAction: Can't find goal node '" + tnp.gn + "' in tutor: " + tnp.tutor);
			gn.reset();
		}
	}
	public void delete() { }
}
