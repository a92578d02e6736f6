package cl.utilities.sm;

import cl.utilities.sm.query.QueryEngine;
import cl.utilities.sm.query.Queryable;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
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

	/** The variables of both sides, in alphabetical order. */
	public Vector equationVariablesUsed(String relation) throws BadExpressionError {
		Relation r = parseRelation(relation);
		Vector v = new Vector();
		r.left.addVariables(v);
		r.right.addVariables(v);
		return Expression.sorted(v);
	}

	/** Whether the text has a relation sign. */
	public static boolean isRelation(String expr) {
		return expr.indexOf('=') >= 0 || expr.indexOf('<') >= 0 || expr.indexOf('>') >= 0 || expr.indexOf('\u2264') >= 0 || expr.indexOf('\u2265') >= 0;
	}

	/** The value of a constant expression; BadExpressionError when variables are left or it divides by zero. */
	public double compute(String expr) throws BadExpressionError {
		try {
			return parse(expr).value().doubleValue();
		} catch (ArithmeticException | ClassCastException a) {
			throw new BadExpressionError(expr);
		}
	}

	/** Applies r to an expression, or to both sides of a relation, and prints the result. */
	String rewrite(String expr, Expression.Rewrite r) throws BadExpressionError {
		if (!isRelation(expr)) return print(r.apply(parse(expr)));
		Relation rel = parseRelation(expr);
		return print(new Relation(r.apply(rel.left), rel.type, r.apply(rel.right)));
	}

	// ---- comparison

	/** Mathematical equivalence, numbers to the compare decimal places; x and X are one variable. */
	public boolean algebraicEqual(String a, String b) throws BadExpressionError {
		return Normal.compared(parse(a), compareDecimalPlaces).near(Normal.compared(parse(b), compareDecimalPlaces), compareDecimalPlaces);
	}

	public boolean algebraicEqual(double a, double b) {
		return Value.near(a, b, compareDecimalPlaces);
	}

	/** The same written structure, up to parentheses. */
	public boolean exactEqual(String a, String b) throws BadExpressionError {
		return Compare.exact(parse(a), parse(b));
	}

	/** The same structure up to the order and grouping of terms and factors; 3(x+2) is not similar to 3x+6. */
	public boolean similar(String a, String b) throws BadExpressionError {
		return Compare.similar(parse(a), parse(b), compareDecimalPlaces);
	}

	/** Relations with the same solutions: sides swapped, terms moved, both sides times a number (an inequality turning with a negative one). */
	public boolean algebraicMatches(String rel1, String rel2) throws BadExpressionError {
		return sameSolutions(parseRelation(rel1), parseRelation(rel2));
	}

	/** Whether the input relation has the etalon's solutions (as algebraicMatches). */
	public boolean equationMatch(String input, String etalon) throws BadExpressionError {
		return sameSolutions(parseRelation(input), parseRelation(etalon));
	}

	private boolean sameSolutions(Relation a, Relation b) {
		Poly p = difference(a), q = difference(b);
		boolean mirror = Relation.typesReverseMatch(a.type, b.type);
		if (p.isZero() || q.isZero()) return p.isZero() && q.isZero() && (a.type == b.type || mirror);
		Value cq = q.coefficient(p.leading());
		if (cq.isZero() || !p.scale(Value.ONE.divide(p.leadingCoefficient())).near(q.scale(Value.ONE.divide(cq)), compareDecimalPlaces))
			return false;
		if (a.type == Relation.EQ) return b.type == Relation.EQ;
		return p.leadingCoefficient().divide(cq).signum() > 0 ? a.type == b.type : mirror;
	}

	/** The numerator of left minus right; for an inequality times the denominator, which keeps the sign. */
	private Poly difference(Relation r) {
		Normal d = Normal.compared(r.left, compareDecimalPlaces).subtract(Normal.compared(r.right, compareDecimalPlaces));
		return r.type == Relation.EQ ? d.num : d.num.multiply(d.den);
	}

	// ---- normal forms

	/** Sentinel for text that does not parse, from standardize and fractionToDecimal. */
	public static final String BAD_PARSE = "BadParse";

	/**
	 * The fully simplified standard form (0.4167X+3.5Y+43, (x+2)/3, (x+1)/(x-1)); "BadParse" for text
	 * that does not parse. An irrational constant has no terms to order: it keeps its simplified form ((-2+sqrt(8))/2).
	 */
	public String standardize(String expr) throws BadExpressionError {
		if (BAD_PARSE.equalsIgnoreCase(expr)) return BAD_PARSE;
		try {
			return rewrite(expr, e -> {
				Value v = Term.constantValue(e);
				return v != null && !v.isExact() ? simplify(e) : Normal.of(e, false, false).toFraction();
			});
		} catch (BadExpressionError x) {
			return BAD_PARSE;
		}
	}

	/** Numeric fractions and mixed numbers as decimals: 1/4 is 0.25, 2x/3 is 0.6667x; "BadParse" stays. */
	public String fractionToDecimal(String expr) throws BadExpressionError {
		if (BAD_PARSE.equalsIgnoreCase(expr)) return BAD_PARSE;
		try {
			return rewrite(expr, e -> e.map(SymbolManipulator::decimal));
		} catch (BadExpressionError x) {
			return BAD_PARSE;
		}
	}

	private static Expression decimal(Expression x) {
		if (x instanceof Mixed) return new Num(x.value().asDecimal());
		if (!(x instanceof Quotient)) return x;
		Value d = Term.constantValue(((Quotient) x).den);
		if (d == null || d.isZero()) return x;
		Expression[] n = Expression.termsOf(((Quotient) x).num);
		List out = new ArrayList();
		for (int i = 0; i < n.length; i++) {
			Term t = Term.of(n[i]);
			out.add(new Term(t.coefficient.divide(d).asDecimal(), t.rest).build());
		}
		return Expression.sumOf(out);
	}

	/** A light clean-up: no extra parentheses, double signs, ^1, *1, /1 or +0. */
	public String cannonicalize(String expr) throws BadExpressionError {
		return rewrite(expr, e -> Transformer.removeDoubleSigns(e.stripGroups().map(x -> {
			Expression[] c = x.children();
			if (x instanceof Power && isNumber(c[1], 1) || x instanceof Quotient && isNumber(c[1], 1)) return c[0];
			if (!(x instanceof Product || x instanceof Sum)) return x;
			List keep = new ArrayList();
			for (int i = 0; i < c.length; i++)
				if (!isNumber(c[i], x instanceof Sum ? 0 : 1)) keep.add(c[i]);
			if (keep.size() == c.length) return x;
			return x instanceof Sum ? Expression.sumOf(keep) : Expression.productOf(keep);
		})));
	}

	private static boolean isNumber(Expression e, long n) {
		return e instanceof Num && ((Num) e).value.equals(Value.of(n));
	}

	/** Parses and prints again, applying the enabled auto flags and the print settings; BadExpressionError when it divides by zero. */
	public String noOp(String expr) throws BadExpressionError {
		try {
			return rewrite(expr, this::auto);
		} catch (DivideByZeroException z) {
			throw new BadExpressionError(expr);
		}
	}

	private Expression auto(Expression e) {
		if (autoSimplify) return simplify(e);
		for (int i = 0; i < 20; i++) {
			Expression before = e;
			if (!allowExtraParens) e = Transformer.removeExtraParens(e);
			if (autoDistribute) e = Transformer.distribute(e, distributeDenominator);
			if (autoMultiplyThrough) e = Transformer.multiplyThrough(e);
			if (autoCombineLikeTerms) e = Transformer.combineLikeTerms(e);
			if (autoReduceFractions) e = Transformer.reduceFractions(e);
			if (e.equals(before)) break;
		}
		return e;
	}

	/** Full simplification keeping the order of the terms: [2]*[x]*[3] is 6x, [[2x]+[3x]]+[[4]] is 5x+4. */
	public String simplify(String expr) throws BadExpressionError {
		return rewrite(expr, SymbolManipulator::simplify);
	}

	static Expression simplify(Expression e) {
		for (int i = 0; i < 20; i++) {
			Expression before = e;
			e = Transformer.removeDoubleSigns(e.stripGroups());
			e = Transformer.multiplyThrough(Transformer.distribute(e, false));
			e = Transformer.reduceFractions(Transformer.combineLikeTerms(e));
			e = Transformer.removeZeroTerms(Transformer.remove1xCoeffs(e)).map(x -> {
				Value v = x instanceof Power ? Term.constantValue(x) : null;
				return v != null && v.isExact() ? Expression.number(v) : x;
			});
			if (e.equals(before)) break;
		}
		return e;
	}

	/** Terms in standard order (variables alphabetically, higher powers first, constant last) and factors with numbers first. */
	public String sort(String expr) throws BadExpressionError {
		return rewrite(expr, e -> e.map(x -> {
			if (!(x instanceof Sum || x instanceof Product)) return x;
			List c = new ArrayList(Arrays.asList(x.children()));
			Collections.sort(c, x instanceof Sum ? TERM_ORDER : FACTOR_ORDER);
			if (x instanceof Sum) c.set(0, Transformer.leading((Expression) c.get(0)));
			return x.rebuild((Expression[]) c.toArray(new Expression[c.size()]));
		}));
	}

	private static final Comparator TERM_ORDER = (a, b) -> leadingMonomial((Expression) a).compareTo(leadingMonomial((Expression) b));

	/** The leading monomial of a term's normal form (1 for zero): the key of the standard term order. */
	static Poly.Monomial leadingMonomial(Expression t) {
		Poly p = Normal.of(t, false, false).num;
		return p.isZero() ? Poly.Monomial.ONE : p.leading();
	}

	private static final Comparator FACTOR_ORDER = (a, b) -> {
		Expression x = ((Expression) a).unwrap(), y = ((Expression) b).unwrap();
		int c = factorRank(x) - factorRank(y);
		return c != 0 || factorRank(x) != 1 ? c : Transformer.base(x).toString().compareToIgnoreCase(Transformer.base(y).toString());
	};

	private static int factorRank(Expression f) {
		if (f instanceof Num || f instanceof Mixed || f instanceof Quotient && f.isConstant()) return 0;
		if (Transformer.base(f) instanceof Var) return 1;
		return f instanceof Sum ? 3 : 2;
	}

	/** The input with each number that equals one of the etalon's (to the compare places) written as the etalon has it. */
	public String fixNumbers(String input, String etalon) throws BadExpressionError {
		return print(fixNumbers(parse(input), numbers(parse(etalon), new ArrayList())));
	}

	public String fixNumbersRelation(String input, String etalon) throws BadExpressionError {
		Relation in = parseRelation(input), et = parseRelation(etalon);
		List nums = numbers(et.right, numbers(et.left, new ArrayList()));
		return print(new Relation(fixNumbers(in.left, nums), in.type, fixNumbers(in.right, nums)));
	}

	private Expression fixNumbers(Expression e, List etalonNumbers) {
		return e.map(x -> {
			for (int i = 0; x instanceof Num && i < etalonNumbers.size(); i++)
				if (((Num) etalonNumbers.get(i)).value.near(((Num) x).value, compareDecimalPlaces)) return (Num) etalonNumbers.get(i);
			return x;
		});
	}

	private static List numbers(Expression e, List out) {
		e.map(x -> {
			if (x instanceof Num) out.add(x);
			return x;
		});
		return out;
	}

	// ---- builders (not simplified unless autoSimplify; two plain numbers are computed)

	public String add(String a, String b) throws BadExpressionError {
		return build(a, b, '+');
	}

	public String subtract(String a, String b) throws BadExpressionError {
		return build(a, b, '-');
	}

	public String multiply(String a, String b) throws BadExpressionError {
		return build(a, b, '*');
	}

	public String divide(String a, String b) throws BadExpressionError {
		return build(a, b, '/');
	}

	public String power(String base, String exponent) throws BadExpressionError {
		return build(base, exponent, '^');
	}

	public String negate(String expr) throws BadExpressionError {
		Expression x = parse(expr);
		Value v = plainNumber(x);
		Expression r = v != null ? Expression.number(v.negate()) : Expression.negate(x);
		return print(autoSimplify ? simplify(r) : r);
	}

	private String build(String a, String b, char op) throws BadExpressionError {
		Expression x = parse(a), y = parse(b), r;
		Value u = plainNumber(x), v = plainNumber(y);
		if (u != null && v != null && op != '/')
			r = Expression.number(op == '+' ? u.add(v) : op == '-' ? u.subtract(v) : op == '*' ? u.multiply(v) : u.pow(v));
		else if (op == '+' || op == '-') {
			List t = new ArrayList(Arrays.asList(Expression.termsOf(x.unwrap())));
			if (op == '-') t.add(new Sign('-', y));
			else t.addAll(Arrays.asList(Expression.termsOf(y.unwrap())));
			r = Expression.sumOf(t);
		} else if (op == '*') {
			List f = new ArrayList();
			f.addAll(Arrays.asList(x instanceof Product ? x.children() : new Expression[] {x}));
			f.addAll(Arrays.asList(y instanceof Product ? y.children() : new Expression[] {y}));
			r = Expression.productOf(f);
		} else r = op == '/' ? new Quotient(x, y) : new Power(x, y);
		return print(autoSimplify ? simplify(r) : r);
	}

	/** The value of a written whole or decimal number, signed or not, else null. */
	private static Value plainNumber(Expression e) {
		e = e.unwrap();
		if (e instanceof Sign && ((Sign) e).op == '-') {
			Value v = plainNumber(((Sign) e).arg);
			return v == null ? null : v.negate();
		}
		return e instanceof Num ? ((Num) e).value : null;
	}

	// ---- form predicates (ExpressionFormCheckType)

	/** A numeric or non-numeric fraction: 2/3, x/y, -x/3. */
	public boolean isFractionalFormExpression(String expr) throws BadExpressionError {
		return form(expr) instanceof Quotient;
	}

	/** A fraction of two whole numbers: 2/3, 3/2. */
	public boolean isNumericFractionForm(String expr) throws BadExpressionError {
		return wholeParts(form(expr), Quotient.class) != null;
	}

	public boolean isProperFractionForm(String expr) throws BadExpressionError {
		Value[] p = wholeParts(form(expr), Quotient.class);
		return p != null && p[0].compareTo(p[1]) < 0;
	}

	public boolean isImproperFractionForm(String expr) throws BadExpressionError {
		Value[] p = wholeParts(form(expr), Quotient.class);
		return p != null && p[0].compareTo(p[1]) >= 0;
	}

	/** A fraction with a variable: x/y, 3/y, x/3. */
	public boolean isNonNumericFractionForm(String expr) throws BadExpressionError {
		Expression f = form(expr);
		return f instanceof Quotient && !f.isConstant();
	}

	public boolean isRatioFormExpression(String expr) throws BadExpressionError {
		return form(expr) instanceof Ratio;
	}

	/** A ratio of two whole numbers: 2:3. */
	public boolean isNumericRatioForm(String expr) throws BadExpressionError {
		return wholeParts(form(expr), Ratio.class) != null;
	}

	/** A ratio with a variable: x:y, 3:y, x:3. */
	public boolean isNonNumericRatioForm(String expr) throws BadExpressionError {
		Expression f = form(expr);
		return f instanceof Ratio && !f.isConstant();
	}

	/** 2 3/4. */
	public boolean isMixedNumberForm(String expr) throws BadExpressionError {
		return form(expr) instanceof Mixed;
	}

	/** A number written with a decimal point: 0.5, 0.500, .5. */
	public boolean isDecimalForm(String expr) throws BadExpressionError {
		return isDecimalNum(form(expr));
	}

	/** Nothing left to reduce or simplify: 1/2, 3/2, 2:3, 1 1/2, 5, 2x+3. */
	public boolean isSimplifiedFormExpression(String expr) throws BadExpressionError {
		Expression f = form(expr);
		Value[] p = wholeParts(f, f.getClass());
		if (p != null && f instanceof Mixed) return !isPathological(f) && p[1].numerator().gcd(p[2].numerator()).equals(BigInteger.ONE) && !p[1].isZero();
		if (p != null) return p[0].numerator().gcd(p[1].numerator()).equals(BigInteger.ONE) && (f instanceof Ratio || !p[1].isOne());
		Expression e = parse(expr);
		return !isPathological(f) && Compare.exact(simplify(e), e);
	}

	/** 1 4/3 (a mixed number with an improper fraction) or 1.5/4 (a decimal in a fraction or ratio). */
	public boolean isPathologicalForm(String expr) throws BadExpressionError {
		return isPathological(form(expr));
	}

	private static boolean isPathological(Expression f) {
		if (f instanceof Mixed) return ((Mixed) f).num.value.compareTo(((Mixed) f).den.value) >= 0;
		if (!(f instanceof Quotient || f instanceof Ratio)) return false;
		Expression[] c = f.children();
		return isDecimalNum(c[0].unwrap()) || isDecimalNum(c[1].unwrap());
	}

	private static boolean isDecimalNum(Expression e) {
		return e instanceof Num && ((Num) e).written != null && ((Num) e).written.indexOf('.') >= 0;
	}

	/** Has a variable: a term or polynomial. */
	public boolean isTermOrPolyFormExpression(String expr) throws BadExpressionError {
		return !parse(expr).isConstant();
	}

	/** A whole number: 9, -5, 3.0. */
	public boolean isIntegerForm(String expr) throws BadExpressionError {
		Expression f = form(expr);
		return f instanceof Num && ((Num) f).value.isInteger();
	}

	/** The parsed text without a leading minus sign and outer parentheses. */
	private Expression form(String expr) throws BadExpressionError {
		return Factoring.unsigned(parse(expr), new StringBuffer());
	}

	/** The absolute values of the parts of a fraction, ratio or mixed number of that kind whose parts are whole numbers, else null. */
	private static Value[] wholeParts(Expression f, Class kind) {
		if (f.getClass() != kind || !(f instanceof Quotient || f instanceof Ratio || f instanceof Mixed)) return null;
		Expression[] c = f.children();
		Value[] v = new Value[c.length];
		for (int i = 0; i < c.length; i++) {
			Expression x = c[i].unwrap();
			if (!(x instanceof Num) || isDecimalNum(x) || !((Num) x).value.isInteger()) return null;
			v[i] = ((Num) x).value;
		}
		return v;
	}

	// ---- transformations (in Transformer)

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

	// ---- queries (in QueryEngine)

	public String runScript(String script, String expr) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.runScript(this, script, expr);
	}

	public Queryable[] runArrayScript(String script, String expr) throws NoSuchFieldException, BadExpressionError {
		return QueryEngine.runArrayScript(this, script, expr);
	}
}
