package cl.tutors.solver.test;

/**

  DblStringTest performs, for each pair of inputs, a
  case-insensitive string comparison.

*/

public class DblStringTest extends ComparisonTest
{
  /** Takes two arrays of strings of information to perform test upon. */

  public DblStringTest(String[] first, String[] second) {
    super(first, second);
  };

  /** Takes two strings of information to perform test upon. */

  public DblStringTest(String first, String second) {
    // Single strings are wrapped as one-element arrays so every constructor reaches the same array
    // form.
    super(new String[] {first}, new String[] {second});
  };

  /** Takes an array of strings of information and a string to
      perform test upon.
  */

  public DblStringTest(String[] first, String second) {
    super(first, new String[] {second});
  };

  /** Takes a string of information and an array of strings to
      perform test upon.
  */

  public DblStringTest(String first, String[] second) {
    super(new String[] {first}, second);
  };

  boolean compare(String a, String b) {
    // Case is ignored, so "Yes" and "yes" pass; a null b gives false, but a null a throws
    // NullPointerException.
    return a.equalsIgnoreCase(b);
  }

  // debugging functions

  public String toString() {
    return ("[DBLSTRING: " + ofString(first) + ", " +
            ofString(second) + "]");
  }


};
