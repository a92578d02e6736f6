package cl.tutors.tre.worksheettutor;

import cl.tutors.tre.FormulaCheckType;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.Message;
import cl.tutors.tre.NextStep;
import cl.tutors.tre.VarCheckType;
import cl.utilities.DataConverter;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;

/**
 *  VirtualCell is a worksheet cell goal node located at a row and column,
 *  belonging to a column object of a Worksheet tutor.
 *
 * @see WorksheetTutor
 */
public class VirtualCell extends GoalNode
{
  /**
   * Null until set when no column is passed in. setToolProperty, setProperty for IsEnabled or
   * Expression, goalNodeReady and getNextStep all dereference it.
   */
  private ColumnObject columnObj;
  private RowObject rowObj;

  /**
   *  Constructor for creating a new VirtualCell at the given row and column,
   *  registered under the given name with the tutor of the column object.
   */
  public VirtualCell(String row, String column, ColumnObject columnObj, RowObject rowObj, String name)
  {
    super(name, (columnObj == null) ? null : columnObj.getTutor());
    // Only row-1 (label) cells may set their initial properties at once. Other rows wait until the
    // column is matched.
    if (row.equals("1"))
    {
      setCanSetInitProperties(true);
    }
    else
    {
      setCanSetInitProperties(false);
    }
    this.columnObj = columnObj;
    this.rowObj = rowObj;

    // These go through this class's setProperty. Setting IsEnabled to true also sets IsAnswered to
    // false.
    quietSetProperty("Row", row);
    quietSetProperty("Column", column);
    quietSetProperty("SkillsUpdated", Boolean.FALSE);
    quietSetProperty("CanSimplify", Boolean.FALSE);
    quietSetProperty("IsEnabled", Boolean.TRUE);
    quietSetProperty("isCalculatable", Boolean.TRUE);
    if (Logger.LoggingOn)
    {
      Logger.log("tre.construct", "VirtualCell "
          + " creating cell at row " + row + " and column " + column + " with name " + name);
    }
  }

  /**
   *  Constructor for creating a new VirtualCell without a row object.
   */
  public VirtualCell(String row, String col, ColumnObject column, String name)
  {
    this(row, col, column, null, name);
  }

  /**
   * Constructor without column and row objects.
   * @param row the string for the row
   * @param col  the string for the column
   * @param name the internal name to register in the tutor
   */
  public VirtualCell(String row, String col, String name)
  {
    this(row, col, null, null, name);
  }

  public void setColumnObject(ColumnObject column)
  {
    columnObj = column;
  }

  public MatrixObject getColumnObj()
  {
    return columnObj;
  }

  public MatrixObject getRowObj()
  {
    return rowObj;
  }

  public void setRowObject(RowObject row)
  {
    rowObj = row;
  }

  public void deleteObject()
  {
    columnObj = null;
    super.deleteObject();
  }

  public void setToolProperty(String property, Object value)
  {
    Logger.log("tre.run","top of setToolProperty for virtual cell "+this+"  "+property+" = "+value);
    // Before the column is matched, tool properties go to the tutor's current object. This cell
    // handles them only when there is no current object, or once the column is matched.
    if (!((Boolean) columnObj.getProperty("Matched")).booleanValue() && tutor.getCurrentObject() != null)
    {
      tutor.setToolProperty(tutor.getCurrentObject(), property, value);
    }
    else
    {
      super.setToolProperty(property, value);
    }
  }

  public void quietSetProperty(String property, Object value)
  {
    setProperty(property, value);
  }

  public void setProperty(String property, Object value)
  {
    Logger.log("tre.run","in virtualCell setProperty, setting " + property + " to " + value);
    // The raw value is stored first. The branches below may replace it or pass it on.
    properties_d.put(property.toUpperCase(), value);
    if(property.equalsIgnoreCase("name"))
    {
      setMessagingName((String) value);
    }
    else if (property.equalsIgnoreCase("IsEnabled"))
    {
      // IsEnabled is stored as a Boolean whatever form it arrives in. Only "true" in any case
      // counts as true; for example "TRUE" becomes true and "yes" becomes false.
      String val = value.toString().toLowerCase();
      properties_d.put(property.toUpperCase(), Boolean.valueOf(val));
      // Disabling marks the cell answered when allowed. In a variable column it also rechecks row
      // and column spreadsheet mode.
      if(!Boolean.valueOf(val).booleanValue())
      {
        if (canSetAnswer())
          setProperty("IsAnswered", Boolean.TRUE);
        if(((Boolean) columnObj.getProperty("VariableColumn")).booleanValue()
            && tutor instanceof WorksheetTutor)
        {
          ((WorksheetTutor) tutor).checkRowSpreadsheetMode(this);
          ((WorksheetTutor) tutor).checkColSpreadsheetMode(this);
        }
      }
      else
      {
        // Enabling always clears IsAnswered.
        setProperty("IsAnswered", Boolean.FALSE);
      }
    }
    else if(property.equalsIgnoreCase("Expression"))
    {
      // The expression is also stored on the column, so the column holds the latest expression
      // entered in any of its cells.
      columnObj.setProperty(property, value);
      if (tutor instanceof WorksheetTutor)
      {
        ((WorksheetTutor) tutor).checkColSpreadsheetMode(this);    
      }
    }
    else
    {
      super.setProperty(property, value);
    }
  }

  public void setVariable(String value)
  {
    // Only single-character input counts as a variable. The first one sticks while VariableSet is
    // false. The column is marked as a variable column only when the input equals the tutor's
    // variable, ignoring case.
    if(value.length()==1)
    {
      if(!((Boolean) tutor.getProperty("VariableSet")).booleanValue())
      {
        tutor.setOwnProperty("Variable", value);
        tutor.setOwnProperty("VariableSet", Boolean.TRUE);
      }
      if(((String) tutor.getProperty("Variable")).equalsIgnoreCase(value))
      {
        columnObj.setProperty("VariableColumn", Boolean.TRUE);
      }
    }
  }

  /**
   *  @return true if this cell is in row 1 or the label cell for the
   *  parent column has been set
   */
  public boolean goalNodeReady()
  {
    // Row 1 is always ready. Other rows wait until the column's label is set.
    boolean rowIsOne= ((String) getProperty("Row")).equals("1");
    boolean labelSet =((Boolean) columnObj.getProperty("LabelSet")).booleanValue();

    return rowIsOne || labelSet;
  }

  public String getUnreadyMessage()
  {
    return "Please label the column first";
  }

  /**
   * If this isn't the matched GN, call this again with the one that did match.
   * If the match is for a row-1 cell, remap the column of the empty cell to
   * that of the cell that matched.
   * @param match_result the result of the group match
   */
  public void remapNodesAfterGroupMatch(MatchResult match_result)
  {
    // The remap runs once, on the node that matched. The return stops this node from remapping
    // too.
    if (this != match_result.conditionMatched.getGoalNode())
    {
      Logger.log("tre.run","VirtualCell.remapNodesAfterGroupMatch: re-calling on matched goal node");
      match_result.conditionMatched.getGoalNode().remapNodesAfterGroupMatch(match_result);
      return;
    }

    // Remapping applies only to an answerable row-1 cell of a column not yet matched.
    if (Integer.parseInt((String) getProperty("Row")) == 1 && canSetAnswer()
         && !((Boolean) columnObj.getProperty("Matched")).booleanValue() && canSetAnswer())
    {
      Logger.log("tre.run","VirtualCell.remapNodesAfterGroupMatch: remapping columns from GN: " + this);

      // This is the column of the cell the student actually typed into. When it differs from this
      // cell's column, the tutor resets one onto the other before the column is marked matched.
      ColumnObject matchedColumn = ((VirtualCell) match_result.goalNodeEntered).getColumnObject();
      if (columnObj != matchedColumn)
        ((WorksheetTutor) tutor).resetColumnObject(columnObj, matchedColumn);
      columnObj.setProperty("Matched", Boolean.TRUE);
      ((WorksheetTutor) tutor).setColumnMatched(columnObj);

      // Tells the caller that column mapping took place.
      match_result.remapped = true;
      
      Logger.log("tre.run","VirtualCell.remapNodesAfterGroupMatch: finished column mapping");
    }
    if (Logger.LoggingOn)
      if (match_result.remapped == false)
        Logger.log("tre.run","VirtualCell.remapNodesAfterGroupMatch: not remapping columns");

  }

  public void completeCorrectResult(MatchResult match_result)
  {
    Logger.log("tre.run","in completeCorrectResult, virtual cell");
    // If this row is 1 and this virtual cell can be answered, set LabelSet
      if (Integer.parseInt((String) getProperty("Row")) == 1 && canSetAnswer())
      {
        Logger.log("tre.run","VirtualCell.completeCorrectResult: setting LabelSet=true for column: "+columnObj);
        // LabelSet makes the other rows of this column ready. Matched initializes all of the
        // column's nodes.
        columnObj.setProperty("LabelSet", Boolean.TRUE);
        columnObj.setProperty("Matched", Boolean.TRUE);
      }
      if (match_result.bestMatch instanceof VarCheckType)
      {
        setVariable(match_result.userInput);
      }
      else if (match_result.bestMatch instanceof FormulaCheckType)
      {
        String formulaString = match_result.userInput;
        // When a replacement string is present, it is used instead of the raw input.
        if (match_result.replacementString != null)
        {
          formulaString = match_result.replacementString;
        }
        quietSetProperty("Expression", formulaString);

        // The variable is taken from the formula only when none is set yet. A bad expression
        // leaves it unchanged and does not stop completion.
        if (!((Boolean) tutor.getProperty("VariableSet")).booleanValue())
        {
          // Raw formula check type
          try
          {
            setVarFromFormula(formulaString, true);
          }
          catch (BadExpressionError bgerror)
          {
            Logger.log("setVarFromFormula is ignoring BadExpression error");
          }
        }
      }
   super.completeCorrectResult(match_result);
}

  /**
   * @return the column object this cell belongs to
   */
  public ColumnObject getColumnObject()
  {
    return columnObj;
  }

  /**
   *  Look at the results of the user input and see if we can set the Variable
   *  property of the parent tutor.  Also, if setVariableSet is
   *  true, set the parent tutor's 'VariableSet' property to true as well.
   *
   * @param input is the formula input string
   * @param setVariableSet show that the variable was set by default and therefore
   *       should not be overwritten if it is set again.
   */

  public synchronized void setVarFromFormula(String input, boolean setVariableSet) throws BadExpressionError
  {
    String var = "";
    try
    {
      var = getVarFromFormula(input);
    }
    catch (BadExpressionError be)
    {
      Logger.log("VirtualCell.setVarFromFormula caught/throwing BadExpressionError");
      throw be;
    }
    
    // Tutor VariableSet should only be set if it hasn't been set
    // yet and the var is not "".
    if ((!((Boolean) tutor.getProperty("VariableSet")).booleanValue()) && (!var.equals("")))
    {
      tutor.setOwnProperty("Variable", var);
      // When this is false, the variable is updated but VariableSet stays false, so a later
      // formula or variable input can replace it.
      if (setVariableSet)
      {
        tutor.setOwnProperty("VariableSet", Boolean.TRUE);
      }
    }
  }

  /**
   * Restore the variable we are using to the default setting.
   */
  public void restoreDefVarSetting()
  {
    // Resets to "x" with VariableSet false, so the next single-letter input or formula can set the
    // variable again.
    tutor.setOwnProperty("Variable", "x");
    tutor.setOwnProperty("VariableSet", Boolean.FALSE);
  }

  public NextStep getNextStep(boolean needHint, boolean needAnswer)
  {
    if (Logger.LoggingOn)
    {
      Logger.log("hint","VirtualCell.getNextStep : " + getInternalName());
    }
    // If this is not row 1, and we have not been labeled (Matched is True)...
    if (!((String) getProperty("Row")).equals("1") && !((Boolean) columnObj.getProperty("Matched")).booleanValue())
    {
      // Try select the label; if it's not already answered, give it to the student
      VirtualCell vc = ((WorksheetTutor) tutor).getMatchLabelMessageVC(columnObj);
      // Once the label is completed, the normal hint for this cell is given.
      if (!vc.isCompleted())
      {
        Message msg = new Message("Label the column first.");
        return new NextStep(vc, msg);
      }
    }

    return super.getNextStep(needHint, needAnswer);
  }

  public boolean isCompleted()
  {
    boolean enabled = true;
    try
    {
      // A missing or unreadable IsEnabled counts as enabled. A disabled cell always counts as
      // completed.
      enabled = DataConverter.getBooleanValue("IsEnabled", getProperty("IsEnabled"));
    }
    catch (Exception e){}
    
    return super.isCompleted() || !enabled;
  }
}
