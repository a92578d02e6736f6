package cl.communication;

import cl.common.CL_TutorMessage;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;

import java.util.Arrays;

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
		send(address, "ShowHintMessage", messageProperties(messages, startFrom));
	}

	/** Shows a just-in-time (bug) message. */
	public static void sendShowJITMessage(MessagingAddress address, CL_TutorMessage[] messages, int startFrom) {
		send(address, "ShowJITMessage", messageProperties(messages, startFrom));
	}

	private static StringMap messageProperties(CL_TutorMessage[] messages, int startFrom) {
		StringMap props = new StringMap("Messages", Arrays.asList(messages));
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
