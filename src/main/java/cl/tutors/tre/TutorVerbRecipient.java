/*
 * Tutor verbs for creation and deletion, on top of request-create handling.
 */
package cl.tutors.tre;

import cl.communication.RequestCreateVerbRecipient;

public interface TutorVerbRecipient extends RequestCreateVerbRecipient {
    public void noteCreate(String requestor);
    public void noteDelete();
	public void requestDelete();
}
