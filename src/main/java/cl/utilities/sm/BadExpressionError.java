package cl.utilities.sm;

/**
 * Thrown for text that does not parse, or for an expression an operation cannot handle. The
 * message is the offending text.
 */
public class BadExpressionError extends Exception {
	public BadExpressionError(String message) {
		super(message);
	}
}
