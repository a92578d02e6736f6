package cl.communication;

import cl.common.CL_TutorMessage;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends messages from the tutors to the tools, through the communicator of the root the address
 * was taken in. Without one the message is only logged.
 */
public class SendMessage {
	private SendMessage() {
	}

	public static void sendCreate(MessagingAddress parent, String type) {
		sendCreate(parent, type, null);
	}

	/** Asks for an object of the type, with these properties, under the parent. */
	public static void sendCreate(MessagingAddress parent, String type, StringMap props) {
		MessageObject mo = new MessageObject(parent, "Create");
		mo.setObjectType(type);
		if (props != null)
			mo.setProperties(props);
		sendMessageToTool(mo);
	}

	public static void sendDelete(MessagingAddress address) {
		sendMessageToTool(new MessageObject(address, "Delete"));
	}

	public static void sendReset(MessagingAddress address) {
		sendMessageToTool(new MessageObject(address, "Reset"));
	}

	public static void sendSetProperty(MessagingAddress address, StringMap props) {
		send(address, "SetProperty", props);
	}

	public static void sendSetToolProperties(MessagingAddress address, StringMap props) {
		send(address, "SetToolProperties", props);
	}

	public static void sendSetValue(MessagingAddress address, Object value) {
		send(address, "SetValue", new StringMap("Value", value));
	}

	/** Marks the object's entry wrong. */
	public static void sendFlag(MessagingAddress address) {
		sendMessageToTool(new MessageObject(address, "Flag"));
	}

	/** Marks the object's entry right. */
	public static void sendApprove(MessagingAddress address) {
		sendMessageToTool(new MessageObject(address, "Approve"));
	}

	/** Shows the hint levels, from level startFrom (1 = the first) on. */
	public static void sendShowHintMessage(MessagingAddress address, CL_TutorMessage[] messages, int startFrom) {
		send(address, "ShowHintMessage", messageProperties(address, messages, startFrom));
	}

	/** Shows a just-in-time (bug) message. */
	public static void sendShowJITMessage(MessagingAddress address, CL_TutorMessage[] messages, int startFrom) {
		send(address, "ShowJITMessage", messageProperties(address, messages, startFrom));
	}

	/**
	 * Messages, and Pointers when the problem file gives a message a pointer: for each message the
	 * addresses its pointers show, less one to the object it is sent to (TutorManager gives each
	 * message sent to a goal node a pointer to that node).
	 */
	private static StringMap messageProperties(MessagingAddress address, CL_TutorMessage[] messages, int startFrom) {
		StringMap props = new StringMap("Messages", Arrays.asList(messages));
		List pointers = new ArrayList();
		boolean shown = false;
		for (int i = 0; i < messages.length; i++) {
			List addresses = messages[i].getPointerAddresses();
			addresses.remove(address.toString());
			shown |= !addresses.isEmpty();
			pointers.add(addresses);
		}
		if (shown)
			props.setProperty("Pointers", pointers);
		props.setProperty("StartFrom", Integer.valueOf(startFrom));
		return props;
	}

	private static void send(MessagingAddress address, String verb, StringMap props) {
		MessageObject mo = new MessageObject(address, verb);
		mo.setProperties(props);
		sendMessageToTool(mo);
	}

	public static void sendMessageToTool(MessageObject mo) {
		RootNode root = mo.getAddress().getRoot();
		MessageCommunicator mc = root == null ? null : root.getCommunicator();
		if (mc != null)
			mc.send(mo);
		else if (Logger.LoggingOn)
			Logger.log("tre.run", "no tool for: " + mo);
	}
}
