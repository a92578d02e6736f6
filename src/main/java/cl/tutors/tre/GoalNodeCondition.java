/*
 * Represents one condition of a goal node. setCondition fills it from stored tutor data, reading
 * fields in a fixed order: name, subconditions, required flag, auto-help threshold, answer, bug
 * and hint sections, skills and triggers. At run time, matchSubConds decides whether the condition
 * applies. canDo and findValue test a value against the answer and fire the triggers. findBugMatch
 * records distinct wrong values in madeBugsV, and that record decides when tryShowAutoHelp sends a
 * hint. getHint, tryShowAutoHelp and resetMadeBugsV clear the record.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

 /**
  * 
  * This represents a condition within a GoalNode, and it contains an AnswerElement
  * that is the correct value(s) associated with the condition, and a BugObject; which
  * contains bug messages to be displayed on wrong answers.
  */

public class GoalNodeCondition implements Serializable {

	/**
	 * Distinct wrong values, recorded only while Tutor.autoHelp is on. Its size is compared with
	 * autoHelpNum and is passed to error triggers.
	 */
	private Vector madeBugsV = new Vector();
	private AnswerElement answer = null;
	private BugObject bugs = null;
	private HintObject hints = null;
	/**
	 * Number of distinct wrong values after which tryShowAutoHelp sends a hint; 0 turns auto help
	 * off.
	 */
	private int autoHelpNum = 0; 
        /**
         * Stays null when the stored count is zero or less, which matchSubConds treats as a match.
         */
        private Condition[] subConditions = null;
	private GoalNode goalNode; 
	/**
	 * Stored code 1 sets isRequired and code 2 sets hintWithoutFocus, so loaded data never sets
	 * both; any other code sets neither.
	 */
	private boolean isRequired = false;
	private boolean hintWithoutFocus = false;
	private String[] skills = null;
	/**
	 * Kept for data older than format 3. toString compares against this text, ignoring case, to
	 * choose its format.
	 */
	private String name = "unnamed condition";
	/**
	 * Applied to each hint that getHint returns; resetMessageStart puts it back to 1.
	 */
	private int messageStartFrom = 1;
	private Trigger[] triggers = null;
	/**
	 * Value that was last recorded when auto help fired. findBugMatch will not record a value
	 * equal to its string, so a repeat of the triggering value does not count toward the next
	 * hint.
	 */
	private Object lastBug = null;
	/**
	 * Used only by toString, for unnamed conditions.
	 */
	private int positionInGoalNode;
   
	public GoalNodeCondition(GoalNode gn, int position) {
		this.goalNode = gn;
		this.positionInGoalNode = position;
	}

	boolean isRequired() { return isRequired;	}

	boolean hintWithoutFocus() {	return hintWithoutFocus;	}

	
	/** method to match a general condition's subconditions*/
	public boolean match() {	return matchSubConds();	}

	
	void setIsRequired(boolean required) { isRequired = required; }
	
	/** This sets the GNC from stored tutor data. */
	public void setCondition(PositionedVector PV, int tutorFormat) {
		// Each nextElement call consumes one stored item, so the reads below must follow the
		// stored layout exactly; one read out of place shifts every field after it.
		if (Logger.LoggingOn) Logger.log("tre.construct", "GNC setCondition : line "+PV.getPosition());
		// A name is stored only from format 3 on.
		if (tutorFormat >= 3) this.name = ValueExtractor.getStrValue(PV.nextElement());
		if (Logger.LoggingOn) Logger.log("tre.construct", "GNC constructing condition: "+name);
		setConditionSubConditions(PV);
		int required = ValueExtractor.getIntValue(PV.nextElement());
		if (required == 1)
			this.isRequired = true;
		else if (required == 2)
			this.hintWithoutFocus = true;
		if (Logger.LoggingOn) Logger.log("tre.construct",
										  "GNC: node isRequired = " + required + "  line no "+PV.getPosition());
		// A malformed threshold is logged and autoHelpNum stays 0, but the element is already
		// consumed, so the reads that follow stay aligned.
		try {
			this.autoHelpNum = ValueExtractor.getIntValue(PV.nextElement());
			if (Logger.LoggingOn) Logger.log("tre.construct", "GNC: autoHelpNum = " + this.autoHelpNum);
		} catch (NumberFormatException nfe) {
			Logger.log(nfe);
			Logger.log(PV.getExceptionDesc(nfe.getMessage()));
		}
		// Answer, bug and hint sections each read their own data from PV in this order, and all
		// three are tied to the owning goal node.
		this.answer = new AnswerElement(this.goalNode);
		this.answer.construct(PV, tutorFormat);
		this.bugs = new BugObject(this.goalNode);
		this.bugs.construct(PV, tutorFormat);
		this.hints = new HintObject(this.goalNode);
		this.hints.construct(PV,tutorFormat);
		// Skills are a count followed by that many strings. An unreadable count is logged and
		// stays 0, which leaves skills null.
		int numOfSkills = 0;
		try {
			numOfSkills = ValueExtractor.getIntValue(PV.nextElement());
		} catch (NumberFormatException nfe) {
			Logger.log(nfe);
			Logger.log(PV.getExceptionDesc(nfe.getMessage()));
		}
		if (Logger.LoggingOn) Logger.log("tre.construct", "GNC numOfSkills = " + numOfSkills);
		if (numOfSkills !=0) {
			this.skills = new String[numOfSkills];
			for (int i = 0; i < numOfSkills; i++) {
				this.skills[i] = ValueExtractor.getStrValue(PV.nextElement());
				if (Logger.LoggingOn) Logger.log("tre.construct", "GNC  skill = " + this.skills[i]);
			}
		}
		// Triggers are the last section of a condition.
		setConditionTriggers(PV, tutorFormat);
	}

	/**
	 * Reads a trigger count, then for each trigger an optional display name (format 3 and up), a
	 * type code and the trigger's own data.
	 */
	public void setConditionTriggers(PositionedVector PV, int formatVer) {
		int numOfTriggers = 0;
		try {
			numOfTriggers = ValueExtractor.getIntValue(PV.nextElement());
		} catch (NumberFormatException nfe) {
			Logger.log(nfe);
			Logger.log(PV.getExceptionDesc(nfe.getMessage()));
		}
		if (Logger.LoggingOn) Logger.log("tre.construct", "GNC numOfTriggers = " + numOfTriggers+"  line "+PV.getPosition());
		if (numOfTriggers != 0) {
			// Declared outside the loop, so before format 3 every trigger is named "unknown".
			String displayName = "unknown";
			this.triggers = new Trigger[numOfTriggers];
			for (int i = 0; i < numOfTriggers; ++i) {
				if (formatVer >= 3) {
					displayName=ValueExtractor.getStrValue(PV.nextElement());
					if (Logger.LoggingOn) Logger.log("tre.construct", "GNC Constructing trigger: "+displayName);
				}
				// A type code that fails to parse stays 0 and so falls to the default branch.
				int triggerType = 0;
				try {
					triggerType = ValueExtractor.getIntValue(PV.nextElement());
					if (Logger.LoggingOn) Logger.log("tre.construct", "GNC: triggerType = " + triggerType+"  line "+PV.getPosition());
				} catch (NumberFormatException nfe) {
					Logger.log(nfe);
					Logger.log(PV.getExceptionDesc(nfe.getMessage()));
				}
				// Types 1 to 4 map to completion, error, hint and special-condition triggers. Any
				// other code leaves the slot null, which the trigger loops skip, and reads none of
				// its data.
				switch(triggerType) {
				case 1:
					this.triggers[i] = new CompletionTrigger(this,displayName);
					break;
				case 2:
					this.triggers[i] = new ErrorTrigger(this,displayName);
					break;
				case 3:
					this.triggers[i] = new HintTrigger(this,displayName);
					break;
				case 4:
					this.triggers[i] = new SpecConditionTrigger(this,displayName);
					break;
				default:
					break;
				}
				// The goal node and top tutor are attached before the trigger reads its own data
				// from PV.
				if (this.triggers[i] != null) {
					this.triggers[i].setGoalNode(this.goalNode);
					this.triggers[i].setTopTutor(goalNode.getTutor().getTopTutor());
					this.triggers[i].readInCondition(PV);
				}
			}
		}
	}

	/** This reads in the subconditions from stored tutor data */
	public void setConditionSubConditions(PositionedVector PV) {
		// An unreadable count is logged and stays 0, so no array is built.
		int numOfSubConds = 0;
		try {
			numOfSubConds = ValueExtractor.getIntValue(PV.nextElement());
		} catch (NumberFormatException nfe) {
			Logger.log(nfe);
			Logger.log(PV.getExceptionDesc("GNC numOfSubConds MUST be an int."));
		}
		if (Logger.LoggingOn) Logger.log("tre.construct", "GNC numOfSubConds = " + numOfSubConds+"  line no "+ PV.getPosition());
		if (numOfSubConds > 0) {
			subConditions = new Condition[numOfSubConds];
			// Declared outside the loop, so if a type code fails to parse, the previous
			// subcondition's type is used again (0 for the first).
			int nextType = 0;
			for (int i = 0; i < numOfSubConds; i++) {
				try {
					nextType = ValueExtractor.getIntValue(PV.nextElement());
				} catch (NumberFormatException nfe) {
					Logger.log(nfe);
					Logger.log(PV.getExceptionDesc(nfe.getMessage()));
				}
				if (Logger.LoggingOn) Logger.log("tre.construct", "GNC: Subcondition type = " + nextType);
				// The stream is handed over right after this subcondition's type code.
				Condition c = SubconditionCreator.getSubcondition(nextType,goalNode,PV);
				// A null result leaves that slot null, which matchSubConds skips.
				if (c != null) subConditions[i] = c;
			}
		}
	}

	/** Retrieves the associated AnswerElement */
	public AnswerElement getAnswer() { return answer; }

	/** Sets the associated AnswerElement */
	public void setAnswer(AnswerElement ae) {
		this.answer = ae;
	}

	/** Retrieves the associated HintObject */
	public HintObject getHintObject() { return hints; }

	/** Sets the associated HintObject */
	public void setHintObject(HintObject ho) {
		this.hints = ho;
	}

	/** Retrieves the associated BugOBject */
	public BugObject getBugObject() { return bugs;	}

	/** Sets the associated BugObject */
	public void setBugObject(BugObject bo) {
		this.bugs = bo;
	}

	/** destroys the contents of this condition */
	public void delete() {
		// Each owned part is deleted and every reference is nulled. Methods such as getHint,
		// getValue and findBugMatch then use the fields without checks, so the condition is not
		// usable after this.
		if (this.madeBugsV != null) this.madeBugsV.removeAllElements();
		this.madeBugsV = null;
		if (answer != null) answer.delete();
		answer = null;
		if (bugs != null) bugs.delete();
		bugs = null;
		if (hints != null) hints.delete();
		hints = null;
		// Null slots left by unknown subcondition or trigger types are skipped.
		if (subConditions != null) {
			int numOfSubConds = this.subConditions.length;
			for (int i = 0; i < numOfSubConds; i++) 
				if (this.subConditions[i] != null) this.subConditions[i].delete();
		}
		this.skills = null;
		this.subConditions = null;
		this.goalNode = null;
		if (this.triggers != null) {
			int numOfTriggers = this.triggers.length;
			for (int i = 0; i < numOfTriggers; i++) 
				if (this.triggers[i] != null) this.triggers[i].delete();
		}
		this.triggers = null;
		this.lastBug = null;
	}
	
	/**
	 * No null check: an answer must already be set, through setCondition or setAnswer.
	 */
	public String getRepresentativeValue() { return this.answer.getRepresentativeValue();}

	public String getValue() { return this.answer.getValue(); }

	/** Returns a hint Message rotated to the current startFrom settings*/
	public Message getHint() {
		if (Logger.LoggingOn) Logger.log("hint", "GoalNodeCondition.getHint : "+this); 
		// When a hint exists, it is rotated to messageStartFrom and the wrong-value record is
		// cleared, so auto help counts again from zero; lastBug is kept. With no hint, this
		// returns null and the record is untouched.
		Message gnc_message = this.hints.getHint();
		if (gnc_message != null) {
		    if (Logger.LoggingOn) Logger.log("hint", "GNC getHint thinks it has a hint: "+gnc_message.toString()+" with startfrom = "+messageStartFrom);
			gnc_message.setStartFrom(messageStartFrom);
			//for the next error, start bugs back at the beginning
			this.madeBugsV.removeAllElements();
			return gnc_message;
		} else {
			Logger.log("tre.run", "GNC.getHint: No hint Message found");
		}
		return null;
	}

	/** returns the hint message without adjusting the 'startfrom' setting or the recorded bugs */
	public Message internalGetHint() { return this.hints.getHint(); }

	
	public MatchResult findMatch(String val) {
		if (Logger.LoggingOn) Logger.log("tre.run", "in GNC.findMatch on "+val+" for "+this);
		// A non-null result is stamped with this condition and its goal node, so callers know
		// where the value landed.
		MatchResult mr = this.answer.findMatch(val);
		if (mr != null) {
			mr.conditionMatched = this;
				mr.goalNodeEntered = this.goalNode;
		}
		if (Logger.LoggingOn) Logger.log("tre.run", "returning from GNC.findMatch on "+val+" for "+this+" result is "+
								  ((mr != null) ? mr.toString() : "NULL"));
		return mr;
	}

	/** Sets this condition's value; fires completion triggers when the value is accepted */
	public boolean findValue(String val, boolean showError) {
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC.findValue "+this);
		// Completion triggers fire only for an accepted value. Special-condition triggers fire
		// whenever showError is true, whether or not the value was accepted.
		boolean foundIt = canDo(val,showError);
		if (foundIt) performOnCompletion();
		if (showError) performOnSpecialCond();
		return foundIt;
	}
	

	/** checks whether the value is accepted by the answer */
	public boolean canDo(String val, boolean showError) {
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC.canDo "+this+"  val="+val);
		// A condition without an answer accepts nothing.
		if (this.answer == null) return false;
		boolean canDoValue = this.answer.findValue(val,showError);
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC.canDo:  value "+val+" in condition "+this+" is OK: "+canDoValue);
		return canDoValue;
	}

	public void setStartFrom(int msgStart) {
		if (Logger.LoggingOn) Logger.log("hint", "GNC setStartFrom to "+msgStart+" for condition "+this);
		messageStartFrom = msgStart;
	}

	public void performOnCompletion() {
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC in performOnCompletion for "+this);
		if ((this.triggers == null) || (this.triggers.length == 0)) return;
		int numOfTriggers = this.triggers.length;
		for (int i = 0; i < numOfTriggers; ++i) 
			if (this.triggers[i] != null) this.triggers[i].onCompletion();
	}

	public void performOnError() {
		// NthError is incremented before the trigger check, so it counts even when there are no
		// triggers. Each trigger receives the number of distinct wrong values recorded.
		this.goalNode.incrementProperty("NthError");
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC in performOnError for "+this);
		if ((this.triggers == null) || (this.triggers.length == 0)) return;
		int numOfTriggers = this.triggers.length;
		for (int i = 0; i < numOfTriggers; ++i) 
			if (this.triggers[i] != null) this.triggers[i].onError(this.madeBugsV.size());
	}

	public void performOnHint() {
		// NthHint is incremented first, so every trigger receives the count that includes this
		// hint.
		this.goalNode.incrementProperty("NthHint");
		if (Logger.LoggingOn) Logger.log("hint", "GNC.performOnHint "+this);
		if ((this.triggers == null) || (this.triggers.length == 0)) return;
		int numOfTriggers = this.triggers.length;
		for (int i = 0; i < numOfTriggers; ++i) {
			if (this.triggers[i] != null) this.triggers[i].onHint(((Integer) this.goalNode.getProperty("NthHint")).intValue());
		}
	}

	public void performOnSpecialCond() {
		if ((this.triggers == null) || (this.triggers.length == 0)) {
			if (Logger.LoggingOn) Logger.log("tre.run", "GNC performOnSpecialCond: no triggers");
			return;
		}
		if (Logger.LoggingOn) Logger.log("tre.run", "GNC in performOnSpecialCond for "+this);
		int numOfTriggers = this.triggers.length;
		for (int i = 0; i < numOfTriggers; ++i) 
			if (this.triggers[i] != null) this.triggers[i].onSpecialCondition();
	}

	/**
	 * Every subcondition must pass, checked in order and stopping at the first failure. No
	 * subconditions means a match; a slot left null by an unknown type is skipped.
	 */
	public boolean matchSubConds() {
		if (this.subConditions == null) return true;
		int conLen = this.subConditions.length;
		for (int i = 0; i < conLen; i++) {
			if (this.subConditions[i] == null) continue;
			boolean test = this.subConditions[i].checkIt();
			if (Logger.LoggingOn) Logger.log("tre.run", "GNC  For condition "+this+", subcondition "+i+" matches: "+test);		   	
			if (test == false) return false;
		}
		return true;
	}

	public Vector getAllValues() { return null; }

	protected void setAutoHelpNum(int num) { this.autoHelpNum = num; }

	/** Records the wrong value for auto help and looks for a matching bug message */
	public MatchResult findBugMatch(String val) {
		// A value is recorded only if it is not already in the record and differs from lastBug's
		// string. For example, after help fired on "7", entering "7" again is not counted but "8"
		// is. Recording happens before the bug lookup, so values count whether or not a bug
		// message matches them.
		if (Tutor.autoHelp ) {
			if (!this.madeBugsV.contains(val)
				&& ((this.lastBug == null) || ((this.lastBug != null) && !this.lastBug.toString().equals(val))))
			this.madeBugsV.addElement(val);
		}
		MatchResult rslt = null;
		if (this.bugs != null) rslt = this.bugs.findBugMatch(val);
		if (rslt != null) {
			rslt.conditionMatched = this;
			rslt.goalNodeEntered = this.goalNode;
		}
		return rslt;
	}

	/**
	 * Gives one bug message per bug element, in array order, or null when there is no bug array.
	 */
	List internalGetJITs() {
		List messages = new ArrayList();
		BugElement[] be = this.bugs.getBugArray();
		if (be == null) return null;
		int len = be.length;
		for (int i = 0; i < len; i++)
			messages.add(be[i].getBugMessage());
		return messages;
	}

	// shows a hint once the number of distinct wrong values, bugs included, reaches autoHelpNum (0: never)
	public void tryShowAutoHelp() {
		if (!Tutor.autoHelp) return;
		// With autoHelpNum 3, the third distinct wrong value fires. lastBug is set before the hint
		// is fetched; if no hint is available, the record is kept, so the next call tries again.
		if (this.autoHelpNum > 0 && this.madeBugsV.size() >= this.autoHelpNum) {
			this.lastBug = this.madeBugsV.lastElement();
			NextStep ns = this.goalNode.getHint();
			if (ns.getHint()  == null) return;
			this.goalNode.sendHint(ns.getHint(),ns.conditionMatched);
			this.madeBugsV.removeAllElements();
		}
	}

	/**
	 * Unlike getHint and tryShowAutoHelp, this also clears lastBug.
	 */
	public void resetMadeBugsV() {
		this.madeBugsV.removeAllElements();
		lastBug = null;
	}

	public void resetMessageStart() {
		if (Logger.LoggingOn) Logger.log("hint", "Resetting startFrom for condition "+this);
		this.messageStartFrom = 1;
	}
	
	public Object getLastBug() { return this.lastBug; }

	public GoalNode getGoalNode() { return this.goalNode; }

	/** get all the skills that correspond to this GoalNodeCondition */
	public List getSkills() {
		// Returns a new list in stored order, or null when no skills were read.
		if (this.skills == null) return null;
		List skillsList = new ArrayList();
		int len = this.skills.length;
		for (int i = 0; i < len; ++i)
			skillsList.add(this.skills[i]);
		return skillsList;		
	}

	public String getBugMessage(String s) { return this.bugs.getBugMessage(s); }

	@Override
	public String toString() {
		// If the condition doesn't have a name, we use a generic format
		if ("unnamed condition".equalsIgnoreCase(name)) {
			// positionInGoalNode comes from the constructor.
			if (goalNode != null) return "<Goal Node Condition "+positionInGoalNode
										 +" in node "+ goalNode.getInternalName() +'>';
			else return "<Goal Node Condition "+positionInGoalNode+" in {null goal node} >";
		}
		// otherwise the format is cleaner
		return "<Goal Node Condition "+name+ " req?"+isRequired + " hint?"+hintWithoutFocus+'>' ;
	}


	public String getName() { return name; }
}
