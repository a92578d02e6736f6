package cl.tutors.solver.test;

import cl.utilities.sm.BadExpressionError;

/** Same as CommonFactorsTest except that only numeric factors are compared */

public class NumericCommonFactorsTest extends CommonFactorsTest
{
  public NumericCommonFactorsTest(String[] propertyStrings,boolean enforceOrder) {
    super(propertyStrings, enforceOrder);
  }

  public NumericCommonFactorsTest(String[] propertyStrings) {
    super(propertyStrings);
  }

  public NumericCommonFactorsTest(String propertyString,boolean enforceOrder) {
    super(propertyString, enforceOrder);
  }

  public NumericCommonFactorsTest(String propertyString) {
    super(propertyString);
  }

  /** check if two expressions contain no variables and are exactly equal */

  protected boolean compareFactors(String f1,String f2)
    throws BadExpressionError {
    // Both factors must be variable-free before the exact comparison runs, so "2" and "2" pass but
    // "2x" and "2x" fail.
    return sm.variablesUsed(f1).size() == 0 &&
      sm.variablesUsed(f2).size() == 0 &&
      sm.exactEqual(f1,f2);
  }

    /**
     * enforceOrder is shown because it changes how factors are matched.
     */
    public String toString() {
    return
      ("[NumericCommonFactorsTest: \"" + ofString(propertyString) + "\" " +

       "(enforceOrder: " + enforceOrder +
       ")]");
  }
}
