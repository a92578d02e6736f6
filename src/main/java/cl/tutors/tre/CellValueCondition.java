package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Condition type 2: the condition cell's value must also satisfy the answers read after the
 * superclass tokens.
 */
public class CellValueCondition extends CellFilledCondition {

    // these answers will constrain the value of the condition cell
    // so that we can check if condition is true
    protected AnswerElement answers = null;

    public CellValueCondition(GoalNode activeGoalNode) {
        super(activeGoalNode);
        conditionType = 2;
    }

    /**
     * clears the memory being usd for this object
     */
    public void delete() {
        if (answers != null) {
            answers.delete();
        }
        answers = null;

        super.delete();
    }

    /**
     * reads the condition data in from a position in a data structure
     */
    public void readInCondition(PositionedVector pv) {
        super.readInCondition(pv);
        // The answer data follows directly after the three tokens read by super.readInCondition.
        answers = new AnswerElement(goalNode);
        answers.construct(pv);
    }

    /**
     * Check it checks if the give tool cell's (whose name is toolName)
     * value (whose name is ToolCellName) is the same for each response
     */
    public boolean checkIt() {
        if (Logger.LoggingOn) {
            Logger.log("tre.run", "CellValueCondition.checkIt " + this);
        }
        boolean toret = true;
        String val = getCondCellValue();
        // val is null when the cell cannot be found and is passed on as is. The comparison is
        // case-insensitive.
        toret = answers.checkInput(val, false);
        if (boolType == false) {
            toret = !toret;
        }
        return toret;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append(" Answers: ");
        sb.append(answers);
        return sb.toString();
    }
}
