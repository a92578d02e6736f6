package cl.utilities.sm;

/**
 * Thrown when a literal division by zero turns up while computing or simplifying.
 */
public class DivideByZeroException extends ArithmeticException {
	public DivideByZeroException(String message) {
		super(message);
	}
}
