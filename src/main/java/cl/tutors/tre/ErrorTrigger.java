/*
 * Trigger that performs once the error count passed to onError reaches a threshold read from the
 * lesson input.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class
ErrorTrigger extends Trigger
{
  private int numOfErrors = 0;

  public ErrorTrigger(GoalNodeCondition parent)
  {
    super(parent);
  }

  public
  ErrorTrigger(GoalNodeCondition parent, String label)
  {
    super(parent, label);
  }

  public void
  readInCondition(PositionedVector input)
  {
    try
    {
      // The threshold takes the first token, before the base condition. A non-integer is reported
      // and the base condition is then not read.
      numOfErrors = ValueExtractor.getIntValue(input.nextElement());
      super.readInCondition(input);
    }
    catch (NumberFormatException e)
    {
      Tutor.outputError(input.getExceptionDesc("ErrorTrigger : " + e.getMessage()));
    }
  }

  public String
  getDescription()
  {
    return ("error trigger [" + numOfErrors + " errors]");
  }

  public void
  onError(int errorsSoFar)
  {
    // Fires on every call whose count is at least the threshold. With 3, it performs at 3, 4 and
    // onward.
    if (errorsSoFar >= numOfErrors)
    {
      Logger.log("tre.run","ErrorTrigger.onError: "+errorsSoFar+">="+numOfErrors+", so performing trigger: "+this);
      perform();
    }
  }
}
