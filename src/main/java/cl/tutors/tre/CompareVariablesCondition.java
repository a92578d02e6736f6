/*
 * Tests one variable of one tool against a variable of another tool. readInCondition reads six
 * entries in a row from the condition vector: a negation flag, two tool/variable name pairs and a
 * comparison-type code, which CheckTypeCreator turns into a CheckType. checkIt then fetches both
 * values as strings, sets the first as the etalon of that CheckType and checks the second against
 * it, inverting the result when the flag is false.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class CompareVariablesCondition extends CellValueCondition {

	private String toolName_1;
	private String varName_1;

	private String toolName_2;
	private String varName_2;
	private CheckType checkType;
	
	public CompareVariablesCondition(GoalNode gn) {
	   super(gn);
	   // The inherited toString reports this value as the condition type.
	   conditionType = 6;
	}
	
	/**
	 * Entries must come in exactly this order, because each nextElement call moves the vector's
	 * position forward.
	 */
	public void readInCondition (PositionedVector vtr) {
	
		String typeStr;
		
		typeStr = (String) vtr.nextElement();
		boolType = ValueExtractor.getBooleanFromStr(typeStr);
		Logger.log("tre.construct", "CompareVariablesCondition: type = " + boolType);
			
		toolName_1 = ValueExtractor.getStrValue(vtr.nextElement());
		Logger.log("tre.construct", "CompareVariablesCondition: toolName_1 = " + toolName_1);
		
		varName_1 = ValueExtractor.getStrValue(vtr.nextElement());
		Logger.log("tre.construct", "CompareVariablesCondition: varName_1 = " + varName_1);

		toolName_2 = ValueExtractor.getStrValue(vtr.nextElement());
		Logger.log("tre.construct", "CompareVariablesCondition: toolName_2 = " + toolName_2);
		
		varName_2 = ValueExtractor.getStrValue(vtr.nextElement());
		Logger.log("tre.construct", "CompareVariablesCondition: varName_2 = " + varName_2);

		int comparisonType = 0;
        try {
        	comparisonType = ValueExtractor.getIntValue(vtr.nextElement());
			Logger.log("tre.construct", "CompareVariablesCondition: comparisonType = " + comparisonType + " stPos = " + vtr.getPosition());
		} catch (NumberFormatException nfe) {
			Tutor.outputError(vtr.getExceptionDesc(nfe.getMessage()));
			return;
		}
		checkType = CheckTypeCreator.getCheckType(comparisonType, goalNode);
    }
    
	public boolean checkIt() {
	  if (Logger.LoggingOn) {
	  	Logger.log("tre.run", "CompareVariablesCondition.checkIt() " + this);
		Logger.log("tre.run", "toolName_1 = " + toolName_1 + " varName_1 = " + varName_1);
		Logger.log("tre.run", "toolName_2 = " + toolName_2 + " varName_2 = " + varName_2);
	  }

	  // Both tools are looked up by ID among the top tutor's included tutors.
	  Tutor tool_1 = getConditionTool(toolName_1); 
	   Tutor tool_2 = getConditionTool(toolName_2);
	
	   String val_1 = getToolVar(tool_1, varName_1);
	   String val_2 = getToolVar(tool_2, varName_2);
	   checkType.setEtalon(val_1);
	   if (Logger.LoggingOn) {
		 Logger.log("tre.run", "val_1 = " + val_1);
		 Logger.log("tre.run", "val_2 = " + val_2);
		 Logger.log("tre.run", "checkType = " + checkType.getClass());
	   }
	   boolean val = checkType.checkInput(val_2, false);
	   if (!boolType) val = !val;
	  return val;
	}

	/**
	 * Returns the included object's toString. A null tool or an unknown variable is only logged
	 * and falls through to the fixed string below, so the caller never gets null.
	 */
	private String getToolVar (Tutor tool, String varName) {
	    if (tool == null) {
			if (Logger.LoggingOn) Logger.log("getToolVar() : Tool/Tutor name is probably wrong...");
		}
		else {
	 	    Object obj = tool.getIncludedObject(varName);
        	if (obj == null) {
		  		if (Logger.LoggingOn) Logger.log("getToolVar() : getIncludedObject for varName = " + varName);
        	}
        	else {
        		return obj.toString();
        	}
		}
		return "STUB fooey";
    }
}
