package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

/**
 * Angle comparisons are done in radian mode.
**/

public class SlopeCheckType extends CheckType {
  /**
   * 5 degrees is 5 * pi / 180, about 0.0873 radians.
   */
  private double tolerance = 0.08726646259971647; // about 5 degrees in radians

  public SlopeCheckType(GoalNode parnt) {
    super(parnt);
  }

  public void construct(PositionedVector vector) {
    // Read in etalon
    setEtalon(ValueExtractor.getStrValue(vector.nextElement()));
  }

  public MatchResult findMatch(String student_input) {
    // Input of the form <descr> <number>
    SymbolManipulator sm = new SymbolManipulator();
    // Get numeric portion of input and parse it.
    String stu_str = student_input.substring(student_input.indexOf(" ") + 1);
    String etalon_str =
      etalon 
      .substring(etalon.indexOf(" ") + 1);
    double stu_val, expected;
    try {
      stu_val = sm.compute(stu_str);
      expected = sm.compute(etalon_str);
    }
    catch(BadExpressionError e) {
      Logger.log("SlopeCheckType got bad expression for either " +
                 "'" + stu_str + "' or '" + etalon_str + "'");
      // Null means no match.
      return null;
    }

    // Compares the angles of the slopes, not the slopes themselves, so steep lines get more room:
    // atan(10) and atan(11) differ by about 0.009 and match, while 0 and 0.1 differ by about
    // 0.0997 and do not.
    if(Math.abs(Math.atan(stu_val) - Math.atan(expected)) > tolerance)  
      return null;
    MatchResult mr = new MatchResult(true, this, student_input);
    mr.isExact = false;
    // The match is inexact, so the student's text is replaced by the etalon.
    mr.replacementString = etalon;
    return mr;
  }
}
