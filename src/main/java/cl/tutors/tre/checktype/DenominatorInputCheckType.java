package cl.tutors.tre.checktype;

import cl.tutors.tre.CheckType;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

import java.util.Vector;

/**
 * Constructs a CheckType for a rule/hypothesis for 'Denominator Input' 
 * processing.
 *
 * <P>This CheckType simply determines if a user input string contains/has an 
 * denominator expression, determines what that denominator expression is and 
 * then compares it with the denominator of the etalon expression passed to 
 * the CheckType.  A denominator expression must qualify as a fractional form
 * expression or a mixed number.
 *
 * @param etalon - the denominator expression to compare with the 'user' input 
 * parameter on the hypothesis
 * @param negateResult - indicates the boolean result/outcome from the 
 * algebraic comparison of the etalon denominator expression with the 
 * expression/string entered by a previous InputNode should be negated; 
 * e.g. this is value is '1' (=true) and the algebraic comparison of the two
 * expressions returns 'true', the output of this CheckType will be 'false'
 *
 * @see CheckType for a description of the behavior of CheckTypes
 */
public class DenominatorInputCheckType extends CheckType {
	
	/**
	 * Stays null when the etalon cannot be read, since construct only logs the exception and
	 * carries on.
	 */
	protected String targetDenom;
	/**
	 * Only the value 1 negates; 0, any other number, or a failed read leaves the result as
	 * computed.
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
	public DenominatorInputCheckType(GoalNode node) {
		super(node);
	}
	
	/**
	 * Uses the parameter passed in to create the internal representation
	 * for this check type.  At the minimum, the target denominator expression
	 * to compare for equivalent denominators and the negate result flag (i.e.,
	 * '1' for TRUE and '0' for FALSE)
	 */
	public void construct(PositionedVector pV) {
		try {
			targetDenom = ValueExtractor.getStrValue(pV.nextElement());
		} catch (Exception exc) { Logger.log("***Exception ["+exc.getClass().getName()+"] caught; message ["+exc.getMessage()+"]"); Logger.log(exc); }
		
		try {
			negateResult = ValueExtractor.getIntValue(pV.nextElement());
		} catch (NumberFormatException numexc) {
			Tutor.outputError("DenominatorInputCheckType: "+pV.getExceptionDesc(numexc.getMessage()));
			Logger.log(numexc);
		} catch (Exception exc) { Logger.log("***Exception ["+exc.getClass().getName()+"] caught; message ["+exc.getMessage()+"]"); Logger.log(exc); }
		
		if (Logger.LoggingOn) Logger.log("tre.construct","DenominatorInputCheckType.construct :: targetDenom == ["+targetDenom+"] negateResult == ["+negateResult+"]");
	}
	
	/**
	 * Finds the match for THIS CheckType.  The given String (target) is used
	 * to evaluate the truth/match criterion set when this CheckType was 
	 * created.
	 *
	 * @param target - the user input to analyze for a match on the denominator
	 *
	 * @return a match result that yields the outcome: returned 'null' 
	 * indicates a false result (i.e., no match was found) and non-'null' 
	 * indicates a true result (i.e., a match was found)
	 */
	public MatchResult findMatch(String target) {
		// Empty input fails before negation, so even a negated check never matches it.
		if (target == null || target.equals("")) {
			if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.findMatch.userInput :: ***ERROR: Input is 'null' or an empty string :: ["+target+"]; returning 'false'");
			return null;
		}
		
		// Perform the evaluation of hypothesis/rule's target with the user input/target parameter
		boolean result = evaluateTargetDenom(target);
		
		if (negateResult==1) {
			result = !result;
			if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.findMatch.userInput :: Negating result...["+!result+"]-->["+result+"]");
		}
		
		if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.findMatch.userInput :: Returning ["+result+"] result on ["+target+"], target denom: ["+targetDenom+"]");
		
		// A MatchResult is only built for a true outcome; null means no match.
		return result ? new MatchResult(result, this, target) : null;
	}
	
	/**
	 * Returns false when the input is neither a mixed number nor a fractional form, or when any
	 * exception is thrown. A negated check therefore matches such input.
	 */
	protected boolean evaluateTargetDenom(String expr) {
		boolean result = false;
		try {
			// For "3/4" or "2 3/4", the denominator script's output is compared algebraically with
			// an etalon such as "4", not textually.
			if (Tutor.sm.isMixedNumberForm(expr) || Tutor.sm.isFractionalFormExpression(expr)) {
				// expr contains a fraction or mixed number; retrieve its denominator 
				// and then check it against target denominator
				String denom = Tutor.sm.runScript("denominator", expr);
				
				if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.evaluateTargetDenom.expr :: denominator retrieved ["+denom+"] from expression input ["+expr+"]");
				
				// Perform algebraic equivalence test
				result = Tutor.sm.algebraicEqual(targetDenom, denom);
				
				if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.evaluateTargetDenom.expr :: algEqual retured ["+result+"]; etalon==input : ["+targetDenom+"]==["+denom+"]");
								
			} else if (Logger.LoggingOn) Logger.log("tre.run","DenominatorInputCheckType.evaluateTargetDenom.expr :: User input does not contain a denominator; ["+expr+"]");
		} catch (BadExpressionError bex) {
			// Both exception branches only log, so the result stays false.
			Logger.log("DenominatorInputCheckType.evaluateTargetDenom.expr :: ****Exception caught ["+bex.getClass().getName()+"] message ["+bex.getMessage()+"]");
		} catch (Exception exc) {
			Logger.log("DenominatorInputCheckType.evaluateTargetDenom.expr :: ****Exception caught ["+exc.getClass().getName()+"] message ["+exc.getMessage()+"]");
		}		
		return result;
	}
	
	
	/**
	 * Command-line harness: the arguments are etalon, negateResult and expression, added to the
	 * vector in the order construct reads them.
	 */
	public static void main(String[] args) {
		if (args.length == 3) {
			// Create GoalNode:
			Tutor tut = new Tutor();
			GoalNode gn = new GoalNode(tut);
			DenominatorInputCheckType checkType = new DenominatorInputCheckType(gn);
			
			// Construct PositionedVector for DenominatorInputCheckType
			Vector vec = new Vector();
			vec.add(args[0]);
			vec.add(args[1]);
			checkType.construct(new PositionedVector(vec));
			
			// Run findMatch on target/user input list
			MatchResult res = checkType.findMatch(args[2]);
			
			if (res==null) System.out.println("Result :: [false] returned as 'null'...");
			else System.out.println("Result :: ["+res.matches+"]");
		} else System.out.println("Invalid c-line usage:  DenominatorInputCheckType  [etalon]  [negateResult]  [exprString]");
	} //END  main
}
