/*
 * Checks a student's formula against one etalon formula that may contain a "<v>" placeholder for
 * the goal's variable. construct reads three values in order: compare decimal places, display
 * pattern and etalon. internalMatch does the work shared by checkInput and findMatch. It picks the
 * variable, puts it into the etalon, and compares the two algebraically under temporarily changed
 * decimal settings. It returns formatted text, or null when there is no match. On a real search,
 * checkInput also records the standardized expression and the raw input on the goal node.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;

public class FormulaCheckType extends AlgEqualType
{
    public FormulaCheckType(GoalNode node)
    {
        super(node);
    }

    @Override
    public void construct(PositionedVector v)
    {

        try {
            // If this element is not an int, the error is reported, compareDecPlaces keeps its
            // prior value, and reading still goes on to the next two elements.
            compareDecPlaces=ValueExtractor.getIntValue(v.nextElement());
        }catch(NumberFormatException nfe) {
            Tutor.outputError(v.getExceptionDesc("FormulaCheckType 'Decimal Places' MUST be an int."));
        }

        Tutor.outputString("FormulaCheckType compareDecPlaces = "+compareDecPlaces);

        String patStr=ValueExtractor.getStrValue(v.nextElement());
        Tutor.outputString("FormulaCheckType displayPattern = "+patStr);

        setDisplayPattern(patStr);

        etalon=ValueExtractor.getStrValue(v.nextElement());
        Tutor.outputString("FormulaCheckType etalon = "+etalon);

    }

    @Override
    public boolean checkInput(String val, boolean realSearch)
    {
        // Null means no match or an unparsable input, so the goal node is left untouched.
        String replacementText=internalMatch(val);
        if(replacementText==null) {
            return false;
        }

        // Only a real search writes state; otherwise this just reports whether the input matches.
        if(realSearch)
            {
                String standardized;
                try {
                standardized = Tutor.sm.standardize(replacementText);
                } catch (BadExpressionError e) {Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: caught BadExpressionError on input ["+val+"]");Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: message ["+e.getMessage()+"]");return false;
                            } catch (DivideByZeroException e) {Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: caught DivideByZeroException on input ["+val+"]");Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: message ["+e.getMessage()+"]");return false;
                            } catch (NumberFormatException e) {Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: caught NumberFormatException on input ["+val+"]");Logger.log("FormulaCheckType.checkInput.userInput, realSearch :: message ["+e.getMessage()+"]");return false;}
                // Any of the three exceptions above rejects the input before either property is
                // written.
                goalNode.quietSetProperty("Expression",standardized);

                goalNode.quietSetProperty("StudentValue",val);
                // With no variable fixed yet, the one in this answer is set on the goal node; a
                // parse failure here is ignored because the match already succeeded.
                if(!(Boolean)tutor.getProperty("VariableSet")) {
                    try {
                        goalNode.setVarFromFormula(val,true);
                    } catch (BadExpressionError e) {Logger.log("FormulaCheckType.checkInput ignoring BadExpressionError");}
                }
            }
        return true;
    }

    private String internalMatch(String val)
    {
        if(Logger.LoggingOn)
            Logger.log("tre.run", "Checking user input "+val+" against "+etalon+" using FormulaCheckType");

        // An empty answer fails unless the etalon is also empty.
        if(val.equals("") && !etalon.equals("")) {
            return null;
        }

        boolean matches=false;

        String varUsed=goalNode.getVariableUsed();

        // With no variable fixed yet, the variable is taken from the student's own formula, so
        // "<v>" becomes whatever letter they used.
        if(!(Boolean)tutor.getProperty("VariableSet"))
        {
            try {varUsed=GoalNode.getVarFromFormula(val);}catch(BadExpressionError e)
            {Logger.log("FormulaCheckType.internalMatch caught BadExpressionError; returning NULL");return null;}
        }

        //put the variable being used into the etalon
        String substEtalon= StringUtils.replaceSubstring(etalon,"<v>",varUsed);


        // The shared sm settings are saved so that the finally block restores them whatever the
        // comparison does.
        int savedCDP=Tutor.sm.getCompareDecimalPlaces();
        int savedPDP=Tutor.sm.getPrintDecimalPlaces();
            Tutor.sm.setCompareDecimalPlaces(compareDecPlaces);
            Tutor.sm.setPrintDecimalPlaces(maxDecPlaces);

        String replacementText=null;

        try {
        matches=Tutor.sm.algebraicEqual(val, substEtalon);

        if(Logger.LoggingOn)
            Logger.log("tre.run", "FormulaCheckType.internalMatch : comparing "+val+" to "+substEtalon+" with "+compareDecPlaces+
                                  " decimal places gets "+matches);

        if(matches)
             {
                 replacementText=performFormatting(Tutor.sm.fixNumbers(val,substEtalon),false);
             }
        }
        catch(BadExpressionError e)
        {Logger.log("FormulaCheckType.internalMatch.userInput :: caught BadExpressionError on input ["+val+"]");
         Logger.log("FormulaCheckType.internalMatch.userInput :: message ["+e.getMessage()+"]");return null;}
        finally {Tutor.sm.setCompareDecimalPlaces(savedCDP);Tutor.sm.setPrintDecimalPlaces(savedPDP);}

        if(matches)
            return replacementText;
        else
            return null;
    }

    @Override
    public String getEtalon()
    {
        String varUsed=goalNode.getVariableUsed();

        return StringUtils.replaceSubstring(etalon,"<v>",varUsed);
    }

    @Override
    public MatchResult findMatch(String s)
    {
        String replacementText=internalMatch(s);
        if(replacementText==null)
            return null;

        // Example: input "y=2x" with formatted text "y=2x" gives "Y=2X", so the match is inexact
        // with replacement "Y=2X"; only input already equal to the uppercase text is exact.
        String repTextUC=replacementText.toUpperCase();
        MatchResult mr=new MatchResult(true,this,s);

        if(s.equals(repTextUC))
            {
                mr.isExact=true;
                //replacement is null
            } else {
                mr.isExact=false;
                mr.replacementString=repTextUC;
            }
        return mr;
    }
}
