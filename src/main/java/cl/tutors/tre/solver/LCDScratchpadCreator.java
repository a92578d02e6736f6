package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.Arrays;
import java.util.Properties;

/**
 * <b>LCDScratchpadCreator.java</b>
 * 
 * creates and initializes the scratchpad for
 * finding the least common denominator of a set
 * of fractions.  This scratchpad consists of three rows,
 * plus a final answer:
 * 
 * <table>
 * <tr><th>Row 1</th><td>the LCD; this a single node</td></tr>
 * <tr><th>Row 2</th><td>the denominator of each fraction in terms
 *     of the LCD.  These nodes are of the form (LCD / denominator_n),
 *     and generate the multiple of the LCD which answer the question
 *     "The denominator, denominator_n, is to the LCD as 1 is to ???".</td></tr>
 * <tr><th>Row 3</th><td>the original fractions, <em>rewritten</em>
 *     with the denominators equal to the LCD.  Each fraction has two
 *     goalnodes, one for the numerator and one for the denominator.</td></tr>
 * <tr><th>Final Answer</th><td>the sum of all the fractions from
 *     Row 3.</td></tr>
 * </table>
 */

class LCDScratchpadCreator extends ScratchpadCreator {

    /* ********************** START OF LCD SCRATCHPAD CREATOR ********************** */
    /** dataholder to calculate info about fractions */
    private static class LCDFraction {
	public String origExpr;
	public String numerator;
	public String newNumerator;
	public String denominator;
	public String lcdMultiple;
	public String lcdFraction;

	/** Create a helper LCDFraction.  exprSM is a SymbolManipulator to use. */
	public LCDFraction(Queryable fraction, String lcdAnswer, boolean negate, SymbolManipulator exprSM) 
	    throws BadExpressionError, NoSuchFieldException {
	    origExpr = fraction.getStringValue();
	    // If the fraction is not the first term in the sum, use the
	    // absolute value of its numerator.
	    numerator = negate ? exprSM.runScript("absolute value of numerator", origExpr) 
		: fraction.getProperty("numerator").getStringValue();
	    denominator = fraction.getProperty("denominator").getStringValue();
	    
	    // lcdMultiple is the LCD divided by this denominator and reduced. For LCD 12 and
	    // denominator 4 it is 3, so numerator 5 gives newNumerator 15. lcdFraction is then
	    // "[3]/[3]", the form of one the fraction is multiplied by.
	    lcdMultiple = exprSM.cannonicalize(exprSM.reduceFractions(
			exprSM.divide(lcdAnswer,denominator)));
	    newNumerator = exprSM.multiply(numerator,lcdMultiple);
	    lcdFraction = "[" + lcdMultiple + "]/[" + lcdMultiple + "]";
	}

	@Override
	public String toString() {
	    return "[LCDFraction: origExpr: " + origExpr + 
		"; numerator: " + numerator + "; denominator: " + denominator +
		"; lcdMultiple: " + lcdMultiple +
		"; newNumerator: " + newNumerator + "; lcdFraction: " + lcdFraction + "]";
	}
    }

    private static class LCDData {
	public String origExpr;
	public String lcd;
	public LCDFraction[] fractions;
	public String lcdAnswer;
	public String fractionConjunct;
	public String denominatorConjunct;

	/**
	 * Errors are logged, not rethrown. Every field from the failing call onward stays null,
	 * including fractions or its entries.
	 */
	public LCDData(String terms, SymbolManipulator exprSM) {
	    try {
		origExpr = terms;
		lcd = exprSM.runScript("lcd", origExpr);
		lcdAnswer = exprSM.rewriteLCD(origExpr);
		fractionConjunct = exprSM.runScript("exprconjunct of terms",origExpr);
		denominatorConjunct = exprSM.runScript("exprconjunct of "
		    + "denominator of terms",origExpr);

		Queryable[] fractions = exprSM.runArrayScript("terms",origExpr);
		this.fractions = new LCDFraction[fractions.length];
		for (int i = 0; i < fractions.length; i++) {
		    // Only the first term keeps its signed numerator, because i != 0 sets negate for all
		    // later terms.
		    this.fractions[i] = new LCDFraction(fractions[i],lcd,i!=0,exprSM);
		}
	    } catch (BadExpressionError bee) {
		Logger.log(bee);
	    } catch (NoSuchFieldException nsfe) {
		Logger.log(nsfe);
	    }
	}

	@Override
	public String toString() {
	    return "[LCDData: origExpr: " + origExpr + "; lcd: " + lcd + "; lcdAnswer: " + lcdAnswer + 
		"; fractionConjunct: " + fractionConjunct +
		"; denominatorConjunct: " + denominatorConjunct +
		"; fractions: " + Arrays.asList(fractions) + "]";
	}
    }
    
    /** 
     * create and initialize a scratchpad for finding the LCD of
     * a list of fractions.
     */
    static Tutor startScratchpad(Object params, TutorManager tm,
	boolean inline) {

	String scratchpadTutorName = "SCRATCHPAD.LEAST_COMMON_DENOMINATOR";
	SymbolManipulator exprSM = new SymbolManipulator();
	exprSM.setMaintainVarList(true);

	LCDData data = new LCDData(params.toString(),exprSM);
	// A failed symbol script leaves fractions null or short of entries: no scratchpad.
	if (data.fractions == null || Arrays.asList(data.fractions).contains(null))
	    return null;
	if (Logger.LoggingOn)
	   Logger.log("tre.run",
	       "LCDScratchpadCreator.startScratchpad: lcdData: " +
	       data);


	/* setup */
	Properties scratchpadTemplate = readPropertiesFromResource(
	    LCD_SCRATCHPAD_TEMPLATES);
	Tutor t = createEmptyScratchpadTutor(scratchpadTutorName, 
	    params.toString(), tm);

	// R1-N-TERMk and R1-D-TERMk hold the LCD multiples, which are row 2 in the class comment.
	// R2-N-TERMk and R2-D-TERMk hold the rewritten fraction, which is row 3. k counts fractions
	// from 1.
	try {
	    /* row 1 goal nodes */
	    t.createGoalNode(fillInAndSplitTemplate(
		    scratchpadTemplate,
		    "LCDgoalnode",
		    new String[] {
			"[answer]", data.lcd,
			"[negativeanswer]", 
			exprSM.negate(data.lcd),
			"[fractionlist]",
			data.fractionConjunct,
			"[denominatorlist]",
			data.denominatorConjunct
		    }));

	    /* row 2/3 goal nodes */
	    for (int i = 0; i < data.fractions.length; i++) {
		// The numerator and denominator nodes share one template and the same answer, the LCD
		// multiple. Only the node name differs.
		t.createGoalNode(fillInAndSplitTemplate(
			scratchpadTemplate,
			"row2goalnode",
			new String[] {
			    "[tutorname]", scratchpadTutorName,
			    "[answer]", data.fractions[i].lcdMultiple,
			    "[negativeanswer]",
			    exprSM.negate(data.fractions[i].lcdMultiple),
			    "[lcd-row2-num]", "R1-N-TERM" + (i + 1),
			    "[originalfraction]", data.fractions[i].origExpr,
			    "[formof1]", data.fractions[i].lcdFraction
			}));

		t.createGoalNode(fillInAndSplitTemplate(
			scratchpadTemplate,
			"row2goalnode",
			new String[] {
			    "[tutorname]", scratchpadTutorName,
			    "[answer]", data.fractions[i].lcdMultiple,
			    "[negativeanswer]",
			    exprSM.negate(data.fractions[i].lcdMultiple),
			    "[lcd-row2-num]", "R1-D-TERM" + (i + 1),
			    "[originalfraction]", data.fractions[i].origExpr,
			    "[formof1]", data.fractions[i].lcdFraction
			}));
				
		t.createGoalNode(fillInAndSplitTemplate(
			scratchpadTemplate,
			"row3goalnode",
			new String[] {
			    "[tutorname]", scratchpadTutorName,
			    "[answer]", data.fractions[i].newNumerator,
			    "[negativeanswer]",
			    exprSM.negate(data.fractions[i].newNumerator),
			    "[lcd-row2-num]", "R1-N-TERM" + (i + 1),
			    "[lcd-row2-den]", "R1-D-TERM" + (i + 1),
			    "[lcd-row3-num]", "R2-N-TERM" + (i + 1),
			    "[fractionpart]", "numerator",
			    "[numerator1]", data.fractions[i].numerator,
			    "[numerator2]", data.fractions[i].lcdMultiple
			}));

		// The rewritten denominator's answer is always the LCD itself.
		t.createGoalNode(fillInAndSplitTemplate(
			scratchpadTemplate,
			"row3goalnode",
			new String[] {
			    "[tutorname]", scratchpadTutorName,
			    "[answer]", data.lcd,
			    "[negativeanswer]",
			    exprSM.negate(data.lcd),
			    "[lcd-row2-num]", "R1-N-TERM" + (i + 1),
			    "[lcd-row2-den]", "R1-D-TERM" + (i + 1),
			    "[lcd-row3-num]", "R2-D-TERM" + (i + 1),
			    "[fractionpart]", "denominator",
			    "[numerator1]", data.fractions[i].denominator,
			    "[numerator2]", data.fractions[i].lcdMultiple
			}));
	    }

	    /* finalanswer */
	    StringBuffer faSB = new StringBuffer();
	    // The node text goes line by line: name, preamble, condition count, then the conditions.
	    faSB.append("FinalAnswer\n");
	    faSB.append(fillInTemplate(scratchpadTemplate,"fagnpreamble",null));

	    /* number of conditions */
	    faSB.append((data.fractions.length * 4 + 1) + "\n"); 

	    /* add in incompletes for rows 2 and 3 */
	    for (int v = 0; v < data.fractions.length; v++) {
		// Each fraction gets four incompletes, rows 1 and 2 for both N and D. Together with the
		// default this is the fractions.length * 4 + 1 written above, so 3 fractions give 13.
		for (int r = 1; r <= 2; r++) {
		    faSB.append(fillInTemplate(scratchpadTemplate,
			    "incompleteabovecond",
			    new String[] {
				"[tutorname]", scratchpadTutorName,
				"[answer]", data.lcdAnswer,
				"[negativeanswer]", 
				exprSM.negate(data.lcdAnswer),
				"[lcd-row2-num]", "R" + r + "-N-TERM" + (v + 1)
			    }));

		    faSB.append(fillInTemplate(scratchpadTemplate,
			    "incompleteabovecond",
			    new String[] {
				"[tutorname]", scratchpadTutorName,
				"[answer]", data.lcdAnswer,
				"[negativeanswer]", 
				exprSM.negate(data.lcdAnswer),
				"[lcd-row2-num]", "R" + r + "-D-TERM" + (v + 1)
			    }));
		}
	    }

	    /* add in our default condition to the text, by first making the exprs */
	    faSB.append("default condition for FinalAnswer\n");
	    // Builds the sum of the student's rewritten fractions. Two fractions give
	    // "<expression>[[N1]/[D1]] + [[N2]/[D2]]</expression>", where each Nk and Dk is a
	    // StudentValue reference to R2-N-TERMk or R2-D-TERMk.
	    StringBuffer innerExprSB = new StringBuffer();
	    innerExprSB.append("<expression>[");
	    for (int v = 0; v < data.fractions.length; v++) {
		if (v != 0) innerExprSB.append("] + [");
		innerExprSB.append("[<gnp>StudentValue of R2-N-TERM");
		innerExprSB.append(v + 1);
		innerExprSB.append("</gnp>]/[<gnp>StudentValue of R2-D-TERM");
		innerExprSB.append(v + 1);
		innerExprSB.append("</gnp>]");
	    }
	    innerExprSB.append("]</expression>");
	    faSB.append(fillInTemplate(scratchpadTemplate,"fadefaultcondition",
		    new String[] {  
			"[answer]", data.lcdAnswer, 
			"[negativeanswer]", exprSM.negate(data.lcdAnswer),
			"[newfractionlist]", innerExprSB.toString()
		    }));
	    
	    t.createGoalNode(splitStringByLines(faSB.toString()));
	} catch (BadExpressionError bee) {
	    Logger.log(bee);
	}

	return t;
    }
    /* ********************** END OF LCD SCRATCHPAD CREATOR ********************** */
}
