package cl.communication;

import cl.utilities.Logging.Logger;

import java.io.PrintStream;
import java.util.Iterator;

/**
 * The transport between a messaging tree and its tools. Outgoing messages are written one a line
 * (see MessageObject.toString); incoming lines read ADDRESS VERB [ARGUMENT] and are delivered to
 * the root. The argument is the value of NoteValueSet, NoteCognitiveLoadValue and
 * NoteItemsOfInterestValues; for RequestCreate, ActionRequest and NoteCreate its first word is
 * the object (type or action name); properties are written name=value and parted by ";". A
 * property value that is a whole number is an Integer, true or false a Boolean, and a text in
 * double quotes the text itself.
 */
public class MessageCommunicator {
	private RootNode root;
	private PrintStream out;
	// how many Approve messages have been sent
	private int approvals = 0;

	public MessageCommunicator(RootNode root, PrintStream out) {
		this.root = root;
		this.out = out;
	}

	public void send(MessageObject message) {
		if ("Approve".equals(message.getVerb()))
			approvals++;
		out.println(message);
		out.flush();
	}

	public int getApprovals() {
		return approvals;
	}

	/** Delivers one line from the tool to the root. */
	public void receive(String line) throws MessageDeliveryException {
		if (Logger.LoggingOn)
			Logger.log("tre.run", "tool> " + line);
		root.deliverMessage(parse(root, line));
	}

	/** Reads one line ADDRESS VERB [ARGUMENT] into a message to the given root. */
	public static MessageObject parse(RootNode root, String line) throws MessageDeliveryException {
		String[] parts = line.trim().split("\\s+");
		if (parts.length < 2)
			throw new MessageDeliveryException("Expected ADDRESS VERB [ARGUMENT]: " + line);
		// an address may hold spaces ("constant terms1R1"): the verb is the first known verb after its first word
		int v = 1;
		for (int i = parts.length - 1; i > 0; i--)
			if (new MessageObject(null, parts[i]).getVerb() != null)
				v = i;
		parts = line.trim().split("\\s+", v + 2);
		MessageObject message = new MessageObject(MessagingAddress.parse(root,
				String.join(" ", java.util.Arrays.asList(parts).subList(0, v))), parts[v]);
		String verb = message.getVerb();
		if (verb == null)
			throw new MessageDeliveryException("Unknown verb " + parts[v]);
		String argument = parts.length > v + 1 ? parts[v + 1] : "";
		if (verb.equals("NoteValueSet") || verb.startsWith("NoteCognitive") || verb.startsWith("NoteItems"))
			message.setProperty("Value", argument);
		else if (verb.equals("NotePropertySet"))
			setProperties(message, argument);
		else if (verb.equals("RequestCreate") || verb.equals("ActionRequest") || verb.equals("NoteCreate")) {
			String[] object = argument.split("\\s+", 2);
			message.setObjectType(object[0]);
			if (object.length > 1)
				setProperties(message, object[1]);
		}
		return message;
	}

	private static void setProperties(MessageObject message, String text) {
		String[] pairs = text.split(";");
		for (int i = 0; i < pairs.length; i++) {
			int eq = pairs[i].indexOf('=');
			if (eq > 0)
				message.setProperty(pairs[i].substring(0, eq).trim(), typedValue(pairs[i].substring(eq + 1).trim()));
		}
	}

	/** A whole number as an Integer, true or false as a Boolean, a text in double quotes as the text. */
	public static Object typedValue(String v) {
		if (v.matches("-?\\d+"))
			return Integer.valueOf(v);
		if (v.equals("true") || v.equals("false"))
			return Boolean.valueOf(v);
		if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\""))
			return v.substring(1, v.length() - 1);
		return v;
	}

	/** Logs the messaging tree below the node, one node a line. */
	public static void logMessagingHierarchy(MessagingNode node) {
		logMessagingHierarchy(node, "");
	}

	private static void logMessagingHierarchy(MessagingNode node, String indent) {
		if (node == null)
			return;
		String name = node.getMessagingName();
		Logger.log(indent + (name == null ? "." : name) + " (" + node.getClass().getName() + ")");
		for (Iterator it = node.getChildNames().iterator(); it.hasNext();)
			logMessagingHierarchy(node.getChildByName((String) it.next()), indent + "  ");
	}
}
