package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Evaluator;
import cl.utilities.sm.SymbolManipulator;

/** Accepts any point on a line; if the eqn is linear (which is always
 *  assumed for now), knowing the coord value of one other point
 *  determines the other coord value on the selected line, so any
 *  other point (than the one given) is accepted.
 *
 *  Can make an exception for a horizontal or vertical line!
 * 
 *  Automatically reduces the accepted value to simplest form.
 *
 * 
 *  Description of what's stored in TUTOR file:
 *  1. the line: an expression for y (rather than x)
 **** in case of a vertical line, the x value marked with a Y ***
 *  2. the coord type of this node: "X" = x coord, anything else = y coord
 *  3. name of the partner goal node holding the other coord
 *  4. # of other points (ONLY ONE OTHER POINT IS SUPPORTED)
 *  5. list of pairs of goal node names
 */
public class AnyPointCheckType extends CheckType 
{ 
  // member data 
  private static SymbolManipulator sm = new SymbolManipulator();
  /**
   * coordType holds one of these and says which coordinate of the point this goal node asks for.
   */
  private static final int X_COORD = 0, Y_COORD = 1;

  private int coordType;
  private String partnerNode = null;
  private String[] coords = null;  // names of other goal nodes

  private boolean isHorizontal = false;  // flag marking a horizontal line: y=k
  private boolean isVertical   = false;  // x=k
  private double vertXCoord;  // this may need to be a string some day
  private Evaluator formula = null;

  // formatting constants
  private final static int minDecPlaces = 0, maxDecPlaces = 2;
  private final static boolean useCommas = true;

  /** constructor
   *
   *  @param gn given goal node
   */
  public AnyPointCheckType(GoalNode gn)
  {
    super(gn);
  }
  /** Constructor from data
   *
   * @param pv the data from which to create this object
   **/
  public void construct(PositionedVector pv) 
  {
    String lineCoord =
      ValueExtractor.getStrValue(pv.nextElement()); // #1

    String coordTypeFlag = ValueExtractor.getStrValue(pv.nextElement());
    // the coord type flag, #2
    if(coordTypeFlag.equalsIgnoreCase("X"))
      coordType = X_COORD;
    else
      coordType = Y_COORD;

    partnerNode = ValueExtractor.getStrValue(pv.nextElement());
    // #3

    int numPairs = ValueExtractor.getIntValue(pv.nextElement());
    //logger this, if greater than 1!
    if(numPairs > 1)
      if(Logger.LoggingOn)
        Logger.log("tre.construct", "AnyPointCheckType: ERROR: "+
                   numPairs+" other points, but we only support 1");

    // Pairs of goal node names for the other point, x name first and then y name. Only coords[0]
    // and coords[1] are ever read, but all pairs are consumed so the data position stays aligned.
    coords = new String[2*numPairs]; // #5
    for(int j=0; j<2*numPairs; j++)
      coords[j] = ValueExtractor.getStrValue(pv.nextElement());

    // A Y (or y) in the line string marks a vertical line. The remainder, with the Y removed, is
    // computed as the constant x; for example "3Y" gives vertXCoord 3.0. On a parse error
    // vertXCoord stays 0.0.
    if(lineCoord.toUpperCase().indexOf("Y") != -1) // eventually change to >= 0
    { // vertical
      isVertical = true;
      try
      {
        vertXCoord = sm.compute(StringUtils.replaceSubstring(StringUtils.replaceSubstring(lineCoord, "Y", ""), "y", ""));
      } 
      catch(BadExpressionError bee)
      {
        Logger.log(bee);
      } 
      catch(ClassCastException cce)
      {
        Logger.log(cce);
      }
    } 
    else // not vertical
    { 
      // With no X in the expression, y is constant and the line is horizontal. The Evaluator is
      // still built, because eval(0) supplies that constant.
      if(lineCoord.toUpperCase().indexOf("X") == -1)//can formula be a pure const?
        isHorizontal = true;
    
      try
      {
        formula = new Evaluator(lineCoord);
        // is this in the form x or y? assume y for now...
      } 
      catch(BadExpressionError bee)
      {
        // On a parse error formula stays null.
        Logger.log("tre.construct", bee.toString());
      }
    }

    if(Logger.LoggingOn)
      Logger.log("tre.construct", this);
  }
  /**  Given a string, this method tries to match it with the 
  *  'left' value of this etalon.
  *  
  *  @param userInputStr  the string being matched against the 'left' part of this etalon
  *  
  *  @return the results of the matching (irrelevant if matching failed).
  */
  public MatchResult findMatch(String userInputStr)
  { 
    if(Logger.LoggingOn)
    {
      Logger.log("tre.run", "APCT.fM: begin: "+this);
      Logger.log("tre.run", "APCT.fM: userInputStr: "+userInputStr);
    }

    // Input that does not compute to a number never matches.
    double val;
    try
    {
      val = sm.compute(userInputStr);
    } 
    catch(BadExpressionError bee)
    {
      Logger.log("tre.run", "APCT.fM: caught: "+bee+"; fail");
      return null;
    } 
    catch(ClassCastException cce)
    {
      Logger.log("tre.run", "APCT.fM: caught: "+cce+"; fail");
      return null;
    }
    String replStr;
    try
    {
      // The canonical form becomes the replacement only when no value can be derived from the
      // partner coordinate.
      replStr = sm.cannonicalize(userInputStr); // clear out random "^1"'s, etc.
    }
    catch(BadExpressionError bee)
    {
      replStr = userInputStr;  // hope for the best, but it doesn't matter anyway
    }
  
    String[] otherCoords = getOtherPointCoords();
    String otherX = otherCoords[0];
    String otherY = otherCoords[1];

    if(Logger.LoggingOn)
      Logger.log("tre.run", "APCT.fM: other point: ("+otherX+","+otherY+")");

    // if x value is entered, check it against the partner's y; if y, against the partner's x
    if(coordType == X_COORD)
    {
      // need to get y, which is another input
      String otherCoord = getOtherCoord();
      if(Logger.LoggingOn)
        Logger.log("tre.run", "APCT.fM: yValue = "+otherCoord);

      // Tests the point (input x, partner's y). An empty partner y passes unless the line is
      // vertical, in which case x must equal vertXCoord.
      if(isOnLine(val, otherCoord))
      { 
        // if we got here, the point is on the line, but check uniqueness (if not vertical)
        // there's a chance that all 3 strings are empty at this point.
        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is on the line");

        // Rejects a point equal to the given other point, because two distinct points are
        // required. A vertical line skips this, since every point on it shares the same x.
        if(!isVertical && isSamePointX(val, otherX, otherY))
        {
          if(Logger.LoggingOn)
            Logger.log("tre.run", "APCT.fM: point is identical to other point: fail");
          return null;
        }
        // else, point is unique (so far) and on the line
        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is unique (so far): success");

        // format replStr -- either we have a real value from the partner's y, or we keep the input
        if(isVertical)
          replStr = String.valueOf(vertXCoord);
        else if(!otherCoord.equals("") && !isHorizontal)  // checked type above with isOnLine()
          try
          {
            // Derives x from the partner's y. For example, with formula 2*x+1 and partner y "5", x
            // is (5-1)/2 = 2.0.
            replStr = String.valueOf(getXval(null, otherCoord));
          }
          catch(BadExpressionError bee)
          {
            Logger.log(bee);
          } 


        // format it the way the user will expect - mimic what Etalon CT does
        String rf = AlgEqualType.performFormatting(
          replStr, false, maxDecPlaces, minDecPlaces, useCommas);
        // The match is exact only if the input already equals the formatted value (at most 2
        // decimals, with commas). Otherwise the formatted value is offered as the replacement.
        MatchResult mr = new MatchResult(true, this, userInputStr);
        if(userInputStr.equals(rf))
          mr.isExact = true;
        else
        {
          mr.isExact = false;
          mr.replacementString = rf;
        }
        return mr;

      } 
      else 
      { // fail: point is not on the line
        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is not on the line: fail");
        return null;
      } 
    } 
    else // must be Y
    { 
      // Assume in this case that we are given x value and get y.
      // now, need to get x, which is another input!
      String otherCoord = getOtherCoord();
      if(Logger.LoggingOn)
        Logger.log("tre.run", "APCT.fM: xValue = "+otherCoord);

      // Mirror of the x case: tests (partner's x, input y). An empty partner x passes unless the
      // line is horizontal.
      if(isOnLine(otherCoord, val))
      { 
        // if we got here, the point is on the line, but check uniqueness (if not horizontal)

        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is on the line");

        // A horizontal line skips the identity test, since every point on it shares the same y.
        if(!isHorizontal && isSamePointY(val, otherX, otherY))
        {
          if(Logger.LoggingOn)
            Logger.log("tre.run", "APCT.fM: point is identical to other point: fail");
          return null;
        }
        // else, point is unique (so far) and on the line
        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is unique (so far): success");

        // format replStr -- either we have a real value from the partner's x, or we keep the input
        if(isHorizontal)
          replStr = String.valueOf(formula.eval(0));
        else if(!otherCoord.equals("") && !isVertical)  // checked type above with isOnLine()
          try
          {
            replStr = String.valueOf(getYval(otherCoord, null));
          }
          catch(BadExpressionError bee)
          {
            Logger.log(bee);
          } 


        // format it the way the user will expect - mimic what Etalon CT does
        String rf = AlgEqualType.performFormatting(
          replStr, false, maxDecPlaces, minDecPlaces, useCommas);
        MatchResult mr = new MatchResult(true, this, userInputStr);
        if(userInputStr.equals(rf))
          mr.isExact = true;
        else
        {
          mr.isExact = false;
          mr.replacementString = rf;
        }
        return mr;

      } 
      else 
      { // fail: point is not on the line
        if(Logger.LoggingOn)
          Logger.log("tre.run", "APCT.fM: point is not on the line: fail");
        return null;
      } 
    } 
  }

  /** Calculates if the user is trying to give an input for the given
   *  point already provided by the tutor.
   **/

    private boolean isSamePointX(double xval, String x2, String y2)
    {
      // careful if both x2 and y2 are null -- that's invalid!
      if((x2 != null && !x2.equals("")) || (y2 != null && !y2.equals("")))
        try
        {
          // needs to look at xval and yval
          if(isHorizontal && (x2 == null || x2.equals("")))
            return false; // we can't get x from x2, and y2 is nonzero
          // When x2 is empty, the other point's x is solved from y2 using the line.
          double side = getXval(x2, y2);
          if(isVertical)
            return false; // x is on the line, so it's not the same point -- for y pray that it isn't!
          else
          {
            if(sm.algebraicEqual(xval, side))
              return true;
            else
              return false;
          }
        } 
        catch(BadExpressionError bee)
        {
          Logger.log("APCT.iSPX: "+bee);
          Logger.log(bee);
          return false;
        } 
        catch(ClassCastException cce)
        {
          Logger.log("APCT.iSPX: "+cce);
          Logger.log(cce);
          return false;
        } 
      else
        return false;
    }
  
  /**
   * Mirror of isSamePointX for a y answer. It returns false whenever neither coordinate of the
   * other point is filled.
   */
  private boolean isSamePointY(double yval, String x2, String y2)
  {
    if((x2 != null && !x2.equals("")) || (y2 != null && !y2.equals("")))
      try
      {
        // needs to look at xval and yval
        if(isVertical && (y2 == null || y2.equals("")))
          return false; // we can't get y from x2, and x1 is nonzero
        double side = getYval(x2, y2);
        if(isHorizontal)
          return false; // y is on the line, so it's not the same point
        else
        {
          if(sm.algebraicEqual(yval, side))
            return true;
          else
            return false;
        }
      } 
      catch(BadExpressionError bee)
      {
        Logger.log("APCT.iSPY: "+bee);
        Logger.log(bee);
        return false;
      } 
      catch(ClassCastException cce)
      {
        Logger.log("APCT.iSPY: "+cce);
        Logger.log(cce);
        return false;
      } 
    else
      return false;
  }

  /**
   * Precedence: an explicit x2, then 0 for a horizontal line (where y carries no information about
   * x), then the line's x for a vertical line, then solving the line for x from y2.
   */
  private double getXval(String x2, String y2)
    throws BadExpressionError, ClassCastException
  {
    // needs a message to screen before returning; also mention that the chosen point
    //  must not be the same as the given point, one of which might be this > x2, y2
    // for now, constant is 0, not 1

    double xx;
    if(x2 != null && !x2.equals(""))
      xx = sm.compute(x2);
    else if(isHorizontal) // can x happen here?
    {
      if(Logger.LoggingOn)
        Logger.log("tre.run", "APCT.getXval for horizontal line: defaulting to 0");
      xx = 0;  // anything will do -- what about just pure 0 (no "^5" or such?)
    }
    else if(isVertical) // every point has the line's x
      xx = vertXCoord;
    else
    {  // solve for x from y
      // evaluating the formula at 0 and 1 gives the intercept and the slope
      double yIntercept = formula.eval(0);
      // Assumes the formula is linear. For 2*x+1, eval(0)=1 and eval(1)=3, so the slope is 2. A
      // horizontal line never reaches here, so the slope is never zero from that case.
      double slope = formula.eval(1)-yIntercept;
      // solve for x given slope and intercept
      xx = (sm.compute(y2)-yIntercept)/slope;
    }
    // In Java, -0.0 == 0.0 is true, so this maps -0.0 to 0.0 and String.valueOf then yields "0.0"
    // rather than "-0.0".
    if(xx == -0.0)
      xx = 0.0;  // special, but makes sense and useful
    return xx;
  }

  private double getYval(String x2, String y2)
    throws BadExpressionError, ClassCastException
  {
    // needs a message to screen before returning; also mention that the chosen point
    //  must not be the same as the given point, one of which might be this > x2, y2
    // for now, constant is 0, not 1

    double yy;
    if(y2 != null && !y2.equals(""))
      yy = sm.compute(y2);
    else if(isVertical) // can y happen here?
    {
      if(Logger.LoggingOn)
        Logger.log("tre.run", "APCT.getYval for vertical line: defaulting to 0");
      yy = 0;  // anything will do -- what about just pure 0 (no "^5" or such?)
    }
    else // substitute x, not y
      yy = formula.eval(sm.compute(x2));
    if(yy == -0.0)
      yy = 0.0;
    return yy;
  }

    //calculates whether given point is on the line, given it's yval
  private boolean isOnLine(String xStr, double yval)
  {
    // now, xStr is the bit of info we give the user; yval is his attempt
    if((xStr != null) && !xStr.equals(""))
      try
      {
        return isOnLine(sm.compute(xStr), yval);
      } 
      catch(BadExpressionError bee)
      {
        return false;
      } 
      catch(ClassCastException cce)
      {
        return false;
      }
    else
      // xStr is empty: for a horizontal line, check yval against the line's constant
      if(isHorizontal)
        return formula.evaledEquals(0, yval);
      else return true;  // arbitrarily pick true
  
  }
  
  //calculates whether given point is on the line, given it's xval
  private boolean isOnLine(double xval, String yStr)
  {
    // now, yStr is the bit of info we give the user; xval is his attempt
    if((yStr != null) && !yStr.equals(""))
      try
      {
        return isOnLine(xval, sm.compute(yStr));
      } 
      catch(BadExpressionError bee)
      {
        return false;
      } 
      catch(ClassCastException cce)
      {
        return false;
      }
    else
      // yStr is empty: for a vertical line, check xval against the line's x coord
      if(isVertical)
        return sm.algebraicEqual(vertXCoord, xval);
      else return true;  // arbitrarily pick true
  
  }

  /**
   * On a vertical line only x matters, and yval is ignored.
   */
  private boolean isOnLine(double xval, double yval)
  {
    if(isVertical)
      return sm.algebraicEqual(vertXCoord, xval);
    else
      try
      {
        return formula.evaledEquals(xval, yval);
      } 
      catch(ClassCastException cce)
      {
        return false;
      }
  }

  /** Returns a representative value for this coordinate, based on
   *  whatever the partner and other point goal nodes have been answered with.
   **/
  public String getEtalon()
  {
    // Builds a sample answer. It prefers the value derived from the partner coordinate. Otherwise
    // it picks "0", or "1" when the other point already uses 0 for this coordinate, so the
    // suggested point differs from the given one. The result is "" after an expression error.
    String ret = "";
    try
    {
      String parCoord = getOtherCoord(); // could be empty if IsAnswered is false
      if(parCoord.equals("")) // examine the other coords, if any
      {
        String[] otherCoords = getOtherPointCoords(); // get both strings, default if no response
        if(otherCoords[0].equals("") && otherCoords[1].equals("")) // nothing was answered!
        {
          // go with default
          if(coordType == X_COORD)
          {
            if(isVertical)
              ret = String.valueOf(vertXCoord);
            else
              ret = "0";
          } 
          else // y coord
          {
            if(isHorizontal)
              ret = String.valueOf(formula.eval(0));
            else
              ret = "0";
          } 
        } 
        else // something is there! 
        {  // if x is empty and y is not, we can figure out xx
          // Fills whichever coordinate of the other point is blank by solving the line, so both
          // are available below.
          if(otherCoords[0].equals("")) // but don't simplify this line below, since 0^1 # 0^N !
          {
            otherCoords[0] = AlgEqualType.performFormatting(
              String.valueOf(getXval(null, otherCoords[1])), false, maxDecPlaces, minDecPlaces, useCommas);
          } 
          else if(otherCoords[1].equals("")) // y is blank
          {
            otherCoords[1] = AlgEqualType.performFormatting(
              String.valueOf(getYval(otherCoords[0], null)), false, maxDecPlaces, minDecPlaces, useCommas);
          } 
          if(coordType == X_COORD)
          {
            if(isVertical)
              ret = String.valueOf(vertXCoord);
            else if(otherCoords[0].equals("0"))
              ret = "1"; // can still get here?
            else
              ret = "0";
          } 
          else // y coord
          {
            if(isHorizontal)
              ret = String.valueOf(formula.eval(0));
            else if(otherCoords[1].equals("0"))
              ret = "1";
            else
              ret = "0";
          } 
        } 
      } 
      else // other coord isn't empty
        if(coordType == X_COORD)
        {
          if(isHorizontal)
          {
            if(getOtherPointCoords()[0].equals("0"))
              ret = "1"; // can this ever happen?
            else
              ret = "0";
          } 
          else
            ret = String.valueOf(getXval(null, parCoord));
        } 
        else // y coord
        {
          if(isVertical)
          {
            if(getOtherPointCoords()[1].equals("0"))
              ret = "1";
            else
              ret = "0";
          } 
          else
            ret = String.valueOf(getYval(parCoord, null));
        } 
    } 
    catch(BadExpressionError bee)
    {
      Logger.log("tre.run", "APCT.getEtalon: "+bee);
    }
    if(Logger.LoggingOn)
      Logger.log("tre.run", "APCT.getEtalon: returning: "+ret);
    return ret;
   }
  
  /**
   * Unanswered nodes give "". Each node must exist and have a Boolean IsAnswered property, or this
   * throws.
   */
  public String[] getOtherPointCoords()
  {
    // unanswered coords come back as empty strings
    GoalNode gn = tutor.getGoalNodeByInterName(coords[0]);
    // if gn is null, we have a huge issue on our hands.
    Boolean b = (Boolean)gn.getProperty("IsAnswered");
    String pCoord1 = "";
    if(b.booleanValue())
      pCoord1 = (String)gn.getProperty("StudentValue");
    GoalNode gn2 = tutor.getGoalNodeByInterName(coords[1]);
    b = (Boolean)gn2.getProperty("IsAnswered");
    String pCoord2 = "";
    if(b.booleanValue())
      pCoord2 = (String)gn2.getProperty("StudentValue");
    return new String[] {pCoord1, pCoord2};
  }

  /**
   * Both coordinate types read the same partner node.
   */
  public String getOtherCoord()
  { // returns the other coordinate's STRING VALUE, if any
    String pCoord = "";
    if(coordType == X_COORD)
    {
      GoalNode gn = tutor.getGoalNodeByInterName(partnerNode);
      Boolean b = (Boolean)gn.getProperty("IsAnswered");
      if(b.booleanValue())
        pCoord = (String)gn.getProperty("StudentValue");
    } 
    else // choice 1, y coord
    {
      GoalNode gn = tutor.getGoalNodeByInterName(partnerNode);
      Boolean b = (Boolean)gn.getProperty("IsAnswered");
      if(b.booleanValue())
        pCoord = (String)gn.getProperty("StudentValue");
    } 
    return pCoord;
  }

  public String toString()
  {
    StringBuffer ret = new StringBuffer("[AnyPointCheckType ");
    if(isVertical)
    {
      ret.append("vertXCoord = ");
      ret.append(vertXCoord);
    }
    else if(formula != null)
    {
      ret.append("formula = ");
      ret.append(formula.toString());
      ret.append("; isHorizontal = ");
      ret.append(isHorizontal);
    }

    ret.append("; coordType = ");
    ret.append(coordType);
    ret.append("; partnerNode = ");
    ret.append(partnerNode);
    if(coords != null)
      for(int i=0; i<coords.length; i++)
      {
        ret.append("; coords[");
        ret.append(i);
        ret.append("] = ");
        ret.append(coords[i]);
      }
    ret.append("]");
    return ret.toString();
  }
  
}
