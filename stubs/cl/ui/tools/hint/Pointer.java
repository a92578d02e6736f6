package cl.ui.tools.hint;

import cl.communication.MessagingAddress;
import cl.tutors.tre.GoalNode;
import cl.utilities.basic.PositionedVector;

/**
 * STAND-IN for the tool program's hint pointer, which is not part of this project. A pointer
 * shows the tool's object a hint is about; its kinds (subclasses) are the tool's own. This one
 * only keeps the object's address: it reads no data of its own and has no references to resolve.
 */
public class Pointer {
	private MessagingAddress address;

	public Pointer() {
	}

	public Pointer(MessagingAddress address) {
		this.address = address;
	}

	public void setMessagingAddress(MessagingAddress address) {
		this.address = address;
	}

	public MessagingAddress getMessagingAddress() {
		return address;
	}


	/** Reads the pointer's own data from the problem file; this one has none. */
	public void construct(PositionedVector data) {
	}

	public void resolveReferences(GoalNode goalNode) {
	}

	public String toString() {
		return "Pointer to " + address;
	}
}
