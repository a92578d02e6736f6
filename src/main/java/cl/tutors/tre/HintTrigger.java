package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class HintTrigger extends Trigger {
    private int numOfHints;  // number of hints required for trigger to be performed
	
	public HintTrigger(GoalNodeCondition condition) {
		super(condition);
	}
	
	public HintTrigger(GoalNodeCondition condition, String tag) {
		super(condition, tag);
	}

    public void readInCondition(PositionedVector pv) {
        // The hint count line comes before the lines read by Trigger. On a non-int count,
        // super.readInCondition is not reached, so the rest of the trigger is not read.
        try {
            numOfHints = ValueExtractor.getIntValue(pv.nextElement());
            // Now handle the rest
            super.readInCondition(pv);
        } catch(NumberFormatException x) {
            Tutor.outputError(pv.getExceptionDesc("HintTrigger : "+x.getMessage()));
        }
    }
	
	public String getDescription() {
		return "hint trigger [" + numOfHints +" hints]";
	}
	
	/**
	 * Performs the trigger once the given number of hints so far reaches numOfHints.
	 */
	public void onHint(int numOfHintsSoFar) {
		// Uses >= rather than ==, so perform is called on every hint from the threshold onward.
		// With numOfHints 2, it fires at the 2nd, 3rd and later hints.
		if(numOfHintsSoFar >= numOfHints) {
			Logger.log("tre.run" , "HintTrigger.onHint: " +
					numOfHintsSoFar + ">=" + numOfHints + ", so performing trigger: " + this);
			perform();
		}
	}

}
