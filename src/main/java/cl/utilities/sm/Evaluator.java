package cl.utilities.sm;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A formula y = f(x) in one variable (any letter), evaluated numerically; trig in the angle mode
 * of SymbolManipulator.setAngleMode.
 */
public class Evaluator {
	private final Expression formula;
	private final Vector vars;

	public Evaluator(String formula) throws BadExpressionError {
		this.formula = new Parser(formula, SMParserSettings.MIXED_NUMBERS_E_AS_VAR, SymbolManipulator.activeFunctions).expression();
		this.vars = this.formula.variablesUsed();
	}

	/** f(x), NaN outside the domain; ClassCastException when the formula has more than one variable. */
	public double eval(double x) {
		if (vars.size() > 1) throw new ClassCastException(formula + " has more than one variable");
		Map m = new HashMap();
		if (vars.size() == 1) m.put(vars.get(0), Double.valueOf(x));
		try {
			return formula.eval(m);
		} catch (ArithmeticException a) {
			return Double.NaN;
		}
	}

	/** Whether f(x) equals y to two decimal places. */
	public boolean evaledEquals(double x, double y) {
		return Value.near(eval(x), y, 2);
	}

	public String toString() {
		return formula.toString();
	}
}
