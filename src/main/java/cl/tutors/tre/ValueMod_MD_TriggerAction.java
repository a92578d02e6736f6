package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * A Trigger Action used to multiply or divide the value of a tutor component variable.
 */
public class ValueMod_MD_TriggerAction implements TriggerActionable, Serializable
{
  public final static String DIVIDE = "DIVIDE";
  public final static String MULTIPLY = "MULTIPLY";
  private String toolID;
  private String toolVariable;
  /**
   * Stays 1 if the amount in the data vector cannot be parsed, so the action then leaves the
   * value as it is.
   */
  private int delta = 1;
  private final String action;
  private Trigger trigger;

  /**
   * action is compared case-insensitively with MULTIPLY. Any other value divides.
   */
  public ValueMod_MD_TriggerAction(String action, Trigger trigger)
  {
    this.action = action;
    this.trigger = trigger;
  }

  public Trigger getTrigger() { return trigger; }

  public void readInData(PositionedVector vector)
  {
    // get id of tool that contains the variable to multiply or divide
    toolID = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct", "Value Mod_MD_TriggerAction toolName = " + toolID);
    toolVariable = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct","Value Mod_MD_TriggerAction toolVariable = " + toolVariable);

    try
    {
      delta = ValueExtractor.getIntValue(vector.nextElement());
      Logger.log("tre.construct", "Value Mod_MD_TriggerAction amount to multiple/divide = " + delta);
    }
    catch (NumberFormatException nfe)
    {
      Logger.log(nfe);
      Logger.log(vector.getExceptionDesc("Value Mod_MD_TriggerAction : " + nfe.getMessage()));
    }
  }

  public void delete()
  {
  }

  public void performAction(TutorManager manager)throws NoSuchFieldException
  {
    // First check that the tool and variable exist
    Tutor tutor = manager.getIncludedTutorByID(toolID);

    if (tutor == null)
    {
      throw new NoSuchFieldException("Value Mod_MD_TriggerAction: Can't find tool " + toolID);
    }

    // get the current variable value
    Object varObject = tutor.getIncludedObject(toolVariable);
    if (varObject == null)
    {
      throw new NoSuchFieldException("Value Mod_MD_TriggerAction: Can't find toolVariable " +
				     toolVariable + " in tutor " +
				     toolID);
    }

    // Try to extract the value
    Integer varInt;
    // Example with value 12 and delta 5: MULTIPLY gives 60; otherwise the result is 12 / 5 = 2,
    // because int division truncates.
    int currentValue;
    try
    {
      varInt = Integer.valueOf(varObject.toString());
      currentValue = varInt.intValue();
    }
    catch (NumberFormatException nfe)
    {
      String msg = "ValueMod_MD_TriggerAction:  tool variable " + toolVariable + " doesn't appear to contain a numeric value : "+varObject;
      Logger.log(msg);
      throw new NoSuchFieldException(msg);
    }

	// do the action
    int newValue = (MULTIPLY.equalsIgnoreCase(action)) ?
	    currentValue * delta : currentValue / delta;

    Logger.log("tre.run", "performing tool variable trigger action for " +
	       getTrigger().getName() + ", " +
	       toolVariable +
	       " was " +
	       varInt +
	       action +
	       " by " +
	       delta +
	       " new value = " +
	       newValue);

      // The result is stored as an Integer; on the next run it is read back through toString.
      tutor.setIncludedObject(toolVariable, new Integer(newValue));
  }

}
