/*
 * Decides whether a set of goal nodes, each named by a tutor and a goal-node name, counts as
 * completed. readInCondition must run first: it reads the polarity flag, the check type, the pair
 * count and then each pair from the positioned vector into goalNodes. checkIt later resolves every
 * pair to a live goal node through getConditionGN and folds their completion into one boolean,
 * inverting it when boolType is false.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupCompletionCondition extends Condition {
	protected boolean boolType;  // true means return checkIt value, false means return not(checkIt value)

	/**
	 * CHECK_ALL requires every found node to be completed; CHECK_REQUIRED also accepts incomplete
	 * nodes that are not required.
	 */
	protected int completion_check_type;

	protected List check_parameters;

	/**
	 * Pair count as read from file; a value of zero or less leaves goalNodes empty.
	 */
	protected int number;

	protected List goalNodes = new ArrayList();

	static final int CHECK_ALL = 1;

	static final int CHECK_REQUIRED = 2;
	
	/**
	 * @param my_gn
	 */
	public GroupCompletionCondition(GoalNode my_gn) {
		super(my_gn);

		conditionType = 10;
	}

	/**
	 * @param pv
	 *            the lines read in from .tre file that describe this condition
	 */
	public void readInCondition(PositionedVector pv) {
		boolType = ValueExtractor.getBooleanFromStr(pv.nextElement()); // true for positive, false for negative
		
		if (Logger.LoggingOn) Logger.log("tre.construct" ,
				"GroupCompletionCondition  boolType = " + boolType);
		
		completion_check_type = ValueExtractor.getIntValue(pv.nextElement());
		
		if (Logger.LoggingOn) Logger.log("tre.construct" ,
				"GroupCompletionCondition check type =  " + completion_check_type);
		
		// Only values above CHECK_REQUIRED are reported, and reading continues after the error.
		if (completion_check_type > CHECK_REQUIRED) {
			Tutor.outputError("TRE ERROR==========  unrecognized GroupCompletionCondition checktype : " +
					completion_check_type);
		}
		
		number = ValueExtractor.getIntValue(pv.nextElement());
		
		if (number <= 0) {
			Tutor.outputError("=========  number of goalnodes to match is <= 0! : " +
					number);
		} else {
			Logger.log("tre.construct" ,
					"GroupCompletionCondition  number of tutor-goalnode pairs : " + number);
		}
		
		// Each pair takes two consecutive elements, tutor name then goal-node name, so number = 2
		// consumes four elements.
		for (int i = 0; i < number; i++) {
			TutorGoalNodePair pair = new TutorGoalNodePair();
			
			pair.tutorName = ValueExtractor.getStrValue(pv.nextElement());
			pair.goalNodeName = ValueExtractor.getStrValue(pv.nextElement());
			
			goalNodes.add(pair);
			
			if (Logger.LoggingOn) Logger.log("tre.construct" ,
					"GroupCompletionCondition : " + pair);
		}
	}

	/**
	 * checkIt checks whether the listed goal nodes are completed
	 * @return the completion result, inverted when boolType is false
	 */
	public boolean checkIt() {
		if (Logger.LoggingOn) Logger.log("tre.run" ,
				"GroupCompletionCondition.checkIt " + this);
		
		// Starts true, so an empty pair list yields true before any inversion.
		boolean toret = true;
		GoalNode conditionGN;
		
		for (Iterator i = goalNodes.iterator(); i.hasNext(); ) {
			TutorGoalNodePair pair = (TutorGoalNodePair)i.next();
			
			conditionGN = this.getConditionGN(pair);

			// A pair that cannot be resolved is skipped and leaves toret at its previous value.
			if (conditionGN == null) {
				Logger.log("tre.run", "ERROR???  goalnode not found for pair " + pair);
				continue;
			} else {
				toret = conditionGN.isCompleted();
			}
			
			// Example with CHECK_REQUIRED: node A completed stays true, node B incomplete but not
			// required is forced back to true, node C incomplete and required stops the loop with
			// false.
			if (toret ||
					(completion_check_type == CHECK_REQUIRED && !conditionGN.isRequired())
			) {
				toret = true;
			} else {
				break;
			}
		}
		if (!boolType) {
			if (Logger.LoggingOn) Logger.log("tre.run",
					"CellFilledCondition.checkIt: boolType is false, so inverting value of toret: " +
						toret + " --> " + !toret);
			toret = !toret;
		}
		return toret;
	}

	/**
	 * Null when no tutor with that name is found; otherwise whatever that tutor returns for the
	 * goal-node interface name.
	 */
	protected GoalNode getConditionGN(TutorGoalNodePair pair) {
		Tutor conditionTool = getConditionTool(pair.tutorName);
		
		if (conditionTool != null)
			return conditionTool.getGoalNodeByInterName(pair.goalNodeName);
		else
			return null;
	}

	/**
	 * @return the string name corresponding to this condition
	 */
	public String toString() {
		StringBuffer toprint = new StringBuffer(super.toString());

		toprint.append("GroupCompletionCode:  booleanType = ");
		toprint.append(boolType);
		toprint.append("  completion check type ");
		toprint.append(completion_check_type);
		toprint.append("  checking ");
		toprint.append(number);
		toprint.append(" tutor-goalnode pairs");

		return toprint.toString();
	}
	
	private static class TutorGoalNodePair {
		String tutorName, goalNodeName;
		
		public String toString() {
			StringBuffer toret = new StringBuffer();
			
			toret.append("Tutor-Goalnode Pair: ");
			toret.append(tutorName);
			toret.append("  ");
			toret.append(goalNodeName);
			
			return toret.toString();
		}
	}

}
