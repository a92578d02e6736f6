package cl.tutors.solver.test;

import cl.utilities.sm.BadExpressionError;

/** Operates on pairs of queried expressions and tests if they are
    similar.
 */

public class SimilarTest extends ComparisonTest
{
  /** Takes two arrays of strings of information to perform test upon. */

  public SimilarTest(String[] first,
		     String[] second)
    {
      super(first, second);
    };

  /** Takes two strings of information to perform test upon. */

  public SimilarTest(String first,
		     String second)

  {
    // Single strings become one-element arrays so every constructor shares the array form
    // ComparisonTest expects.
    super(new String[] {first},
	  new String[] {second});
  };

  /** Takes a strings of information and an array to perform test upon. */

  public SimilarTest(String[] first,
		     String second)
  {
    super(first, new String[] {second});
  };

  /** Takes a strings of information and an array to perform test upon. */

  public SimilarTest(String first,
		     String[] second)
  {
    super(new String[] {first}, second);
  };

  /** Compare uses symbolic math to check for similar exprssions. */

  boolean compare(String a, String b) throws BadExpressionError {
    // Similarity is decided entirely by sm; a BadExpressionError from an unparsable input is not
    // caught here.
    return sm.similar(a, b);
  }

  public String toString()
 {
   return ("[SimilarTest: \"" + ofString(first) + "\" similar to \"" +
           ofString(second) + "\"]");
 }
}
