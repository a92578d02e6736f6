/*
 * Reads a flag and a tool id, then tests whether the top tutor has an included tutor with that id.
 * The lookup decides the result, and a false flag inverts it, so the condition can require either
 * presence or absence; readInCondition must run before checkIt.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class ToolExistenceCondition extends Condition {
  protected String tool_id = null;
  protected boolean boolType = false;

  public ToolExistenceCondition(GoalNode gn) {
    super(gn);
    conditionType = 8;
  }

  public void delete() {
    tool_id = null;
    super.delete();
  }

  /**
   * Consumes exactly two tokens, the flag first and then the tool id.
   */
  public void readInCondition(PositionedVector inFile) {
    boolType = ValueExtractor.getBooleanFromStr(inFile.nextElement());
    Tutor.outputString("ToolExistenceCondition type = " + boolType);

    tool_id = ValueExtractor.getStrValue(inFile.nextElement());
    Tutor.outputString("ToolExistenceCondition toolName = " + tool_id);
  }

  /**
   * called by GoalNode when it wishes this condition to check and see
   * if it should fire.
   */
  public boolean checkIt() {
    if(Logger.LoggingOn)
      Logger.log("tre.run", "ToolExistenceCondition.checkIt " + this);

    Tutor includedTutor = ws.getTopTutor().getIncludedTutorByID(tool_id);
    
    boolean result = false;
    if(includedTutor != null)           result = true;
    // A false flag negates the test: with no tutor found, result goes from false to true.
    if(!boolType)          result = !result;
    return result;
  }
}
