/*
 * Matches input against accepted spellings read one per construct call. An exact match is found
 * ignoring case, and otherwise the closest stored spelling chosen by CompareStrings.findBestMatch
 * is used.
 */
package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

import java.util.Vector;

public class SpellCheckType extends CheckType {
  private Vector compareStrings = new Vector();

  public SpellCheckType(GoalNode goalNodeInit) {
    super(goalNodeInit);
  }

  /**
   * Called once per accepted value; the first value also goes to setEtalon, and every value is
   * stored upper-cased.
   */
  public void construct(PositionedVector currentVector) {
    String val = ValueExtractor.getStrValue(currentVector.nextElement());
    if (compareStrings.size() == 0) { // is it the first one?
      setEtalon(val);
    }
    compareStrings.addElement(val.toUpperCase());
    Tutor.outputString("SpellCheckType comparison = " + val +
                       " now holding " + compareStrings.size() + " values");
  }

  /**
   * Returns the stored upper-case form, so input cat against stored CAT yields CAT, which
   * findMatch reports as non-exact with CAT as replacement. Empty input is rejected whenever
   * spellings exist, and a null from findBestMatch means no match.
   */
  private String internalMatch(String input) {
    String savedCompare = null;
    int compCount = compareStrings.size();
    if (input.equals("") && compCount != 0) {
      return null;
    }
    for (int i = 0; i < compCount && savedCompare == null; i++) {
      String currentComparison = (String)compareStrings.elementAt(i);
      if (input.equalsIgnoreCase(currentComparison)) {
        savedCompare = currentComparison;
      }
    }
    if (savedCompare == null) {
      savedCompare = CompareStrings.findBestMatch(input,compareStrings);
    }
    return savedCompare;
  }

  public boolean checkInput(String input, boolean toReset) {
    String found = internalMatch(input);
    // With toReset set, the goal node's value is replaced by the matched stored spelling.
    if (found != null && toReset) {
      resetGoalNodeValue(found);
    }
    return found != null;
  }

  public MatchResult findMatch(String input) {
    String result = internalMatch(input);
    MatchResult matchRes = null;
    // if no match, say so
    if (result != null) {  // there was a match
      matchRes = new MatchResult(true, this, input);
      if (result.equals(input))
        // if an exact match to original string, say so
        matchRes.isExact = true;
      else {
        // ...else say it's not exact and suggest a replacement
        matchRes.isExact = false;
        matchRes.replacementString = result;
      }
    }
    return matchRes;
  }

  public void delete() {
    super.delete();
  }
}
