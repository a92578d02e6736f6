package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * Contains methods that will perform some action
 */

public interface TriggerActionable {
  /**
   * NOTE: must set associated goalnode and top level tutor node before calling perform()
   */
  public abstract void readInData(PositionedVector inFile);
  
  /**
   * Trigger.perform logs a NoSuchFieldException and continues without rethrowing.
   */
  public abstract void performAction(TutorManager topLevelTutor) 
    throws NoSuchFieldException;
  public abstract void delete();
}
