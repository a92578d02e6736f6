package cl.utilities.sm;

import cl.utilities.sm.query.QueryEngine;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * The math library's front: parses expression strings, compares, rewrites and prints them. Every
 * method takes and returns text. Settings (decimal places, auto flags) belong to the instance;
 * commas, angle mode and the active function names are global.
 */
public class SymbolManipulator {
	/** Builders and noOp simplify their result fully. */
	public boolean autoSimplify = false;
	/** noOp performs the multiplications. */
	public boolean autoMultiplyThrough = false;
	/** noOp reduces fractions. */
	public boolean autoReduceFractions = false;
	/** noOp combines like terms. */
	public boolean autoCombineLikeTerms = false;
	/** noOp distributes products over sums. */
	public boolean autoDistribute = false;
	/** With autoDistribute, noOp also splits a fraction with a sum on top into one fraction a term. */
	public boolean distributeDenominator = false;
	/** When false, noOp drops parentheses that change nothing. */
	public boolean allowExtraParens = true;

	static boolean useCommas = false;
	static int angleMode = 0;
	static final Set activeFunctions = new HashSet();

	final SMParserSettings settings;
	int compareDecimalPlaces = 2;
	int printDecimalPlaces = 4;
	int printMinDecimalPlaces = 0;
	boolean maintainVarList = false;

	public SymbolManipulator() {
		this(SMParserSettings.MIXED_NUMBERS_E_AS_VAR);
	}

	public SymbolManipulator(SMParserSettings settings) {
		this.settings = settings;
	}

	// ---- settings

	/** Keeps the variable list of parsed expressions with the results of array scripts. */
	public void setMaintainVarList(boolean maintain) {
		maintainVarList = maintain;
	}

	public int getCompareDecimalPlaces() {
		return compareDecimalPlaces;
	}

	public void setCompareDecimalPlaces(int places) {
		compareDecimalPlaces = places;
	}

	public int getPrintDecimalPlaces() {
		return printDecimalPlaces;
	}

	public void setPrintDecimalPlaces(int places) {
		printDecimalPlaces = places;
	}

	public int getPrintMinDecimalPlaces() {
		return printMinDecimalPlaces;
	}

	public void setPrintMinDecimalPlaces(int places) {
		printMinDecimalPlaces = places;
	}

	public static boolean getUseCommas() {
		return useCommas;
	}

	/** Thousands separators when printing numbers (global). */
	public static void setUseCommas(boolean commas) {
		useCommas = commas;
	}

	/** 1 is degree mode, anything else radians (global). */
	public static void setAngleMode(int mode) {
		angleMode = mode;
	}

	/** Makes the parser read the name as a function: log, ln, the trig and arc-trig functions. */
	public static void activateFunction(String name) throws BadExpressionError {
		if (!Arrays.asList(Func.NAMES).contains(name)) throw new BadExpressionError(name);
		activeFunctions.add(name);
	}

	// ---- parsing, printing and inspection

	/** Parses an expression (no relation sign) in this manipulator's parser settings. */
	public Expression parse(String expr) throws BadExpressionError {
		return new Parser(expr, settings, activeFunctions).expression();
	}

	/** Parses a relation left REL right. */
	public Relation parseRelation(String relation) throws BadExpressionError {
		return new Parser(relation, settings, activeFunctions).relation();
	}

	/** The number format of the print settings. */
	public PrintFormat format() {
		return new PrintFormat(printDecimalPlaces, printMinDecimalPlaces, useCommas);
	}

	/** The compact text of a tree in the print settings. */
	public String print(Expression e) {
		return e.print(format());
	}

	/** The text of a relation in the print settings. */
	public String print(Relation r) {
		return print(r.left) + Relation.relString[r.type] + print(r.right);
	}

	public Expression parseCE(String expr) throws BadExpressionError {
		return parse(expr);
	}

	public Vector variablesUsed(String expr) throws BadExpressionError {
		return parse(expr).variablesUsed();
	}

	/** The variables of both sides, left side first. */
	public Vector equationVariablesUsed(String relation) throws BadExpressionError {
		Relation r = parseRelation(relation);
		Vector v = r.left.variablesUsed();
		r.right.addVariables(v);
		return v;
	}

	/** Whether the text has a relation sign. */
	public static boolean isRelation(String expr) {
		return expr.indexOf('=') >= 0 || expr.indexOf('<') >= 0 || expr.indexOf('>') >= 0;
	}

	/** The value of a constant expression; ClassCastException when variables are left. */
	public double compute(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- comparison

	public boolean algebraicEqual(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean algebraicEqual(double a, double b) {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean exactEqual(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean similar(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean algebraicMatches(String rel1, String rel2) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean equationMatch(String input, String etalon) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- normal forms

	public String standardize(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String fractionToDecimal(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String cannonicalize(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String noOp(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String simplify(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String sort(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String fixNumbers(String input, String etalon) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String fixNumbersRelation(String input, String etalon) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- builders

	public String add(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String subtract(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String multiply(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String divide(String a, String b) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String power(String base, String exponent) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public String negate(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- form predicates (ExpressionFormCheckType)

	public boolean isFractionalFormExpression(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isNumericFractionForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isProperFractionForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isImproperFractionForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isNonNumericFractionForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isRatioFormExpression(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isNumericRatioForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isNonNumericRatioForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isMixedNumberForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isDecimalForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isSimplifiedFormExpression(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isPathologicalForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isTermOrPolyFormExpression(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	public boolean isIntegerForm(String expr) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	// ---- transformations (part 2, in Transformer)

	public String removeExtraParens(String expr) throws BadExpressionError {
		return Transformer.removeExtraParens(this, expr);
	}

	public boolean canRemoveExtraParens(String expr) throws BadExpressionError {
		return Transformer.canRemoveExtraParens(this, expr);
	}

	public String removeDoubleSigns(String expr) throws BadExpressionError {
		return Transformer.removeDoubleSigns(this, expr);
	}

	public boolean canRemoveDoubleSigns(String expr) throws BadExpressionError {
		return Transformer.canRemoveDoubleSigns(this, expr);
	}

	public String remove1xCoeffs(String expr) throws BadExpressionError {
		return Transformer.remove1xCoeffs(this, expr);
	}

	public String combineLikeTerms(String expr) throws BadExpressionError {
		return Transformer.combineLikeTerms(this, expr);
	}

	public boolean canCombineLikeTermsWhole(String expr) throws BadExpressionError {
		return Transformer.canCombineLikeTermsWhole(this, expr);
	}

	public String multiplyThrough(String expr) throws BadExpressionError {
		return Transformer.multiplyThrough(this, expr);
	}

	public boolean canMultiplyThroughWhole(String expr) throws BadExpressionError {
		return Transformer.canMultiplyThroughWhole(this, expr);
	}

	public String distribute(String expr) throws BadExpressionError {
		return Transformer.distribute(this, expr);
	}

	public String reduceFractions(String expr) throws BadExpressionError {
		return Transformer.reduceFractions(this, expr);
	}

	public String rewriteLCD(String expr) throws BadExpressionError {
		return Transformer.rewriteLCD(this, expr);
	}

	public String factor(String expr) throws BadExpressionError {
		return Transformer.factor(this, expr);
	}

	public boolean canFactor(String expr) throws BadExpressionError {
		return Transformer.canFactor(this, expr);
	}

	public boolean canFactor(String expr, String factor) throws BadExpressionError {
		return Transformer.canFactor(this, expr, factor);
	}

	public String factorPiecemeal(String expr, String factor) throws BadExpressionError {
		return Transformer.factorPiecemeal(this, expr, factor);
	}

	public boolean canFactorPiecemeal(String expr, String factor) throws BadExpressionError {
		return Transformer.canFactorPiecemeal(this, expr, factor);
	}

	public String factorQuadratic(String expr) throws BadExpressionError {
		return Transformer.factorQuadratic(this, expr);
	}

	public Queryable[] integerFactors(String n) throws BadExpressionError {
		return Transformer.integerFactors(this, n);
	}

	public String solveFor(String left, String right, String var) throws BadExpressionError {
		return Transformer.solveFor(this, left, right, var);
	}

	public String substitute(String expr, String var, String value) throws BadExpressionError {
		return Transformer.substitute(this, expr, var, value);
	}

	public String substitute(String expr, SubexpressionIdentifier id, String replacement) throws BadExpressionError {
		return Transformer.substitute(this, expr, id, replacement);
	}

	public ArrayList getAllSubexIds(String expr, String varName) throws BadExpressionError {
		return Transformer.getAllSubexIds(this, expr, varName);
	}

	public String[][] getSubstMappings(String pattern, String input) throws BadExpressionError {
		return Transformer.getSubstMappings(this, pattern, input);
	}

	public Comparator getTermComparator() {
		return Transformer.getTermComparator(this);
	}

	public Comparator getPolyComparator() {
		return Transformer.getPolyComparator(this);
	}

	public boolean canApplyIdentity(String expr, String identity, boolean reverse) throws BadExpressionError {
		return Transformer.canApplyIdentity(this, expr, identity, reverse);
	}

	// ---- queries (part 3, in QueryEngine)

	public String runScript(String script, String expr) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.runScript(this, script, expr);
	}

	public Queryable[] runArrayScript(String script, String expr) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.runArrayScript(this, script, expr);
	}
}
