package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Condition on whether a named cell of a named tool is filled. Condition type 1.
 */
public class CellFilledCondition extends Condition {

    // signify a boolean condition: if true, then checks if is filled
    // if false then checks if is NOT filled
    protected boolean boolType;
    // toolName is the name of the tool
    protected String toolName;
    // goalNodeName is the name of the goal node within the tool
    protected String goalNodeName;

    public CellFilledCondition(GoalNode activeGoalNode) {
        super(activeGoalNode);
        conditionType = 1;
    }

    /**
     * reads the condition data in from a position in a data structure
     */
    public void readInCondition(PositionedVector pv) {
        // Reads three tokens in this order: polarity, tool name, goal node name. Subclasses read
        // their data after these.
        String boolStr = (String) pv.nextElement();
        boolType = ValueExtractor.getBooleanFromStr(boolStr);
        Tutor.outputString("CellFilledCond type is boolType = " + boolType);

        toolName = ValueExtractor.getStrValue(pv.nextElement());
        Tutor.outputString("CellFilledCond toolName = " + toolName);

        goalNodeName = ValueExtractor.getStrValue(pv.nextElement());
        Tutor.outputString("CellFilledCond goalNodeName = " + goalNodeName);
    }

    /**
     * Checks if is cell is filled
     * return true if cell filled
     */
    public boolean checkIt() {
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "CellFilledCondition.checkIt " + this);
        }
        boolean toret = true;
        String val = getCondCellValue();
        if (val == null) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "CellFilledCondition.checkIt: val == null: used to always set toret=false, but now setting toret=!boolType: " + !boolType);
            }
            // Null means the tool or cell could not be found. The inversion below flips this again
            // when boolType is false. With boolType true, toret is false; with boolType false, it
            // is true and then inverted to false. So a missing cell always yields false.
            toret = !boolType;
        } else if (val.trim().equals("")) {
            toret = false;
        } else
        // look up value in the tool to find out whether it's answered
        {
            GoalNode con_gn = getConditionCell();
            // The IsAnswered property must be a non-null Boolean for this cast and unboxing.
            toret = ((Boolean) con_gn.getProperty("IsAnswered")).booleanValue();
        }
        // unless the boolType value is true, should invert toret
        if (boolType == false) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "CellFilledCondition.checkIt: boolType is false, so inverting value of toret: " + toret + " --> " + !toret);
            }
            toret = !toret;
        }

        return toret;
    }

    // finds the goal node for the condition cell based on the
    // names of the tool and goal node
    protected GoalNode getConditionCell() {
        Tutor condTut = getConditionTool(toolName);
        if (condTut != null) {
            return condTut.getGoalNodeByInterName(goalNodeName);
        }
        return null;
    }

    /**
     * returns the value in the condition cell
     */
    protected String getCondCellValue() {
        // Returns null only when the cell cannot be found. A missing student value becomes "", so
        // callers can tell an absent cell from an empty one.
        String ct_val = "";
        GoalNode con_gn = getConditionCell();
        if (con_gn == null) {
            return null;
        }
        // get the current value in that cell
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "CellFilledCondition.getCondCellValue for GN: " + con_gn);
            Logger.log("tre.run", "CellFilledCondition.getCondCellValue : student value is  [" + con_gn.getProperty("StudentValue") + "]");
        }
        ct_val = (String) con_gn.getProperty("StudentValue");
        if (ct_val == null) {
            if (Logger.LoggingOn) {
                Logger.log("tre.run", "CellFilledCondition.getCondCellValue: returning empty string (\"\") instead of null");
            }
            ct_val = "";
        }
        return ct_val;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(", class : ").append(this.getClass()).append(", booleanType = ");
        sb.append(boolType);
        sb.append("\n");
        sb.append("for col = ");
        sb.append(colName);
        sb.append("\n");
        return sb.toString();
    }
}
