/*
 * Matches input that SymbolManipulator.exactEqual judges exactly equal to the etalon. Each call
 * uses its own manipulator, and construct reads the etalon from one token.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SMParserSettings;
import cl.utilities.sm.SymbolManipulator;

/**
 * ExactEqualCheckType -  See SymbolManipulator.exactEqual()
 */

public class
ExactEqualCheckType extends CheckType
{
  public
  ExactEqualCheckType(GoalNode parent)
  {
    super(parent);
  }

  public void
  construct(PositionedVector tokens)
  {
    String tok = ValueExtractor.getStrValue(tokens.nextElement());
    setEtalon(tok);

    if (Logger.LoggingOn) Logger.log("tre.construct","ExactEqualCheckType.construct: etalon = "+this.etalon);
  }

  public MatchResult
  findMatch(String userInput)
  {
    // A new manipulator per call parses mixed numbers with E as scientific notation. These
    // settings stay on this instance rather than on the shared Tutor.sm.
    SymbolManipulator sm = new SymbolManipulator(SMParserSettings.MIXED_NUMBERS_E_AS_SCI_NOT);
    sm.setMaintainVarList(true);

    if (Logger.LoggingOn)
    {
      Logger.log("tre.run","ExactEqualCheckType.findMatch: userInput: "+userInput);
      Logger.log("tre.run","ExactEqualCheckType.findMatch: etalon: "+this.etalon);
    }

    try
    {
      if (sm.exactEqual(this.etalon,userInput))
      {
        if (Logger.LoggingOn) Logger.log("tre.run","ExactEqualCheckType.findMatch: success");
        return new MatchResult(true,this,userInput);
      }
    }
    catch (BadExpressionError e)
    {
      // A parse error is logged and falls through to the null return, the same result as a
      // mismatch.
      Logger.log("BadExpression exception caught while processing for userInput==["+userInput+"]");
    }

    if (Logger.LoggingOn) Logger.log("tre.run","ExactEqualCheckType.findMatch: fail");
    return null;
  }
}
