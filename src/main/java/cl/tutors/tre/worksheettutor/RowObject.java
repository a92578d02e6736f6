package cl.tutors.tre.worksheettutor;

/**
 *  Row representation for a Worksheet object.
 *
 * @see VirtualCell
 * @see WorksheetTutor
 */
public class RowObject extends MatrixObject
{

  /**
   *  Basic constructor for Rowobject with a parent Worksheet tutor.
   *
   * @param parent  the parent Worksheet Tutor
   */
  public RowObject(WorksheetTutor parent)
  {
    // Adds nothing to MatrixObject. Its defaults come from there.
    super(parent);
  }

  



}
