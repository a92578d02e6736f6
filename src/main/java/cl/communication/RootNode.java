package cl.communication;

/**
 * The top of a messaging tree; it holds the transport to the tools.
 */
public interface RootNode extends AddressableNode {
	public void setCommunicator(MessageCommunicator communicator);

	public MessageCommunicator getCommunicator();
}
