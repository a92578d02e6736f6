/*
 * Collects an ordered list of CL_TutorMessage entries together with a startFrom number that starts
 * at 1 and is only stored, printed and copied here. The text constructors seed one entry and
 * addMessage appends more. addToAllPointers attaches a pointer for one address to each entry
 * already present, so entries added later do not get it. After delete the list field is null, so
 * any later call that reads the list throws NullPointerException.
 */
package cl.tutors.tre;

import cl.common.CL_TutorMessage;
import cl.communication.MessagingAddress;
import cl.ui.tools.hint.Pointer;
import cl.utilities.Logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a tutor message
 */
public class Message implements Cloneable, Serializable {

    /**
     * Every element is expected to be a CL_TutorMessage, since addToAllPointers and
     * getMessageStrings cast each one.
     */
    private List tutor_message_list;
    private int startFrom;

    public Message() {
        tutor_message_list = new ArrayList();
        startFrom = 1;	
    }

    public Message (String s) {
	this();
	tutor_message_list.add (new CL_TutorMessage(s));
    }

    public Message (String s, MessagingAddress mAddress) {
	this();
	tutor_message_list.add (new CL_TutorMessage
				 (s, new Pointer(mAddress)));
    }

    public void addMessage (String s, List l) {
	tutor_message_list.add (new CL_TutorMessage (s, l));
    }

    public void addToAllPointers (MessagingAddress mAddress) {
	int size = tutor_message_list.size();
	for (int i = 0; i < size; i++) {
	    ((CL_TutorMessage)tutor_message_list.get(i)).addPointer (new Pointer(mAddress));
	}
    }

    public String [] getMessageStrings() {
	int size = tutor_message_list.size();
	String [] str = new String[size];

	for (int i = 0; i < size; i++) {
	    str[i] = ((CL_TutorMessage)tutor_message_list.get(i)).getMessageText();
	}

	return str;
    }

    /**
     * Returns the live list, not a copy, so callers' changes show up in this message.
     */
    public List getTutorMessages() { return tutor_message_list; }

    public CL_TutorMessage [] getTutorMessagesAsArray () {
	// The zero-length array only fixes the element type; toArray allocates a new array of the
	// list's size.
	CL_TutorMessage [] temp = new CL_TutorMessage [0];
	return (CL_TutorMessage[]) tutor_message_list.toArray(temp);
    }

    public void setStartFrom(int startFrom) { this.startFrom = startFrom; }
    public int getStartFrom() { return startFrom; }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        int size = tutor_message_list.size();

        for (int i = 0; i < size; i++) {
            s.append(tutor_message_list.get(i));
            s.append("\n");
        }
        s.append("STARTFROM ");
        s.append(startFrom);
        return s.toString();
    }

    public void delete() {
        if (tutor_message_list != null) { tutor_message_list.clear(); }
        tutor_message_list = null;
    }

    @Override
    public synchronized Object clone () {
        try {
	    Logger.log ("Message.clone is actually used! ! ");

	    Message m = (Message) super.clone();
	    // ArrayList.clone is shallow: the copy gets its own list but shares the same
	    // CL_TutorMessage objects with the original.
	    m.tutor_message_list = (List) ((ArrayList) tutor_message_list).clone();
	    m.startFrom = startFrom;

	    return m;
       }
       catch (CloneNotSupportedException e) {
	    Logger.log ("Message.clone handling CloneNotSupportedException by throwing InternalError");
	    throw new InternalError();
       }
    }
}
