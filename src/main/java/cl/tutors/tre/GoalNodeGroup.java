/*
 * Groups goal nodes held in the inherited nodes_list and answers questions across them.
 * findSiblingMatch and findSiblingBug scan the other incomplete nodes in list order and stop at
 * the first result; the result is credited to the sibling's condition but to the node the value
 * was entered in. The group counts as complete only when it is non-empty and every node is
 * complete. getNextStep and foundNextStep look through the incomplete nodes in list order.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;

public class GoalNodeGroup extends AbstractGoalNodeGroup {
        
	public GoalNodeGroup(String name) { super(name); }

	public MatchResult findSiblingMatch(String value, GoalNode gn) {
		Logger.log("tre.run","top of findSiblingMatch for "+value+", sibling of "+gn);
		MatchResult rslt = null;
		int num_Nodes = nodes_list.size();
		if (num_Nodes == 0) return null;
		for (int i = 0; (i < num_Nodes) && (rslt == null); ++i) {
                	GoalNode loopGN = (GoalNode)nodes_list.get(i);
			Logger.log("tre.run","checking group node "+loopGN+" different: "+ (loopGN != gn)+ " Answer: "+((Boolean)loopGN.getProperty("IsAnswered")).booleanValue());
			if ((loopGN != gn) && (!loopGN.isCompleted())) { 
				// A node that cannot set an answer passes that restriction to each incomplete
				// sibling the scan reaches, up to and including the one that matches.
				if (gn.canSetAnswer() == false) loopGN.setCanSetAnswer(false); 
				GoalNodeCondition gnc = loopGN.getMatchedCondition();
				Logger.log("tre.run", "in findSiblingMatch, condition for "+loopGN.getInternalName()+" is "+gnc);
				if (gnc != null) rslt = gnc.findMatch(value);
				if (rslt != null) {
					rslt.conditionMatched = gnc;
					// Replaces the sibling node that findMatch stamped with gn, the node the value
					// was entered in.
					rslt.goalNodeEntered = gn;
				}
			}
		};
		Logger.log("tre.run", "about to return from findSiblingMatch with "+value+" on "+this+" result is "+rslt);
		
		return rslt;
	}

	
	public MatchResult findSiblingBug(String value, GoalNode gn) {
		MatchResult rslt = null;
		int num_Nodes = nodes_list.size();
		if (num_Nodes == 0) return null;
		for (int i = 0; (i < num_Nodes) && (rslt == null); ++i) {
			GoalNode loopGN = (GoalNode)nodes_list.get(i);
			if ((loopGN != gn) && (!loopGN.isCompleted())) {
				GoalNodeCondition gnc = loopGN.getMatchedCondition();
				// Bug matching also records the value as a wrong value in the sibling's condition
				// when auto help is on.
				if (gnc != null) rslt = gnc.findBugMatch(value);
				if (rslt != null) {
		    		rslt.conditionMatched = gnc;
					rslt.goalNodeEntered = gn;
				}
			}
		};
		return rslt;
	}
	
	// the group is complete iff all nodes are completed. 
	public boolean isCompleted() {
		int numNodes = nodes_list.size();
		// An empty group is never complete.
		if (numNodes == 0) return false;
		for (int i = 0; i < numNodes; i++) 
			if (!((GoalNode)nodes_list.get(i)).isCompleted()) return false;
		return true;
	}


       /**
        * Returns the first non-null step from an incomplete node in list order, or null when no
        * incomplete node offers one.
        */
       public NextStep getNextStep(boolean needHint, boolean needAnswer) {
		if (Logger.LoggingOn) Logger.log("tre.run", "GoalNodeGroup.getNextStep() : ");
		int num_Nodes = nodes_list.size();
		for (int i = 0; i < num_Nodes ; ++i) {
			GoalNode gn = (GoalNode)nodes_list.get(i);
			if (!gn.isCompleted()) {
				NextStep ns = gn.getNextStep(needHint, needAnswer);
				if (ns != null) return ns;
				else if (Logger.LoggingOn) Logger.log("hint", "GoalNodeGroup.getNextStep : skipping goal node wo hint: "+gn.getInternalName());
			}
		}
		return null;
	}

	/**
	 * True as soon as any node is incomplete, whether or not that node has a step to offer.
	 */
	public boolean foundNextStep() { 
		int num_Nodes = nodes_list.size();
		if (num_Nodes == 0) return false;
		for (int i = 0; i < num_Nodes; i++) {
			GoalNode gn = (GoalNode)nodes_list.get(i);
			if (!gn.isCompleted()) 	return true;
		}
		return false;
   	}
}
