package cl.common;

import cl.ui.tools.hint.Pointer;

import java.util.ArrayList;
import java.util.List;

/**
 * One message text for the tool, with the pointers that show what it is about.
 */
public class CL_TutorMessage {
	private String text;
	private List pointers = new ArrayList();

	public CL_TutorMessage(String text) {
		this.text = text;
	}

	public CL_TutorMessage(String text, Pointer pointer) {
		this(text);
		addPointer(pointer);
	}

	/** The list may be null. */
	public CL_TutorMessage(String text, List pointers) {
		this(text);
		if (pointers != null)
			this.pointers.addAll(pointers);
	}

	/** One message for each text, in order. */
	public static CL_TutorMessage[] makeMessageArray(String[] texts) {
		CL_TutorMessage[] messages = new CL_TutorMessage[texts.length];
		for (int i = 0; i < texts.length; i++)
			messages[i] = new CL_TutorMessage(texts[i]);
		return messages;
	}

	public void addPointer(Pointer pointer) {
		pointers.add(pointer);
	}

	/** The addresses the message's pointers show, as text, in order. */
	public List getPointerAddresses() {
		List addresses = new ArrayList();
		for (int i = 0; i < pointers.size(); i++)
			addresses.add(String.valueOf(((Pointer) pointers.get(i)).getMessagingAddress()));
		return addresses;
	}

	public String getMessageText() {
		return text;
	}

	public String toString() {
		return text;
	}
}
