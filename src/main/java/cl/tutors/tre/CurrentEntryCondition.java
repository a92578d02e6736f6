package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Condition that checks the GoalNode's current entry against the AnswerElement
 * of this Condition.
 */
public class CurrentEntryCondition extends CellValueCondition {

	/**
	 * Constructor for CurrentEntryCondition
	 */
	public CurrentEntryCondition(GoalNode parent) {
		super(parent);
		// Type code 4 marks this condition as a current-entry check.
		this.conditionType = 4;
	}

	/**
	 * Reads the true/false flag, then the AnswerElement, in that markup order.
	 */
	public void readInCondition(PositionedVector pv) {
		// read in the True/False parameter
		String tfString = (String) pv.nextElement();
		// When false, checkIt returns the inverse of the answer check.
		boolType 		= ValueExtractor.getBooleanFromStr(tfString);
		Tutor.outputString("CurrentEntryCondition: type = "+boolType);
		
		// now read in appropriate stuff for answers and then continue with the other stuff
		answers = new AnswerElement(goalNode);
		answers.construct(pv);
	}


	/**
	 * A CURRENT_ENTRY GoalNodeCondition returns True if the Current Entry for the
	 * GoalNode satisfies the CheckType Array for the AnswerElement for this Condition.
	 * If for some reason there is no AnswerElement, then we return 'true', since
	 * all values should be considered correct in the absence of a set of correct values.
	 * @see cl.tutors.tre.GoalNodeCondition#checkIt()
	 */
	public boolean checkIt()  {
		if (Logger.LoggingOn)
			Logger.log("tre.run", "CurrentEntryCondition.checkIt " + this);
			
		String thisCellValue = getThisCellValue();
		
		// if there is no answer element, then return true
		if (answers ==null) return true;

		boolean checkInput = answers.checkInput(thisCellValue, false);
		if (!boolType) checkInput = !checkInput;
		return checkInput;
	}
	
	/**
	 * The current TutorCell's entry is accessed and returned 
	 * @return String the TutorCell's value
	 */
	private String getThisCellValue() {
		// Null when the cell has no StudentValue, and it is passed to checkInput as it is.
		return (String) goalNode.getProperty("StudentValue");
	}


}
