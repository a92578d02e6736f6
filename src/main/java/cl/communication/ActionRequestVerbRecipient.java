package cl.communication;

import cl.utilities.StringMap;

/**
 * Takes the ActionRequest verb: the action's name and the message's properties.
 */
public interface ActionRequestVerbRecipient {
	public void actionRequest(String actionName, StringMap properties);
}
