package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.Properties;

/**
 * 
 * This class creates a scratchpad Tutor for multiplying a product of
 * ratios of expressions into a single ratio.
 *
 */

class PM_R_ScratchpadCreator extends ScratchpadCreator {
    

	/**
	 * Builds three goal nodes in this order: the combined numerator, the combined denominator,
	 * then the final single ratio. pData is read only through toString().
	 */
	static Tutor startScratchpad(Object pData, TutorManager tm, boolean inline)
	{
		String tutorId = "SCRATCHPAD.PERFORM_MULTIPLICATION_RATIONAL";
		
		SymbolManipulator sm = new SymbolManipulator();
		
		// make sure array script results are valid queryables.
		sm.setMaintainVarList(true);
		
		// If the factor scripts throw, the data fields stay null. That includes
		// formatted_expression, which is handed to the tutor as its problem string.
		PM_R_DATA pmR_Data = new PM_R_DATA(pData.toString(), sm);
		
		if (Logger.LoggingOn)
			Logger.log("tre.run", "PM_R_ScratchpadCreator.startScratchpad: " + pmR_Data);
		
		Properties templateProperties = readPropertiesFromResource(PM_R_SCRATCHPAD_TEMPLATES);
		
		// create the tutor:
		Tutor scratchpadTutor = createEmptyScratchpadTutor(tutorId, pmR_Data.formatted_expression, tm);
		
		// create three goal nodes
		java.util.Vector goalNode1 = fillInAndSplitTemplate(templateProperties, "PMRnum", 
				new String[] {"[answer]", pmR_Data.num_a, "[pmnumphrase]", pmR_Data.numphrase});
		
		scratchpadTutor.createGoalNode(goalNode1);
		
		java.util.Vector goalNode2 = fillInAndSplitTemplate(templateProperties, "PMRden", 
				new String[] {"[answer]", pmR_Data.den_a, "[pmdenphrase]", pmR_Data.denphrase});
		
		scratchpadTutor.createGoalNode(goalNode2);
		
		java.util.Vector goalNode3 = fillInAndSplitTemplate(templateProperties, "PMRfa", 
				new String[] {"[answer]", pmR_Data.fa, "[tutorname]", tutorId});
		
		scratchpadTutor.createGoalNode(goalNode3);

		return scratchpadTutor;
	}
	
	/**
	 * This class inspects the given expression, collecting
	 * the bits used to fill in the templates (the numerators and denominators, 
	 * the result of collapsing them, etc.)
	 */
    private static class PM_R_DATA {

        public String numphrase;
        public String num_a;

        public String denphrase;
        public String den_a;

        public String original_expression;
        /**
         * Field initializers run before the constructor body, so this copies null.
         * formatted_expression only gets a value at the end of the try block.
         */
        public String formatted_expression = original_expression;

        public String fa;

        public PM_R_DATA(String expression_string, SymbolManipulator sm)
        {
            original_expression = expression_string;

            // The phrases take the form "<expression>n1</expression> times
            // <expression>n2</expression>", with one element per factor.
            StringBuffer npart = new StringBuffer();
            StringBuffer dpart = new StringBuffer(); // these will hold parts, to combine into a phrase
            StringBuffer scratchpad_highlight_string = new StringBuffer();

            try {
                // gets the factors of the expression
            	Queryable[] factors = sm.runArrayScript("factors",
                        original_expression);

                for (int i = 0; i < factors.length; i++) { // loops through factors
                    Queryable factor = factors[i]; // selects a factor
                    String num = factor.getProperty("numerator").getStringValue(); // finds numerator of factor
                    String den = factor.getProperty("denominator").getStringValue(); // finds denominator of factor

                    // the following builds bits and pieces to assemble later
                    npart.append("<expression>");
                    dpart.append("<expression>");
                    
                    // this builds the highlighted goal node that gets used as
                    // part of the pm rational expression with goal node; every factor but the
                    // first follows " * ", so the factors a/b, c/d and e/f give
                    // "[a/b] * [c/d] * [e/f]".
                    if (i > 0)
                    	scratchpad_highlight_string.append(" * ");
                    scratchpad_highlight_string.append("[");
                    // A factor whose denominator is 1 is written as num/1, so that every bracketed
                    // factor reads as a ratio. For example, the factor x appears as "[x/1]".
                    if (den.equals("1")) {
                    	scratchpad_highlight_string.append(num);
                    	scratchpad_highlight_string.append("/");
                    	scratchpad_highlight_string.append("1");
                    } else
                    	scratchpad_highlight_string.append(factor);
                    scratchpad_highlight_string.append("]");
                    
                    // The first factor seeds num_a and den_a, and later factors are multiplied
                    // into them. For (a/b)(c/d) this gives num_a = a*c and den_a = b*d before
                    // simplifying. With no factors both stay null.
                    if (i == 0) { // if this is the first factor, it starts the phrase
                        npart.append(num); // does not add the phrase "times" to the beginning of the phrase

                        dpart.append(den);

                        // sets these variables for future use, if there is only ever one factor
                        num_a = num;
                        den_a = den;
                    } else { // if there have been factors already
                        npart
                                .append("</expression> times <expression>");
                        npart.append(num);

                        dpart
                                .append("</expression> times <expression>");
                        dpart.append(den);

                        // collapses the terms we've built up already
                        num_a = sm.multiply(num_a, num);
                        den_a = sm.multiply(den_a, den);
                    }
                    npart.append("</expression>");
                    dpart.append("</expression>");
                }
                
                
                // this bit does the math on the combined factors, in the event that they may simplify
                // a little
                num_a = sm.simplify(num_a);
                den_a = sm.simplify(den_a);

                // fa is the single ratio the third goal node expects, built from the simplified
                // numerator and denominator, for example (a*c)/(b*d).
                fa = sm.divide(num_a, den_a);

                // these are the ultimate outputs
                numphrase = npart.toString();
                denphrase = dpart.toString();
                formatted_expression = scratchpad_highlight_string.toString();
                
            } catch (BadExpressionError ex) {
                Logger.log(ex);
            } catch (NoSuchFieldException nsfe) {
                Logger.log(nsfe);
            }

        }

        @Override
        public String toString()
        {
            return "[PM_R_DATA: " + original_expression;
        }
    }
}
