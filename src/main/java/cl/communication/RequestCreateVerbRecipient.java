package cl.communication;

import cl.utilities.StringMap;

/**
 * Takes the RequestCreate verb: the object type (or value) and the message's properties.
 */
public interface RequestCreateVerbRecipient {
	public void requestCreate(String objectType, StringMap properties);
}
