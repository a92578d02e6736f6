package cl.communication;

import java.util.Set;

/**
 * A node of the messaging tree: it has a name among its siblings, a parent and children, and it
 * passes each message on towards the node its address names.
 */
public interface MessagingNode {
	public MessagingNode getMessagingParent();

	/** Refused (the old parent kept) when the new parent already has a child of this name. */
	public void setParent(MessagingNode parent);

	public void deliverMessage(MessageObject message) throws MessageDeliveryException;

	public void addChild(MessagingNode child);

	public void removeChild(MessagingNode child);

	public AddressableNode getChildByName(String name);

	public Set getChildNames();

	public void setMessagingName(String name);

	public String getMessagingName();
}
