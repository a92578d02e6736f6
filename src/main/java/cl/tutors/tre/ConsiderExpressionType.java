/*
 * Checks a student's entry against an algebraic expression that is evaluated for one variable,
 * where the expression, the variable name and the variable's value each come from a markup
 * constant, the tutor's VARIABLE property, or another goal node's match result. construct must run
 * first: it consumes the markup tokens in a fixed order and resolves referenced goal nodes by
 * inter name. At match time findMatch calls internalMatch, which resolves the variable strings
 * once and then runs one or more iterations through processExpressionIteration. Each iteration
 * either substitutes the value or solves for the variable, standardizes both sides through the
 * shared Tutor.sm, and compares them algebraically with this check type's decimal places swapped
 * in for the duration. A formatted result becomes a MatchResult, and when no iteration matches,
 * the plain AlgEqualType matching is used instead.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

import java.util.ArrayList;

/**
 * Matching for this check type goes through findMatch; checkInput below answers false
 * unconditionally.
 */
public class ConsiderExpressionType extends AlgEqualType {

    /**
     * Reference-type codes read from the markup that say where a string comes from: 1, 2, 3 and 6
     * read a goal node's match result, 5 uses the markup text itself, 4 uses the tutor's VARIABLE
     * property (variable source only), and 7 makes construct read a target count instead of an
     * expression reference.
     */
    protected static final int REFTYPE_GN_ETALON = 1;
    protected static final int REFTYPE_GN_AS_ENTERED = 2;
    protected static final int REFTYPE_GN_AS_DISPLAYED = 3;
    protected static final int REFTYPE_TUTOR_VAR = 4;
    protected static final int REFTYPE_CONSTANT = 5;
    protected static final int REFTYPE_GN_ALL = 6;
    protected static final int REFTYPE_TARGET_LIST = 7;

    /**
     * Expression subtype codes: 1 substitutes the value for the variable and then simplifies, 2
     * solves the expression for the variable; any other code leaves the standardized expression
     * null, so every iteration fails.
     */
    protected static final int REFTYPE_EXPSUBTYPE_SIMPLIFY = 1;
    protected static final int REFTYPE_EXPSUBTYPE_SOLVE_FOR = 2;

    /**
     * Placeholder that may appear as the variable source or inside the expression text; it is
     * replaced by a concrete variable name before Tutor.sm sees the expression.
     */
    protected static final String ABSTRACT_VARIABLE = "<V>";

    /**
     * targetCount and targetList are set only when the expression reftype is REFTYPE_TARGET_LIST;
     * toString prints them.
     */
    protected int targetCount = 0;
    protected ArrayList targetList;
    protected Integer targetReference;
    protected String targetSource;
    protected GoalNode targetNode;

    /**
     * expressionSource holds either the constant expression text or the inter name of the goal
     * node that supplies it, depending on expressionReftype; expressionNode is resolved from that
     * name during construct.
     */
    protected int expressionReftype;
    protected String expressionSource;
    protected GoalNode expressionNode;
    protected int expressionSubtype;

    /**
     * The source pair names the variable and the value pair gives the value to substitute or solve
     * for; -1 and null mark fields that construct has not read yet.
     */
    protected int varCount = 0;
    protected ArrayList varList;
    protected int varSourceType = -1;
    protected String varSource = null;
    protected GoalNode varSourceNode = null;
    protected int varValueType = -1;
    protected String varValue = null;
    protected GoalNode varValueNode = null;

    /**
     *  Construct a new ConsiderExpressionType for the Parent GoalNode.
     */
    public ConsiderExpressionType(GoalNode parent) {
        super(parent);
    }

    /**
     *  Read in the parameters for a ConsiderExpressionType from the PositionedVector.
     */
    public void construct(PositionedVector pv) {
        // Get the Expression Reference Type
        try {
            // Each nextElement consumes one markup token, so the order is fixed: refType, subtype,
            // target count or expression reference, variable count, source type, source reference,
            // value type, value reference, decimal places, display pattern, etalon. The token is
            // taken before parsing, so a bad int leaves the field unchanged and reading carries on
            // with the next token.
            expressionReftype = ValueExtractor.getIntValue(pv.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(pv.getExceptionDesc("ConsiderExpression refType MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("tre.construct", "ConsiderExpressionType :: Expression refType == [" + expressionReftype + "]");

        // Get the Expression Subtype
        try {
            // Read as 1 (simplify) or 2 (solve for); processExpressionIteration acts on no other
            // value.
            expressionSubtype = ValueExtractor.getIntValue(pv.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(pv.getExceptionDesc("ConsiderExpression subtype MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("tre.construct", "ConsiderExpressionType :: Expression subtype == [" + expressionSubtype + "]");

        // Get the Target Reference
        if (expressionReftype == REFTYPE_TARGET_LIST) {
            // Get the Target Count
            try {
                // The count only sets the initial capacity of targetList, which stays empty.
                targetCount = ValueExtractor.getIntValue(pv.nextElement());
            } catch (NumberFormatException nfe) {
                Tutor.outputError(pv.getExceptionDesc("ConsiderExpression targetCount for refType " + REFTYPE_TARGET_LIST + " MUST be an int."));
                Logger.log(nfe);
            } catch (Exception e) {
                Logger.log(e);
            }
            Logger.log("tre.construct", "ConsiderExpressionType :: Expression targetCount == [" + targetCount + "]");

            targetList = new ArrayList(targetCount);
            Logger.log("tre.construct", "ConsiderExpressionType :: Expression targetList == [" + targetList + "]");
        } else {
            // For every reftype other than the target list, the next token is the expression
            // reference: a constant expression or a goal node's inter name.
            expressionSource = ValueExtractor.getStrValue(pv.nextElement());
            Logger.log("tre.construct", "ConsiderExpressionType :: Expression refReference == [" + expressionSource + "]");

            // The referenced goal node must already be registered with the tutor when construct
            // runs; for the constant reftype no lookup happens and expressionNode stays null.
            if (this.isExpressionTypeNode())
                expressionNode = tutor.getGoalNodeByInterName(expressionSource);
            Logger.log("tre.construct", "ConsiderExpressionType :: Expression goalNode == [" + expressionNode + "] for refType ["
                                            + expressionSource + "]");
        }

        // Get the count of variables
        try {
            // varCount only sizes varList; the loop below reads exactly one variable regardless of
            // this value.
            varCount = ValueExtractor.getIntValue(pv.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(pv.getExceptionDesc("ConsiderExpression variable count MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("tre.construct", "ConsiderExpressionType :: Variable Count == [" + varCount + "]");

        // Read in the variable after the count; only a single variable is read.
        varList = new ArrayList(varCount);
        // The single pass consumes four tokens: source reftype, source reference, value reftype
        // and value reference.
        for (int ii = 0; ii < 1; ii++) {
            // Get the Variable (Source) RefType
            try {
                varSourceType = ValueExtractor.getIntValue(pv.nextElement());
            } catch (NumberFormatException nfe) {
                Tutor.outputError(pv.getExceptionDesc("ConsiderExpression variable (Source) RefType MUST be an int."));
                Logger.log(nfe);
            } catch (Exception e) {
                Logger.log(e);
            }
            Logger.log("tre.construct", "ConsiderExpressionType :: varSource RefType == [" + varSourceType + "]");

            // Get the Variable (Source) Reference
            varSource = ValueExtractor.getStrValue(pv.nextElement());
            Logger.log("tre.construct", "ConsiderExpressionType :: varSource reference == [" + varSource + "]");

            // Any reftype other than REFTYPE_CONSTANT, including REFTYPE_TUTOR_VAR, triggers a
            // lookup by inter name; for the tutor-variable case getVarSourceString ignores the
            // node.
            if (varSourceType != REFTYPE_CONSTANT)
                varSourceNode = tutor.getGoalNodeByInterName(varSource);
            Logger.log("tre.construct", "ConsiderExpressionType :: varSource goalNode == [" + varSourceNode + "] for refType ["
                                            + varSource + "]");

            // Get the Variable (Value) RefType
            try {
                varValueType = ValueExtractor.getIntValue(pv.nextElement());
            } catch (NumberFormatException nfe) {
                Tutor.outputError(pv.getExceptionDesc("ConsiderExpression variable (Value) RefType MUST be an int."));
                Logger.log(nfe);
            } catch (Exception e) {
                Logger.log(e);
            }
            Logger.log("tre.construct", "ConsiderExpressionType :: varValue RefType == [" + varValueType + "]");

            // Get the Variable (Value) Reference
            varValue = ValueExtractor.getStrValue(pv.nextElement());
            Logger.log("tre.construct", "ConsiderExpressionType :: varValue reference == [" + varValue + "]");

            // As for the source, a non-constant value reference is resolved to a goal node now, so
            // later matches can read that node's current match result.
            if (varValueType != REFTYPE_CONSTANT)
                varValueNode = tutor.getGoalNodeByInterName(varValue);
            Logger.log("tre.construct", "ConsiderExpressionType :: varValue goalNode == [" + varValueNode + "] for refType ["
                                            + varValue + "]");

        }

        // Get the Compare Decimal Places
        try {
            // compareDecPlaces is inherited; processExpressionIteration installs it on Tutor.sm
            // only for the duration of the algebraic comparison.
            compareDecPlaces = ValueExtractor.getIntValue(pv.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(pv.getExceptionDesc("ConsiderExpressionType :: 'Decimal Places' MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }
        Logger.log("tre.construct", "ConsiderExpressionType :: compareDecPlaces == [" + compareDecPlaces + "]");

        // Get the Display Pattern
        String pattern;
        pattern = ValueExtractor.getStrValue(pv.nextElement());
        Logger.log("tre.construct", "ConsiderExpressionType :: displayPattern == [" + pattern + "]");
        // The pattern goes to the inherited setter; toString reports minDecPlaces, maxDecPlaces
        // and useCommas under the display-pattern heading, and performFormatting uses the
        // inherited formatting state.
        this.setDisplayPattern(pattern);

        // Get the Etalon (or Etalon Variable)
        this.etalon = ValueExtractor.getStrValue(pv.nextElement());
        Logger.log("tre.construct", "ConsiderExpressionType :: etalon == [" + this.etalon + "]");
    }

    /**
     * True for the reftypes whose expression is read from expressionNode's match result;
     * REFTYPE_GN_ALL is included because it tries three of those forms in turn.
     */
    protected boolean isExpressionTypeNode() {
        return (expressionReftype == REFTYPE_GN_ALL ||
                    expressionReftype == REFTYPE_GN_ETALON ||
                    expressionReftype == REFTYPE_GN_AS_ENTERED ||
                    expressionReftype == REFTYPE_GN_AS_DISPLAYED);
    }

    /**
     *  Match the input against the expression evaluated with the variable source and value.
     *  Returns the formatted result string on a match, null otherwise.
     */
    private String internalMatch(String userInput) {

        Logger.log("tre.run", "ConsiderExpressionType.internalMatch :: expressionReftype: [" + expressionReftype +
                       "]   userInput: [" + userInput + "]");
        // A null entry returns before any variable or expression lookup, so findMatch passes it to
        // the superclass.
        if (userInput == null) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.internalMatch: userInput is 'null', returning 'null' to caller...");
            return null;
        } else if (userInput.equals("") && !etalon.equals("")) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.internalMatch: userInput and etalon are both emty Strings, returning 'null' to caller...");
            return null;
        }


        // The variable name and value are resolved once per call and reused by every iteration
        // below; if either is null, no iteration runs.
        String varSourceString = getVarSourceString(varSourceType);
        if (Logger.LoggingOn)
            Logger.log("ConsiderExpressionType.internalMatch :: varSourceString == [" + varSourceString + "]");

        String varValueString = getVarValueString(varValueType);
        if (Logger.LoggingOn)
            Logger.log("ConsiderExpressionType.internalMatch :: varValueString == [" + varValueString + "]");

        if (varSourceString == null || varValueString == null) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.internalMatch :: could not identify the Variable Source and Value strings; returning 'null'.");

            return null;
        }

        // Only node reftypes with a resolved node, or the constant reftype, get past this point;
        // REFTYPE_TUTOR_VAR, REFTYPE_TARGET_LIST and unknown codes return null here.
        if (this.isExpressionTypeNode()) {
            if (expressionNode == null) {
                Logger.log("tre.run", "ConsiderExpressionType.internalMatch :: could not identify the Expression and MatchResult; returning 'null'.");

                return null;
            }
        } else if (!(expressionReftype == REFTYPE_CONSTANT)) {
            Logger.log("tre.run", "ConsiderExpressionType.internalMatch :: could not identify the Expression string; returning 'null'.");

            return null;
        }



        // Tries the node's displayed form, then its entered form, then its etalon, returning the
        // first iteration that yields a result; a form that is null or fails to parse simply moves
        // on to the next one.
        if (expressionReftype == REFTYPE_GN_ALL) {
            String matchResultValue;

            // Process the Expression in the DISPLAYED form.
            String expression = getExpressionString(REFTYPE_GN_AS_DISPLAYED);
            matchResultValue = processExpressionIteration(expression, varSourceString, varValueString, userInput);
            if (matchResultValue != null) {
                if (Logger.LoggingOn)
                    Logger.log("ConsiderExpressionType.internalMatch :: We found a match on Expression as DISPLAYED...");

                return matchResultValue;
            }

            // Process the Expression in the ENTERED form.
            expression = getExpressionString(REFTYPE_GN_AS_ENTERED);
            matchResultValue = processExpressionIteration(expression, varSourceString, varValueString, userInput);
            if (matchResultValue != null) {
                if (Logger.LoggingOn)
                    Logger.log("ConsiderExpressionType.internalMatch :: We found a match on Expression as ENTERED...");

                return matchResultValue;
            }

            // Process the Expression using the ETALON.
            expression = getExpressionString(REFTYPE_GN_ETALON);
            matchResultValue = processExpressionIteration(expression, varSourceString, varValueString, userInput);
            if (matchResultValue != null) {
                if (Logger.LoggingOn)
                    Logger.log("ConsiderExpressionType.internalMatch :: We found a match on the Expression's ETALON...");

                return matchResultValue;
            }

            // The user's input never made it through ANY of the three iterations...
            return matchResultValue;
        } else { // Check only the value in the REFTYPE field of the original markup.
            // Exactly one iteration: the constant reftype uses expressionSource directly, and a
            // single node reftype uses just that form of the node's match result.
            return processExpressionIteration(this.getExpressionString(expressionReftype), varSourceString, varValueString, userInput);
        }
    }

    /**
     * The branch is chosen by this object's expressionReftype while the form comes from the
     * argument, which lets REFTYPE_GN_ALL request the displayed, entered and etalon forms of the
     * same node; any other combination yields null.
     */
    protected String getExpressionString(int refType) {
        String expressionString = null;

        if (refType == REFTYPE_CONSTANT) { // Using the Expression as a constant...
            expressionString = expressionSource;
        } else if (this.isExpressionTypeNode()) { // Identify the Expression from another TutorNode...
            expressionString = getMatchNodeValue(this.expressionNode, refType);
        }

        if (Logger.LoggingOn)
            Logger.log("ConsiderExpressionType.getExpressionString :: expressionString == [" + expressionString + "]");

        return expressionString;
    }

    /**
     *  Perform a single iteration through the whole internalMatch process,
     *  returning null if the user's input does not match or the result string
     *  if the user's input did match with the given variable source and value.
     */
    private String processExpressionIteration(String expression, String varSourceString,
            String varValueString, String userInput) {
        // Local copies, so resolving the placeholder in one iteration does not change the strings
        // the next iteration receives.
        String expString = expression;
        String sourceString = varSourceString;
        boolean found = false;
        String standardizedExp = null;
        String simplifiedInput = null;

        //  The expression can never be null...
        if (expString == null) {
            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: could not identify the Expression string; returning 'null'.");
            return null;
        }

        try {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.processExpressionIteration :: expString [" + expString + "], varValueString [" +
                           varValueString + "], varSourceString [" + sourceString + "]");

            // When the variable source is the placeholder: an expression without the placeholder
            // gives up its own variable through GoalNode.getVarFromFormula, and otherwise the
            // tutor's VARIABLE property names it. A parse failure or missing property leaves an
            // empty name.
            if (sourceString.equalsIgnoreCase(ABSTRACT_VARIABLE)) {
                if (expString.indexOf(ABSTRACT_VARIABLE) == -1) {
                    try {
                        sourceString = GoalNode.getVarFromFormula(expString);
                    } catch (BadExpressionError bee) {
                        Logger.log(bee);
                    }
                } else {
                    sourceString = (String) tutor.properties_d.get("Variable".toUpperCase());
                }
                if (sourceString == null) sourceString = ""; // Just in case...
                if (Logger.LoggingOn)
                    Logger.log("ConsiderExpressionType.processExpressionIteration :: varSourceString modified to [" + sourceString + "]");
            }

            // Check if the expression contains any abstract variables, replacing them with the properly identified variable...
            String properVariableUsage = getProperVariableUsage(expString, sourceString);

            // All three strings are upper-cased before Tutor.sm sees them, so the variable name is
            // matched case-insensitively. For example, simplify substitutes "2" for "X" in
            // "3*X+1", then standardizes and converts fractions to decimals. Note that solveFor
            // takes the value before the variable, unlike substitute.
            if (expressionSubtype == REFTYPE_EXPSUBTYPE_SIMPLIFY) {
                // Simplify the etalon expression...
                standardizedExp = Tutor.sm.fractionToDecimal
                                          (Tutor.sm.standardize
                                                   (Tutor.sm.substitute(properVariableUsage.toUpperCase(), sourceString.toUpperCase(),
                                                                        varValueString.toUpperCase())));
            } else if (expressionSubtype == REFTYPE_EXPSUBTYPE_SOLVE_FOR) {
                // Solve the etalon expression for the variable...
                standardizedExp = Tutor.sm.fractionToDecimal
                                          (Tutor.sm.standardize
                                                   (Tutor.sm.solveFor(properVariableUsage.toUpperCase(), varValueString.toUpperCase(),
                                                                      sourceString.toUpperCase())));
            }

            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: standardizedExp == [" + standardizedExp +
                                             "] returned from Tutor.sm.");
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }

        // Tutor.sm's "BadParse" text, compared ignoring case, is treated the same as a null
        // result.
        if (standardizedExp == null || standardizedExp.equalsIgnoreCase("BadParse")) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.processExpressionIteration :: could not standardize the Expression string; returning 'null'.");

            return null;
        }

        // Clean up the user's input
        try {
            // The entry goes through the same standardize and fractionToDecimal steps as the
            // expression, so both sides are in one form before comparison; the entry is not
            // upper-cased.
            simplifiedInput = Tutor.sm.fractionToDecimal
                                  (Tutor.sm.standardize(userInput));
            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: simplifiedInput == [" + simplifiedInput +
                                             "] returned from Tutor.sm.");
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }

        if (simplifiedInput == null) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.processExpressionIteration :: could not simplify the userInput string; returning 'null'.");

            return null;
        }

        if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: standardizedExp == [" + standardizedExp +
                                         "]   simplifiedInput == [" + simplifiedInput + "]");



        // ReSet the Tutor.sm's compare decimal places to this checkType's
        int savedCompareDecPlaces = Tutor.sm.getCompareDecimalPlaces();
        Tutor.sm.setCompareDecimalPlaces(compareDecPlaces);

        // Compare the simplifiedInput with the standardizedExp
        try {
            // A BadExpressionError is logged and leaves found false, which ends the iteration
            // below as a non-match.
            found = Tutor.sm.algebraicEqual(simplifiedInput, standardizedExp);
            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration: checking [" +
                                             simplifiedInput + "] =?= [" + standardizedExp + "] :: found == [" + found + "]");
        } catch (BadExpressionError bee) {
            Logger.log("ConsiderExpressionType.processExpressionIteration caught BadExpressionError");
            Logger.log(bee);
        }

        // ReSet the Tutor.sm's compare decimal places back to what it was...
        Tutor.sm.setCompareDecimalPlaces(savedCompareDecPlaces);

        if (!found) {
            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: A match wasn't found...returning 'null'");

            return null;
        }

        // Format the correct result into a display string.
        String resultString = null;
        try  {
            // The result is the standardized expression, not the student's text, formatted with
            // the inherited display settings; if formatting throws, null is returned and the
            // caller treats the iteration as a non-match.
            resultString = this.performFormatting(standardizedExp);
        } catch (Exception e) {
            Logger.log(e);
        }

        if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.processExpressionIteration :: resultString == [" + resultString + "]");

        return resultString;
    }

    /**
     * Returns the expression unchanged when it contains no placeholder; otherwise
     * StringUtils.replaceSubstring swaps the placeholder for the given variable name.
     */
    protected String getProperVariableUsage(String expression, String variable) {
        // Check if the expression contains any abstract variables, replacing them with the properly identified variable...
        if (Logger.LoggingOn)
            Logger.log("ConsiderExpressionType.getProperVariableUsage :: checking expression [" + expression + "] for abstract variable(s)...");

        if (expression.indexOf(ABSTRACT_VARIABLE) > -1) {
            if (Logger.LoggingOn)
                Logger.log("ConsiderExpressionType.getProperVariableUsage :: An abstract was found in expression [" + expression +
                           "], replacing <V> with [" + variable + "]...");

            expression = StringUtils.replaceSubstring(expression, ABSTRACT_VARIABLE, variable);
        }

        return expression;
    }


    /**
     *  Use [refType] to determine which string to pass into Tutor.sm
     *  to use as the "Variable Name"
     */
    private String getVarSourceString(int refType) {
        // The node reftypes read that form from varSourceNode's match result, the constant reftype
        // uses the markup text, and the tutor-variable reftype reads the VARIABLE property. A null
        // or empty result, including any unknown code, finally falls back to that property.
        String sourceString = null;

        if ((refType == REFTYPE_GN_AS_ENTERED) || (refType == REFTYPE_GN_AS_DISPLAYED) || (refType == REFTYPE_GN_ETALON)) {
            sourceString = this.getMatchNodeValue(this.varSourceNode, refType);
        }

        if (refType == REFTYPE_CONSTANT) {  // Using the specific value entered as the string...
            sourceString = varSource;
        }

        if (refType == REFTYPE_TUTOR_VAR) {
            // The property key is "VARIABLE", since the literal is upper-cased.
            sourceString = (String) tutor.properties_d.get("Variable".toUpperCase());
        }

        // Each recursive call already falls back to the VARIABLE property, so the entered and
        // etalon forms are consulted only when the displayed form and that property are both empty
        // or null; for example, an empty displayed form with the property set returns the
        // property.
        if (refType == REFTYPE_GN_ALL) {
            sourceString = getVarSourceString(REFTYPE_GN_AS_DISPLAYED);
            if (sourceString == null || sourceString.equals("")) {
                sourceString = getVarSourceString(REFTYPE_GN_AS_ENTERED);
            }
            if (sourceString == null || sourceString.equals("")) {
                sourceString = getVarSourceString(REFTYPE_GN_ETALON);
            }
        }

        if (sourceString == null || sourceString.equals("")) {
            sourceString = (String) tutor.properties_d.get("Variable".toUpperCase());
        }

        return sourceString;
    }

    /**
     *  Use [refType] to determine which string to pass into Tutor.sm
     *  to use as the "Variable Value"
     */
    private String getVarValueString(int refType) {
        // Mirrors getVarSourceString but has no tutor-variable branch and no property fallback;
        // the last resort is the etalon of varValueNode.
        String valueString = null;

        if ((refType == REFTYPE_GN_AS_ENTERED) || (refType == REFTYPE_GN_AS_DISPLAYED) || (refType == REFTYPE_GN_ETALON)) {
            valueString = this.getMatchNodeValue(this.varValueNode, refType);
        }

        if (refType == REFTYPE_CONSTANT) {  // Using the specific value entered as the string...
            valueString = varValue;
        }

        // A null displayed value is already replaced by the etalon inside the recursive call, so
        // the entered form is tried only when that still yields an empty string.
        if (refType == REFTYPE_GN_ALL) {
            valueString = getVarValueString(REFTYPE_GN_AS_DISPLAYED);

            if (valueString == null || valueString.equals("")) {
                valueString = getVarValueString(REFTYPE_GN_AS_ENTERED);
            }
            if (valueString == null || valueString.equals("")) {
                valueString = getVarValueString(REFTYPE_GN_ETALON);
            }
        }

        // Only null triggers the etalon lookup; an empty string is returned as is.
        if (valueString == null) {
            valueString = this.getMatchNodeValue(this.varValueNode, REFTYPE_GN_ETALON);
        }

        return valueString;
    }

    /**
     *  Return a particular value from the specified MatchResult.
     */
    private String getMatchNodeValue(GoalNode node, int refType) {
        // With a match result, the entered form is the raw user input, the displayed form is that
        // input when the match was exact and otherwise the replacement string, and the etalon is
        // the best match's etalon. Without one, every reftype gets the etalon of the first check
        // type in the first condition's answer.
        String value = null;

        MatchResult matchResult = node.getMatchResult();
        if (matchResult != null) {

            if (refType == REFTYPE_GN_AS_ENTERED) {
                value = matchResult.userInput;
            }

            if (refType == REFTYPE_GN_AS_DISPLAYED) {
                if (matchResult.isExact)
                    value = matchResult.userInput;
                else
                    value = matchResult.replacementString;
            }

            if (refType == REFTYPE_GN_ETALON) {
                value = matchResult.bestMatch.etalon;
            }
        } else { // Node currently has no MatchResult...returning its first conditionArray checkType etalon...
            GoalNodeCondition[] conditionArray = node.getConditionArray();

            CheckType[] checkTypeArray = null;

            if (conditionArray != null && conditionArray.length > 0) {
                checkTypeArray = conditionArray[0].getAnswer().getCheckTypeArray();
                if (checkTypeArray != null && checkTypeArray.length > 0) {
                    value = checkTypeArray[0].etalon;
                }
            }
        }

        return value;
    }


    /**
     *  @return always false; matching is done through findMatch
     *  @see AlgEqualType.java
     */
    public boolean checkInput(String userInput, boolean fromPowerButton) {
        // Callers that go through checkInput never see a match from this check type; only
        // findMatch evaluates it.
        return false;  // This should never be used for the ConsiderExpressionType
    }

    /**
     *  @return a new MatchResult
     *  @see AlgEqualType.java
     */
    public MatchResult findMatch(String userInput) {
        // A null result from internalMatch hands the same entry to AlgEqualType's findMatch, so
        // the plain etalon comparison still gets a chance.
        String internalMatch = internalMatch(userInput);

        if (internalMatch == null) {
            if (Logger.LoggingOn) Logger.log("ConsiderExpressionType.findMatch :: this checkType failed to find a result....defaulting to an AlgEqualType call...");

            return super.findMatch(userInput);
        }

        // Otherwise the internalMatch found SOMETHING...
        MatchResult mr = new MatchResult(true, this, userInput);
        // Exact only when the entry equals the formatted result character for character; for
        // example, if the result formats as "0.5" and the student typed ".5", the match is inexact
        // and "0.5" becomes the replacement string.
        if (userInput.equals(internalMatch)) {
            mr.isExact = true;
        } else {
            mr.isExact = false;
            mr.replacementString = internalMatch;
        }

        return mr;
    }

	/**
	 * Builds a multi-line dump of the parsed markup and current state for logging, including the
	 * match details of each referenced node that has been answered.
	 */
	public String toString() {
		StringBuffer sBuff = new StringBuffer();
		
		sBuff.append("\n");
		
		sBuff.append("targetCount == [" + targetCount + "]" + "\n");
		if(targetList!=null) {
			sBuff.append("targetList ["+targetList.size()+"] == [" + targetList + "]"+ "\n");
		}
		
		sBuff.append("targetReference == [" + targetReference + "]" + "\n");
		sBuff.append("expressionReftype == [" + expressionReftype + "]" + "\n");
		sBuff.append("expressionReference == [" + expressionSource + "]" + "\n");
		sBuff.append("expressionNode == [" + expressionNode + "]" + "\n");
		// Each referenced node is reported only when it was resolved and currently holds a match
		// result, since either may be null before the student answers that node.
		if(expressionNode!=null && expressionNode.getMatchResult()!=null) {
			MatchResult mRes = expressionNode.getMatchResult();
			sBuff.append("\t\tExpressionNode : MatchResult : UserInput\t\t\t== ["+mRes.userInput+"]" + "\n");
			sBuff.append("\t\tExpressionNode : MatchResult : DisplayedInput\t== ["+mRes.replacementString+"]" + "\n");
			sBuff.append("\t\tExpressionNode : MatchResult : ExactMatch\t\t== ["+mRes.isExact+"]" + "\n" + "\n");
		}
		
		sBuff.append("varCount == [" + varCount + "]" + "\n");
		if(varList!=null) {
			sBuff.append("varList ["+varList.size()+"] == [" + varList + "]"+ "\n");
		}
		sBuff.append("varSourceType == [" + varSourceType + "]" + "\n");
		sBuff.append("varSource == [" + varSource + "]" + "\n");
		sBuff.append("varSourceNode == [" + varSourceNode + "]" + "\n");
		if(varSourceNode!=null && varSourceNode.getMatchResult()!=null) {
			MatchResult mRes = varSourceNode.getMatchResult();
			sBuff.append("\t\tVarSourceNode : MatchResult : UserInput\t\t== ["+mRes.userInput+"]" + "\n");
			sBuff.append("\t\tVarSourceNode : MatchResult : DisplayedInput\t== ["+mRes.replacementString+"]" + "\n");
			sBuff.append("\t\tVarSourceNode : MatchResult : ExactMatch\t\t== ["+mRes.isExact+"]" + "\n" + "\n");
		}
		sBuff.append("varValueType == [" + varValueType + "]" + "\n");
		sBuff.append("varValue == [" + varValue + "]" + "\n");
		sBuff.append("varValueNode == [" + varValueNode + "]" + "\n");
		if(varValueNode!=null && varValueNode.getMatchResult()!=null) {
			MatchResult mRes = varValueNode.getMatchResult();
			sBuff.append("\t\tVarValueNode : MatchResult : UserInput\t\t== ["+mRes.userInput+"]" + "\n");
			sBuff.append("\t\tVarValueNode : MatchResult : DisplayedInput\t== ["+mRes.replacementString+"]" + "\n");
			sBuff.append("\t\tVarValueNode : MatchResult : ExactMatch\t\t== ["+mRes.isExact+"]" + "\n" + "\n");
		}
		
		sBuff.append("compareDecPlaces == [" + compareDecPlaces + "]" + "\n");
		
		sBuff.append("displayPattern Results:");

		sBuff.append("\t\tminDecPlaces == [" + minDecPlaces + "]   maxDecPlaces == [" + maxDecPlaces +
						"]   useCommas == [" + useCommas + "]" + "\n");
		
		sBuff.append("etalon == [" + etalon + "]" + "\n");

		return sBuff.toString();
	}
}
