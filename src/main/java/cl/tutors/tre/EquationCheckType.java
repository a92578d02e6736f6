package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;

import java.util.Vector;

/**
 * EquationCheckType - check the answer as an equation.
 */

public class
EquationCheckType extends FormulaCheckType
{
  public
  EquationCheckType(GoalNode goalNode)
  {
    super(goalNode);
  }

  public String
  getEtalon()
  {
    return etalon;
  }

  /**
   * Returns null on blank input (when the etalon is not blank), on input without a variable while
   * none is set, on no match, or on any parse, divide-by-zero or number-format error.
   */
  public MatchResult
  findMatch(String userInput)
  {
    // if there is an etalon and the userInput is blank, the match fails.
    if ((userInput.equals("")) && !(etalon.equals("")))
      return null;

    String varName = null;
    // The tutor property "VariableSet" must hold a Boolean. When it is false, "<v>" becomes the
    // first variable in the user's equation; when true, the goal node's variable.
    if (!((Boolean)goalNode.getTutor().getProperty("VariableSet")).booleanValue())
    {
      // find the variable used in the input
      try
      {
        Vector vars = Tutor.sm.equationVariablesUsed(userInput);
        // an equation without a variable has none to put in for <v>
        if (vars.size() == 0)
          return null;
        varName = vars.elementAt(0).toString();
      }
      catch (BadExpressionError ee)
      {
        Logger.log("EquationCheckType.findMatch.userInput :: caught BadExpressionError on input ["+userInput+"]");
        Logger.log("EquationCheckType.findMatch.userInput :: message ["+ee.getMessage()+"]");
        return null;
      }
      catch (DivideByZeroException z)
      {
        Logger.log("EquationCheckType.findMatch.userInput :: caught DivideByZeroException on input ["+userInput+"]");
        Logger.log("EquationCheckType.findMatch.userInput :: message ["+z.getMessage()+"]");
        return null;
      }
      catch (NumberFormatException n)
      {
        Logger.log("EquationCheckType.findMatch.userInput :: caught NumberFormatError on input ["+userInput+"]");
        Logger.log("EquationCheckType.findMatch.userInput :: message ["+n.getMessage()+"]");
        return null;
      }
    } else {
        varName = goalNode.getVariableUsed();
    }

    String match = StringUtils.replaceSubstring(etalon, "<v>", varName);
    try
    {
      // The input comes first and the etalon with its variable filled in comes second.
      if (Tutor.sm.equationMatch(userInput, match) == false)
        return null;

      MatchResult result = new MatchResult(true,this,userInput);
      // The result is upper-cased and then compared with the raw input, so the match is exact only
      // if the input is already identical, case included. Otherwise replacementString carries the
      // normalized form.
      match = Tutor.sm.fixNumbersRelation(userInput,match).toUpperCase();

      if (match.equals(userInput))
        result.isExact = true;
      else
      {
        result.isExact = false;
        result.replacementString = match;
      }

      return result;
    }
    catch (BadExpressionError ee)
    {
      Logger.log("EquationCheckType.findMatch.userInput :: caught BadExpressionError on input ["+userInput+"]");
      Logger.log("EquationCheckType.findMatch.userInput :: message ["+ee.getMessage()+"]");
      return null;
    }
    catch (DivideByZeroException z)
    {
      Logger.log("EquationCheckType.findMatch.userInput :: caught DivideByZeroException on input ["+userInput+"]");
      Logger.log("EquationCheckType.findMatch.userInput :: message ["+z.getMessage()+"]");
      return null;
    }
    catch (NumberFormatException n)
    {
      Logger.log("EquationCheckType.findMatch.userInput :: caught NumberFormatException on input ["+userInput+"]");
      Logger.log("EquationCheckType.findMatch.userInput :: message ["+n.getMessage()+"]");
      return null;
    }
  } // findMatch
}
