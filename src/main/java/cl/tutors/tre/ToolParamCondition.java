package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Same check as the parent, but it also needs the tutor's property to equal a given value.
 */
public class ToolParamCondition extends ToolExistenceCondition {
  private String paramName = null;
  private String paramValue = null;

  public ToolParamCondition(GoalNode gn) {
    super(gn);
    conditionType = 3;
  }

  public void delete() {
    paramName = null;
    paramValue = null;
    super.delete();
  }

  /**
   * File order is the flag and tool id read by the parent, then the parameter name and value.
   */
  public void readInCondition(PositionedVector inFile) {
    super.readInCondition(inFile);

    paramName = ValueExtractor.getStrValue(inFile.nextElement());
    Tutor.outputString("ToolParamCondition paramName = " + paramName);

    paramValue = ValueExtractor.getStrValue(inFile.nextElement());
    Tutor.outputString("ToolParamCondition paramValue = " + paramValue);
  }

  /**
   * called by GoalNode when it wishes this condition to check and see
   * if it should fire.
   */
  public boolean checkIt() {
    boolean result = false;
    if(Logger.LoggingOn)
      Logger.log("tre.run", "ToolParamCondition.checkIt " + this);

    Tutor includedTutor = ws.getTopTutor().getIncludedTutorByID(tool_id);
    if(includedTutor != null){
      // A missing tutor or property counts as no match, so a negated condition is then true. A
      // null paramValue never matches.
      Object param = includedTutor.getProperty(paramName);
      //check if the value of paramName equals paramValue, ignoring case
      if(param != null){
	result = (param.toString().equalsIgnoreCase(paramValue));
      }
    }

    //invert the result for negated conditions
    if(!boolType)          result = !result;
    return result;
  }
}
