package cl.tutors.solver;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.StdOpRule;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Carries out the solver's steps with the math library: a transformation of both sides, a
 * simplification of a side or subexpression, splitting an equation into the equations it stands
 * for, and putting a scratchpad's result in place of what it worked on.
 */
final class SolverSteps {
	private static final SymbolManipulator sm = new SymbolManipulator();
	static {
		sm.setMaintainVarList(true);
	}

	/** The query operators of the simplifications the library has no method of its own for. */
	private static final Map OPERATORS = new HashMap();
	static {
		OPERATORS.put(SolverOperation.SC, "substconstants");
		OPERATORS.put(SolverOperation.EXPON, "expandExponent");
		OPERATORS.put(SolverOperation.APROOT, "expandExponent");
		OPERATORS.put(SolverOperation.EVAL, "evalFuncs");
		OPERATORS.put(SolverOperation.IVM, "invertAndMultiply");
		OPERATORS.put(SolverOperation.REGROUP, "regroup");
		OPERATORS.put(SolverOperation.REWRITE_AS_MIXED, "convertToMixedNumber");
		OPERATORS.put(SolverOperation.REWRITE_AS_IMPROPER, "convertToFraction");
		OPERATORS.put(SolverOperation.SIMP_ACROSS_FRACS, "simplifyAcrossFractions");
		OPERATORS.put(SolverOperation.LOGPOW, "logPower");
		OPERATORS.put(SolverOperation.LOGEXP, "logExp");
		OPERATORS.put(SolverOperation.TRIG_IDENT, "trigIdentity");
	}

	/** The operations done to both sides of an equation with an operand. */
	private static final SolverOperation[] TRANSFORMATIONS = {
		SolverOperation.ADD, SolverOperation.SUBTRACT, SolverOperation.MULTIPLY, SolverOperation.DIVIDE,
		SolverOperation.SQUAREROOT, SolverOperation.CUBEROOT, SolverOperation.POWERBASE, SolverOperation.POWEREXP,
		SolverOperation.LOG, SolverOperation.LN, SolverOperation.LOGBASE, SolverOperation.APINVFUN, SolverOperation.CM,
		SolverOperation.CONVLOG, SolverOperation.CONVEXP, SolverOperation.QFT,
		SolverOperation.SIN, SolverOperation.COS, SolverOperation.TAN, SolverOperation.CSC, SolverOperation.SEC, SolverOperation.COT,
		SolverOperation.ARCSIN, SolverOperation.ARCCOS, SolverOperation.ARCTAN, SolverOperation.ARCCSC, SolverOperation.ARCSEC,
		SolverOperation.ARCCOT};

	private SolverSteps() {
	}

	static boolean isTransformation(SolverOperation op) {
		for (int i = 0; i < TRANSFORMATIONS.length; i++)
			if (TRANSFORMATIONS[i] == op)
				return true;
		return false;
	}

	/** The equation after the transformation of both sides with the operand. */
	static SolverTutorProblem transform(SolverTutorProblem p, SolverOperation op, String operand, boolean autoSimplify)
		throws BadExpressionError, NoSuchFieldException {
		String l = p.getLeft(), r = p.getRight();
		String variableSide = p.getVariableSide();
		String[] sides;
		if (op == SolverOperation.CM)
			sides = new String[] {
				sm.multiply(query("numerator", l), query("denominator", r)),
				sm.multiply(query("numerator", r), query("denominator", l))};
		else if (op == SolverOperation.QFT)
			return p.next(p.getTargetVariable() + "=" + quadraticFormula(SolverTutorProblem.LEFT.equals(variableSide) ? l : r));
		else if (op == SolverOperation.CONVLOG || op == SolverOperation.CONVEXP) {
			boolean leftVariable = SolverTutorProblem.LEFT.equals(variableSide);
			String[] converted = op == SolverOperation.CONVLOG ? toLogForm(leftVariable ? l : r, leftVariable ? r : l)
				: toExpForm(leftVariable ? l : r, leftVariable ? r : l);
			sides = leftVariable ? converted : new String[] {converted[1], converted[0]};
		} else
			sides = new String[] {
				transformSide(op, l, operand, SolverTutorProblem.LEFT.equals(variableSide)),
				transformSide(op, r, operand, SolverTutorProblem.RIGHT.equals(variableSide))};
		if (autoSimplify)
			sides = new String[] {sm.simplify(sides[0]), sm.simplify(sides[1])};
		return p.next(sides[0], sides[1]);
	}

	private static String transformSide(SolverOperation op, String side, String operand, boolean variableSide)
		throws BadExpressionError {
		if (op == SolverOperation.ADD)
			return sm.add(side, operand);
		if (op == SolverOperation.SUBTRACT)
			return sm.subtract(side, operand);
		if (op == SolverOperation.MULTIPLY)
			return sm.multiply(side, operand);
		if (op == SolverOperation.DIVIDE)
			return sm.divide(side, operand);
		// the root of a square (cube) on the variable side is its base: x^2 = 9 gives x = ±sqrt(9);
		// a positive coefficient's root stays in front: 2x^2 = 50 gives sqrt(2)x = ±sqrt(50)
		if ((op == SolverOperation.SQUAREROOT || op == SolverOperation.CUBEROOT) && variableSide)
			try {
				String coefficient = query("coefficient", side), power = query("variable factor", side);
				if (query("exponent", power).equals(op == SolverOperation.SQUAREROOT ? "2" : "3") && !coefficient.startsWith("-"))
					return coefficient.equals("1") ? query("base", power)
						: sm.multiply(transformSide(op, coefficient, operand, true), query("base", power));
			} catch (NoSuchFieldException notAPower) {
				// the root is written out
			}
		if (op == SolverOperation.SQUAREROOT)
			return (variableSide ? "" : "\u00b1") + "sqrt(" + side + ")";
		if (op == SolverOperation.CUBEROOT)
			return "(" + side + ")^(1/3)";
		if (op == SolverOperation.POWERBASE) {
			// the power of a root on the variable side is its radicand: sqrt(x+1) = 3 gives x+1 = 9
			try {
				if (variableSide && query("exponent", side).equals("1/" + operand.trim()))
					return query("base", side);
			} catch (NoSuchFieldException notARoot) {
				// the power is written out
			}
			return sm.power(side, operand);
		}
		if (op == SolverOperation.POWEREXP)
			return sm.power(operand, side);
		if (op == SolverOperation.LOG)
			return "log(" + side + ")";
		if (op == SolverOperation.LN)
			return "ln(" + side + ")";
		if (op == SolverOperation.LOGBASE)
			return "log(" + operand + ":" + side + ")";
		// an inverse function: the operand names the function undone; a trig item names its function
		String function = op == SolverOperation.APINVFUN ? StdOpRule.inverseFunction(operand) : op.getOpcode().toLowerCase();
		String argument = argumentOf(side, StdOpRule.inverseFunction(function));
		return argument != null ? argument : function + "(" + side + ")";
	}

	/** The argument of the expression if it is the function applied to it, else null. */
	private static String argumentOf(String expr, String function) {
		String e = expr.trim();
		if (!e.toLowerCase().startsWith(function + "(") || !e.endsWith(")"))
			return null;
		int depth = 0;
		for (int i = function.length(); i < e.length(); i++) {
			char c = e.charAt(i);
			depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			if (depth == 0 && i < e.length() - 1)
				return null;
		}
		return e.substring(function.length() + 1, e.length() - 1);
	}

	/** b^u = c becomes u = log(b:c), with log for base 10 and ln for base e. */
	private static String[] toLogForm(String variable, String constant) throws BadExpressionError, NoSuchFieldException {
		String base = query("base", variable);
		String log = base.equals("10") ? "log(" + constant + ")" : base.equalsIgnoreCase("e") ? "ln(" + constant + ")"
			: "log(" + base + ":" + constant + ")";
		return new String[] {query("exponent", variable), log};
	}

	/** log(b:u) = c becomes u = b^c; log(u) has base 10 and ln(u) base e. */
	private static String[] toExpForm(String variable, String constant) throws BadExpressionError, NoSuchFieldException {
		Queryable[] args = sm.runArrayScript("args", variable);
		String base = args.length > 1 ? args[0].getStringValue() : variable.trim().toLowerCase().startsWith("ln") ? "e" : "10";
		return new String[] {args[args.length - 1].getStringValue(), sm.power(base, constant)};
	}

	/** (-b ± sqrt(b^2-4ac))/(2a) for the quadratic ax^2+bx+c, written as a scratchpad writes it. */
	private static String quadraticFormula(String quadratic) throws BadExpressionError, NoSuchFieldException {
		String a = coefficient(quadratic, 2), b = coefficient(quadratic, 1), c = coefficient(quadratic, 0);
		String discriminant = sm.simplify(sm.subtract(sm.power(b, "2"), sm.multiply("4", sm.multiply(a, c))));
		return "([" + sm.simplify(sm.negate(b)) + "] \u00b1 sqrt(" + discriminant + "))/[" + sm.simplify(sm.multiply("2", a)) + "]";
	}

	private static String coefficient(String quadratic, int degree) throws BadExpressionError {
		try {
			return sm.runScript("coefficient of term with degree " + degree, quadratic);
		} catch (NoSuchFieldException none) {
			return "0";
		}
	}

	static String query(String word, String expr) throws BadExpressionError, NoSuchFieldException {
		return sm.runScript(word, expr);
	}

	/**
	 * The problem after the simplification on the side ("left", "right", "both", or "" for an
	 * expression). A subexpression, when given, is simplified in place; otherwise the whole side.
	 */
	static SolverTutorProblem simplify(SolverTutorProblem p, SolverOperation op, String side, String subexpression)
		throws BadExpressionError, NoSuchFieldException {
		if (!p.isEquation())
			return p.next(simplifyIn(op, p.getLeft(), subexpression));
		String l = p.getLeft(), r = p.getRight();
		if (!SolverTutorProblem.RIGHT.equals(side))
			l = simplifyIn(op, l, subexpression);
		if (!SolverTutorProblem.LEFT.equals(side))
			r = simplifyIn(op, r, subexpression);
		return p.next(l, r);
	}

	private static String simplifyIn(SolverOperation op, String expr, String subexpression) throws BadExpressionError, NoSuchFieldException {
		int at = subexpression == null ? -1 : expr.indexOf(subexpression);
		if (at < 0 || subexpression.trim().equals(expr.trim()))
			return result(op, expr);
		// a common factor to take out (x from x^2-4x) rather than a part to factor
		if (op == SolverOperation.FACT && result(op, subexpression).equals(subexpression) && sm.canFactorPiecemeal(expr, subexpression))
			return sm.factorPiecemeal(expr, subexpression);
		return expr.substring(0, at) + result(op, subexpression) + expr.substring(at + subexpression.length());
	}

	/** The expression after the simplification. */
	static String result(SolverOperation op, String expr) throws BadExpressionError, NoSuchFieldException {
		if (op == SolverOperation.CLT)
			return sm.combineLikeTerms(expr);
		if (op == SolverOperation.MT)
			return sm.multiplyThrough(expr);
		if (op == SolverOperation.RF)
			return sm.reduceFractions(expr);
		if (op == SolverOperation.RDS)
			return sm.removeDoubleSigns(expr);
		if (op == SolverOperation.DISTRIBUTE)
			return sm.distribute(expr);
		if (op == SolverOperation.FACT || op == SolverOperation.FACTOR_IN_TESTMODE)
			return sm.factor(expr);
		if (op == SolverOperation.FQ)
			return sm.factorQuadratic(expr);
		if (op == SolverOperation.LCD)
			return sm.rewriteLCD(expr);
		String operator = (String) OPERATORS.get(op);
		return operator == null ? sm.simplify(expr) : sm.runScript("[" + operator + "] [self]", expr);
	}

	/**
	 * The equations an equation stands for: one for each factor with a variable set to zero
	 * (SPLIT), or the plus and the minus case of a ± (SEPPM).
	 */
	static SolverTutorProblem[] split(SolverTutorProblem p, SolverOperation op) throws BadExpressionError, NoSuchFieldException {
		Vector parts = new Vector();
		if (op == SolverOperation.SEPPM) {
			// each case without the brackets a quadratic formula's parts were written in
			parts.addElement(p.next(sm.removeExtraParens(plusCase(p.getLeft())), sm.removeExtraParens(plusCase(p.getRight()))));
			parts.addElement(p.next(sm.removeExtraParens(p.getLeft().replace('\u00b1', '-')), sm.removeExtraParens(p.getRight().replace('\u00b1', '-'))));
		} else {
			String product = sm.exactEqual(p.getLeft(), "0") ? p.getRight() : p.getLeft();
			Queryable[] factors = sm.runArrayScript("factors", product);
			for (int i = 0; i < factors.length; i++) {
				String factor = factors[i].getStringValue();
				if (sm.variablesUsed(factor).size() > 0)
					parts.addElement(p.next(sm.removeExtraParens(factor), "0"));
			}
		}
		return (SolverTutorProblem[]) parts.toArray(new SolverTutorProblem[parts.size()]);
	}

	/** The plus case of a side with ±; a side it opens has no sign: ±sqrt(9) gives sqrt(9). */
	private static String plusCase(String side) {
		String plus = side.replace('\u00b1', '+');
		return plus.startsWith("+") ? plus.substring(1) : plus;
	}

	/** The problem with the scratchpad's answer in place of the expression it worked on. */
	static SolverTutorProblem replace(SolverTutorProblem p, String worked, String answer) {
		String w = worked.replaceAll("\\s", "");
		String[] sides = {p.getLeft(), p.getRight()};
		for (int i = 0; i < (p.isEquation() ? 2 : 1); i++)
			if (sides[i].replaceAll("\\s", "").equals(w))
				return p.isEquation() ? (i == 0 ? p.next(answer, sides[1]) : p.next(sides[0], answer)) : p.next(answer);
		for (int i = 0; i < (p.isEquation() ? 2 : 1); i++) {
			int at = sides[i].indexOf(worked);
			if (at >= 0) {
				sides[i] = sides[i].substring(0, at) + answer + sides[i].substring(at + worked.length());
				return p.isEquation() ? p.next(sides[0], sides[1]) : p.next(sides[0]);
			}
		}
		return p;
	}

	/** Whether the math library reads every side of the problem. */
	static boolean readable(SolverTutorProblem p) {
		try {
			sm.variablesUsed(p.getLeft());
			if (p.isEquation())
				sm.variablesUsed(p.getRight());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether the typed text is the same problem as the expected one, side by side. */
	static boolean sameProblem(SolverTutorProblem expected, String typed) {
		SolverTutorProblem t = expected.next(typed);
		try {
			if (expected.isEquation() != t.isEquation() || !sm.algebraicEqual(expected.getLeft(), t.getLeft()))
				return false;
			return !expected.isEquation() || sm.algebraicEqual(expected.getRight(), t.getRight());
		} catch (Exception e) {
			return false;
		}
	}
}
