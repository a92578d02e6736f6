/*
 * Replaces a tutor variable with a fixed string read from the data vector. readInData must run
 * first, reading the tool ID, the variable name and the new value, in that order. performAction
 * then finds the tutor through the TutorManager and overwrites the variable.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * A Trigger Action used to set the value of an associated tool's internal variable.
 */
public class VarTriggerAction implements TriggerActionable, Serializable
{
  private String toolID;
  private String toolVariable;
  private String newValue;
  private Trigger trigger;

  public VarTriggerAction(Trigger trigger)
  {
    this.trigger = trigger;
  }

  public Trigger getTrigger() { return trigger; }

  public void readInData(PositionedVector vector)
  {
    // get id of tool that contains the variable to set
    toolID = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct", "VarTriggerAction toolName = " + toolID);
    toolVariable = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct","VarTriggerAction toolVariable = " + toolVariable);
    newValue = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct","varTriggerActionAction newValue = " + newValue);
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
      throw new NoSuchFieldException("VarTriggerAction: Can't find tool " + toolID);
    }

    // The variable must already hold a non-null value, so this action can only replace an existing
    // variable and cannot create one.
    if (tutor.getIncludedObject(toolVariable) == null)
    {
      throw new NoSuchFieldException("VarTriggerAction: Can't find toolVariable " +
				     toolVariable + " in tutor " +
				     toolID);
    }

    Logger.log("tre.run",
	       "performing tool variable trigger action for " +
	       getTrigger().getName() + ", " +
	       toolVariable +
	       " was set to " +
	       newValue);

    // No parsing happens here, so a numeric value such as "5" is stored as a String.
    tutor.setIncludedObject(toolVariable, newValue);
  }

}
