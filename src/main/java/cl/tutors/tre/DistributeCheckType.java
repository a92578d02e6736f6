package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

/** Subclass of AlgEqualType that checks whether distribution was done:
 * 1.) Input similar to the factored etalon does not match.
 * Otherwise automatic operations happen on input and etalon before comparing.
 * 2.) compareDecPlaces is read in for this object. */
public class
DistributeCheckType extends AlgEqualType
{
  public
  DistributeCheckType(GoalNode parent)
  {
    super(parent);
  }

  /**
   * Reads two tokens in order: decimal places, then the etalon. If the first is not an int, an
   * error is reported, compareDecPlaces keeps its previous value, and the etalon is still read
   * from the next token.
   */
  public void
  construct(PositionedVector input)
  {
    try
    {
      this.compareDecPlaces = ValueExtractor.getIntValue(input.nextElement());
    }
    catch (NumberFormatException e)
    {
      Tutor.outputError(input.getExceptionDesc("DistributeCheckType 'Decimal Places' MUST be an int."));
    }

    if (Logger.LoggingOn) Logger.log("tre.construct","DistributeCheckType.construct: compareDecPlaces = "+this.compareDecPlaces);

    this.setEtalon(ValueExtractor.getStrValue(input.nextElement()));
    if (Logger.LoggingOn) Logger.log("tre.construct","DistributeCheckType.construct: etalon = "+this.etalon);
  }

  /**
   * Returns a match only when the simplified input equals the simplified etalon and the input is
   * not just the factored etalon. Otherwise, including on a parse error, it returns null.
   */
  public MatchResult
  findMatch(String userInput)
  {
    if (Logger.LoggingOn) Logger.log("tre.run","DistributeCheckType.findMatch: "+userInput+" =?= "+this.etalon);

    // if userInput is blank but etalon is not, fail
    if ((userInput == null || userInput.equals("")) && !this.etalon.equals(""))
      return null;

    // make sure no fiddling with the actual system is done
    SymbolManipulator sm = new SymbolManipulator();
    sm.setMaintainVarList(true);

    // remember the previous compare decimal places
    int compareDecPlacesOld = sm.getCompareDecimalPlaces();

    try
    {
      // set manipulator to use compareDecPlaces specified in lesson
      sm.setCompareDecimalPlaces(this.compareDecPlaces);

      // Input similar to the factored etalon means no distribution was done, so it fails. This
      // check runs before the auto operations are switched on, so those operations cannot undo the
      // factoring before the compare.
      if (sm.canFactor(this.etalon) && sm.similar(sm.factor(this.etalon),userInput))
      {
        if (Logger.LoggingOn)  Logger.log("tre.run","DistributeCheckType.findMatch: userInput is similar to factored etalon: "+sm.factor(this.etalon)+"; ergo no distribution was done, so returning null");
        return null;
      }

      // turn on all automatic operations - this has NO effect on system at large
      sm.autoCombineLikeTerms  = true;
      sm.autoMultiplyThrough   = true;
      sm.autoReduceFractions   = true;
      sm.autoDistribute        = true;

      // also distribute the denominator if there is one
      sm.distributeDenominator = true;

      // NoOp both user input & etalon to get them into simplest possible form
      String simpEtalon = sm.noOp(this.etalon);
      String simpUser   = sm.noOp(userInput);
      if (Logger.LoggingOn)  Logger.log("tre.run","DistributeCheckType.findMatch: comparing simplified input & etalon: "+simpUser+" =?= "+simpEtalon);

      // if simplified input & etalon are similar, return new MatchResult(true ...)
      if (sm.similar(simpEtalon,simpUser))
      {
        if (Logger.LoggingOn) Logger.log("tre.run","DistributeCheckType.findMatch: similar");
        return new MatchResult(true,this,userInput);
      }
      else
      {
        if (Logger.LoggingOn) Logger.log("tre.run","DistributeCheckType.findMatch: NOT similar");
        return null;
      }
    } // try

    catch (BadExpressionError b)
    {
      Logger.log("tre.run","DistributeCheckType.findMatch: "+b);
      return null;
    }
    finally
    {
      // Runs on every exit, including the early return after the factoring check, so the lesson's
      // decimal places never outlive this call.
      sm.setCompareDecimalPlaces(compareDecPlacesOld);
    }
  } // findMatch
} // DistributeCheckType
