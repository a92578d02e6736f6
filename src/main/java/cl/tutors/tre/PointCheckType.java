/*
 * Checks an answer given as two space-separated numbers against a stored point. construct reads
 * the etalon and the names of four goal nodes: min and max for x, then min and max for y. At check
 * time each axis takes the student values of its min and max goal nodes, evaluates them with the
 * shared SymbolManipulator and allows an error of 2.5% of their span. findMatch checks x and then
 * y, and returns a MatchResult only when both pass.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SMParserSettings;
import cl.utilities.sm.SymbolManipulator;

import java.util.StringTokenizer;

/**
 * A PointCheckType is a CheckType whose etalon is a point (x y coordinates).
 * Input matches when each coordinate lies within a tolerance of the etalon,
 * derived from the min/max goal nodes of its axis.
 */
public class PointCheckType extends CheckType {
   protected static final int I_MIN = 0;
   protected static final int I_MAX = 1;

   /**
    * Tolerance fraction. With x bounds 0 and 10 the allowance is 0.25, so an etalon of 4 accepts
    * 4.2 but not 4.3.
    */
   protected static final double ERR_PCT = 0.025;

   // 4 goalnodes are used:
   protected String[] xRangeGNs = {null, null};  // min, max
   protected String[] yRangeGNs = {null, null};  // min, max
   protected double xEtalon;
   protected double yEtalon;

   /**
    * One evaluator shared by all instances and subclasses, used for coordinates and range bounds
    * alike.
    */
   protected static final SymbolManipulator sm =
      new SymbolManipulator(SMParserSettings.NO_MIXED_E_AS_SCI_NOT);


   /**
    * Reqd by construct.
    */
   public PointCheckType(GoalNode goalNode) {
      super(goalNode);
   }


   /**
    * Arguments are read in order: etalon string, x min, x max, y min, y max goal node names. An
    * etalon with fewer than two tokens makes values[1] throw.
    */
   public void construct(PositionedVector args) {

      String sEtalon = ValueExtractor.getStrValue( args.nextElement() );
      this.setEtalon(sEtalon);
      double values[] = splitValues(sEtalon);
      xEtalon = values[0];
      yEtalon = values[1];
      xRangeGNs[I_MIN] = ValueExtractor.getStrValue( args.nextElement() );
      xRangeGNs[I_MAX] = ValueExtractor.getStrValue( args.nextElement() );
      yRangeGNs[I_MIN] = ValueExtractor.getStrValue( args.nextElement() );
      yRangeGNs[I_MAX] = ValueExtractor.getStrValue( args.nextElement() );
   }

   /** Returns a match to the etalon iff both coordinates are within tolerance; otherwise null */
   public MatchResult findMatch(String userInput) {
      if (Logger.LoggingOn)
         Logger.log("tre.run", "PointCheckType.findMatch(" + userInput + ")");

      double[] values = splitValues(userInput);
      if (values == null || values.length != 2) {
         if (Logger.LoggingOn)
            Logger.log("tre.run", "PointCheckType.findMatch: userInput can't be split into x,y: fail");
         return null;
      }

      boolean match =
            this.checkValueOnAxis(values[0], xEtalon, xRangeGNs);
      // y is only checked when x already passed.
      if (match)
         match = this.checkValueOnAxis(values[1], yEtalon, yRangeGNs);

      if (match) {
         // The result carries the etalon, not the input, as its last argument.
         return new MatchResult(true, this, userInput, false, this.getEtalon());
      } else {
         return null;
      }
   }


   private boolean checkValueOnAxis(
                                   double axisValue,
                                   double etalonValue,
                                   String rangeGNs[])
   {
      // Bounds are read at check time, so they follow the student's current values; either one
      // unavailable fails the axis.
      String minExprStr = getValidGNValue(rangeGNs[I_MIN]);
      String maxExprStr = getValidGNValue(rangeGNs[I_MAX]);

      if (Logger.LoggingOn)
         Logger.log("tre.run",
               "PointCheckType.checkValueOnAxis: min, max: " +
               rangeGNs[I_MIN] + " " + minExprStr + "," +
               rangeGNs[I_MAX] + " " + maxExprStr);

      if (minExprStr == null || maxExprStr == null)
         return false;

      double min, max, allowableErr, axisErr;
      try {
         min = sm.compute(minExprStr);
         max = sm.compute(maxExprStr);
         // abs keeps the allowance positive even if min exceeds max.
         allowableErr = Math.abs(max - min) * ERR_PCT;
         if (Logger.LoggingOn)
            Logger.log("tre.run", "PointCheckType.checkValueOnAxis: allowableErr: " + allowableErr);
         axisErr = Math.abs(axisValue - etalonValue);
         if (Logger.LoggingOn)
            Logger.log("tre.run", "PointCheckType.checkValueOnAxis: userErr: " + axisErr);
         // The bound is inclusive: an error exactly equal to the allowance matches.
         return (axisErr <= allowableErr);
      } catch (ClassCastException ce) {
         Logger.log(ce);
         return false;
      } catch (BadExpressionError bee) {
         Logger.log(bee);
         return false;
      }

   }

   /**
    * Returns null when no goal node has that name or its StudentValue property is not a String.
    */
   protected String getValidGNValue(String gnName) {
      // get the student value property of the named goal node
      try {
         GoalNode gn = tutor.getGoalNodeByInterName(gnName);
         if (gn == null)
            return null;
         return (String) gn.getProperty("StudentValue");
      } catch (ClassCastException cce) {
         Logger.log(cce);
         return null;
      }
   }

   /**
    * "3 4.5" gives [3.0, 4.5]. Empty input gives a zero-length array, which findMatch rejects by
    * its length check.
    */
   private static double[] splitValues(String userInput) {
      // Space separated coordinates, each evaluated with the SymbolManipulator.
      // A coordinate that can't be evaluated is logged and left at 0.
      StringTokenizer st = new StringTokenizer(userInput, " ");
      int count = st.countTokens();
      double[] nums = new double[count];
      String sCoord;
      for (int i = 0; i < count; ++i) {
         sCoord = st.nextToken();
         try {
            nums[i] = sm.compute(sCoord);
         } catch (ClassCastException exc1) {
            Logger.log(exc1);
         } catch (BadExpressionError exc2) {
            Logger.log(exc2);
         }
      }
      return nums;
   }

}
