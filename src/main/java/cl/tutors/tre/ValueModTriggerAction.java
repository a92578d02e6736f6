/*
 * Adds a fixed amount, read once from the data vector, to a tutor variable each time the action
 * runs. The constructor fixes whether it increments or decrements. readInData must then read the
 * tool ID, the variable name and the amount, in that order. performAction parses the variable's
 * current value as an int and stores the sum as an Integer.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * A Trigger Action used to increment or decrement the value of a tutor component variable.
 */
public class ValueModTriggerAction implements TriggerActionable, Serializable
{
  private String toolID;
  private String toolVariable;
  private int delta = 0;
  private boolean isIncrement;
  private Trigger trigger;

  public ValueModTriggerAction(boolean isIncrement, Trigger trigger)
  {
    this.isIncrement = isIncrement;
    this.trigger = trigger;
  }

  public Trigger getTrigger() { return trigger; }

  public void readInData(PositionedVector vector)
  {
    // get id of tool that contains the variable to increment or decrement
    toolID = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct", "ValueModTriggerAction toolName = " + toolID);
    toolVariable = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct","ValueModTriggerAction toolVariable = " + toolVariable);

    try
    {
      delta = ValueExtractor.getIntValue(vector.nextElement());
      Logger.log("tre.construct", "ValueModTriggerAction amount to increment or decrement = " + delta);

      // Negating the amount for a decrement lets performAction always add: an amount of 5 with
      // isIncrement false gives delta -5, turning 12 into 7. If the amount fails to parse, delta
      // keeps its initial 0 and the action writes back the unchanged value.
      if (isIncrement == false) delta *= -1;
    }
    catch (NumberFormatException nfe)
    {
      Logger.log(nfe);
      Logger.log(vector.getExceptionDesc("ValueModTriggerAction : " + nfe.getMessage()));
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
      throw new NoSuchFieldException("ValueModTriggerAction: Can't find tool " + toolID);
    }

    if (tutor.getIncludedObject(toolVariable) == null)
    {
      throw new NoSuchFieldException("ValueModTriggerAction: Can't find toolVariable " +
				     toolVariable + " in tutor " +
				     toolID);
    }

    // get the current value of the variable
    Object varObject = tutor.getIncludedObject(toolVariable);

    // A non-integer value throws NumberFormatException here, which propagates out of performAction
    // rather than becoming a NoSuchFieldException.
    Integer varInt = Integer.valueOf(varObject.toString());
    int newValue = varInt.intValue() + delta;

    Logger.log("tre.run",
	       "performing tool variable trigger action for " +
	       getTrigger().getName() + ", " +
	       toolVariable +
	       " was " +
	       varInt +
	       " changes by " +
	       delta);

    tutor.setIncludedObject(toolVariable, Integer.valueOf(newValue));
  }

}
