package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * ElseCheckType - skips past the Else label when constructed
 * and always matches.
 */

public class
ElseCheckType extends CheckType
{
  public
  ElseCheckType(GoalNode parent) { super(parent); }

  /**
   * Skips one token, the Else label, without reading its value.
   */
  public void
  construct(PositionedVector tokens) { tokens.setPosition(tokens.getPosition()+1); }

  /**
   * Matches any input, including an empty one.
   */
  public MatchResult
  findMatch(String userInput)
  {
    return new MatchResult(true,this,userInput);
  }
}
