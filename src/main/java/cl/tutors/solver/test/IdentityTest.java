package cl.tutors.solver.test;

import cl.tutors.solver.rule.Rule;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.query.Queryable;

/** Queries the information specified by one slot and tests whether
    the named identity can be applied to it, in the forward and/or
    reverse direction. */
public class IdentityTest extends Test
{
  /** name of the identity to apply */

  protected String idname;

  /** checks result applying identity right to left, or left to right,
      indicated by field value */

  protected int direction;

  /**
   * Directions are bit flags: BOTH is FORWARD | REVERSE (1 | 2 = 3), and passes tests each bit
   * separately.
   */
  public static final int ID_FORWARD_DIR = 1;
  public static final int ID_REVERSE_DIR = 2;
  public static final int ID_BOTH_DIR    = 3;

  /** The constructor for IdentityTest takes an id type name to test
      for and a query field name to test against. */

  public IdentityTest(String idname,int direction,String[] propertyString) {
    this.idname         = idname;
    this.direction      = direction;
    this.propertyString = propertyString;
  };

  /** The constructor for IdentityTest takes an id type name to test
      for and a query field name to test against. */

  public IdentityTest(String idname, int direction, String propertyString) {
    this(idname,direction,new String[] {propertyString});
  };

  /** The constructor for IdentityTest takes an id type name to test
      for and a query field name to test against. */

  public IdentityTest(String idname, String[] propertyStrings) {
    // Without an explicit direction, both directions are tried.
    this(idname,ID_BOTH_DIR,propertyStrings);
  };

  /** The constructor for IdentityTest takes an id type name to test
      for and a query field name to test against. */

  public IdentityTest(String idname, String propertyString) {
    this(idname, new String[] {propertyString});
  };


  /** Applies the test to the queryable, first querying the queryable
      with the given expression and then checking whether the identity
      can be applied to the result. */

  public boolean passes(Queryable queryable) {
    try {
      // find statements value to try to identity transform
      String stringValue = queryable.evalQuery(propertyString).
        getStringValue();

      boolean result = false;

      // check left to right
      if (!result && (direction & ID_FORWARD_DIR) != 0) {
        result = sm.canApplyIdentity(stringValue, idname, false);
      }

      // check right to left
      if (!result && (direction & ID_REVERSE_DIR) != 0) {
        // The true flag asks for the right-to-left application.
        result = sm.canApplyIdentity(stringValue, idname, true);
      }

      if (Rule.getTraceConditions()) {
        Logger.log("solvertrace","IdT.p: testing: " + queryable +
                   " : result : " + result);
      }
      return result;
    } catch (NoSuchFieldException err) {
      if (Logger.LoggingOn) {
	Logger.log("solvertrace","Error resolving test:" + err +
		    " info = " + queryable.getStringValue() +
		    " class = " + getClass());
      }
      return false;
    } catch (BadExpressionError err) {
      if (Logger.LoggingOn) {
	Logger.log("solvertrace","Error resolving test:" + err +
		    " info = " + queryable.getStringValue() +
		    " class = " + getClass());
      }
      return false;
    }
  }

  /** Gives printed form of test for debugging purposes. */

 public String toString() {
   String dirName = "undefined";

   // Only the exact values 1, 2 and 3 are named; any other value prints "undefined", although
   // passes still checks its bits.
   switch (direction) {
     case ID_FORWARD_DIR:
       dirName = "forward";
       break;

     case ID_REVERSE_DIR:
       dirName = "reverse";
       break;

     case ID_BOTH_DIR:
       dirName = "both";
       break;
     }

   return
     "[IdentityTest: \"" + idname + " (" + dirName + ")\" applies to " +
     "\"" + ofString(propertyString) + "\"]";
 }
};
