package cl.tutors.solver.test;

import cl.utilities.sm.BadExpressionError;

/** Operates on pairs of queried expressions and tests if they are
    exactly equal using symbolic math. */

public class ExactEqualTest extends ComparisonTest
{
  /** Takes two strings of information to perform test upon. */

  public ExactEqualTest(String first,
                        String second)
  {
    // Single strings are wrapped as one-element arrays, so all four constructors hand
    // ComparisonTest the same array form.
    super(new String[] {first},
	  new String[] {second});
  };


  /** Takes two arrays of strings of information to perform test upon. */

  public ExactEqualTest(String[] first,
                        String[] second)
  {
    super(first, second);
  };

  /** Takes a strings of information and an array to perform test upon. */

  public ExactEqualTest(String first,
			String[] second)
  {
    super(new String[] {first}, second);
  };

  /** Takes an array of strings of information and a string to perform test upon. */

  public ExactEqualTest(String[] first,
			String second)

  {
    super(first, new String[] {second});
  };

  /** Compare uses symbolic math to check if the expressions are
      structurally exactly equal. */

  boolean compare(String a, String b) throws BadExpressionError {
    // BadExpressionError is not caught here and passes up to the caller.
    return sm.exactEqual(a, b);
  }

  /** Gives printed form of test for debugging purposes. */

 public String toString()
 {
   return ("[ExactEqualTest: \"" + ofString(first) + "\" equals \"" +
           ofString(second) + "\"]");
 }
}
