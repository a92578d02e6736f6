package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

import java.util.Properties;

/**
 * 
 * Scratchpad for applying the quadratic formula.
 *
 */
public class QFT_ScratchpadCreator extends ScratchpadCreator {

	/**
	 * Builds six goal nodes in this order: a, b, c, the -b part, the part under the root, and the
	 * 2a denominator. Each is filled from a "QFT..." template key.
	 */
	static Tutor startScratchpad(Object pData, TutorManager tm, boolean inline)
	{
		String tutorId = "SCRATCHPAD.APPLY_QUADRATIC_FORMULA";
		
		SymbolManipulator sm = new SymbolManipulator();
		
		// make sure array script results are valid queryables.
		sm.setMaintainVarList(true);
		
		QFT_Data qft_data = new QFT_Data(pData.toString(), sm);
		// A failed symbol script leaves the data without its answers: no scratchpad.
		if (qft_data.den == null)
			return null;
		
		if (Logger.LoggingOn)
			Logger.log("tre.run", "QFT_ScratchpadCreator.startScratchpad: " + qft_data);
		
		Properties templateProperties = readPropertiesFromResource(QFT_SCRATCHPAD_TEMPLATES);
		
		
		// create the tutor:
		Tutor scratchpadTutor = createEmptyScratchpadTutor(tutorId, qft_data.original_expression, tm);
		
		// create six goal nodes
		java.util.Vector goalNode1 = fillInAndSplitTemplate(templateProperties, QFT_A_FACTOR_KEY, 
			new String[] {"[answer]", qft_data.a_coef,"[a term]", qft_data.a_term, "[originalexpression]", qft_data.original_expression});
		
		scratchpadTutor.createGoalNode(goalNode1);

		java.util.Vector goalNode2 = fillInAndSplitTemplate(templateProperties, QFT_B_FACTOR_KEY, 
				new String[] {"[answer]", qft_data.b_coef, "[b term]", qft_data.b_term, "[originalexpression]", qft_data.original_expression});
		
		scratchpadTutor.createGoalNode(goalNode2);
		
		// c has no coefficient step; the degree-0 term itself is the answer.
		java.util.Vector goalNode3 = fillInAndSplitTemplate(templateProperties, QFT_C_FACTOR_KEY, 
				new String[] {"[answer]", qft_data.c_term, "[originalexpression]", qft_data.original_expression});
		
		scratchpadTutor.createGoalNode(goalNode3);
		
		java.util.Vector goalNode4 = fillInAndSplitTemplate(templateProperties, QFT_NUM1_KEY, 
				new String[] {"[answer]", qft_data.num1, "[tutorname]", tutorId});
	
		scratchpadTutor.createGoalNode(goalNode4);
		
		java.util.Vector goalNode5 = fillInAndSplitTemplate(templateProperties, QFT_NUM2_KEY, 
				new String[] {"[answer]", qft_data.num2, "[tutorname]", tutorId});
	
		scratchpadTutor.createGoalNode(goalNode5);
		
		java.util.Vector goalNode6 = fillInAndSplitTemplate(templateProperties, QFT_DEN_KEY, 
				new String[] {"[answer]", qft_data.den, "[tutorname]", tutorId});
	
		scratchpadTutor.createGoalNode(goalNode6);

		
		// Keeps the raw input object, including its "=0" side, not the stripped expression used
		// for the goal nodes.
		scratchpadTutor.setToolProperty("InitQFTEq", pData);
		
		return scratchpadTutor;
	}
	
	/*
	 * This extracts the non-zero side of the equation (for situations where one side is zero)
	 * It assumes that one side is zero and does not check that condition.
	 */
    protected static String getNonzeroSide(String side)
    {
        // null and strings of length 2 or less are returned unchanged. "0=x^2+1" becomes "x^2+1".
        // Any other string loses its last two characters whatever they are, so "x^2+1=0" also
        // becomes "x^2+1".
        if (side != null && side.length() > 2) {
            if (side.startsWith("0=")) {
                side = side.substring(2, side.length());
                // returns the whole string minus the first two characters
            } else
                side = side.substring(0, side.length() - 2); // returns the string minus the last two
            // characters, which should be "=0"
        }

        return side;
    }
	/*
	 * The parts of the quadratic formula:
	 * -b
	 * (b)^2 minus 4(a)(c)
	 * 2a
	 */
    
    // this is the top-left numerator (-b)
    public static String QFNum1(String ac, String bc, String cc)
    {
        // ac and cc are not read. b is appended in brackets, so b = -3 gives "-(-3)".
        StringBuffer num1 = new StringBuffer();

        num1.append("-(");
        num1.append(bc); // appends the b coefficient
        num1.append(")");
        
        
        return num1.toString();
    }
    
    // handles the far more complicated of the numerators
    public static String QFNum2(String ac, String bc, String cc)
    {
        // 15 is only the initial capacity; the buffer grows as needed. With a=1, b=3, c=2 the
        // result is "( (3)^2 - (4*(1)*(2) ) )".
        StringBuffer num2 = new StringBuffer(15); // the parts required to be filled out

        num2.append("( (");
        num2.append(bc); // b^2...
        num2.append(")^2 - (4*(");
        num2.append(ac);
        num2.append(")*(");
        num2.append(cc); 
        num2.append(") ) )"); // closes the remaining parentheses
        
        return num2.toString();
    }

    // builds the denominator (2*a)
    public static String QFDen(String ac, String bc, String cc)
    {
        // With a=1 the result is "(2*1)".
        StringBuffer den = new StringBuffer();
        den.append("(2*");
        den.append(ac);
        den.append(")");
        
        return den.toString();
    }
    
    // sets up the parentheses to be more or less the same as the
    // usual quadratic formula expression
    public static String fillInQuadraticFormula(String ac, String bc, String cc)
    {
        // With a=1, b=3, c=2 the result is "(-(3)±sqrt( (3)^2 - (4*(1)*(2) ) ))/(2*1)".
        StringBuffer qfexpr = new StringBuffer();
        qfexpr.append("(");
        
        qfexpr.append(QFNum1(ac, bc, cc));
        qfexpr.append("\u00b1"); // the plus-or-minus sign in the center
        qfexpr.append("sqrt");
        qfexpr.append(QFNum2(ac, bc, cc));
        qfexpr.append(")/");
        qfexpr.append(QFDen(ac, bc, cc));

        return qfexpr.toString();
    }
	
	
	// this extracts the terms and coefficients from the expression
    private static class QFT_Data {

        public String a_term;
        public String b_term;
        public String c_term;

        public String a_coef;
        public String b_coef;

        public String num1;
        public String num2;
        public String den;


        public String original_expression;
        public String fa;

        public QFT_Data(String expression_string, SymbolManipulator sm)
        {
            // The zero side is stripped first, so the degree scripts below see only the polynomial
            // side.
            original_expression = QFT_ScratchpadCreator.getNonzeroSide(expression_string);

            // A throw here leaves every later field null (startScratchpad then makes no
            // scratchpad). A missing linear or constant term is 0, as in x^2-5.
            try {
                a_term = sm.runScript("term with degree 2", original_expression);
                b_term = termWithDegree(1, sm);
                c_term = termWithDegree(0, sm);

                a_coef = sm.runScript("coefficient", a_term);
                b_coef = sm.runScript("coefficient", b_term);

                num1 = QFNum1(a_coef, b_coef, c_term);
                num2 = QFNum2(a_coef, b_coef, c_term);
                den = QFDen(a_coef, b_coef, c_term);
                
                
            } catch (BadExpressionError ex) {
                Logger.log(ex);
            } catch (NoSuchFieldException nsfe) {
                Logger.log(nsfe);
            }

        }

        /** The term of the degree, or 0 (0x for the linear term) when there is none. */
        private String termWithDegree(int degree, SymbolManipulator sm) throws BadExpressionError, NoSuchFieldException
        {
            try {
                return sm.runScript("term with degree " + degree, original_expression);
            } catch (NoSuchFieldException none) {
                return "0" + (degree == 0 ? "" : sm.runScript("item 1 of variables", original_expression));
            }
        }

        @Override
        public String toString()
        {
            return "[QFT_Data: " + original_expression;
        }
    }	
	
}
