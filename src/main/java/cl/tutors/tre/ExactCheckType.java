/*
 * Matches input equal to the etalon, read from one token, ignoring case only. With etalon Yes, the
 * input YES matches but "yes." does not.
 */
package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * ExactCheckType - compare user input to etalon character per character,
 * ignoring case.
 */

public class
ExactCheckType extends CheckType
{
  public
  ExactCheckType(GoalNode parent)
  {
    super(parent);
  }

  public void
  construct(PositionedVector tokens)
  {
    String tok = ValueExtractor.getStrValue(tokens.nextElement());
    setEtalon(tok);
  }

  public boolean
  checkInput(String userInput, boolean realSearch)
  {
    return userInput.equalsIgnoreCase(etalon);
  }

  public MatchResult
  findMatch(String userInput)
  {
    if (checkInput(userInput,false))
      return new MatchResult(true,this,userInput);
    else
      return null;
  }
}
