package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.Properties;

/**
 * Builds a scratchpad for multiplying through one side written as a sum of two terms, such as
 * 5*2x+3.
 * 
 * @see	  ScratchpadCreator
 *
 */
class PMSideScratchpadCreator extends ScratchpadCreator {

	/**
	 * Builds the multiply-through scratchpad from the single template key "fagn". pData is read only
	 * through toString().
	 */
	static Tutor startScratchpad(Object pData, TutorManager tm, boolean inline)
	{
		String tutorId = "SCRATCHPAD.PERFORM_MULTIPLICATION";
		
		PmSideData pmSideData = new PmSideData(pData.toString());
		// A side that does not parse or does not have two terms gets no scratchpad.
		if (pmSideData.negativeAnswer == null)
			return null;
		
		if (Logger.LoggingOn)
			Logger.log("tre.run", "ScratchpadCreator.startScratchpad: pmSideData: " + pmSideData);
		
		Properties templateProperties = readPropertiesFromResource(PM_SIDE_SCRATCHPAD_TEMPLATES);
		
		// create the tutor:
		Tutor scratchpadTutor = createEmptyScratchpadTutor(tutorId, pData.toString(), tm);
		
		String[] input = {
				"[factor]",
				pmSideData.multipliedExpr,
				"[side]",
				pmSideData.origExpr,
				"[answer]",
				pmSideData.multipliedExpr,
				"[negativeanswer]",
				pmSideData.negativeAnswer,
				"[exprtomult]",
				pmSideData.exprToMult,
				"[simplifiedanswer]",
				pmSideData.simpAnswer,
				"[addedanswer]",
				pmSideData.addedAnswer,
		};
		
		java.util.Vector goalNode = fillInAndSplitTemplate(templateProperties, "fagn", input);
		scratchpadTutor.createGoalNode(goalNode);
		
		// set required props.
		scratchpadTutor.setToolProperty("SimpleScratchpadMode", Boolean.TRUE);
		scratchpadTutor.setToolProperty("InlineScratchpadMode", Boolean.TRUE);

		return scratchpadTutor;
	}


	/**
	 * The pm side strategy requires a subset of information
	 * from each term, and so it gets its own special
	 * functionality.
	 */
	private static class PmSideData {

		String origExpr, exprToMult, multipliedExpr, 
		negativeAnswer, simpAnswer, addedAnswer;
		
		/**
		 * Any field the steps below do not reach stays null. For example, a BadExpressionError
		 * thrown by simplify leaves everything except origExpr and multipliedExpr null.
		 */
		public PmSideData(String expression) {
			SymbolManipulator sm = new SymbolManipulator();
			// make sure array script results are valid queryables.
			sm.setMaintainVarList(true);

			origExpr = expression;
			
			try {
				multipliedExpr = sm.multiplyThrough(origExpr);
				simpAnswer = sm.simplify(origExpr);
				
				Queryable[] terms = sm.runArrayScript("terms", origExpr);
				
				// Only a side with exactly two terms is handled. Any other count is logged and
				// leaves exprToMult, addedAnswer and negativeAnswer null.
				if (terms.length != 2) {
					Logger.log("PmSideData.PmSideData: ERROR: unexpected number (not 2) of terms: " + origExpr);
				} else {
					// which is the term to multiply?
					String otherTerm = null;
					
					String factor1 = null, factor2 = null;
					
					// If both terms can be multiplied through whole, the later term overwrites
					// exprToMult and the factors, and otherTerm stays null. If neither term can,
					// factor1 and factor2 stay null.
					for (int ti = 0; ti < terms.length; ti++) {
						if (terms[ti].getProperty("canMultiplyThroughWhole").getBooleanValue()) {
							exprToMult = terms[ti].getStringValue();
							
							factor1 = terms[ti].evalQuery("item 1 of factors").getStringValue();
							// the rest of the term (2x of 5*2x), as factors lists each factor alone (5, 2, x)
							factor2 = sm.divide(exprToMult, factor1);
						}
						else
							otherTerm = terms[ti].getStringValue();
					}
					
					// factor1 times the sum of factor2 and the other term
					addedAnswer = sm.multiply(factor1, sm.add(factor2, otherTerm));
					
					// this is for negative answer
					negativeAnswer = sm.add(
							sm.multiply(sm.negate(factor1), factor2),
							otherTerm);
				}
			} catch (BadExpressionError e) {
				Logger.log(e);
			} catch (NoSuchFieldException e) {
				Logger.log(e);
			}
		}

		@Override
		public String toString() {
			return "[PmSideData: origExpr: " + origExpr + "; multipliedExpr: " 
			+ multipliedExpr + "; exprToMult: " + exprToMult + "; negativeAnswer: " +
			negativeAnswer + "; simpAnswer: " + simpAnswer + "; addedAnswer: " + addedAnswer + "]";
		}
	}
}
