package cl.ui.core;

import cl.communication.SendMessage;
import cl.tutors.tre.TutorManager;
import cl.utilities.StringMap;

/**
 * STAND-IN for the tool program's interface manager, which is not part of this project. The real
 * one opens the interface of a tool that has no tutor (the Glossary). Here the tools are the
 * console, so create() sends a Create message for the interface at the root instead.
 */
public class TutorToolManagerImpl {
	private static final TutorToolManagerImpl theManager = new TutorToolManagerImpl();

	public static TutorToolManagerImpl createInterface() {
		return theManager;
	}

	public void create(String toolType, StringMap props) {
		SendMessage.sendCreate(TutorManager.theTutorManager.getMessagingAddress(), toolType, props);
	}
}
