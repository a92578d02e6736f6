package cl.tutors.tre.worksheettutor;

import cl.tutors.tre.GoalNode;
import cl.tutors.tre.Tutor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base for rows and columns. Property and included-object keys are upper-cased, so lookups ignore
 * case.
 */
public class MatrixObject
{
  private Hashtable properties_d;
  protected Hashtable includedObjects;
  protected WorksheetTutor parent_tutor;
  private String label = null;
  private String div_class = "NONE";
  /**
   * Allowed values for type. A new object starts as LABEL.
   */
  public static int LABEL = 0;
  public static int EXPRESSION = 1;
  public static int OTHER = 2;
  public static int UNIT = 3;
  private int type = LABEL;

  public MatrixObject(WorksheetTutor parent_tutor)
  {
    this.parent_tutor = parent_tutor;
    properties_d = new Hashtable();
    includedObjects = new Hashtable();
    // These calls go through setProperty, so a subclass override runs here before the subclass
    // constructor body.
    setProperty("isInitVisible", Boolean.TRUE);
    setProperty("IsRequired", Boolean.TRUE);
  }

  /**
   *  relinquish memory dependencies/hanging references and
   *  internal data structures.
   */
  public void delete()
  {
    // The null checks make a second call do nothing further. Any later setProperty or getProperty
    // fails, because the tables are gone.
    if (properties_d != null)
    {
      properties_d.clear();
    }
    properties_d = null;

    if (includedObjects != null)
    {
      includedObjects.clear();
    }
    includedObjects = null;

    parent_tutor = null;
  }

  public Tutor getTutor()
  {
    return this.parent_tutor;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }


  public String getLabel()
  {
    return this.label;
  }

  public void setDivClass(String div_class)
  {
    this.div_class = div_class;
  }

  public String getDivClass()
  {
    return this.div_class;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }


  /**
   *  Set an object associated with this MatrixObject.
   *
   * @param key  the key (stored upper-cased)
   * @param o    the object to store
   */
  public void setIncludedObject(String key, Object o)
  {
    // "a" and "A" are the same key, so a later put replaces the earlier object.
    includedObjects.put(key.toUpperCase(), o);
  }

  /**
   *  Set a property for this MatrixObject.
   *
   * @param property  the property name to set
   * @param value     the new value of the property
   */
  public void setProperty(String property, Object value)
  {
    properties_d.put(property.toUpperCase(), value);
  }

  /**
   *  Get property by name.
   *
   * @param name the name of the property
   * @return the value of it
   */
  public Object getProperty(String name)
  {
    return properties_d.get(name.toUpperCase());
  }

  public Object getObjectByName(String name)
  {
    for (Enumeration e = includedObjects.elements(); e.hasMoreElements();)
    {

      GoalNode o = (GoalNode) e.nextElement();
      // Unlike the keys, "name" is matched case-sensitively. Every included object must be a
      // GoalNode with a String name.
      if (((String) o.getProperty("name")).equals(name))
      {
        return o;
      }
    }
    return null;
  }
}
