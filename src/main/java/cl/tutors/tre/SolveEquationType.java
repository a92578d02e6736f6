/*
 * Checks a student's answer against an equation solved for a target variable. construct reads
 * three references (left side, right side, target variable) from a positioned vector, followed by
 * bindings, decimal precision and an echo value, and findMatch later resolves each reference
 * against the goal node. internalMatch, processRightSideIteration and processTargetVarIteration
 * form three nested loops over left, right and target combinations, each stopping at the first
 * non-null result from processEquationIteration. That innermost step substitutes bindings, solves
 * and normalizes the equation, normalizes the input the same way, and compares the two
 * algebraically through the shared Tutor.sm instance. A match yields the configured echo value,
 * which findMatch wraps in a MatchResult, while checkInput never matches.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

import java.util.Iterator;

public class SolveEquationType extends SubstituteSimplfyType {
  /**
   * Source of candidate left-hand expressions, resolved against goalNode at match time, so it may
   * yield several strings that are each tried in turn.
   */
  protected AbstractReference leftSideRef;
  /**
   * Resolved anew for each left-hand candidate inside processRightSideIteration, not once per
   * match.
   */
  protected AbstractReference rightSideRef;
  /**
   * Supplies the variable names to solve for, resolved once per left/right pair.
   */
  protected AbstractReference targetVarRef;

  public SolveEquationType(GoalNode goalNodeInit) {
    super(goalNodeInit);
  }

  /**
   * Consumes vector entries in a fixed order that the data must follow. First comes a type int and
   * then that reference's own data for the left side, then the same for the right side and the
   * target variable, then bindings, compare precision and echo value. Each reference reads from
   * the current vector position, so reordering these steps would misalign every later read.
   */
  public void construct(PositionedVector currentVector) {
    int leftSideRefTypeInt = -1;
    try {
      // Stays -1 if the entry is not an integer or reading fails; the failure is logged, parse
      // errors also go to tutor output, and construction carries on with that value.
      leftSideRefTypeInt = ValueExtractor.getIntValue(currentVector.nextElement());
    }
    catch (NumberFormatException nfe) {
      Tutor.outputError(currentVector.getExceptionDesc("SolveEquationType leftSideRefType MUST be an int."));
      Logger.log(nfe);
    }
    catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.construct", "SolveEquationType :: leftSide refType == [" + leftSideRefTypeInt + "]");
    }
    // Create the left hand side reference from the type number we just got
    leftSideRef = AbstractReference.create(leftSideRefTypeInt);
    // Tell the left hand side reference that it should read its data, using this Vector
    leftSideRef.construct(currentVector);

    int rightSideRefTypeInt = -1;
    try {
      rightSideRefTypeInt = ValueExtractor.getIntValue(currentVector.nextElement());
    }
    catch (NumberFormatException nfe) {
      Tutor.outputError(currentVector.getExceptionDesc("SolveEquationType rightSideRefType MUST be an int."));
      Logger.log(nfe);
    }
    catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.construct", "SolveEquationType :: rightSide refType == [" + rightSideRefTypeInt + "]");
    }
    // Create the right hand side reference from the type number we just got
    rightSideRef = AbstractReference.create(rightSideRefTypeInt);
    // Tell the right hand side reference that it should read its data, using this Vector
    rightSideRef.construct(currentVector);

    int targetVarRefTypeInt = -1;
    try {
      targetVarRefTypeInt = ValueExtractor.getIntValue(currentVector.nextElement());
    }
    catch (NumberFormatException nfe) {
      Tutor.outputError(currentVector.getExceptionDesc("SolveEquationType targetVarRefType MUST be an int."));
      Logger.log(nfe);
    }
    catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.construct", "SolveEquationType :: targetVar refType == [" + targetVarRefTypeInt + "]");
    }
    // Create the target variable reference from the type number we just got
    targetVarRef = AbstractReference.create(targetVarRefTypeInt);
    // Tell the target variable reference that it should read its data, using this Vector
    targetVarRef.construct(currentVector);

    // These come after all three references, matching their order in the data, and fill inherited
    // fields that the matching steps read.
    constructVariableBindings(currentVector);
    constructDecimalsToCompare(currentVector);
    constructEchoBackValue(currentVector);
  }

  /**
   * Returns the echo value when some left/right/target combination gives an equation whose
   * solution equals the input, otherwise null. Combinations run left-major: with 2 left, 3 right
   * and 2 target values, up to 12 equation checks run, the right reference is resolved twice and
   * the target reference six times, and the search stops at the first hit.
   */
  private String internalMatch(String userInput) {
    if (Logger.LoggingOn) {
      Logger.log("tre.run",
                 "SolveEquationType.internalMatch :: processing with values:\n\tleftSideReftype: ["
                 + leftSideRef
                 + "] rightSideReftype: ["
                 + rightSideRef
                 + "]\n\ttargetVarReftype: ["
                 + targetVarRef
                 + "] userInput: ["
                 + userInput
                 + "]");
    }
    // Empty or missing input is rejected before any reference is resolved.
    if (userInput == null
        || "".equals(userInput)) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.internalMatch: userInput is 'null' or empty, returning 'null' to caller...");
      }
      return null;
    }

    // Try matching any left side expression
    String[] stringListOfLeftSideExps = leftSideRef.resolveReference(goalNode);
    // Null means the reference could not be resolved; an empty array instead skips the loop and
    // also returns null.
    if (stringListOfLeftSideExps == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.internalMatch :: could not identify the leftSide; returning 'null'.");
      }
      return null;
    }
    else {
      String possibleFound = null;
      int i = 0;
      int countI = stringListOfLeftSideExps.length;
      // Loop until a match is found or we reach the end of stringListOfLeftSideExps
      while (possibleFound == null
             && i < countI) {
        possibleFound = processRightSideIteration(stringListOfLeftSideExps[i],
                                                  userInput);
        i++;
      }
      return possibleFound;
    }
  }

  /**
   * One equation check in the order substitute, solve, standardize, compare; any failure returns
   * null so the enclosing loop moves on to the next combination.
   */
  private String processEquationIteration(String leftExpString,
                                          String rightExpString,
                                          String targetVarString,
                                          String userInput) {
    if (leftExpString == null
        || rightExpString == null
        || targetVarString == null
        || userInput == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processEquationIteration :: Could not identify the Equation values; returning 'null'.");
      }
      return null;
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.run",
                 "SolveEquationType.processEquationIteration :: processing with values: "
                 + " left ["
                 + leftExpString
                 + "] right ["
                 + rightExpString
                 + "] target variable ["
                 + targetVarString
                 + "] and input ["
                 + userInput
                 + "]");
    }
    String leftExpStringUpdated = null;
    String rightExpStringUpdated = null;
    String standardizedExp = null;
    String simplifiedInput = null;
    // substitute the variables, then solve the equation for the target variable
    try {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processEquationIteration :: Substituting variables...");
      }
      // Replaces bound variables in each side using the inherited binding list before either side
      // reaches the solver.
      leftExpStringUpdated = this.updateVariableUsage(leftExpString, varBindingList);
      rightExpStringUpdated = this.updateVariableUsage(rightExpString, varBindingList);
      // All three strings are upper-cased before solving, so expressions and target name are
      // treated case-insensitively. The solved form is standardized and its fractions turned into
      // decimals so it can be set against the input normalized the same way below.
      standardizedExp = Tutor.sm.fractionToDecimal(
            Tutor.sm.standardize(
                Tutor.sm.solveFor(
                   leftExpStringUpdated.toUpperCase(),
                   rightExpStringUpdated.toUpperCase(),
                   targetVarString.toUpperCase())));
      if (Logger.LoggingOn) {
        Logger.log("tre.run",
                   "SolveEquationType.processEquationIteration :: standardizedEq == ["
                   + standardizedExp
                   + "] returned from Tutor.sm.");
      }
    }
    catch (Exception e) {
      // Any failure in substitution or solving is logged unconditionally with all four arguments
      // and counts as no match.
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****Exception caught ["
                 + e.getClass().getName()
                 + "] message ["
                 + e.getMessage()
                 + "]");
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****leftExpString ["
                 + leftExpString
                 + "] rightExpString ["
                 + rightExpString
                 + "] targetVarString ["
                 + targetVarString
                 + "] userInput ["
                 + userInput
                 + "]");
      return null;
    }
    // The solver chain can signal failure by returning the text BadParse in any case rather than
    // throwing, so both that and null count as no match.
    if (standardizedExp == null
        || "BadParse".equalsIgnoreCase(standardizedExp)) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processEquationIteration :: Could not standardize the Equation string; returning 'null'.");
      }
      return null;
    }
    try {
      // The input goes through the same standardize and decimal conversion as the solved equation
      // so both sides of the comparison share one form.
      simplifiedInput = Tutor.sm.fractionToDecimal(Tutor.sm.standardize(userInput));
      if (Logger.LoggingOn) {
        Logger.log("tre.run",
                   "SolveEquationType.processEquationIteration :: simplifiedInput == ["
                   + simplifiedInput
                   + "] returned from Tutor.sm.");
      }
    }
    catch (Exception e) {
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****Exception caught ["
                 + e.getClass().getName()
                 + "] message ["
                 + e.getMessage()
                 + "]");
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****leftExpString ["
                 + leftExpString
                 + "] rightExpString ["
                 + rightExpString
                 + "] targetVarString ["
                 + targetVarString
                 + "] userInput ["
                 + userInput
                 + "]");
      return null;
    }
    if (simplifiedInput == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processEquationIteration :: could not simplify the userInput string; returning 'null'.");
      }
      return null;
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.run",
                 "SolveEquationType.processEquationIteration :: standardizedExp == ["
                 + standardizedExp
                 + "]   simplifiedInput == ["
                 + simplifiedInput
                 + "]");
    }
    boolean found = false;
    // Before we compare using the simple symbolic math package,
    // we need to update its setting
    int oldDecimalSetting = Tutor.sm.getCompareDecimalPlaces();
    Tutor.sm.setCompareDecimalPlaces(this.decimalsToCompare);
    try {
      // A BadExpressionError here leaves found false, so an unparsable input is simply a
      // non-match.
      found = Tutor.sm.algebraicEqual(simplifiedInput, standardizedExp);
      if (Logger.LoggingOn) {
        Logger.log("tre.run",
                   "SolveEquationType.processEquationIteration :: checking ["
                   + simplifiedInput
                   + "] =?= ["
                   + standardizedExp
                   + "] :: found == ["
                   + found
                   + "]");
      }
    }
    catch (BadExpressionError bee) {
      Logger.log("SolveEquationType.processEquationIteration :: caught BadExpressionError");
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****Exception caught ["
                 + bee.getClass().getName()
                 + "] message ["
                 + bee.getMessage()
                 + "]");
      Logger.log("SolveEquationType.processEquationIteration.leftExpString, rightExpString, targetVarString, userInput :: ****leftExpString ["
                 + leftExpString
                 + "] rightExpString ["
                 + rightExpString
                 + "] targetVarString ["
                 + targetVarString
                 + "] userInput ["
                 + userInput
                 + "]");
    }
    // Now reset the setting to the original value
    Tutor.sm.setCompareDecimalPlaces(oldDecimalSetting);
    if (!found) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processEquationIteration :: A match wasn't found...returning 'null'");
      }
      return null;
    }
    else {
      if (Logger.LoggingOn) {
        Logger.log("tre.run",
                   "SolveEquationType.processEquationIteration :: match was found; returning the echo value :: ["
                   + this.echoBackValue + "]");
      }
      // On success the echo value is returned rather than the input, and callers read any non-null
      // value as a match.
      return this.echoBackValue;
    }
  }

  /**
   * Middle loop: pairs one left-hand expression with each resolved right-hand expression in turn
   * and stops at the first non-null result from the target loop.
   */
  private String processRightSideIteration(String leftSideExp,
                                           String userInput) {
    if (Logger.LoggingOn) {
      Logger.log("tre.run",
                 "SolveEquationType.processRightSideIteration :: processing leftSide ["
                 + leftSideExp
                 + "] with input ["
                 + userInput
                 + "]");
    }
    // Check to see if there is anything in the leftSideExp string passed in
    if (leftSideExp == null
        || "".equals(leftSideExp)) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processRightSideIteration :: leftSideExpString is 'null' or empty, returning 'null' to caller...");
      }
      return null;
    }
    // Try matching any right side expression
    String[] stringListOfRightSideExps = rightSideRef.resolveReference(goalNode);
    // A null here abandons only this left-hand candidate; internalMatch then tries the next one.
    if (stringListOfRightSideExps == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processRightSideIteration :: could not identify the rightSide; returning 'null'.");
      }
      return null;
    }
    else {
      String possibleFound = null;
      int i = 0;
      int countI = stringListOfRightSideExps.length;
      // Loop until a match is found or we reach the end of stringListOfRightSideExps
      while (possibleFound == null
             && i < countI) {
        possibleFound = processTargetVarIteration(leftSideExp,
                                                  stringListOfRightSideExps[i],
                                                  userInput);
        i++;
      }
      return possibleFound;
    }
  }

  /**
   * Inner loop: re-checks both expressions for emptiness, then tries each resolved target variable
   * with the given pair until processEquationIteration returns a value.
   */
  private String processTargetVarIteration(String leftSideExp,
                                           String rightSideExp,
                                           String userInput) {
    if (Logger.LoggingOn) {
      Logger.log("tre.run",
                 "SolveEquationType.processTargetVarIteration :: processing leftSide ["
                 + leftSideExp
                 + "] rightSide ["
                 + rightSideExp
                 + "] with input ["
                 + userInput
                 + "]");
    }
    // Check to see if there is anything in the leftSideExp string passed in
    if (leftSideExp == null
        || "".equals(leftSideExp)) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processTargetVarIteration :: leftSideExpString is 'null' or empty, returning 'null' to caller...");
      }
      return null;
    }
    // Check to see if there is anything in the rightSideExp string passed in
    if (rightSideExp == null
        || "".equals(rightSideExp)) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processTargetVarIteration :: rightSideExpString is 'null' or empty, returning 'null' to caller...");
      }
      return null;
    }
    // Try matching any target variable
    String[] stringListOfTargetVars = targetVarRef.resolveReference(goalNode);
    if (stringListOfTargetVars == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.processTargetVarIteration :: could not identify the targetVar; returning 'null'.");
      }
      return null;
    }
    else {
      String possibleFound = null;
      int i = 0;
      // Loop until a match is found or we reach the end of stringListOfTargetVars
      while (possibleFound == null
             && i < stringListOfTargetVars.length) {
        possibleFound = processEquationIteration(leftSideExp,
                                                 rightSideExp,
                                                 stringListOfTargetVars[i],
                                                 userInput);
        i++;
      }
      return possibleFound;
    }
  }

  // this check type does its matching through findMatch only
  public boolean checkInput(String phrase, boolean exactMatch) {
    // Always false whatever the phrase or flag, so this type never succeeds or resets the goal
    // node value through checkInput.
    return false;
  }

  /**
   * Wraps the echo value from internalMatch in a MatchResult, or returns null when nothing
   * matched. The result is exact only if the phrase equals the echo value case-sensitively;
   * otherwise the echo value becomes the suggested replacement, so input 6/2 with echo value 3
   * gives a non-exact result whose replacement is 3.
   */
  public MatchResult findMatch(String phrase) {
    String result = internalMatch(phrase);
    // if no match, say so
    if (result == null) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "SolveEquationType.findMatch :: this checkType failed to find a result...");
      }
      return null;
    }
    else {
      // There was a match.  Is it exactly like user input?
      MatchResult matchRes = new MatchResult(true, this, phrase);
      if (phrase.equals(result)) {
        // if an exact match to original string, say so
        matchRes.isExact = true;
      }
      else {
        // ...else say it's not exact and suggest a replacement
        matchRes.isExact = false;
        matchRes.replacementString = result;
      }
      return matchRes;
    }
  }

  /**
   * Dumps references, binding pairs, precision and echo value for logging.
   */
  public String toString() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("\n");
    buffer.append("LEFT SIDE REF: ");
    buffer.append(leftSideRef);
    buffer.append("\n");
    buffer.append("RIGHT SIDE REF: ");
    buffer.append(rightSideRef);
    buffer.append("\n");
    buffer.append("TARGET VAR REF: ");
    buffer.append(targetVarRef);
    buffer.append("varBindingCount == [");
    // The binding list alternates variable and binding references, so its size halved is the pair
    // count: 6 entries give 3.
    buffer.append(varBindingList.size() / 2);
    buffer.append("]\n");
    if (varBindingList != null) {
      buffer.append("varBindingList [");
      buffer.append(varBindingList.size());
      buffer.append("] == [");
      buffer.append(varBindingList);
      buffer.append("]\n");
      // Entries are taken two at a time as a variable reference followed by its binding, so the
      // list is expected to hold an even number of references.
      Iterator i = varBindingList.iterator();
      while (i.hasNext()) {
        AbstractReference ref1 = (AbstractReference)i.next();
        AbstractReference ref2 = (AbstractReference)i.next();
        buffer.append("\tvariable ref: ");
        buffer.append(ref1);
        buffer.append("\n");
        buffer.append("\tbinding ref: ");
        buffer.append(ref2);
        buffer.append("\n");
      }
    }
    buffer.append("decimalsToCompare == ["+decimalsToCompare+"]\n");
    buffer.append("echoBackValue == ["+echoBackValue+"]\n");
    return buffer.toString();
  }
}
