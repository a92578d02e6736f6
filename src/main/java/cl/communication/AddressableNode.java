package cl.communication;

/**
 * A messaging node that can be named by an address from the root.
 */
public interface AddressableNode extends MessagingNode {
	/** A new address on every call, so callers may add levels to it. */
	public MessagingAddress getMessagingAddress();
}
