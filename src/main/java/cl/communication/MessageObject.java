package cl.communication;

import cl.utilities.CollectionUtils;
import cl.utilities.StringMap;

import java.util.List;
import java.util.Vector;

/**
 * One message between the tutors and the tools: the address of its object, the verb, the verb's
 * object (the type to create, or the action's name) and the properties. As text it is one line:
 * ADDRESS VERB [OBJECT] [{name=value, ...}].
 */
public class MessageObject {
	/** The verbs the tools and tutors know; other verbs are refused. */
	private static final String[] VERBS = { "Create", "Delete", "Reset", "SetProperty", "SetToolProperties",
			"SetValue", "Flag", "Approve", "ShowHintMessage", "ShowJITMessage", "NoteValueSet", "RequestHint",
			"NoteDone", "NotePropertySet", "NoteCreate", "NoteDelete", "RequestDelete", "RequestCreate",
			"ActionRequest", "NoteQuit", "NoteCognitiveLoadValue", "NoteItemsOfInterestValues" };

	private MessagingAddress address;
	private String verb;
	private String objectType = null;
	private StringMap properties = new StringMap();
	// the names as set through setProperty, in order
	private Vector propertyNames = new Vector();
	// the level of the node the message has reached (0 = the root)
	private int level = 0;

	/** The verb is matched ignoring case; an unknown verb leaves getVerb() null. */
	public MessageObject(MessagingAddress to, String verb) {
		address = to;
		for (int i = 0; i < VERBS.length; i++)
			if (VERBS[i].equalsIgnoreCase(verb))
				this.verb = VERBS[i];
	}

	public MessagingAddress getAddress() {
		return address;
	}

	public String getVerb() {
		return verb;
	}

	public void setObjectType(String type) {
		objectType = type;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setProperty(String name, Object value) {
		properties.setProperty(name, value);
		propertyNames.addElement(name);
	}

	public Object getProperty(String name) {
		return properties.getProperty(name);
	}

	/** Replaces the properties. */
	public void setProperties(StringMap props) {
		properties = props;
		propertyNames.removeAllElements();
	}

	public StringMap getProperties() {
		return properties;
	}

	/**
	 * Sets properties from two texts: one name and one value, or two lists in the quoting of
	 * DorminMessageProtocol, paired by index.
	 */
	public void setPropertyNamesValues(String names, String values) {
		setProperties(new StringMap());
		Object n = DorminMessageProtocol.fromDorminString(names);
		Object v = DorminMessageProtocol.fromDorminString(values);
		if (n instanceof List) {
			List vl = CollectionUtils.convert2List(v);
			for (int i = 0; i < ((List) n).size(); i++)
				setProperty((String) ((List) n).get(i), i < vl.size() ? vl.get(i) : null);
		} else
			setProperty((String) n, v);
	}

	/** The names set through setProperty, in order. */
	public List getPropertyNames() {
		return new Vector(propertyNames);
	}

	/** The values of getPropertyNames(), in the same order. */
	public List getPropertyValues() {
		Vector values = new Vector();
		for (int i = 0; i < propertyNames.size(); i++)
			values.addElement(properties.getProperty((String) propertyNames.elementAt(i)));
		return values;
	}

	int getLevel() {
		return level;
	}

	void setLevel(int level) {
		this.level = level;
	}

	/** The message as one line; line breaks in texts are written as \n. */
	public String toString() {
		StringBuffer sb = new StringBuffer(address.toDorminString()).append(' ').append(verb);
		if (objectType != null)
			sb.append(' ').append(objectType);
		String props = properties.toString();
		if (!props.equals("{}"))
			sb.append(' ').append(props);
		return sb.toString().replace("\r", "").replace("\n", "\\n");
	}
}
