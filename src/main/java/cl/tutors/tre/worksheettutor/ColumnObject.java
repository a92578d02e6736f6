package cl.tutors.tre.worksheettutor;

import cl.communication.MessagingAddress;
import cl.tutors.tre.GoalNode;
import cl.utilities.Logging.Logger;

import java.util.Enumeration;

/**
 *  Column representation for a Worksheet object. An instance of this class
 *  is a collection of goal nodes, one per row.
 * @see VirtualCell
 * @see WorksheetTutor
 */

public class ColumnObject extends MatrixObject
{

  /**
   * These defaults go through the overridden setProperty. Because "Matched" starts false, no node
   * initialization runs.
   */
  public ColumnObject(WorksheetTutor tutor)
  {
    super(tutor);
    setProperty("Matched", Boolean.FALSE);
    setProperty("LabelSet", Boolean.FALSE);
    setProperty("VariableColumn", Boolean.FALSE);
    setProperty("Variable", "");
    setProperty("Expression", "");
  }

  /**
   * Return the GoalNode for the given row for this Column
   * @param row the row (a number) as a string
   * @return an GoalNode or null if there is none at that row for this column
   */
  public GoalNode getIncludedObjectByRow(String row)
  {
    Logger.log("tre.run","in ColumnObject, getIncludedObjectByRow for "+row);
    for (Enumeration e = includedObjects.elements(); e.hasMoreElements();)
    {
      GoalNode o = (GoalNode) e.nextElement();
      // Rows are compared as strings, so "1" matches but "01" does not.
      if (o.getProperty("Row").equals(row))
      {
        return o;
      }
    }
    return null;
  }

  /**
   * Set a property; when the column becomes matched, the included nodes
   * get their initial properties set.
   */
  public void setProperty(String property, Object value)
  {
    super.setProperty(property, value);
    // Only a value whose string form is "true" (any case) matches. Each such call re-initializes
    // every included node, even if the column was already matched.
    if(property.equalsIgnoreCase("Matched") && Boolean.valueOf(value.toString()).booleanValue())
    {
      Logger.log("tre.run", "ColumnObject setProperty, setting MATCHED");
      for (Enumeration e = includedObjects.elements(); e.hasMoreElements();)
      {
        GoalNode vc = (GoalNode) e.nextElement();
        vc.setCanSetInitProperties(true);
        vc.setInitProperties();
      }
    }
  }

  /**
   *  Swap two columns
   */
  public static void swapColumns(ColumnObject col1, ColumnObject col2)
  {
    // Column numbers are stored as decimal strings. A missing or non-numeric value throws here,
    // before anything has been swapped.
    String inum1 = (String) col1.getProperty("Column");
    String inum2 = (String) col2.getProperty("Column");
    int num1 = Integer.parseInt(inum1);
    int num2 = Integer.parseInt(inum2);

    col1.setProperty("Column", String.valueOf(num2));

    col2.setProperty("Column", String.valueOf(num1));

    int numRows = col1.includedObjects.size();
    // Both columns must hold a node for every row from 1 to col1's node count. For example, 3
    // nodes means rows "1", "2" and "3".
    for (int rowNum = 1; rowNum <= numRows; rowNum++)
    {
      String rNum = String.valueOf(rowNum);
      GoalNode vc1 = col1.getIncludedObjectByRow(rNum);
      GoalNode vc2 = col2.getIncludedObjectByRow(rNum);

      //swap messaging names
      MessagingAddress.swapMessagingAddresses(vc1, vc2);
      // After the addresses are swapped, "name" is synced to the new messaging name, so name
      // lookups find the moved cell.
      vc1.setProperty("name", vc1.getMessagingName());
      vc2.setProperty("name", vc2.getMessagingName());

      vc1.setProperty("Column", String.valueOf(num2));
      vc2.setProperty("Column", String.valueOf(num1));
      // Both moved cells restart their hint sequence at 1.
      vc1.setProperty("HINTNUMBER", new Integer(1));
      vc2.setProperty("HINTNUMBER", new Integer(1));
    }
  }

  /**
   * Setting "Matched" true also initializes every node in the column.
   */
  public void setMatch()
  {
    // Register this column as matched with the tutor, then set "Matched" to true.
    parent_tutor.setColumnMatched(this);
    setProperty("Matched", Boolean.TRUE);
  }

  /**
   * This writes to the worksheet tutor's own property, not to this column.
   */
  public void setVarPropertyInWS(String name, String value)
  {
    parent_tutor.setOwnProperty(name, value);
  }

  public String getVarPropertyInWS()
  {
    // This reads the tutor's "Variable", not the "Variable" property this column sets in its
    // constructor.
    return (String) parent_tutor.getProperty("Variable");
  }

  public String toString()
  {
    // Expects a node in row "1". Without one, this throws NullPointerException.
    return "<ColumnObject "+getIncludedObjectByRow("1").getValue()+"; node: "+getIncludedObjectByRow("1")+", number " + getProperty("Column") + ">";
  }


}
