/*
 * Tests a variable held by an included tutor against a set of accepted answers. readInCondition
 * reads a flag, a tool id and a variable name, then lets an AnswerElement read the answers from
 * the rest of the input. checkIt fetches the variable by name and checks a String or Integer value
 * directly, or a List one element at a time until one matches. A false flag inverts the outcome.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.util.List;

/**
 * for writing rules like:
 *
 * "if the variable [variableName] in tutor [toolID] is [value], then give hints"
 */


public class ToolVariableCondition extends CellValueCondition{

  private String toolID;
  private String varName;

  public ToolVariableCondition(GoalNode gn){
    super(gn);
    conditionType = 5;
  }

  public void readInCondition(PositionedVector inFile){
    boolType = ValueExtractor.getBooleanFromStr(inFile.nextElement());
    Tutor.outputString("ToolVarCondition: CurrentEntryCondition: type = " + boolType);
    toolID = ValueExtractor.getStrValue(inFile.nextElement());
    varName = ValueExtractor.getStrValue(inFile.nextElement());  
    // The AnswerElement takes its tokens from the same input right after the variable name, so
    // this order must match the input layout.
    answers = new AnswerElement(goalNode);
    answers.construct(inFile);
    
    if(Logger.LoggingOn) Logger.log("tre.construct", "finished parsing ToolVariableCondition: " + toolID + " " + varName);
  }
  
  /** 
   * called by GoalNode when it wishes this condition to check and see if it is true
   */
  public boolean checkIt(){
    if(Logger.LoggingOn) Logger.log("tre.run", "ToolVariableCondition.checkIt " + this);
    Tutor includedTutor = ws.getTopTutor().getIncludedTutorByID(toolID);
    if(includedTutor == null){
      Logger.log("tre.run", "ToolVariableCondition.checkit : can't find tutor");
      // This early return skips the flag inversion below, so a negated condition also passes when
      // the tutor is missing.
      return true;
    }
    Object tmpVal = includedTutor.getIncludedObject(varName);
    String tmpStr;
    boolean ok = false;

    // Any other type, null included, leaves ok false before the inversion.
    if(tmpVal instanceof String || tmpVal instanceof Integer){
      if(tmpVal instanceof Integer){ tmpStr = ((Integer)tmpVal).toString(); }
      else { tmpStr = (String)tmpVal;}
      Logger.log("tre.run", "ToolVariableCondition.checkit:  checking " + varName + " = " + tmpStr);
      ok = answers.checkInput(tmpStr,false);
    } else if(tmpVal instanceof List){
      List vector = (List)tmpVal;
      for(int i=0; i < vector.size(); i++){
	// Stops at the first matching element: for [3, 7] with accepted answer "7", the element 3
	// fails and 7 matches; an empty list leaves ok false.
	if((ok = answers.checkInput(vector.get(i).toString(),false)))  break;
      }
    }
    
    if(!boolType) ok = !ok;
    return ok;
  }
}
