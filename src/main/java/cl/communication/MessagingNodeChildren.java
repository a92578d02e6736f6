/*
 * Holds one messaging node's children and routes messages down the tree. deliverMessage reads the
 * next name from the message's address, finds the child of that name and hands the message to it.
 * The message carries its current level, and that level is raised at each step. When the address
 * has no further level, dispatch calls the owner's method for the verb, chosen by the verb and by
 * the interfaces or classes the owner implements.
 */
package cl.communication;

import cl.tutors.tre.GoalNode;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManagerVerbRecipient;
import cl.tutors.tre.TutorVerbRecipient;
import cl.tutors.tre.TutoredStep;
import cl.utilities.Logging.Logger;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The children of one messaging node. Children are found by their current names, ignoring case.
 * A message is passed down its address; at its last level the verb is handed to the owner.
 */
public class MessagingNodeChildren {
	private MessagingNode owner;
	private Vector children = new Vector();

	public MessagingNodeChildren(MessagingNode owner) {
		this.owner = owner;
	}

	/** Keeps the child only if it takes the owner as its parent. */
	public void addChild(MessagingNode child) {
		child.setParent(owner);
		// setParent may refuse the owner, for example when a sibling already has that name; the
		// child is then left out. The contains check keeps a child from being listed twice.
		if (child.getMessagingParent() == owner && !children.contains(child))
			children.addElement(child);
	}

	public void removeChild(MessagingNode child) {
		children.removeElement(child);
		// Clears the parent only if it still points at this owner, so a child already moved to
		// another parent keeps that new parent.
		if (child.getMessagingParent() == owner)
			child.setParent(null);
	}

	public AddressableNode getChildByName(String name) {
		if (name == null)
			return null;
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			// Children that are not AddressableNode are stored but never found by name. With names
			// differing only in case, the child added first wins.
			if (child instanceof AddressableNode && name.equalsIgnoreCase(((MessagingNode) child).getMessagingName()))
				return (AddressableNode) child;
		}
		return null;
	}

	public Set getChildNames() {
		// A LinkedHashSet keeps the order in which children were added.
		Set names = new LinkedHashSet();
		for (int i = 0; i < children.size(); i++)
			names.add(((MessagingNode) children.elementAt(i)).getMessagingName());
		return names;
	}

	/** True if the node's parent has another child of that name. */
	public static boolean hasSiblingNameConflicts(MessagingNode node, String name) {
		MessagingNode parent = node.getMessagingParent();
		if (parent == null)
			return false;
		AddressableNode other = parent.getChildByName(name);
		// Finding the node itself under that name is not a conflict.
		return other != null && other != node;
	}

	/** Passes the message to the child named at the next level, or hands it to the owner. */
	public void deliverMessage(MessageObject message) throws MessageDeliveryException {
		MessagingAddress address = message.getAddress();
		// At the root a message has level 0. For the address "a/b" (depth 2), the root's children
		// pick "a" at level 1, a's children pick "b" at level 2, and b's children find level 3,
		// which is greater than 2, so they dispatch the message to b.
		int level = message.getLevel() + 1;
		if (level > address.getDepth()) {
			dispatch(message);
			return;
		}
		String name = address.getNameAtDepth(level);
		AddressableNode child = getChildByName(name);
		if (child == null)
			throw new MessageDeliveryException("No object " + name + " in " + address);
		// The level is stored before passing the message on, so the child's own children read the
		// name that follows.
		message.setLevel(level);
		child.deliverMessage(message);
	}

	/** Calls the owner's method for the verb. */
	private void dispatch(MessageObject message) throws MessageDeliveryException {
		String verb = message.getVerb();
		if (Logger.LoggingOn)
			Logger.log("tre.run", "MessagingNodeChildren: " + verb + " to " + owner.getMessagingName());
		// The checks run in order and only the first match is used. For NotePropertySet, an owner
		// that is a TutorManagerVerbRecipient is served before the GoalNode and Tutor cases. Any
		// verb and owner pair that no branch matches throws. For NoteItemsOfInterestValues, a
		// Value of "x,y" becomes {"x","y"}.
		if ("NoteValueSet".equals(verb) && owner instanceof TutoredStep)
			((TutoredStep) owner).noteValueSet(message.getProperty("Value"));
		else if ("RequestHint".equals(verb) && owner instanceof TutoredStep)
			((TutoredStep) owner).requestHint();
		else if ("NotePropertySet".equals(verb) && owner instanceof TutorManagerVerbRecipient)
			((TutorManagerVerbRecipient) owner).notePropertySet(message.getProperties());
		else if ("NotePropertySet".equals(verb) && owner instanceof GoalNode)
			((GoalNode) owner).notePropertiesSet(message.getPropertyNames(), message.getPropertyValues());
		else if ("NotePropertySet".equals(verb) && owner instanceof Tutor) {
			// Properties are passed one at a time, in the order they were set on the message.
			List names = message.getPropertyNames();
			for (int i = 0; i < names.size(); i++)
				((Tutor) owner).setProperty((String) names.get(i), message.getProperty((String) names.get(i)));
		}
		else if ("NoteDone".equals(verb) && owner instanceof TutorManagerVerbRecipient)
			((TutorManagerVerbRecipient) owner).noteDone();
		else if ("NoteQuit".equals(verb) && owner instanceof TutorManagerVerbRecipient)
			((TutorManagerVerbRecipient) owner).noteQuit();
		else if ("NoteCognitiveLoadValue".equals(verb) && owner instanceof TutorManagerVerbRecipient)
			((TutorManagerVerbRecipient) owner).noteCognitiveLoadValue((String) message.getProperty("Value"));
		else if ("NoteItemsOfInterestValues".equals(verb) && owner instanceof TutorManagerVerbRecipient)
			((TutorManagerVerbRecipient) owner).noteItemsOfInterestValues(String.valueOf(message.getProperty("Value")).split(","));
		else if ("NoteCreate".equals(verb) && owner instanceof TutorVerbRecipient)
			((TutorVerbRecipient) owner).noteCreate(message.getObjectType());
		else if ("NoteDelete".equals(verb) && owner instanceof TutorVerbRecipient)
			((TutorVerbRecipient) owner).noteDelete();
		else if ("RequestDelete".equals(verb) && owner instanceof TutorVerbRecipient)
			((TutorVerbRecipient) owner).requestDelete();
		else if ("RequestCreate".equals(verb) && owner instanceof RequestCreateVerbRecipient)
			((RequestCreateVerbRecipient) owner).requestCreate(message.getObjectType(), message.getProperties());
		else if ("ActionRequest".equals(verb) && owner instanceof ActionRequestVerbRecipient)
			((ActionRequestVerbRecipient) owner).actionRequest(message.getObjectType(), message.getProperties());
		else
			throw new MessageDeliveryException(owner.getMessagingName() + " cannot take " + verb);
	}
}
