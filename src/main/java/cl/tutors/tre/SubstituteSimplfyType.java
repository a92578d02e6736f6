/*
 * Decides whether a student's entry equals an authored expression once bound variable values are
 * substituted in, and answers with a fixed echo value. construct reads the configuration from a
 * PositionedVector in a fixed order: the expression reference, a variable count with that many
 * source/value reference pairs, a decimal-place count and the echo value. findMatch calls
 * internalMatch, which resolves the expression reference to candidate strings and tries each in
 * processExpressionIteration. That method substitutes variables through updateVariableUsage, then
 * puts both sides through Tutor.sm. The shared Tutor.sm comparison precision is changed only for
 * the duration of one comparison and then put back.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Instances are filled in once by construct and then queried through findMatch; checkInput plays
 * no part in matching.
 */
public class SubstituteSimplfyType extends CheckType {

    /**
     * Resolved against goalNode on every match attempt, and may yield several candidate expression
     * strings, which are tried in array order.
     */
    protected AbstractReference expressionRef;
    /**
     * Holds two entries per variable, the source reference at an even index and its value
     * reference at the next odd index; updateVariableUsage and toString both walk it in pairs and
     * depend on that layout.
     */
    protected List varBindingList = null;
    /**
     * Applied to Tutor.sm only while algebraicEqual runs; it stays 0 when the build token is not
     * an int.
     */
    protected int decimalsToCompare = 0;
    /**
     * Returned as the match text on success, and findMatch compares it with the raw input to
     * decide whether the match is exact.
     */
    protected String echoBackValue = "";

    public SubstituteSimplfyType(GoalNode node) {
        super(node);
    }

    /**
     * Every step consumes tokens from the same vector, so the call order below must follow the
     * authored token order. If an integer token is missing, later tokens are read one slot early.
     */
    public void construct(PositionedVector buildVec) {
        // Stays -1 when the token cannot be read as an int, and that value is still handed to
        // AbstractReference.create.
        int refType = -1;
        try {
            refType = ValueExtractor.getIntValue(buildVec.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(buildVec.getExceptionDesc("SubstituteSimplfyType refType MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }
        if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: Expression refType == [" + refType + "]");

        expressionRef = AbstractReference.create(refType);
        // The expression reference consumes its own tokens here, before the variable count is
        // read.
        expressionRef.construct(buildVec);

        constructVariableBindings(buildVec);
        constructDecimalsToCompare(buildVec);
        constructEchoBackValue(buildVec);
    }

    protected void constructEchoBackValue(PositionedVector buildVec) {
        // Consumes the final token of this check type's configuration.
        echoBackValue = ValueExtractor.getStrValue(buildVec.nextElement());
        if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: echoBackValue == [" + echoBackValue + "]");
    }

    protected void constructDecimalsToCompare(PositionedVector buildVec) {
        try {
            // On a parse failure the field keeps its previous value, which is 0 for a freshly
            // built instance.
            this.decimalsToCompare = ValueExtractor.getIntValue(buildVec.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(buildVec.getExceptionDesc("SubstituteSimplfyType :: 'Decimal Places' MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }

        if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: decimalsToCompare == [" + this.decimalsToCompare + "]");
    }

    protected void constructVariableBindings(PositionedVector buildVec) {
        int varCount = 0;
        try {
            // When this token is not an int, varCount stays 0 and no pairs are read, so the tokens
            // meant for the pairs are consumed by the decimal-place and echo-value steps instead.
            varCount = ValueExtractor.getIntValue(buildVec.nextElement());
        } catch (NumberFormatException nfe) {
            Tutor.outputError(buildVec.getExceptionDesc("SubstituteSimplfy variable count MUST be an int."));
            Logger.log(nfe);
        } catch (Exception e) {
            Logger.log(e);
        }

        if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: Variable Count == [" + varCount + "]");

        // For example, a count of 2 gives an initial capacity of 4.
        varBindingList = new ArrayList(varCount * 2);  //  *2 because each variable is represented by references to the 'source' and 'value'

        int refType = -1;
        for (int i = 0; i < varCount; i++) {
            // Reset before each read so that a failed parse does not reuse the type of the
            // previous reference.
            refType = -1;
            try {
                refType = ValueExtractor.getIntValue(buildVec.nextElement());
            } catch (NumberFormatException nfe) {
                Tutor.outputError(buildVec.getExceptionDesc("SubstituteSimplfy variable (Source) RefType MUST be an int."));
                Logger.log(nfe);
            } catch (Exception e) {
                Logger.log(e);
            }

            if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: varSource RefType == [" + refType + "]");

            AbstractReference scRef = AbstractReference.create(refType);
            // The source reference is added before its value reference, which keeps the even/odd
            // layout that updateVariableUsage reads back.
            varBindingList.add(scRef);
            scRef.construct(buildVec);

            refType = -1;
            try {
                refType = ValueExtractor.getIntValue(buildVec.nextElement());
            } catch (NumberFormatException nfe) {
                Tutor.outputError(buildVec.getExceptionDesc("SubstituteSimplfy variable (Value) RefType MUST be an int."));
                Logger.log(nfe);
            } catch (Exception e) {
                Logger.log(e);
            }

            if (Logger.LoggingOn) Logger.log("tre.construct", "SubstituteSimplfyType :: varValue RefType == [" + refType + "]");

            AbstractReference valRef = AbstractReference.create(refType);
            varBindingList.add(valRef);
            valRef.construct(buildVec);
        }
    }

    /**
     * Checks if the given user input matches the expected checkType.
     * Using the Expression defined in this object, the appropriate variables are substituted and then compared to the input.
     * Note: The input is not modified.
     */
    private String internalMatch(String text) {
        if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.internalMatch :: expressionReftype: [" + expressionRef + "   userInput: [" + text + "]");
        String result;
        // An empty or null entry never matches, and findMatch then returns null.
        if (text == null || "".equals(text)) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.internalMatch: userInput is 'null' or empty, returning 'null' to caller...");
            return null;
        }

        String[] expressions = this.expressionRef.resolveReference(goalNode);

        if (expressions == null) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.internalMatch :: could not identify the Expression ; returning 'null'.");
            return null;
        }

        result = null;  //  Default value
        int count = 0;
        // Stops at the first candidate that yields a result, and later candidates are not
        // evaluated. With candidates {"2x", "x*2"} and a match on "2x", only one evaluation runs.
        while (result == null && count < expressions.length) {
            result = this.processExpressionIteration(expressions[count], text);
            count++;
        }

        return result;
    }

    private String processExpressionIteration(String expression, String originalUserInput) {
        if (expression == null) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: could not identify the Expression string; returning 'null'.");
            return null;
        }

        String source_exp = null;
        try {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: source_exp [" + expression + "]...going in to evaluate the variables...");

            // Variables are substituted before standardizing; a null result means a variable could
            // not be resolved or substituted.
            source_exp = this.updateVariableUsage(expression, this.varBindingList);
            if (source_exp != null) {
                // The substituted expression is standardized and its fractions converted to
                // decimals, the same two steps applied to the input below, so algebraicEqual
                // compares like forms.
                source_exp = Tutor.sm.standardize(source_exp);
                source_exp = Tutor.sm.fractionToDecimal(source_exp);
            } else {
                if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: ***WARNING source_exp was null...");
            }

            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: standardizedExp == [" + source_exp + "] returned from Tutor.sm.");
        } catch (Exception e) {
            Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                     + "****Exception caught [" + e.getClass().getName() + "] message [" + e.getMessage() + "]");
            Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                     + "****exprString [" + expression + "] userInput [" + originalUserInput +"]");
            return null;
        }

        // A null or a "BadParse" result (any case) counts as an expression that could not be
        // standardized, so this candidate is skipped.
        if (source_exp == null || "BadParse".equalsIgnoreCase(source_exp)) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: could not standardize the Expression string; returning 'null'.");
            return null;
        }

        String simplifiedInput = null;
        try {
            // Any exception from either step ends this candidate with null instead of propagating
            // to findMatch.
            simplifiedInput = Tutor.sm.standardize(originalUserInput);
            simplifiedInput = Tutor.sm.fractionToDecimal(simplifiedInput);
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: simplifiedInput == [" + simplifiedInput + "] returned from Tutor.sm.");
        } catch (Exception e) {
            Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                     + "****Exception caught [" + e.getClass().getName() + "] message [" + e.getMessage() + "]");
            Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                     + "****exprString [" + expression + "] userInput [" + originalUserInput +"]");
            return null;
        }

        if (simplifiedInput != null) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: standardizedExp == [" + source_exp + "]   simplifiedInput == [" + simplifiedInput + "]");

            // Tutor.sm is a shared static object, so its precision is saved, replaced with this
            // check's value and restored after the comparison. This prevents other check types
            // from seeing this precision.
            int savedCompareDecimalPlaces = Tutor.sm.getCompareDecimalPlaces();
            Tutor.sm.setCompareDecimalPlaces(this.decimalsToCompare);
            boolean found = false;
            try {
                found = Tutor.sm.algebraicEqual(simplifiedInput, source_exp);
                if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration: checking [" + simplifiedInput + "] =?= [" + source_exp + "] :: found == [" + found + "]");
            } catch (BadExpressionError bee) {
                Logger.log("SubstituteSimplfyType.processExpressionIteration caught BadExpressionError");
                Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                         + "****Exception caught [" + bee.getClass().getName() + "] message [" + bee.getMessage() + "]");
                Logger.log("SubstituteSimplfyType.processExpressionIteration.exprString, userInput :: "
                                         + "****exprString [" + expression + "] userInput [" + originalUserInput +"]");
            }
            Tutor.sm.setCompareDecimalPlaces(savedCompareDecimalPlaces);

            if (!found) {
                if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: A match wasn't found...returning 'null'");
                return null;
            } else {  //  got a match...return the echoBackValue
                if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: match was found; returning the echo value :: [" + this.echoBackValue + "]");
                return this.echoBackValue;
            }
        } else {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.processExpressionIteration :: could not simplify the userInput string; returning 'null'.");
            return null;
        }
    }

    /**
     * Searches through the given expression to identify use of the target variables and substitutes their bound values
     *
     * @param expression the expression to substitute the variables into.
     * @param varBindingList list of alternating variable source and variable value references.
     * @return String the substituted expression, or null if a variable could not be resolved or substituted
     */
    protected String updateVariableUsage(final String expression, final List varBindingList) {
        // Accumulates the substitutions, each pair applied to the output of the previous one.
        String expResult = expression;
        AbstractReference bindingRef = null;
        AbstractReference variableRef = null;
        String[] varSourceResult = null;
        String[] varValueResult = null;

        if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.getProperVariableUsage :: checking expression [" + expression + "] for [" + (varBindingList.size() / 2) + "] variable(s)...");

        // The index advances twice per pass, once in the get(i++) below and once by the loop. With
        // four entries, the first pass reads 0 and 1 and the second reads 2 and 3. The bound comes
        // from the parameter, but the entries are read from the field.
        for (int i = 0; i < varBindingList.size(); i++) {
            variableRef = (AbstractReference) this.varBindingList.get(i++);  //  variable source ref
            bindingRef = (AbstractReference) this.varBindingList.get(i);  //  variable value ref


            varSourceResult = variableRef.resolveReference(this.goalNode);
            varValueResult = bindingRef.resolveReference(this.goalNode);

            // A missing or empty resolution for either side of any pair abandons the whole
            // substitution. The null result makes processExpressionIteration skip this candidate.
            if (varSourceResult == null || varSourceResult.length == 0 || varSourceResult[0] == null || varValueResult == null || varValueResult.length == 0 || varValueResult[0] == null) {
                if (Logger.LoggingOn) Logger.log("tre.run", "Unable to resolve target variable source or value;  returning null");
                return null;
            }
            // Only element 0 of each resolution is used. Because of the else, the value warning is
            // logged only when the source resolved to a single string.
            if (varSourceResult.length > 1) {
                if (Logger.LoggingOn) Logger.log("tre.run", "!!!INTERNAL ERROR!!!  reference yielded mulitple resolutions for target variable source; will use only the first");
            } else if (varValueResult.length > 1) {
                if (Logger.LoggingOn) Logger.log("tre.run", "!!!INTERNAL ERROR!!!  reference yielded mulitple resolutions for target variable value; will use only the first");
            }

            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.updateVariableUsage :: retrieved variable count [" + i + "] :: varSourceResult[0] == [" + varSourceResult[0] + "]" + " varValueResult[0] == [" + varValueResult[0] + "]");

            try {
                // All three strings are upper-cased, so variable names match regardless of case
                // and later pairs see an upper-case expression. For example, "2x+1" with source
                // "x" and value "3" becomes substitute("2X+1", "X", "3").
                expResult = Tutor.sm.substitute(expResult.toUpperCase(), varSourceResult[0].toUpperCase(), varValueResult[0].toUpperCase());
                if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.updateVariableUsage :: result of the substitute for variable [" + i + "] is [" + expResult + "]");
            } catch (BadExpressionError bee) {
                Logger.log("SubstituteSimplfyType.updateVariableUsage :: "
                                         + "****Exception caught [" + bee.getClass().getName() + "] message [" + bee.getMessage() + "]");
                Logger.log("SubstituteSimplfyType.updateVariableUsage :: "
                                         + "****expResult [" + expResult.toUpperCase() + "] varSourceResult[0] [" + varSourceResult[0].toUpperCase() + "] varValueResult[0] [" + varValueResult[0].toUpperCase() +"]");
                // One failed substitution discards the substitutions already made and returns null
                // for the whole expression.
                return null;
            }
        }

        if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.updateVariableUsage :: returning fully substituted expression [" + expResult + "]");
        return expResult;
    }

    //  Not used by this check type; always false.
    public boolean checkInput(String input, boolean makeExact) {
        return false;
    }

    /**
     * @param text String to be compared to the check type.
     * @return MatchResult The result of the finding the match.
     */
    public MatchResult findMatch(String text) {
        // A null result from internalMatch, whether from empty input, an unresolved expression or
        // no equal candidate, becomes a null MatchResult.
        String result = this.internalMatch(text);
        if (result == null) {
            if (Logger.LoggingOn) Logger.log("tre.run", "SubstituteSimplfyType.findMatch :: this checkType failed to find a result...");
            return null;
        }
        MatchResult mr = new MatchResult(true, this, text);
        // Exactness is a case-sensitive string comparison with the echo value. Input "0.5" with
        // echo value "1/2" is a non-exact match whose replacementString is "1/2".
        if (text.equals(result)) {
            mr.isExact = true;
        } else {
            mr.isExact = false;
            mr.replacementString = result;
        }
        return mr;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nExpression ref: ");
        sb.append(this.expressionRef);
        sb.append("varBindingCount == [");
        // Halved because each variable occupies two list entries.
        sb.append(this.varBindingList == null ? 0 : this.varBindingList.size() / 2);
        sb.append("]\n");
        if (this.varBindingList != null) {
            sb.append("varBindingList [");
            sb.append(this.varBindingList.size());
            sb.append("] == [");
            sb.append(this.varBindingList);
            sb.append("]\n");
            Iterator it = this.varBindingList.iterator();
            AbstractReference sourceRef = null;
            AbstractReference valueRef = null;
            // Takes two entries per pass, relying on the list holding complete source/value pairs.
            while (it.hasNext()) {
                sourceRef = (AbstractReference) it.next();
                valueRef = (AbstractReference) it.next();

                sb.append("\tvariable ref: ");
                sb.append(sourceRef);
                sb.append("\n");

                sb.append("\tbinding ref: ");
                sb.append(valueRef);
                sb.append("\n");
            }
        }

        sb.append("decimalsToCompare == ["+this.decimalsToCompare+"]\n");

        sb.append("echoBackValue == ["+this.echoBackValue+"]\n");

        return sb.toString();
    }

}
