/*
 * Acts as the root of the tutor messaging tree: it creates, finds and deletes Tutor objects kept
 * in tutorsV, and registers each one as a messaging child so that messages delivered here are
 * passed down to them. Hint and just-in-time messages go to a goal node's address when one is
 * given, else to a tutor's address or this manager's own. The last hinted goal node is kept so
 * that a later current-message-number property can be stored on it. Properties live in a table
 * under upper-cased keys, and several settings are copied into static Tutor fields shared by all
 * tutors. Many verb handlers only log here.
 */
package cl.tutors.tre;

import cl.common.CL_Tool;
import cl.common.CL_ToolSpec;
import cl.common.CommonKeys;
import cl.communication.AddressableNode;
import cl.communication.MessageCommunicator;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.MessagingNode;
import cl.communication.MessagingNodeChildren;
import cl.communication.RootNode;
import cl.communication.SendMessage;
import cl.launcher.Session;
import cl.tutors.SectionSkill;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;

import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class TutorManager implements RootNode, TutorManagerVerbRecipient, TutoredStep, Serializable {
    // Root of the tutor messaging tree; the other tutors are reached through it.

    private Hashtable	properties_d;
    /**
     * Tutors started by startTutor, in creation order; lookups, getTutorIDs and getStateString all
     * follow this order.
     */
    protected Vector		tutorsV;
    protected Vector				problem_data_d = null;
    /**
     * Separator used by getTutorName; everything after its first occurrence is taken as the name.
     */
    protected String					delim	= "&";
    protected String					treFileVersion = "Version 5";
    /**
     * Set on every sendHintMessage call, even to null, and read by notePropertySet.
     */
    private GoalNode					last_hinted_gn = null;	/* Previously hinted goal node, used when
															 * recording hint levels for ResearchProtocol. */
    private boolean						isLoaded = false;
    /**
     * Overwritten by each constructor call, so it points at the newest instance;
     * showTutorProxyTree reads it.
     */
    public static TutorManager theTutorManager = null;	/* kludge to get tutor proxy tree, to access a "known"
														 * entry-point. */

    protected Session	session_d = null;	// the current session
    private String messagingName = null;
    /**
     * Holds the messaging children; addChild, removeChild, deliverMessage and the child lookups
     * all delegate to it.
     */
    private MessagingNodeChildren children;
    private MessageCommunicator mc = null;


    /**
     * The property table must be built before the setOwnProperty calls below, since they put into
     * it.
     */
    public TutorManager() {
        // A second instance does not fail; it is logged and then replaces the first in the static
        // field.
        if (theTutorManager != null) {
            if (Logger.LoggingOn)
                Logger.log("BUG  multiple instances of TutorManager -- keeping last one");
        }
        theTutorManager = this;
        children = new MessagingNodeChildren(this);
        properties_d = new Hashtable();
        tutorsV = new Vector();
        // Both flags start false and are stored under the upper-cased keys UNIQUEMESSAGETARGET and
        // ISREALTUTOR.
        setOwnProperty ("uniqueMessageTarget", java.lang.Boolean.FALSE);
        setOwnProperty("isRealTutor", java.lang.Boolean.FALSE);
    }

    public void setProblemData(Vector data) {
        problem_data_d = data;
    }

    public String getTreFileVersion() {
		return treFileVersion;
	}
	//***************************************************************************************
    // The following handle background actions (triggered by task agents)
    //***************************************************************************************

    public void noteQuit () {
		Logger.log ("NO OP ! TutorManager--"+getClass()+"--noteQuit");
	}
    public void noteCognitiveLoadValue (String inValue) {
		Logger.log ("NO OP ! TutorManager--"+getClass()+"--noteCognitiveLoadValue");
	}
    public void noteItemsOfInterestValues (String[] inValues) {
		Logger.log ("NO OP ! TutorManager--"+getClass()+"--noteItemsOfInterestValues");
	}
    public void noteDelete() {
        Logger.log("NO OP ! TutorManager--"+getID()+"--noteDelete");
    }
    public void noteValueSet (Object inValue) {
		Logger.log ("NO OP ! TutorManager--"+getClass()+"--noteValueSet");
	}

	/**
	 * Entry point from the TutoredStep interface; it does exactly what getAHint does.
	 */
	public void requestHint() {
		getAHint();
	}

    /**
     * Asks tutors for a hint in the order of the toolsUsed property and stops at the first whose
     * sendNextHint returns true. With no incomplete tutors reported it sends the DONE text, and if
     * no tutor answers it sends NO_HELP to this manager's address.
     */
    public void getAHint() {
        List			theIncompleteList;
        boolean			gotOne = false;
        CL_ToolSpec[]	thePrefs = (CL_ToolSpec[])getProperty ("toolsUsed");

        // In this class getIncompleteTutors returns null, so the DONE branch is taken unless a
        // subclass overrides it.
        theIncompleteList = getIncompleteTutors(false);

        if (theIncompleteList==null || theIncompleteList.size() == 0) {
            sendHintMessage (null, CommonKeys.getString ("DONE.message"));
            return;
        }

        if (thePrefs != null) {
            // Example: toolsUsed lists tools A then B; if A's tutor returns false and B's returns
            // true, the loop ends after B and no fallback is sent. Tool IDs with no matching tutor
            // are skipped.
            for (int i=0; !gotOne && i<thePrefs.length; i++) {
                Tutor theTutor = getIncludedTutorByID (
                        thePrefs[i].getTool().getId().toString());
				Logger.log("hint", "TutorManager ask tutor to sendNextHint: " + theTutor);
				if (theTutor != null) {
                    gotOne = theTutor.sendNextHint();
				}
            }
        }

        if (!gotOne) {
            if (Logger.LoggingOn) {
                // Printing the incomplete list is wrapped so that any exception while logging
                // entries still lets the NO_HELP message go out.
                try {
                    Logger.log("TutorManager.getAHint found INCOMPLETE TUTOR(s) w NO HINT! ");
                    for (int i=0; i<theIncompleteList.size(); i++) {
                         Logger.log ("\t\t"+
                                 theIncompleteList.get(i));
                    }
                } catch (Exception e) {}
            }
            sendHintMessage(null, CommonKeys.getString("NO_HELP.message"));
        }
	}

    public void noteDone() {
        cycleDone();
	}

    public void noteCreate() {
        Logger.log("NO OP !  TutorManager--"+getID()+"--noteCreate");
    }

    public void actionRequest(String inAction, StringMap inData) {
        Logger.log("NO OP !  AuxTutorManager--"+getClass()+"--actionRequest");
    }

    /**
     * Passes no tutor, so without a goal node the text goes to this manager's own address.
     */
    public void sendHintMessage(GoalNode which, String message) {
        sendHintMessage (null, which, new Message (message));
    }

    public void sendJITMessage(GoalNode which, String message) {
        sendJITMessage (null, which, new Message (message));
    }

/*	Messages normally go to the relevant GoalNode's address. Without a GoalNode,
	the tutor's address is used if a tutor is passed in, otherwise the
	TutorManager's own address.
*/
	public void sendHintMessage (Tutor tIfAvailable, GoalNode inGN, Message inM) {

        MessagingAddress theAddress = null;

		if (inGN != null) {
            theAddress = inGN.getMessagingAddress();
            // The message's pointers are tied to the goal node's address before sending.
            inM.addToAllPointers(theAddress);
        }

		// Recorded even when inGN is null, which clears the previous goal node so notePropertySet
		// does not attach a hint level to a stale one.
		last_hinted_gn = inGN;

        if (theAddress == null) {
            if (tIfAvailable != null)
                theAddress = tIfAvailable.getMessagingAddress();
            else
                theAddress = getMessagingAddress();
        }

        // The start index comes from the message itself, unlike the fixed 0 used for just-in-time
        // display.
        SendMessage.sendShowHintMessage(theAddress, inM.getTutorMessagesAsArray(),
                                        inM.getStartFrom());
    }

	/**
	 * Does not update last_hinted_gn. With a goal node the text is shown as a just-in-time message
	 * from index 0; without one it falls back to a hint display at the tutor's or this manager's
	 * address.
	 */
	public void sendJITMessage(Tutor tIfAvailable, GoalNode inGN, Message inM) {
        MessagingAddress address = null;

        if (inGN != null) {
            address = inGN.getMessagingAddress();
            inM.addToAllPointers(address);
        }

        if (address == null) {
            MessagingAddress manager;
            if (tIfAvailable != null)
                manager = tIfAvailable.getMessagingAddress();
            else
                manager = getMessagingAddress();

            SendMessage.sendShowHintMessage(manager,
                        inM.getTutorMessagesAsArray(), inM.getStartFrom());
		} else if (address != null) {
            SendMessage.sendShowJITMessage(address,
                        inM.getTutorMessagesAsArray(), 0);
		}
	}

	public void performQuit() {
		Logger.log("NO OP !  Default TutorManager--performQuit");
	}


//************************************************************************
// Property functions
//************************************************************************

    public void setOwnProperty(String key, Object value) {
        // Null values are dropped, so a stored property can't be cleared here. Keys are
        // upper-cased, making getProperty case-insensitive: setting "id" and reading "Id" both use
        // ID.
        if (value == null)	return;
        properties_d.put(key.toUpperCase(), value);

        // AUTOHELP is also copied into a static Tutor flag shared by all tutors; its value must be
        // a Boolean or the cast throws.
        if (key.equalsIgnoreCase("AUTOHELP"))
		Tutor.autoHelp = ((java.lang.Boolean)value).booleanValue();
    }

    public Object getProperty(String key) {
        return properties_d.get(key.toUpperCase());
    }

	/**
	 * Stores the value, then handles two keys, both needing a non-null Boolean: IsVisible acts
	 * only when true and calls setTutorsVisible, which only logs in this class; UpdateSkillometer
	 * sets a static Tutor flag.
	 */
	public void setProperty(String key, Object value) {
		setOwnProperty(key, value);
		if (key.equalsIgnoreCase("IsVisible") &&
				((java.lang.Boolean)value).booleanValue())
			setTutorsVisible(true);
		else if (key.equalsIgnoreCase("UpdateSkillometer"))
			Tutor.canUpdateSkillometer = ((java.lang.Boolean)value).booleanValue();
	}

    public String getID() {
        // Reads the same upper-cased key that setOwnProperty("id", ...) writes.
        return (String)properties_d.get("id".toUpperCase());
    }

	/**
	 * Example: with delim "&", "7&Algebra" gives "Algebra" and "a&b&c" gives "b&c"; an ID without
	 * the delimiter is logged and yields null.
	 */
	public String getTutorName(String inID) {
		int delimPos = inID.indexOf(delim);
		if (delimPos == -1 ) {
			Logger.log("tre.construct", "TutorManager: can't get name from " + inID);
			return null;
		} else {
			return inID.substring(delimPos + 1);
		}
    }

	/**
	 * Returns null in this class, which makes getAHint send the DONE message.
	 */
	public List getIncompleteTutors( boolean inForceCheck ) {
        return null;
    }

    public void cycleDone() {
		Logger.log("NO OP !  Default TutorManager---cycleDone");
	}
    public void startProblem(String probname) {
        Logger.log("NO OP !  TutorManager---startProblem");
    }

    /**
     * Linear, case-insensitive match on both type and display name; the first tutor matching both
     * wins. Both arguments must be non-null.
     */
    public Tutor getTutorByDesc (String inType, String inDN) {
        int			theSize = tutorsV.size();
        Tutor		theTutor;

        if (theSize==0) return null;
        for (int i=0; i<theSize; i++) {
            theTutor = (Tutor)tutorsV.elementAt(i);

            if (inType.equalsIgnoreCase (theTutor.getType()))
                if (inDN.equalsIgnoreCase (theTutor.getDisplayName()))
                    return theTutor;
        }
        return null;
    }

	public List getAllTutors() {
		// Read-only view backed by tutorsV, so later additions and deletions show through it.
		return Collections.unmodifiableList(tutorsV);
	}

	/**
	 * The value goes as a string property to this manager's own address; it must be non-null for
	 * toString.
	 */
	public void setToolProperty(Object toolID, String key, Object value) {
		if (Logger.LoggingOn) {
			Logger.log("tre.construct", "TutorManager.setToolProperty  " +
						getID() + "  " + key + '=' + value.toString());
		}
        StringMap theData = new StringMap (key, value.toString());
        SendMessage.sendSetToolProperties(getMessagingAddress(), theData);
	}


	public void setIsLoaded(boolean inValue) {isLoaded = inValue;}
	public boolean getIsLoaded() {return isLoaded;}

	public void setTutorsVisible(boolean inV) {
		Logger.log("NO OP !  Default TutorManager--"+getClass()+"--setTutorsVisible");
	}

	public String[] getTutorIDs() {
		// Index i of the result holds the id property of the tutor at index i of tutorsV.
		String[] theResults = new String[tutorsV.size()];

		for (int i=0; i<theResults.length; i++)
			theResults[i] = (String)((Tutor)tutorsV.get(i)).getProperty("id");

		return theResults;
	}

	/**
	 * Case-insensitive linear search on each tutor's id property; the first match is returned.
	 * inID must be non-null.
	 */
	public Tutor getIncludedTutorByID (String inID) {
        int			theSize = tutorsV.size();
        Tutor		theTutor;

        if (theSize==0) return null;
        for (int i=0; i<theSize; i++) {
            theTutor = (Tutor)tutorsV.elementAt(i);

            if (inID.equalsIgnoreCase ((String)theTutor.getProperty("id")))
                return (Tutor)tutorsV.elementAt(i);
        }

        return null;
    }

	/**
	 * Loads the class by name and starts the tutor at once; an unknown class name is logged and
	 * gives null.
	 */
	public Tutor startTutor( String inTutorClassName, CL_ToolSpec inToolTree, Vector inData) {
		try {
			return startTutor (Class.forName(inTutorClassName), inToolTree, inData, true);
		} catch (ClassNotFoundException cnfe) {
			Logger.log(cnfe);
			return null;
		}
	}

	public Tutor startTutor (Class inTutorClass, CL_ToolSpec inToolTree, Vector inData) {
		return startTutor(inTutorClass, inToolTree, inData, true);	// true = start right away
	}

	/**
	 * Reuses a tutor whose ID matches the tool's ID or else creates one. It then feeds it the
	 * tool's default options, the problem set options and the data, and starts it only when no
	 * file error is flagged and inStartRightAway is true. Returns null if the class cannot be
	 * instantiated.
	 */
	public Tutor startTutor (Class inTutorClass, CL_ToolSpec inToolTree,
			 Vector inData, boolean inStartRightAway) {
		Tutor		theTutor;
		CL_Tool		tt = inToolTree.getTool();

		try {
			if (Logger.LoggingOn)
				Logger.log("TutorManager about to startTutor " +
					inTutorClass + "  " +
					"toolid = " + tt.getId() + "  " +
					"toolname =" + tt.getName() + "  " +
					"tooltype = " + tt.getType());
			boolean alreadyFoundTutor = false;

			int size = tutorsV.size();
			theTutor	= null;
			if (Logger.LoggingOn && size == 0)
				Logger.log("tre.construct", "TutorManager.startTutor type  " +
				tt.getName() + " no other tutors around");
			// The loop does not break, so if several tutors share the ID the last one in tutorsV
			// is used.
			for (int i=0; i<size; i++) {
				String existingTutorID = ((Tutor)tutorsV.elementAt(i)).getID();
				if (Logger.LoggingOn)
					Logger.log("tre.construct", "startTutor type " + tt.getName() +
					", found tutor: " + existingTutorID);
				if (existingTutorID.equalsIgnoreCase(tt.getId().toString())) {
					alreadyFoundTutor = true;
					theTutor = (Tutor)tutorsV.elementAt(i);
				}
			}


			if (!alreadyFoundTutor) { // then create it
				// Needs an accessible no-argument constructor; otherwise the exception caught
				// below is logged and null returned.
				theTutor = (Tutor)inTutorClass.newInstance();

				// Register as a child
				addChild(theTutor);

				// ID, name, type and subtype come from the tool, so a later startTutor for the
				// same tool ID finds this tutor.
				theTutor.setOwnProperty("id", tt.getId().toString());
				theTutor.setOwnProperty("name", tt.getName());
				theTutor.setType (tt.getType());
				theTutor.setOwnProperty("SubType", tt.getSubType());
				tutorsV.addElement(theTutor);
			}
			// Runs for reused tutors too, so a second start reapplies options and rereads data;
			// default options are applied before problem-set options.
			theTutor.processToolParameters(tt.getDefaultOptions());
			theTutor.processToolParameters(inToolTree.getProblemSetOptions());
			if (inData!=null)
				theTutor.readData(inData);
			else
				Logger.log("?ERROR?  no data for the tutor to read");
			/* If the file processing has produced an error, then we don't want
			 * the tutor to start
			 */
			if (foundErrors()) return theTutor;	/* then file processing found errors. Don't start */
			if (inStartRightAway) theTutor.start();
			return theTutor;
		} catch (java.lang.InstantiationException e) {
			Logger.log(e);
		} catch (java.lang.IllegalAccessException e) {
			Logger.log(e);
		}

		return null;
	}

	protected boolean foundErrors() {
		return Tutor.foundError;
	}
	public void startSkillometer(CL_ToolSpec inToolTree) {
        Logger.log("NO OP ! Default TutorManager---startSkillometer");
    }

    public void addSectionSkill(SectionSkill inSkill) {
        // Both skill calls go to the static skills manager shared by all tutors, which must be
        // non-null at call time.
        Tutor.skillsManager.addSectionSkill(inSkill);
    }

    public void setStudentSkill(String inSkill, String inStudent, float inValue) {
        Tutor.skillsManager.setStudentSkill(inSkill, inStudent, inValue);
    }

	public void showTeacherOptions() {
		Logger.log("NO OP !  Default TutorManager---showTeacherOptions");
	}

	public void instructorRestartProblem(String inProb, String inSkill) {
        Logger.log("NO OP ! Default TutorManager---instructorRestartProblem");
    }

	public void instructorAdvanceProblem(String inProb, String inSkill) {
        Logger.log("NO OP !  AuxTutorManager---instructorAdvanceProblem");
    }

    public void deleteTutor(Tutor theTutor) {
        deleteTutor(theTutor, true, true);
    }

    /**
     * Order: remote delete message, local deleteObject, optional removal from tutorsV, then
     * removal from the messaging children.
     */
    public void deleteTutor(Tutor theTutor, boolean removeFromTutorsV, boolean notifyRemote) {
        if (notifyRemote) SendMessage.sendDelete(theTutor.getMessagingAddress());

        theTutor.deleteObject();
        if (removeFromTutorsV)
            tutorsV.removeElement(theTutor);

        removeChild(theTutor);
    }

    /**
     * Clears the loaded flag, deletes each tutor locally without remote messages, and removes the
     * shared skills manager. It then sends one reset to this manager's address and resets
     * GeneralFormulaCheckType before emptying the list.
     */
    public void deleteTutors() {
        setIsLoaded(false);
        int size = tutorsV.size();
        for (int i=0; i<size; i++) {
            // removeFromTutorsV is false because removing while indexing by i would shift later
            // tutors down and skip them; the list is emptied at the end instead.
            deleteTutor((Tutor)tutorsV.elementAt(i), false, false);
        }
        // The skills manager is deleted remotely and dropped from the children, and its static
        // reference is nulled, so addSectionSkill and setStudentSkill need a new one afterwards.
        if (Tutor.skillsManager!=null) {
            SendMessage.sendDelete(Tutor.skillsManager.getMessagingAddress());
            removeChild(Tutor.skillsManager);
            Tutor.skillsManager = null;
        }
        SendMessage.sendReset(getMessagingAddress());
        GeneralFormulaCheckType.reset();


        tutorsV.removeAllElements();
    }

    /**
     * Skips only the tutor identical to exemptTutor by reference; with null, every tutor gets the
     * value.
     */
    public void setEveryTutorProperty(Tutor exemptTutor, String key, Object value) {
        int size = tutorsV.size();
        if (size==0)	return;

        for (int i=0; i<size; i++)
            if (tutorsV.elementAt(i) != exemptTutor)
                ((Tutor)tutorsV.elementAt(i)).setOwnProperty(key, value);
    }

    public void setEveryTutorProperty(String key, Object value) {
        setEveryTutorProperty (null, key, value);
    }

	/**
	 * These counters are static on Tutor, so all tutors are reset at once.
	 */
	public void resetBugAndHintCounts() {
		Tutor.numOfBugs = 0;
		Tutor.numOfHints = 0;
	}

    public void resetTutors() {
		Logger.log("NO OP !  Default TutorManager--"+getClass()+"--resetTutors");
	}

	static public void showTutorProxyTree() {
		// Uses the static instance, so it logs the tree of the most recently constructed manager.
		MessageCommunicator.logMessagingHierarchy(theTutorManager);
	}

	public void solveIt (String inType) {
		Logger.log("NO OP !  TutorManager--"+getClass()+"--solveIt");
	}

	public void setSession(Session s) {
		session_d = s;
	}

    /**
     * Example: two tutors whose states are "s1" and "s2" give "s1, s2".
     */
    public String getStateString() {
        StringBuffer theBuffy = new StringBuffer();

        for (int i=0; i<tutorsV.size(); i++) {
            theBuffy.append (((Tutor)tutorsV.elementAt(i)).getStateString());
            if (i != tutorsV.size()-1)
                theBuffy.append (", ");
        }

        return theBuffy.toString();
    }

    public void notePropertySet(StringMap inProps) {
		// Only an Integer currentmessagenumber is handled; anything else is logged.
		Object theValue = inProps.getProperty ("currentmessagenumber");

        if (theValue != null && theValue instanceof Integer) {
            if (last_hinted_gn!=null)	/* null if no hint requested, or
									 * TOOL_TOLD_YOU to which this is a response */
            {
				if (Logger.LoggingOn)
					Logger.log("hint", "Setting " + last_hinted_gn.getInternalName() +
						"'s hint level to " + theValue);
				// Example: after a hint on goal node G, a currentmessagenumber of 3 stores
				// HINTNUMBER 3 on G.
				last_hinted_gn.setProperty ("HINTNUMBER", theValue);
			}
			// Recorded even when no goal node was hinted.
			ResearchProtocol.recordHintLevelTransaction(theValue.toString());
        }
        else
            Logger.log ("TutorManager.notePropertySet:  no handler for properties other than CURRENT_MESSAGE_NUMBER");
    }

	/**
	 * Null marks this node as the root of the messaging tree; setParent below refuses to change
	 * that.
	 */
	public MessagingNode getMessagingParent() {
		return null;
	}

	public void setParent(MessagingNode parent) {
		Logger.log("Cannot set parent of root node");
	}

	public void deliverMessage(MessageObject message)
						throws MessageDeliveryException {
		children.deliverMessage(message);
	}


	public void addChild(MessagingNode child) {
		children.addChild(child);
	}

	public void removeChild(MessagingNode child) {
		children.removeChild(child);
	}

	public AddressableNode getChildByName(String name) {
		return children.getChildByName(name);
	}

	public Set getChildNames() {
		return children.getChildNames();
	}

	public void setMessagingName(String name) {
		// On a sibling name conflict the old name stays, with no error or log.
		if (MessagingNodeChildren.hasSiblingNameConflicts(this, name)) {
	    	return;
		} else {
	    	messagingName = name;
		}
    }

	public String getMessagingName() {
	    return messagingName;
	}

	public MessagingAddress getMessagingAddress() {
		// Obtained from MessagingAddress on each call; nothing is cached in this class.
		return (MessagingAddress.getMessagingAddress(this));
	}

	public void setCommunicator(MessageCommunicator communicator) {
		mc = communicator;
	}

	public MessageCommunicator getCommunicator() {
		return mc;
	}
}
