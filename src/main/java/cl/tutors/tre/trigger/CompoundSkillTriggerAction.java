package cl.tutors.tre.trigger;

import cl.tutors.tre.Trigger;
import cl.tutors.tre.TriggerActionable;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 *  Trigger action that asks a tutor to trigger a set of compound skills.
 *
 *  @see Tutor
 *  @see Trigger
 */
public class CompoundSkillTriggerAction implements TriggerActionable, Serializable
{

  /**
   *  The trigger that contains this data.
   */
  private Trigger _trigger;

  /**
   *  The name of the tutor to trigger the skills on.
   */
  private String _tutor_name;

  /**
   *  The compound skills to trigger.
   */
  private String[] _compound_skills;



  /**
   *  Construct an empty CompoundSkillTriggerAction with the given trigger parent.
   *
   * @param trigger the parent Trigger
   */
  public CompoundSkillTriggerAction(Trigger trigger)
  {
    _trigger = trigger;
  }


  /**
   *  This will read in the data from data in the form
   *  (tutor name, number of skills, skill names ...).
   *
   * @param data  data in the form (tutor name, number of skills,
   *     skill names ...)
   */
  public void readInData(PositionedVector data)
  {
    _tutor_name = ValueExtractor.getStrValue(data.nextElement());
    int skill_count = ValueExtractor.getIntValue(data.nextElement());
    // The count read just before the names sets the array size. Exactly that many further elements
    // are consumed, so the data must hold at least that many names after the count.
    _compound_skills = new String[skill_count];
    for (int i = 0; i < skill_count; i++)
    {
      _compound_skills[i] = ValueExtractor.getStrValue(data.nextElement());
    }

    if (Logger.LoggingOn)
    {
      Logger.log("tre.construct", "CompoundSkillTriggerAction tutor is " + _tutor_name + "  num skills: " + skill_count);
    }
  }



  /**
   *  This method will perform the update of the action.  This simply utilizes the
   *  compound skill triggering method of the indicated tutor, passing it the
   *  compound skills to test.
   *
   * @param tutMgr the polling tutor manager
   * @exception  NoSuchFieldException  if the tutor lookup fails
   */
  public void performAction(TutorManager tutMgr) throws NoSuchFieldException
  {
    Tutor tutor = tutMgr.getIncludedTutorByID(_tutor_name);

    // If no tutor has this name, nothing is triggered and nothing is logged.
    if (null != tutor)
    {

      if (Logger.LoggingOn)
      {
        Logger.log("skills", "Process compound skill trigger for " + _tutor_name);
      }
      
      // All compound skills go to the tutor in one call, in the order they were read.
      tutor.triggerCompoundSkill(_compound_skills);
    }
  }


  /**
   *  Remove all the internal data
   */
  public void delete()
  {

    // The parent trigger is kept. Only the data from readInData is dropped.
    _tutor_name = null;
    _compound_skills = null;
  }
}
