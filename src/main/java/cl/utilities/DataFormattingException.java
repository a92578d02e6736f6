package cl.utilities;

/**
 * A value that does not have the form its name needs.
 */
public class DataFormattingException extends Exception {
	public DataFormattingException(String msg) {
		super(msg);
	}
}
