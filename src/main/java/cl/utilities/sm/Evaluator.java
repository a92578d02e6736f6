package cl.utilities.sm;

/**
 * A formula y = f(x) in one variable, evaluated numerically (trig in the angle mode of
 * SymbolManipulator.setAngleMode).
 */
public class Evaluator {
	public Evaluator(String formula) throws BadExpressionError {
		throw new UnsupportedOperationException("not written yet");
	}

	/** f(x); ClassCastException when the formula has more than one variable. */
	public double eval(double x) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** Whether f(x) equals y to two decimal places. */
	public boolean evaledEquals(double x, double y) {
		throw new UnsupportedOperationException("not written yet");
	}
}
