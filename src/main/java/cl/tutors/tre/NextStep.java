package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.TestableTutor.SAI;

/**
 * One candidate step: the goal node entered, plus optionally the condition it satisfies, a hint
 * and a matched SAI.
 */
public class NextStep
	{
	public GoalNode goalNodeEntered = null;

	public GoalNodeCondition conditionMatched = null;

	public String messageString;

	public Message message;

	public SAI saiMatched = null;

	public NextStep()
		{
		}

	/**
	* @param gn :: goalNode that has been entered
	* @param gnc :: goalNodeCondition that is satisfied by this step. Won't be
	*        present in TraceTutors when the goalNode has multiple conditions;
	*/
	public NextStep(GoalNode gn, GoalNodeCondition gnc)
		{
		goalNodeEntered = gn;
		conditionMatched = gnc;
		}

	/**
	* @param gn :: goalNode that has been entered
	* @param message :: hint message for this step
	*/
	public NextStep(GoalNode gn, Message message)
		{
		goalNodeEntered = gn;
		this.message = message;
		}

	/**
	* @param gn :: goalNode that has been entered
	* @param messageString :: hint text for this step
	*/
	public NextStep(GoalNode gn, String messageString)
		{
		goalNodeEntered = gn;
		this.messageString = messageString;
		}

	/**
	* For adapting to different interfaces
	* @return hint Message for this nextStep, or null if there is none
	*/
	public Message getHint()
		{
		// Hint sources are tried in a fixed order: a Message, then the text wrapped in a new
		// Message, then the matched condition's own hint.
		if (message != null)
			{
			return message;
			} else
		if (messageString != null)
			{
			return new Message(messageString);
			} else
		if (conditionMatched != null)
			{
			return conditionMatched.getHint();
			} else
			{
			return null;
			}
		}

	public SAI getSAI()
		{
		// An SAI set directly wins. Otherwise one is built only when a condition is known, and
		// null is returned without one.
		if (saiMatched != null)
			{
			return saiMatched;
			} else
		if (conditionMatched != null)
			{
			SAI sai;

			// What about multiple answers allowed at one time??
			String goalNodeInputName = "NOTEVALUESET";
			sai = new SAI(null, goalNodeInputName, null);

			String value = conditionMatched.getRepresentativeValue();
			Logger.log("tre.test", "getNextSteps: input: " + value);
			sai.setInput(value);

			//What is the selection name of this goalnode?
            //We start at the goalNodeCondition but 
            //we really need the selection name of the 
            //goalNode that the GNC points to.
            GoalNode tmpGN = conditionMatched.getGoalNode();
			// The selection comes from the node the condition points to, which may differ from
			// goalNodeEntered.
			String nameString = tmpGN.getMessagingAddress().toDorminString();
			Logger.log("tre.test", "getNextSteps: selection: " + nameString);
			sai.setSelection(nameString);
			return sai;
			}
		else
			{
			return null;
			}
		}

	public GoalNode getActiveGoalNode()
		{
		// The condition's node takes precedence over goalNodeEntered.
		if (conditionMatched != null)
			{
			return conditionMatched.getGoalNode();
			} else
			{
			return goalNodeEntered;
			}
		}

	@Override
	public String toString()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("[NextStep ");
		if (goalNodeEntered != null)
			{
			sb.append("GN : " + goalNodeEntered.getInternalName());
			}
		if (conditionMatched != null)
			{
			sb.append("   GNC : " + this.conditionMatched);
			}
		if (messageString != null)
			{
			sb.append("  has hint string");
			}
		if (message != null)
			{
			sb.append("  has Message");
			}
		sb.append("]");
		return sb.toString();
		}
	}
