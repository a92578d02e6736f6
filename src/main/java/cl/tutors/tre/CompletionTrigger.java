/*
 * A Trigger, built from a GoalNodeCondition and an optional name, whose onCompletion hook runs
 * perform.
 */
package cl.tutors.tre;

public class CompletionTrigger extends Trigger {

	public CompletionTrigger (GoalNodeCondition inCondition) {
		super (inCondition);
	}

	public CompletionTrigger(GoalNodeCondition condition, String triggerName) {
	  super(condition, triggerName);
	}

	public String getDescription () {
		return "Completion trigger";
	}

	public void onCompletion () {
		perform();
	}
}
