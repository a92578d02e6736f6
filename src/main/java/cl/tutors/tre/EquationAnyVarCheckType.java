/*
 * Accepts an equation or expression written in whatever variable the student uses. checkInput
 * takes the first variable found in the input and puts it in place of <v> in the etalon. It then
 * compares the result with the input algebraically, using the shared Tutor.sm. findMatch turns a
 * true result into a MatchResult and anything else into null.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;
import cl.utilities.sm.SymbolManipulator;

import java.util.Vector;

/**
 * EquationAnyVarCheckType - check the answer as an equation or expression
 * in whatever variable the user input uses.
 */

public class
EquationAnyVarCheckType extends FormulaCheckType
{
  public
  EquationAnyVarCheckType(GoalNode goalNode)
  {
    super(goalNode);
  }

  public String
  getEtalon()
  {
    return etalon;
  }

  /**
   * Blank input fails when an etalon is set. Parse, divide-by-zero and number-format errors also
   * return false instead of propagating.
   */
  public boolean
  checkInput(String userInput, boolean realSearch)
  {
    if (Logger.LoggingOn) Logger.log("tre.run","Checking user input " + userInput + " against " + etalon
      + " using EquationAnyVarCheckType");
    // if there is an etalon and the userInput is blank, the match fails.
    if ((userInput.equals("")) && !(etalon.equals("")))
      return false;

    try
    {
      Vector vars;
      String match, variable;

      // substitute the first variable used in the input for <v> in the etalon.
      if (SymbolManipulator.isRelation(userInput))
        vars = Tutor.sm.equationVariablesUsed(userInput);
      else
        vars = Tutor.sm.variablesUsed(userInput);
      if (Logger.LoggingOn) Logger.log("tre.run", vars.size() + " variables used");
      // With no variable in the input, the etalon is compared unchanged, so any <v> in it stays as
      // written.
      if (vars != null && vars.size() > 0)
      {
        variable = vars.elementAt(0).toString();
        if (Logger.LoggingOn) Logger.log("tre.run", "substituting " + variable );
        // For etalon 2<v>+1 and input 2y+1, if y is the first variable reported, the text compared
        // is 2y+1.
        match = StringUtils.replaceSubstring(etalon, "<v>", variable);
      }
      else
        match = etalon;

      if (Logger.LoggingOn) Logger.log("tre.run","Checking " + match + " against " + userInput);

      // Relations go through algebraicMatches and plain expressions through algebraicEqual. This
      // is the same split used above to choose the variable list.
      if (SymbolManipulator.isRelation(userInput))
        return Tutor.sm.algebraicMatches(match, userInput);
      else
        return Tutor.sm.algebraicEqual(match, userInput);
    }
    catch (BadExpressionError ee)
    {
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: caught BadExpressionError on input ["+userInput+"]");
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: message ["+ee.getMessage()+"]");
      return false;
    }
    catch (DivideByZeroException z)
    {
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: caught DivideByZeroException on input ["+userInput+"]");
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: message ["+z.getMessage()+"]");
      return false;
    }
    catch (NumberFormatException n)
    {
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: caught NumberFormatError on input ["+userInput+"]");
      Logger.log("EquationAnyVarCheckType.checkInput.userInput, realSearch :: message ["+n.getMessage()+"]");
      return false;
    }
  } // checkInput

  public MatchResult
  findMatch(String userInput)
  {
    // A failed check gives null, not a MatchResult holding false.
    if (checkInput(userInput, false))
      return new MatchResult(true, this, userInput);
    else
      return null;
  }
}
