package cl.tutors.tre.checktype;

import cl.tutors.tre.CheckType;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.TREConstants;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

import java.util.Vector;

/**
 * Constructs a CheckType for a rule/hypothesis for determining the form of an
 * expression/string using the 'isFormXXX' SymbolManipulator methods.
 *
 * <P>This CheckType simply determines if a user input string conforms to the 
 * expression form rule; e.g., determines whether a given expression is in an 
 * proper fraction form or not; a general check is provided to determine if the 
 * given expression contains term/polynomial expressions.
 *
 * @see CheckType for a description of the behavior of CheckTypes
 */
public class ExpressionFormCheckType extends CheckType{
	/**
	 * One of the codes 200 to 213 handled in evaluateFormType. Any other value, including 0 after
	 * a failed read, matches nothing.
	 */
	protected int formType;
	/**
	 * Only the value 1 negates the outcome.
	 */
	protected int negateResult;
	
	/**
	 * Creates a Check Type for a rule/hypothesis.
	 *
	 * @param node -  the goal node object to which the check type belongs &#151;
	 * the container for all of the structures/variables used with the current
	 * state/tool/problem activity
	 *
	 */
	public ExpressionFormCheckType(GoalNode node){
		super(node);
	}
	
	public void construct(PositionedVector pV){
		// A NumberFormatException is reported to the tutor as well as logged, while other
		// exceptions are only logged. In both cases construction goes on and the field stays 0.
		try {
			formType = ValueExtractor.getIntValue(pV.nextElement());
		} catch (NumberFormatException numexc) {
			Tutor.outputError("ExpressionFormCheckType: "+pV.getExceptionDesc(numexc.getMessage()));
			Logger.log(numexc);
		} catch (Exception exc) { Logger.log("***Exception ["+exc.getClass().getName()+"] caught; message ["+exc.getMessage()+"]"); Logger.log(exc); }
		
		// Read second, so the data must list the form code before the negate flag.
		try {
			negateResult = ValueExtractor.getIntValue(pV.nextElement());
		} catch (NumberFormatException numexc) {
			Tutor.outputError("ExpressionFormCheckType: "+pV.getExceptionDesc(numexc.getMessage()));
			Logger.log(numexc);
		} catch (Exception exc) { Logger.log("***Exception ["+exc.getClass().getName()+"] caught; message ["+exc.getMessage()+"]"); Logger.log(exc); }
		
		if (Logger.LoggingOn) Logger.log("tre.construct","ExpressionFormCheckType.construct :: formatType == ["+formType+"] negateResult == ["+negateResult+"]");
	}
	
	public MatchResult findMatch(String target) {
		// Empty input fails before negation, so even a negated check never matches it.
		if (target == null || target.equals("")) {
			if (Logger.LoggingOn) Logger.log("tre.run","ExpressionFormCheckType.findMatch.userInput :: ***ERROR: Imput is 'null' or an empty string :: ["+target+"]; returning 'false'");
			return null;
		}
		
		// Perform the evaluation of hypothesis/rule's target with the user input/target parameter
		boolean result = evaluateFormType(target);
		
		// With an unknown form code and negateResult 1, every non-empty input matches.
		if (negateResult==1) result = !result;
		
		if (Logger.LoggingOn) Logger.log("tre.run","ExpressionFormCheckType.findMatch.userInput :: Returning ["+result+"] result on ["+target+"], form ["+formType+"]");
		
		// A MatchResult is only built for a true outcome; null means no match.
		return result ? new MatchResult(result, this, target) : null;
	}
	
	/**
	 * Returns false for an unknown form code or when the SymbolManipulator check throws.
	 */
	protected boolean evaluateFormType(String expr) {
		boolean result = false;
		try {
			// These codes must stay in step with the list that main prints.
			switch(formType){
				case TREConstants.FORM_FRACTION_EXPR          : result = Tutor.sm.isFractionalFormExpression(expr);
																break;
				case TREConstants.FORM_NUMERIC_FRACTION       : result = Tutor.sm.isNumericFractionForm(expr);
																break;													
				case TREConstants.FORM_PROPER_FRACTION        : result = Tutor.sm.isProperFractionForm(expr);
																break;
				case TREConstants.FORM_IMPROPER_FRACTION      : result = Tutor.sm.isImproperFractionForm(expr);
																break;
				case TREConstants.FORM_NON_NUMERIC_FRACTION   : result = Tutor.sm.isNonNumericFractionForm(expr);
																break;
				case TREConstants.FORM_RATIO_EXPR             : result = Tutor.sm.isRatioFormExpression(expr);
																break;
				case TREConstants.FORM_NUMERIC_RATIO          : result = Tutor.sm.isNumericRatioForm(expr);
																break;
				case TREConstants.FORM_NON_NUMERIC_RATIO      : result = Tutor.sm.isNonNumericRatioForm(expr);
																break;
				case TREConstants.FORM_MIXED_NUMBER           : result = Tutor.sm.isMixedNumberForm(expr);
																break;
				case TREConstants.FORM_DECIMAL                : result = Tutor.sm.isDecimalForm(expr);
																break;																
				case TREConstants.FORM_SIMPLIFIED             : result = Tutor.sm.isSimplifiedFormExpression(expr);
																break;
				case TREConstants.FORM_PATHOLOGICAL           : result = Tutor.sm.isPathologicalForm(expr);
																break;
				case TREConstants.FORM_TERM_POLY_EXPR         : result = Tutor.sm.isTermOrPolyFormExpression(expr);
																break;							
				case TREConstants.FORM_INTEGER                : result = Tutor.sm.isIntegerForm(expr);
																break;							
			}
		} catch (BadExpressionError bex) {
			Logger.log("ExpressionFormCheckType.evaluateFormType.expr :: ****Exception caught ["+bex.getClass().getName()+"] message ["+bex.getMessage()+"]");
		} catch (Exception exc) {
			Logger.log("ExpressionFormCheckType.evaluateFormType.expr :: ****Exception caught ["+exc.getClass().getName()+"] message ["+exc.getMessage()+"]");
		}
		
		if (Logger.LoggingOn) Logger.log("tre.run","ExpressionFormCheckType.evaluateFormType.expr :: returning boolean ["+result+"] for formType ["+formType+"] expression ["+expr+"]");
		
		return result;
	}
	
	/**
	 * Command-line harness: the arguments are form code, negateResult and expression, pushed in
	 * the order construct reads them.
	 */
	public static void main(String[] args) {
		if (args.length == 3) {
			// Create GoalNode:
			Tutor tut = new Tutor();
			GoalNode gn = new GoalNode(tut);
			ExpressionFormCheckType checkType = new ExpressionFormCheckType(gn);
			
			// Construct PositionedVector for ExpressionFormCheckType
			Vector vec = new Vector();
			vec.add(args[0]);
			vec.add(args[1]);
			checkType.construct(new PositionedVector(vec));
			
			// Run findMatch on target/user input list
			MatchResult res = checkType.findMatch(args[2]);
			
			if (res==null) System.out.println("Result :: [false] returned as 'null'...");
			else System.out.println("Result :: ["+res.matches+"]");
		} else {
			System.out.println("Invalid c-line usage:  ExpressionFormCheckType [formType]  [negateResult]  [exprString]");
			System.out.println("FORM_FRACTION_EXPR          = 200;\t// Represents a NumericFraction or Non-NumericFraction");
			System.out.println("FORM_NUMERIC_FRACTION       = 201;\t// 2/3 or 3/2");
			System.out.println("FORM_PROPER_FRACTION        = 202;\t// sub-form of the numeric fraction");
			System.out.println("FORM_IMPROPER_FRACTION      = 203;\t// sub-form of the numeric fraction");
			System.out.println("FORM_NON_NUMERIC_FRACTION   = 204;\t// x/y, 3/y, or x/3");
			System.out.println("FORM_RATIO_EXPR             = 205;\t// Represents a NumericRatio or Non-NumericRatio");
			System.out.println("FORM_NUMERIC_RATIO          = 206;\t// 2:3");
			System.out.println("FORM_NON_NUMERIC_RATIO      = 207;\t// x:y, 3:y, or x:3");
			System.out.println("FORM_MIXED_NUMBER           = 208;\t// 2 3/4");
			System.out.println("FORM_DECIMAL                = 209;\t// 0.5 or 0.500");
			System.out.println("FORM_SIMPLIFIED             = 210;\t// 1/2, 3/2, 2:3, 1 1/2");
			System.out.println("FORM_PATHOLOGICAL           = 211;\t// 1 4/3 or 1.5/4");
			System.out.println("FORM_TERM_POLY_EXPR         = 212;\t// contains term or poly expressions");
			System.out.println("FORM_INTEGER         \t\t= 213;\t// 9, -5, 3.0");
		}
	} //END  main
}
