package cl.communication;

import java.util.Vector;

/**
 * The path of messaging names from the root to a node. Level 0 is the root, level 1 a tool's
 * tutor, level 2 a goal node and so on; getDepth() is the number of the last level. As text the
 * names below the root are joined by "/", and the root alone is ".".
 */
public class MessagingAddress {
	private Vector levels = new Vector();
	private RootNode root;

	public MessagingAddress(RootNode root) {
		this.root = root;
		levels.addElement(root == null ? null : root.getMessagingName());
	}

	/** The node's address, made anew on each call. */
	public static MessagingAddress getMessagingAddress(AddressableNode node) {
		Vector names = new Vector();
		MessagingNode top = node;
		while (top.getMessagingParent() != null) {
			names.insertElementAt(top.getMessagingName(), 0);
			top = top.getMessagingParent();
		}
		MessagingAddress address;
		if (top instanceof RootNode)
			address = new MessagingAddress((RootNode) top);
		else {
			// a node outside any tree: its top stands below an unknown root
			address = new MessagingAddress(null);
			names.insertElementAt(top.getMessagingName(), 0);
		}
		for (int i = 0; i < names.size(); i++)
			address.addAddressLevel((String) names.elementAt(i));
		return address;
	}

	/** Reads an address written as text ("." or names joined by "/") below the given root. */
	public static MessagingAddress parse(RootNode root, String text) {
		MessagingAddress address = new MessagingAddress(root);
		if (!text.equals(".")) {
			String[] names = text.split("/");
			for (int i = 0; i < names.length; i++)
				address.addAddressLevel(names[i]);
		}
		return address;
	}

	/** Swaps the messaging names of two nodes. */
	public static void swapMessagingAddresses(AddressableNode a, AddressableNode b) {
		String nameA = a.getMessagingName();
		String nameB = b.getMessagingName();
		// a gives up its name first, or b could not take it from its sibling
		a.setMessagingName(null);
		b.setMessagingName(nameA);
		a.setMessagingName(nameB);
	}

	public void addAddressLevel(String name) {
		levels.addElement(name);
	}

	public int getDepth() {
		return levels.size() - 1;
	}

	public String getNameAtDepth(int depth) {
		return (String) levels.elementAt(depth);
	}

	/** The root of the tree the address was taken in; null for a node outside any tree. */
	public RootNode getRoot() {
		return root;
	}

	public String toDorminString() {
		if (getDepth() == 0)
			return ".";
		StringBuffer sb = new StringBuffer();
		for (int i = 1; i < levels.size(); i++) {
			if (i > 1) sb.append('/');
			sb.append(levels.elementAt(i));
		}
		return sb.toString();
	}

	public String toString() {
		return toDorminString();
	}
}
