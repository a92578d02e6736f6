/*
 * Changes one tutor variable using the student's current entry, which it reads from the trigger's
 * goal node property "StudentValue". readInData must run before performAction. It maps the numeric
 * subtype to one of the five action constants, then reads the tool ID and the variable name, in
 * that order. performAction looks the tutor up in the TutorManager. For SET it stores the entry
 * text as it is; for the other actions it parses both the entry and the current value as ints and
 * stores the result as an Integer.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * A Trigger Action used to increment, decrement, multiply, divide or set the value of a tutor component variable that is
 * associated with the current tool entry.
 */
public class ValueModCurrentEntryTriggerAction implements TriggerActionable, Serializable
{
  public static final String SET = "SET";
  public static final String DIVIDE = "DIVIDE";
  public static final String MULTIPLY = "MULTIPLY";
  public static final String INCREMENT = "INCREMENT";
  public static final String DECREMENT = "DECREMENT";
  private String toolID;
  private String toolVariable;
  /**
   * Only ever holds one of the five constants above, or null if readInData stopped early, which is
   * why performAction can compare it with ==.
   */
  private String action;
  private Trigger trigger;

   public ValueModCurrentEntryTriggerAction(Trigger trigger)
  {
    this.trigger = trigger;
  }

  public Trigger getTrigger() { return trigger; }

  public void readInData(PositionedVector vector)
  {
     try
     {
	     // The subtype codes 2, 3, 4, 14 and 15 are the same operation codes
	     // ValueModByVarTriggerAction uses. An unrecognized code or a non-numeric first element
	     // returns before the tool ID and variable name are read, so action, toolID and
	     // toolVariable all stay null.
	     int subtype = ValueExtractor.getIntValue(vector.nextElement());
	     Logger.log("tre.construct","Value ModCurrentEntryTriggerAction subtype is "+subtype);
	     switch (subtype)
	     {
		     case 2:
			     action = SET;
			     break;
		     case 3:
			     action = INCREMENT;
			     break;
		     case 4:
			     action = DECREMENT;
			     break;
		     case 14:
			     action = MULTIPLY;
			     break;
		     case 15:
			     action = DIVIDE;
			     break;
		     default:
			     Logger.log(vector.getExceptionDesc("ERROR:  subtype "+ subtype
								  +" for ValueModCurrentEntry (trigger action type 16) is not recognized"));
			     return;
	     }
     }
     catch (NumberFormatException nfe)
     {
	     Logger.log(nfe);
	     Logger.log(vector.getExceptionDesc("Value ModCurrentEntryTriggerAction : " + nfe.getMessage()));
	     return;
     }

    // get id of tool that contains the variable to modify
    toolID = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct", "Value ModCurrentEntryTriggerAction toolName = " + toolID);
    toolVariable = ValueExtractor.getStrValue(vector.nextElement());
    Logger.log("tre.construct","Value ModCurrentEntryTriggerAction toolVariable = " + toolVariable);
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
      throw new NoSuchFieldException("Value ModCurrentEntryTriggerAction: Can't find tool " + toolID);
    }

    if (tutor.getIncludedObject(toolVariable) == null)
    {
      throw new NoSuchFieldException("Value ModCurrentEntryTriggerAction: Can't find toolVariable " +
				     toolVariable + " in tutor " +
				     toolID);
    }

    // if the value has not yet been initialized, set it to 0
    Object toolVarValue = tutor.getIncludedObject(toolVariable);
    if (toolVarValue == null && (action != SET ))
    {
	    if (Logger.LoggingOn) Logger.log("TRE Error ValModCurrentEntryTriggerAction: "+
		      "Attempting to " +  action + "  on a tutor variable "+
		      "that has not been initialized: init to 0");
	    toolVarValue = "0";
    }

   Object studentValue =  trigger.getGoalNode().getProperty("StudentValue");
   // The entry is taken as text. SET stores it unparsed, so after a SET of "abc" an INCREMENT
   // fails to parse and leaves the variable as "abc".
   String stuVal = studentValue.toString();

    if (action == SET)
    {
	    tutor.setIncludedObject(toolVariable, stuVal);
	    return;
    }

    // if this is for INCREMENT, DECREMENT, etc, you want an integer value
    try
    {
	    // Both values must parse as ints. For example, variable 10 with entry 3 gives 13 for
	    // INCREMENT, 7 for DECREMENT, 30 for MULTIPLY and 3 for DIVIDE, since int division
	    // truncates.
	    int delta = Integer.valueOf(stuVal).intValue();
	    int compVarValue = Integer.valueOf(toolVarValue.toString()).intValue();
	    int newValue = compVarValue;
	    if (action == INCREMENT)
	    {
		    newValue = compVarValue + delta;
	    }
	    else if (action == DECREMENT)
	    {
		    newValue = compVarValue - delta;
	    }
	    else if (action == MULTIPLY)
	    {
		    newValue = compVarValue * delta;
	    }
	    else if (action == DIVIDE)
	    {
		    newValue = compVarValue / delta;
	    }

	    Logger.log("tre.run",
		       "performing tool variable trigger action for " +
		       getTrigger().getName() + ", " +
		       toolVariable +
		       " was " +
		       toolVarValue +
		       action +
		       " by " +
		       delta +
		       " new value = " +
		       newValue);

	    // Arithmetic results are stored as an Integer, whereas SET stores a String; the parse
	    // above reads either form through toString.
	    tutor.setIncludedObject(toolVariable, new Integer(newValue));

    }
    catch (NumberFormatException nfe)
    {
	    // A non-integer entry or a non-integer variable value lands here and leaves the variable
	    // unchanged.
	    Logger.log("TRE Error ValModCurrentEntryTriggerAction: "+
		       "current tool variable does not "+
		       "have an integer value " + toolVarValue);
      return;
    }
    catch (ArithmeticException ae)
    {
	    // DIVIDE by an entry of 0 also leaves the variable unchanged.
	    Logger.log("TRE Error ValModCurrentEntryTriggerAction: cannot divide " + toolVariable + " by 0");
      return;
    }
  }

}
