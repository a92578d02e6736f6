/*
 * Maps a sub-condition type number to a new Condition bound to the goal node and lets it read its
 * own data from the vector. Types 5 and 9 share one class, and an unknown type yields null.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Creates, or 'dispenses', subconditions for use within Conditions
 */
public class SubconditionCreator {
  /** returns the subcondition of 'subcondType' for 'goalNode', read from
      'vec'; returns null for an unrecognized type.
   */
  public static Condition getSubcondition(int subcondType,
                                          GoalNode goalNode,
                                          PositionedVector vec) {
    Condition subcond = null;
    switch (subcondType) {
      case 1:
        {
          subcond = new CellFilledCondition(goalNode);
          break;
        }
      case 2:
        {
          subcond = new CellValueCondition(goalNode);
          break;
        }
      case 3:
        {
          subcond = new ToolParamCondition(goalNode);
          break;
        }
      case 4:
        {
          subcond = new CurrentEntryCondition(goalNode);
          break;
        }
      case 5:
      case 9:
        {
          subcond = new ToolVariableCondition(goalNode);
          break;
        }
      case 6:
        {
          subcond = new CompareVariablesCondition(goalNode);
          break;
        }
      case 7:
        {
          subcond = new NodePropertyCondition(goalNode);
          break;
        }
      case 8:
        {
          subcond = new ToolExistenceCondition(goalNode);
          break;
        }
      case 10:
        {
          subcond = new GroupCompletionCondition(goalNode);
          break;
        }
      default:
        if (Logger.LoggingOn) {
          Logger.log("Unrecognized subcondition type "+subcondType);
        }
    }
    // For an unknown type nothing more is read from the vector, and the null goes back to the
    // caller, which in SpecConditionTrigger is stored and skipped during checks.
    if (subcond != null) {
      subcond.readInCondition(vec);
    }
    return subcond;
  }
}
