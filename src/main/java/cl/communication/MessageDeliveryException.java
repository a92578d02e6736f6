package cl.communication;

/**
 * A message that could not reach its node, or that its node cannot take.
 */
public class MessageDeliveryException extends Exception {
	public MessageDeliveryException(String msg) {
		super(msg);
	}
}
