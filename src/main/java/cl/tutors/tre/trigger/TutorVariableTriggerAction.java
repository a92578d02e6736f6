package cl.tutors.tre.trigger;

import cl.tutors.tre.AbstractReference;
import cl.tutors.tre.Trigger;
import cl.tutors.tre.TriggerActionable;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.tutors.tre.ValueExtractor;
import cl.tutors.tre.ValueModByVarTriggerAction;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 *  Trigger action that sets or changes a variable of a tutor by the value of a reference.
 *
 * @see Tutor
 * @see Trigger
 */
public class TutorVariableTriggerAction implements TriggerActionable, Serializable
{

  /**
   *  The trigger that contains this data.
   */
  private Trigger _trigger;
  /**
   *  The kind of modification to perform.
   */
  private int _modification_type;

  /**
   *  The name of the tutor to perform an action on.
   */
  private String _tutor_name;

  /**
   *  The name of the variable to update.
   */
  private String _variable_name;

   /**
   * The data appropriate to the modification type
   */
  private AbstractReference _mod_data;

  /**
   *  Construct an empty TutorVariableTriggerAction with the given trigger parent.
   *
   * @param trigger the parent Trigger
   */
  public TutorVariableTriggerAction(Trigger trigger)
  {
    _trigger = trigger;
  }


  /**
   *  This will read in the data from data in the form
   *  (modification type, tutor name, variable name, reference type, reference data ...).
   *
   * @param data  data in the form (modification type, tutor name,
   *     variable name, reference type, reference data ...)
   */
  public void readInData(PositionedVector data)
  {
    // The read order is fixed: modification type, tutor name, variable name, reference type. The
    // reference then reads its own data from the current position.
    _modification_type = ValueExtractor.getIntValue(data.nextElement());
    _tutor_name = ValueExtractor.getStrValue(data.nextElement());
    _variable_name = ValueExtractor.getStrValue(data.nextElement());
      // The type stays -1 if the element does not parse as an int. The error is reported and
      // reading goes on instead of aborting.
      int reference_type = -1;
    try
    {
                reference_type = ValueExtractor.getIntValue(data.nextElement());
    }
    catch (NumberFormatException ne)
    {
     Tutor.outputError(data.getExceptionDesc("TutorVariableTrigger data reference type MUST be an int."));
    }

    // The reference type picks the concrete reference. construct must run right after it, while
    // the vector is still positioned at that reference's data.
    _mod_data = (AbstractReference.create(reference_type));
    _mod_data.construct(data);

    if (Logger.LoggingOn)
    {
      Logger.log("tre.construct", "TutorVariableTriggerAction tutor is " + _tutor_name);
    }
  }


  /**
   *  Applies the modification type (2 set, 3 add, 4 subtract, 14 multiply, 15 divide) to the
   *  variable with the reference's integer value, as ValueModByVarTriggerAction does.
   *
   * @param tutMgr the polling tutor manager
   * @exception  NoSuchFieldException  if the tutor or variable lookup fails, a value is no integer
   *     or the modification type is unknown
   */
  public void performAction(TutorManager tutMgr) throws NoSuchFieldException
  {
    String[] value = _mod_data.resolveReference(_trigger.getGoalNode());
    try
    {
      ValueModByVarTriggerAction.modify(tutMgr, _modification_type, _tutor_name, _variable_name,
          Integer.parseInt(value == null ? null : value[0]));
    }
    catch (NumberFormatException nfe)
    {
      throw new NoSuchFieldException("TutorVariableTriggerAction: " + _mod_data + " holds no integer: " + nfe);
    }
  }


  /**
   *  Remove all the internal data
   */
  public void delete()
  {

    // Only the tutor name is cleared. The variable name and reference data stay set.
    _tutor_name = null;
  }
}
