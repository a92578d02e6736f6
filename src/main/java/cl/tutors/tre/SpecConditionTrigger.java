/*
 * A trigger that fires only when every sub-condition it holds passes. readInCondition builds the
 * sub-conditions from the vector before handing the rest to the parent, and onSpecialCondition
 * checks them and calls perform on success.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

public class SpecConditionTrigger extends Trigger {
  /** The number of subconditions */
  private int numOfSubConds = 0;
  /** The subconditions themselves */
  private Condition[] conditions = null;

  public SpecConditionTrigger(GoalNodeCondition ownerCondInit) {
    super(ownerCondInit);
  }

  public SpecConditionTrigger(GoalNodeCondition ownerCondInit, String typeInit) {
    super(ownerCondInit, typeInit);
  }

  /**
   * Reads the count, then for each sub-condition a type int followed by its own data, and only
   * then the parent trigger's data; a count of 0 leaves conditions null. A non-integer entry is
   * reported to tutor output, and the remaining reads, including the parent's, are skipped.
   */
  public void readInCondition(PositionedVector vec) {
    try {
      numOfSubConds = ValueExtractor.getIntValue(vec.nextElement());
      if (numOfSubConds != 0) {
        conditions = new Condition[numOfSubConds];
        for (int i = 0; i < numOfSubConds; i++) {
          int subCondTypeInt = ValueExtractor.getIntValue(vec.nextElement());
          conditions[i] = SubconditionCreator.getSubcondition(subCondTypeInt,
                                                              goalNode,
                                                              vec);
        }
      }
      super.readInCondition(vec);
    }
    catch (NumberFormatException nfe) {
      Tutor.outputError(vec.getExceptionDesc("SpecConditionTrigger : "+nfe.getMessage()));
    }
  }

  /**
   * Stops at the first failing sub-condition; a missing or empty array counts as passing, so a
   * trigger with no sub-conditions always fires.
   */
  private boolean checkSubconditions() {
    if (conditions != null
        && conditions.length != 0) {
      int sl = conditions.length;
      for (int j = 0; j < sl; j++) {
        // A slot left null by an unknown type is skipped.
        if (conditions[j] == null) continue;
        boolean res = conditions[j].checkIt();
        Logger.log("tre.run", "In SpecConditionTrigger "+this+
                   "  checkSubcondtions:  subcondition " +j+
                   " is: " + res);
        if (!res)
          return false;
      }
      return true;
    }
    return true; // no conditions means - true trigger
  }

  public void onSpecialCondition() {
    boolean res = checkSubconditions();
    if (res)
      perform();
  }

  public String getDescription() {
    return "condition trigger [" +
           numOfSubConds +
           " subconditions]";
  }

  /**
   * Releases each sub-condition before dropping the array; numOfSubConds is left unchanged, so
   * getDescription still reports the original count.
   */
  public void delete() {
    if (conditions != null
        && conditions.length > 0) {
      int l = conditions.length;
      for (int k = 0; k < l; k++) {
        if (conditions[k] != null) conditions[k].delete();
      }
    }
    conditions = null;
  }
}
