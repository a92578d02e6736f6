/*
 * Verbs the tutor manager handles: quit, done, property changes, cognitive-load and
 * items-of-interest values.
 */
package cl.tutors.tre;

import cl.utilities.StringMap;

public interface TutorManagerVerbRecipient {
	public void noteQuit();
	public void noteDone();
	public void notePropertySet(StringMap inProps);
	public void noteCognitiveLoadValue (String inValue);
	public void noteItemsOfInterestValues (String[] inValues);
}
