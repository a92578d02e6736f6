package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;

import java.util.Vector;

/**
 * When two or more formulas are entered as a "single answer" in TTO
 * this class handles the comparison of that "answer". Most of this
 * method's code is shared with AlgEqualType.
 * 
 * The use of this checker implies that the user will be allowed to enter
 * multiple formulas in a single student input field.
 */
public class MultipleFormulaCheckType extends AlgEqualType 
{
	/**
	 * This flag is not read or set anywhere in this class.
	 */
	boolean first_eq = false;
	
    /**
     * Create new instance of MultipleFormulaCheckType.
     */
    public MultipleFormulaCheckType(GoalNode gnode)
    {
    	super(gnode);
    }
    
    /**
     * take in data form file
     */
    @Override
    public void construct (PositionedVector pVec)
    {
        try
        {
           // The element is taken from the stream before it is parsed, so a value that is not an
           // int is reported and the next read still lands on the display pattern. Fields are read
           // in this order: decimal places, display pattern, etalon.
           this.compareDecPlaces = ValueExtractor.getIntValue(pVec.nextElement());
        }
        catch (java.lang.NumberFormatException e)
        {
           Tutor.outputError (pVec.getExceptionDesc ("MultipleFormulaCheckType 'Decimal Places' MUST be an int."));
        }
        Tutor.outputString ("MultipleFormulaCheckType compareDecPlaces = " + compareDecPlaces );

        String displayPat = ValueExtractor.getStrValue(pVec.nextElement());
        Tutor.outputString ("MultipleFormulaCheckType displayPattern = " + displayPat);
        setDisplayPattern (displayPat);
        
        this.etalon = ValueExtractor.getStrValue (pVec.nextElement());
        Tutor.outputString ("MultipleFormulaCheckType etalon = " + etalon);
    }
    
    /**
     * If the student's entry matches with any equation pertaining to this problem,
     * then this returns a match result, otherwise null.
     * It is presumed that the student's entry in this case is the formula in the goal node
     * 
     * Currently throwing exceptions and doing gross things if certain invalid inputs occur...
     */
    @Override
    public MatchResult findMatch(String studentInput)
    {
    	if (Logger.LoggingOn) 
    		Logger.log("tre.run", "MultipleFormulaCheckType.findMatch: WARNING: this method is untested!");
    	//An empty entry isn't a match, unless there is no etalon
        if (studentInput.equals("") && !(etalon.equals("")))
        {
        	// With an empty etalon, an empty entry goes on to the comparison instead of failing
        	// here.
        	return null;
        }
        
        //Fill in any values that we learned about before
        Vector localVars = tutor.getVariablesUsed();
        // Substitutions go into this copy, so the etalon keeps its placeholders for later calls.
        String tempEtalon = etalon;
        
        // A null list means the tutor has no variable names fixed yet, so they are taken from the
        // student's own formula.
        if (localVars == null)
        {
            //No-- so try to create them based on the student's input.
            try
            {
                localVars = GoalNode.getVarsFromFormula(studentInput);
            }
            
            //If failed, then the student had a bad input or the etalon is bad. 
            //Either way, this isn't a match.
            catch (BadExpressionError bee)
            {
                return null;
            }
        }

        //Perform replacements for each expected variable in this goal node.
       	if (null != localVars)
       	{
	        for(int i=0;i < localVars.size();i++)
	        {
				// Placeholders are numbered from 1: element 0 fills "<v1>" and element 1 fills
				// "<v2>". With names [a, b], "<v1>+2<v2>" becomes "a+2b".
				tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v"+(i+1)+">", 
						(String)localVars.elementAt(i));
	        }
       	}

        //Try the comparison
		boolean success = compareValues(studentInput, tempEtalon);

		//Take extra action if this is a new set of local variables
		if (tutor.getVariablesUsed() == null)
		{
			//If the comparison was successful, save off whatever local vars we came up with
			if (success)
			{
				// Only a first successful match stores the names, so later calls substitute the
				// same names instead of deriving them again.
				tutor.setVariablesUsed(localVars);
			}

			
       		//Give this one more chance by switching the local 
       		//variables around in case the problem is more specifically defined on 
       		//the generals, and this one is the algebraic equivalent of it...
			else if (localVars.size() > 1)
			{
				// The retry starts again from the raw etalon with the first two names exchanged.
				// With names [a, b], "<v1>+2<v2>" becomes "b+2a". A formula without a letter has
				// no names to exchange, so it stays no match.
				tempEtalon = StringUtils.replaceSubstring(etalon, "<v2>", (String)localVars.elementAt(0));
				tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v1>", (String)localVars.elementAt(1));

				success = compareValues(studentInput, tempEtalon);

				//This time, a match serves to switch the locals
				if (success) 
				{
					// The names are stored swapped, so later substitutions keep the order that
					// matched.
					Vector local_switch = new Vector();
					local_switch.addElement(localVars.elementAt(1));
					local_switch.addElement(localVars.elementAt(0));
					tutor.setVariablesUsed(local_switch);

				}
			}
		}
		
		if (success)
		{
			//If we got this far, it was a match.
			//Figure out whether we need to do a veritable string replace or where to highlight
			MatchResult result = new MatchResult(true, this, studentInput);
			// A match is exact only when the input equals the upper-cased substituted etalon. Any
			// input with lower-case letters therefore gets the upper-cased etalon as its
			// replacement string.
			String tempUpper = tempEtalon.toUpperCase();
			if (tempUpper.equals(studentInput))
			{
				result.isExact = true;
			}
			else
			{
				result.isExact = false;
				result.replacementString = tempUpper;
			}
			return result;
		}
		
		//no match.
		else
		{
			return null;
		}
    }

    
    /**
     * Returns true if the student's response matches any equation pertaining to this problem.
     * Currently does some icky gross things if certain invalid inputs occur...
     *
     * If 'setStudentValue' is true then upon success this sets the
     * "Expression" and "StudentValue" properties of the goal node and the
     * "StudentValue" property of the tutor's current object to the etalon.
     */
    @Override
    public boolean checkInput (String studentInput, boolean setStudentValue)
        {
        //An empty entry is not considered the same as the etalon, unless there is no etalon
        if (studentInput.equals("") && !(etalon.equals("")))
            {
            return false;
            }
        
        /*
        * This answer may make use of internal variables; if none are known yet,
        * try to parse local vars out of the student's input.
        */
        Vector localVars = tutor.getVariablesUsed();
        String tempEtalon = etalon;

        // Together with the null check below, missing names are derived from the input whether or
        // not setStudentValue is set. An unparsable input is no match either way.
        if (setStudentValue && localVars == null)
            {
            //No-- so try to create them based on the student's input.
            try
                {
                localVars = GoalNode.getVarsFromFormula(studentInput);
                }
            
            //If this happens, the student had a bad input or the etalon is bad.
            //Either way, this shouldn't be a match.
            catch (BadExpressionError bee)
                {
                return false;
                }
            }

        if (null == localVars)
            {
            try
                {
                localVars = GoalNode.getVarsFromFormula(studentInput);
                }
            catch (BadExpressionError bee)
                {
                return false;
                }
            }
		

        //Perform replacements for each expected variable in this goal node.
        for(int i=0;i < localVars.size();i++)
                {
				tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v"+Integer.toString(i+1)+">", (String)localVars.elementAt(i));
                }

        //Try the comparison
		boolean success;
		// Any exception from the comparison counts as no match instead of reaching the caller.
		try
		{
			success = compareValues(studentInput, tempEtalon);
		}
		catch(Exception e)
		{
			return false;
		}

		//Take extra action if this is a new set of local variables
		if (tutor.getVariablesUsed() == null)
		{
			//If the comparison was successful, save off whatever local vars we came up with
			if (success)
			{
				// As in findMatch, only the first successful match fixes the variable names for
				// the tutor.
				tutor.setVariablesUsed(localVars);
			}

			
       		//Give this one more chance by switching the local 
       		//variables around in case the problem is more specifically defined on 
       		//the generals, and this one is the algebraic equivalent of it...
			else
			{
				// Fewer than two derived names makes elementAt throw here, which also ends in
				// false.
				try
				{
					tempEtalon = StringUtils.replaceSubstring(etalon, "<v2>", (String)localVars.elementAt(0));
					tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v1>", (String)localVars.elementAt(1));
					success = compareValues(studentInput, tempEtalon);

					//This time, a match serves to switch the locals
					if (success) 
					{
						Vector local_switch = new Vector();
						local_switch.addElement(localVars.elementAt(1));
						local_switch.addElement(localVars.elementAt(0));
						tutor.setVariablesUsed(local_switch);

					}
				}
				catch(Exception e)
				{
					return false;
				}
			}
		}
		
		if (success && setStudentValue)
		{
			// The stored values are the substituted etalon, not the student's text.
			goalNode.quietSetProperty("Expression", tempEtalon);
			goalNode.quietSetProperty ("StudentValue", tempEtalon);
			tutor.getCurrentObject().quietSetProperty ("StudentValue", tempEtalon);
		}
		return success;
		
	}//////END CHECK INPUT

	
	/*
	* This help make the etalon compares simpler to implement. Figure out a way to
	* be smart about this so that the signs don't have to matched for non equality comparisons
	*/
	private boolean compareValues (String userInput, String tempEtalon)
	{
		String uInp = new String (userInput);
        String tEtal = new String (tempEtalon);
        // An input without "=", "<" or ">" is taken as an expression, so both sides get "=0" and
        // algebraicMatches compares equations. For example, "2x+1" against "1+2x" becomes "2x+1=0"
        // against "1+2x=0". Only the input is tested, so the etalon gets "=0" even if it holds its
        // own sign.
        if (uInp.indexOf ("=") < 0 && uInp.indexOf ("<") < 0 && uInp.indexOf (">") < 0)
        {
			String toAdd = "=0";
			tEtal = tEtal + toAdd;
			uInp = uInp + toAdd;
		}

        try 
        {
        	// Parse, divide-by-zero and number-format failures are logged and count as no match.
        	// Any other exception passes to the caller.
        	return Tutor.sm.algebraicMatches(uInp, tEtal);
        }
        catch (BadExpressionError bee)
        {
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: caught BadExpressionError on input [" + userInput + "]");
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: message [" + bee.getMessage() + "]");
            return false;
        }
        catch(DivideByZeroException dbze)
        {
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: caught DivideByZeroException on input [" + userInput + "]");
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: message [" + dbze.getMessage() + "]");
            return false;
        }
        catch(NumberFormatException nfe)
        {
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: caught NumberFormatException on input [" + userInput + "]");
            Logger.log("MultipleFormulaCheckType.compareValues.userInput, tempEtalon :: message [" + nfe.getMessage() + "]");
            return false;
        }
        
    }//////END COMPATE VALUES

	/**
	* Makes the best of values possible for display.
	* TODO: This method needs to be similar to FormattedTextCheckType
	*/
	@Override
	public String getEtalon()
	{
		//Try to get the local vars
		Vector localVars = tutor.getVariablesUsed();

		//What? No local vars yet? We need 'em. Try to find some.
		if (localVars == null)
		{
		    //No-- so try to create them based on the student's input.
		    try
		    {
		    	// With no stored names, they are taken from the goal node's StudentValue. A
		    	// failure is logged and falls through to the defaults below.
		    	localVars = GoalNode.getVarsFromFormula((String)goalNode.getProperty("StudentValue"));
		    }
		    catch (Exception e)
		    {
				Logger.log("MultipleFormulaCheckType.getEtalon caught Exception");
				Logger.log(e);
		    }

		}

		//Fall back to the default variables "x" and "y"
		if (localVars == null || localVars.size() == 0)
		{
			// An empty list is handled like a missing one, so both placeholders always get a name.
			localVars = new Vector();
			localVars.addElement("x");
			localVars.addElement("y");
		}

		if (localVars.size() == 1)
		{
			// A single name is padded with the other default: "x" gains "y" and anything else
			// gains "x", so the two names always differ.
			if (((String)localVars.elementAt(0)).equalsIgnoreCase("x"))
				localVars.addElement("y");
			else
				localVars.addElement("x");
		}

		//Replace any local vars
		String tempEtalon = etalon;
		// Only "<v1>" and "<v2>" are filled here; any higher-numbered placeholders stay in the
		// returned text.
		tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v1>",(String)localVars.elementAt(0));
		tempEtalon = StringUtils.replaceSubstring(tempEtalon, "<v2>", (String)localVars.elementAt(1));

		return tempEtalon;
	}


}//////END CLASS
