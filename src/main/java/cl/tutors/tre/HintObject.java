/*
 * Holds the ordered hints for one goal node and turns them into a Message. construct reads an
 * optional rule name (file version 3 and above) and a hint count, then lets each HintElement read
 * its own data from the same vector in sequence; getHint joins their texts and pointers.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class HintObject extends ParameterizedMessage {
	private HintElement[] hints = null;
	
	private String rule = "unknown";
	
	public HintObject(GoalNode gn) { super(gn); }
	
	public String getRule() { return rule; }
	

	/**
	 * Reads the hints from file
	 */
	public void construct(PositionedVector pv, int fileVersion) {
		if (fileVersion >= 3) {
			rule = ValueExtractor.getStrValue(pv.nextElement());
			Logger.log("tre.construct", "Constructing hint object for rule " + rule);
		}
		int numOfHints = 0;
		try {
			numOfHints = ValueExtractor.getIntValue(pv.nextElement());
		} catch(NumberFormatException e) {
			Tutor.outputError(pv.getExceptionDesc("HintObject numOfHints MUST be an int."));
		}
		
		Logger.log
			("tre.construct" , "HintObject numOfHints = " + numOfHints + " stPos = " + pv.getPosition());

		// Zero hints leave the array null, which getHint reports by returning null.
		if(numOfHints==0) {
			hints = null;
			return;
		} 
		hints = new HintElement[numOfHints];

		for(int i=0; i<hints.length; i++) {
			hints[i] = new HintElement();
			hints[i].construct(pv, fileVersion);
		}
	}

	/**
	 * delete pointers
	 */
	public void delete() {
		if(hints!=null) {
			int numHints = hints.length;
			for (int i = 0; i < numHints; i++) {
				hints[i].delete();
			}
		}
		// After deletion getHint returns null until setHintArray supplies new hints.
		hints = null;
	}
	
	/**
	 * Assumes hints is non-null; getHint calls it only after that check.
	 */
	protected boolean messageNeedsAnswer() {
		for (int i = 0; i < hints.length; i++) {
			if (hints[i].getMessage().indexOf("<a>")!=-1 || hints[i].getMessage().indexOf("<A>")!=-1)
				return true;
		}
		return false;
	}

	public Message getHint() {
		if(hints==null) {
			return null;
		}
		Message message = new Message();
		String value = "";
		int numHints = hints.length;
		// The goal node's value is fetched only when some hint contains an <a> or <A> tag; a null
		// value leaves the substitution text empty.
		if (numHints > 0 && messageNeedsAnswer()) {
			Object v = goalNode.getValue(); // value used for <a> substitution
			if (v != null)
				value = v.toString();
		}
		for(int i=0; i<numHints; i++) {
			message.addMessage(doMessageSubstitutions(hints[i].getMessage(), value), hints[i].getPointers(goalNode));
		}
		return message;
	}

	public HintElement[] getHintArray() {
		return hints;
	}

	public void setHintArray(HintElement[] hintArray) {
		hints = hintArray;
	}

}
