package cl.utilities.sm;

import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The step-by-step transformations (math library part 2). SymbolManipulator hands each call on
 * with itself as the first argument, so its parser and print settings apply.
 */
public class Transformer {
	private Transformer() {
	}

	static UnsupportedOperationException notYet() {
		return new UnsupportedOperationException("not written yet");
	}

	public static String removeExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canRemoveExtraParens(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String removeDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canRemoveDoubleSigns(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String remove1xCoeffs(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String combineLikeTerms(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canCombineLikeTermsWhole(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String multiplyThrough(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canMultiplyThroughWhole(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String distribute(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String reduceFractions(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String rewriteLCD(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static String factor(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canFactor(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static boolean canFactor(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static String factorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static boolean canFactorPiecemeal(SymbolManipulator sm, String expr, String factor) throws BadExpressionError { throw notYet(); }
	public static String factorQuadratic(SymbolManipulator sm, String expr) throws BadExpressionError { throw notYet(); }
	public static Queryable[] integerFactors(SymbolManipulator sm, String n) throws BadExpressionError { throw notYet(); }
	public static String solveFor(SymbolManipulator sm, String left, String right, String var) throws BadExpressionError { throw notYet(); }
	public static String substitute(SymbolManipulator sm, String expr, String var, String value) throws BadExpressionError { throw notYet(); }
	public static String substitute(SymbolManipulator sm, String expr, SubexpressionIdentifier id, String replacement) throws BadExpressionError { throw notYet(); }
	public static ArrayList getAllSubexIds(SymbolManipulator sm, String expr, String varName) throws BadExpressionError { throw notYet(); }
	public static String[][] getSubstMappings(SymbolManipulator sm, String pattern, String input) throws BadExpressionError { throw notYet(); }
	public static Comparator getTermComparator(SymbolManipulator sm) { throw notYet(); }
	public static Comparator getPolyComparator(SymbolManipulator sm) { throw notYet(); }
	public static boolean canApplyIdentity(SymbolManipulator sm, String expr, String identity, boolean reverse) throws BadExpressionError { throw notYet(); }
}
