package cl.tutors.tre;

import cl.communication.ActionRequestVerbRecipient;
import cl.communication.AddressableNode;
import cl.communication.MessageCommunicator;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.MessagingNode;
import cl.communication.MessagingNodeChildren;
import cl.communication.SendMessage;
import cl.tutors.SkillsManager;
import cl.ui.tools.hint.Pointer;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.TestableTutor.SAI;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.SMParserSettings;
import cl.utilities.sm.SymbolManipulator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 *  This is the high-level base class for all TRE tutors (and tools).
 *  Tutors manage groups of Goalnodes.  This class gets info from and
 *  communicates with the tool, through the messaging route.  This class 
 *  also sends properties to the Skills Manager.
 */
public class Tutor implements AddressableNode, TutorVerbRecipient, TutoredStep, ActionRequestVerbRecipient, Serializable {

	public Hashtable properties_d; // tutor-level properties, keys upper-cased

	public Hashtable toolProperties; // properties passed on to the tool

	public Hashtable includedObjects; // <varName, varValue>

	/** Shared SymbolManipulator */
	public static SymbolManipulator sm = new SymbolManipulator(SMParserSettings.MIXED_NUMBERS_E_AS_VAR);

	public static SkillsManager skillsManager = null;

	/** Whether to allow autohelping. */
	public static boolean autoHelp = true;
    
	public static boolean canUpdateSkillometer = false;

	public static boolean foundError = false;
    
	private boolean completedTutor = false;

	protected GoalNode currObject = null; // part of Goalnode processing support
    
	protected List _compound_skills = null;
    
    protected boolean _compound_skills_incremented;
    
	protected boolean _compound_skills_decremented;

    
	protected List tool_location = null; // list of 2 integers representing
											// tool window's x,y coordinates

	protected Integer tool_width = null; // tool window's width in pixels

	protected Integer tool_height = null; // tool window's height in pixels

	protected boolean isSingletonTutorInstance;
    
	protected String type = null; // tool's type name

	protected String name = null; // tool's full name

	protected String id = null; // unique tool id

	public int numOfGoalNodes = 0;
    
	public String treVersion = null;
    
	public String version = null;
    
	public static int numOfHints = 0;
    
	public static int numOfBugs = 0;

	private static boolean trackHintsAndBugs = true;

	public static boolean sendSetProperty = false;
	// This is set during replays

	/*
	* Switches replay mode on or off.
	*/
	public static void setTutorReplayMode(boolean replay) {
		trackHintsAndBugs = !replay;
		sendSetProperty = replay;
		canUpdateSkillometer = !replay;

	}
    
	/**
	 * Derived from trackHintsAndBugs, so it is true exactly after setTutorReplayMode(true).
	 */
	public static boolean inReplayMode() {
		return !trackHintsAndBugs;
	}

	private HashSet skillListeners = new HashSet();
    
	private boolean canUpdateMySkillometer = true;

	private MessagingNode parent = null;
    
	private String messagingName = null;
    
	private MessagingNodeChildren children; // For message delivery

	public int stPos;

	public Vector data;

	public Vector goalNodesV;

	protected boolean initial_tool_properties_sent_d = false;

	public Tutor() {
		children = new MessagingNodeChildren(this);
		properties_d = new Hashtable();
		// Keys are stored upper-cased because getProperty upper-cases the name it looks up.
		properties_d.put("Variable".toUpperCase(), "x"); // variable name
		properties_d.put("VariableSet".toUpperCase(), new Boolean(false)); // var
																			// value
																			// is
																			// set
																			// or
																			// not
		properties_d.put("AUTOHELP".toUpperCase(), new Boolean(true)); // autohelp on 
																		// or
																		// not

		// tool properties
		toolProperties = new Hashtable();

		// initialize goal nodes structs
		goalNodesV = new Vector();
		includedObjects = new Hashtable();
		isSingletonTutorInstance = false;

		stPos = 0;

	}
	
	/**
	 * Convenience constructor that also sets the type.
	 */
	public Tutor(String t){
		this();
		this.setType(t);
	}
	
	public void setSingletonTutorInstance(boolean b) {
		isSingletonTutorInstance = b;
	}

	public boolean isSingletonTutorInstance() {
		return isSingletonTutorInstance;
	}

	/**
	 * After this, methods that use these collections throw, except getProperty, which checks for
	 * null.
	 */
	public void deleteObject() {
		if (properties_d != null)
			properties_d.clear();
		properties_d = null;
		if (toolProperties != null)
			toolProperties.clear();
		toolProperties = null;
		if (includedObjects != null)
			includedObjects.clear();
		includedObjects = null;
		if (goalNodesV != null)
			goalNodesV.removeAllElements();
		goalNodesV = null;
	}

	/**
	 * Unlike resetTutor, this keeps properties_d but clears the goal nodes too and tells the tool
	 * to reset.
	 */
	public void reset() {
		includedObjects.clear();
		goalNodesV.removeAllElements();
		SendMessage.sendReset(this.getMessagingAddress());
	}


    /** Returns the goalNode whose "INTERNALNAME" matches interName */
    public GoalNode getGoalNodeByInterName(String interName) {
    	// Hashtable enumeration order is unspecified. If two goal nodes match ignoring case,
    	// either may be returned.
    	Enumeration e = includedObjects.elements();
    	while (e.hasMoreElements()) {
    		Object next_o = e.nextElement();
    		if (next_o instanceof GoalNode) {
    			GoalNode gnode = (GoalNode) next_o;
    			Object intern_name_o = gnode.getProperty("INTERNALNAME");
    			if (intern_name_o == null) {
    				Logger.log("tre.constructor", "WARNING: goalNode next_o doesn't have 'INTERNALNAME' property!");
    				continue;
    			}
    			if (intern_name_o.toString().equalsIgnoreCase(interName)) {
    				return gnode;
    			}
    		}
    	}
    	return null;
    }

    
    
	public void performQuit() {
	}

	// ********************************************************************@
	// Skills
	// ********************************************************************@
	public static void startSkillsManager() {
		skillsManager = new SkillsManager();
		skillsManager.setMessagingName("Skillometer");
		TutorManager.theTutorManager.addChild(skillsManager);
	    SendMessage.sendCreate(TutorManager.theTutorManager.getMessagingAddress(), "Skillometer");
		canUpdateSkillometer = true;
	}

	/*
	* Updates the skill in the skills manager, if updates are allowed
	*/
	public static void updateSkillometer(String skill, String gradient) {
		if(Logger.LoggingOn)
			Logger.log("skills","Tutor  updateSkillometer : "  + skill + "  gradiant ('1' for increase, anything else decrease ) "  +  gradient + "" );	
		if (canUpdateSkillometer && skillsManager != null)
			skillsManager.updateSkill(skill, gradient);
	}
    
	/**
	 * Counts are static and shared by all tutors. Nothing is counted in replay mode.
	 */
	public static void incrementNumOfBugs() {
		if (trackHintsAndBugs)
			numOfBugs++;
	}

	public static void incrementNumOfHints() {
		if (trackHintsAndBugs)
			numOfHints++;
	}

	/*
	* Sets the Skillometer value ... if needed...
	*/
	public void setSkillometer(GoalNode gn, String flag) {
		if (skillsManager != null && canUpdateMySkillometer)
		{			
			if(gn.getProperty("SkillsUpdated") == null || !((Boolean)gn.getProperty("SkillsUpdated")).booleanValue())
			{
				gn.setProperty("SkillsUpdated",new Boolean(true));
				processSkillsList(gn.getSkills(),flag);   // Simple Skills
				if(Logger.LoggingOn)
				Logger.log("skills","Tutor.setSkillometer : Processing COMPOUND skills for GN "+gn.getInternalName()  );

				processCompoundSkillsForGN(gn, flag);
			}
		}
	}
	
	/**
	 * Listeners are notified even when the static canUpdateSkillometer gate, for example in replay
	 * mode, keeps the skillometer itself unchanged.
	 */
	private void processSkillsList(java.util.List l, String flag){
		// Common processing for both simple and compound skills
		if(l==null) return;
		int sz = l.size();
		if(sz==0) return;
		for (int i = 0; i < sz; i++) {
			String skill = (String) l.get(i);
			if(Logger.LoggingOn)
			Logger.log("skills", "Tutor.processSkillsList.skills, flag :: skillName[" + i + "] == [" + skill + "]" );
			updateSkillometer(skill, flag);
			notifySkillListeners(skill, flag);
		}		
	}
	
	/**
	 * First tracker whose name matches ignoring case. Closed trackers are no longer found.
	 */
	private CompoundSkillTracker getNamedCompoundSkill(String name){
		for(ListIterator i = _compound_skills.listIterator(); i.hasNext(); ){
			CompoundSkillTracker cst = (CompoundSkillTracker) i.next();
			if(cst.skillname.equalsIgnoreCase(name)){
				 return cst;
			}
		}
		return null;
	}
	
	private void closeCompoundSkill( CompoundSkillTracker st){
		 _compound_skills.remove(st);
		 if(Logger.LoggingOn)
			 Logger.log("skills", "Closing compound skill " + st.skillname  );
	}
	
	/**  
	 * Queues the compound skills to increment (flag "1") or to
	 * decrement (flag "0") and processes them.
	 */
	protected void processCompoundSkills(String flag){
		if (_compound_skills==null || _compound_skills.size()==0) return;
		java.util.List lst = new java.util.ArrayList(_compound_skills.size());
		
		for(int i=0; i< _compound_skills.size(); i++){
			CompoundSkillTracker cst = (CompoundSkillTracker)_compound_skills.get(i);
			if("1".equalsIgnoreCase(flag)){
				if(!cst.gn_decrement_applied){
					if(Logger.LoggingOn)
						Logger.log("skills", "queueing to INcrement compound skill: " + cst.skillname  );
					
					lst.add(cst.skillname);
				} 
			}
			else if("0".equalsIgnoreCase(flag)){
				// See if any of the GN's are not done
				if(cst.done_decrement_applied || cst.gn_decrement_applied)
				{
					if(Logger.LoggingOn)
						Logger.log("Already decremented compound skill " + cst.skillname  );
				}
				else{
					List gns = cst.getGNList();
					gns_loop:for(int j=0; j< gns.size(); j++){
						GoalNode gn = (GoalNode)gns.get(j);
						if(gn.isRequired() && !gn.isCompleted()){
							if(Logger.LoggingOn)
							Logger.log("skills", "queueing to DEcrement compound skill: " + cst.skillname  );
							lst.add(cst.skillname);
							cst.done_decrement_applied = true;
							break gns_loop;
						} 
					}
				}
			}
		}
		
		if(Logger.LoggingOn)
			Logger.log("skills", "processing " + lst.size()  + " Compound skills w flag " + flag  );
		processSkillsList(lst, flag);		
	}
	
	
	/*
	*  Updates the compound skills of a goal node.
	*/
	private void processCompoundSkillsForGN( GoalNode gn, String flag ){
		java.util.List skills =  gn.getCompoundSkills();
		if(skills==null) return;
		if( Logger.LoggingOn)
			Logger.log("skills", "Process " + skills.size()  + " compound skills for GN " + gn.getInternalName() 
					+ " with success = " + flag  );
		List lst = new ArrayList(); // successful
		for(int i=0; i < skills.size(); i++){
			String skill = (String)skills.get(i);
			if(Logger.LoggingOn)
				Logger.log("skills", "Check for completion of compound skill " + skill  );
			CompoundSkillTracker cst =getNamedCompoundSkill(skill);
			if( null == cst ){
				Logger.log("INTERNAL : didn't find tracker for compound skill name " + skill  );
			} else {
				if(flag.equalsIgnoreCase("1")){
					boolean ret = cst.removeCompleteGN(gn);
					if(Logger.LoggingOn)
						if( !ret )
							Logger.log("skills", new StringBuilder().append("INTERNAL ISSUE:  Tutor ").append(this).append(" processCompoundSkillsForGN : "    )
							.append("  unsuccessfully tried to remove completed GN ").append(gn)
							.append("  ").append( cst.toDebugString()  ).toString());
					if ( !cst.hasPendingGoalnodes()){
					    lst.add(cst.skillname);
					    closeCompoundSkill(cst)	;		
					}
				} else {
					// Decrement only those not modified yet
					if(!cst.gn_decrement_applied && !cst.done_decrement_applied){
						cst.gn_decrement_applied = true;						
						lst.add(cst.skillname);				
					} 
				}								
			}
		}
		if(lst.size()>0){
			if( Logger.LoggingOn)
				Logger.log("skills", "About to modify compound skills: " + lst  );
			processSkillsList(lst, flag);
		} else {
			Logger.log("skills",  "No compound skills to modify" );
		}
	}
	
	/** 
	 * Closes the named compound skills and increments those not yet decremented.
	 */
	public void triggerCompoundSkill( String[] names){  
		java.util.List lst = new java.util.ArrayList();
		for(int i=0; i<names.length; i++){
			CompoundSkillTracker cst=getNamedCompoundSkill(names[i]);
			if(cst == null)
				continue;
			if(!cst.gn_decrement_applied){
				lst.add(cst.skillname);
			}	
			closeCompoundSkill(cst)	;		
	}
		if(lst.size()>0){
			if( Logger.LoggingOn)
				Logger.log("skills", "About to modify compound skills: " + lst  );
			processSkillsList(lst, "1");
		} else {
			Logger.log("skills",  "No compound skills to modify" );
		}

	}

	public void setCanUpdateMySkillometer(boolean canUpdate) {
		canUpdateMySkillometer = canUpdate;
	}

	public void addSkillListener(SkillListener sl) {
		skillListeners.add(sl);
	}

	public void removeSkillListener(SkillListener sl) {
		skillListeners.remove(sl);
	}

	/*
	* Notifies the registered skill listeners.
	*/
	private void notifySkillListeners(String skillName, String flag) {
		if(Logger.LoggingOn)
			Logger.log("skills","Tutor.notifySkillListeners.skillName, success :: Notifying TRE skill listeners: skillname==[" + skillName + "] success:[" + flag + "]");
		Iterator iter = skillListeners.iterator();
		while (iter.hasNext()) {
			SkillListener sl = (SkillListener) iter.next();
			sl.skillUpdated(skillName, flag);
		}
	}

	public TutorManager getTopTutor() {
		return TutorManager.theTutorManager;
	}

	public String getTreFileVersion() {
		return getTopTutor().getTreFileVersion();
	}

	public MessageCommunicator getMessageInbox() {
		return null;
	}

	public void sendHintMessage(GoalNode gn, Message msg) {
		if (msg == null)
		{
			Logger.log("NULL message sent to  sendShowMessage");
			return;
		}
		TutorManager topT = this.getTopTutor();
		if (topT != null)
		   topT.sendHintMessage(this, gn, msg);
	}	

	public void sendJITMessage(GoalNode gn, Message msg) {
		if (msg == null)
		{
			Logger.log("NULL message sent to  sendShowMessage");
			return;
		}
		TutorManager topT = getTopTutor();
		if (topT != null)
		    topT.sendJITMessage(this, gn, msg);
	}
	

	public void sendHintMessage(GoalNode gn, String text) {
        sendHintMessage(gn, new Message(text));
	}
	public void sendJITMessage(GoalNode gn, String text) {
		sendJITMessage(gn, new Message(text));
	}


	/**
	 * Returns an array of SAI objects describing the next few steps that could be taken by the
	 * student.
	 * 
	 * @param int n The maximum number of steps to return.
	 * @returns SAI[] An array of next-step SAIs.
	 */
	public SAI[]
		   getNextSteps(int n)
	{
		java.util.List v = new ArrayList();
		NextStep[] c = getNextStepConditions(n);
		if (c != null) {
			Logger.log("tre.test", "Tutor " + this.getClass() + " getNextSteps: got " + c.length + " conditions (wanted " + n + ")");
			for (int i = 0; i < c.length; i++)
			{
				Logger.log("tre.test", "Tutor.getNextSteps: processing condition " + i + ": " + c[i]);
				
					v.add(c[i].getSAI());

			}
			// c is non-null only when at least one step was found, so the array is never empty.
			return (SAI[]) (v.toArray(new SAI[1]));
		} else
		{
			Logger.log("tre.test", "Tutor.getNextSteps: stepConds == null");
			return null;
		}

	}


	/**
	 * Returns the "best" non-bug answer the tutor can find.
	 * 
	 * @returns NextStep The "best" non-bug answer.
	 */
	private NextStep
			getNextStep(GoalNode startGN)
	{
		// The first pass needs both an answer and a hint. The fallback accepts an answer without a
		// hint.
		NextStep result = getNextStep(true, true, false, startGN); // first try for both hint and answer
		if (result == null)
		{
			if (Logger.LoggingOn)
			{
				Logger.log("hint", "T.gNS 1: startGN=" + ((startGN == null)
						? "NULL"
						: startGN.getInternalName()));
				Logger.log("hint", "T.gNS 1: couldn't find a condition with both a hint and an answer,");
				Logger.log("hint", "T.gNS 1: so now checking for one with just an answer");
			}
			result = getNextStep(true, false, false, startGN); // then accept one without a hint
		}
		return result;
	}


	/**
	 * Returns the first hint message the Tutor can find.
	 * 
	 * @returns The next hint message, or null if there is none.
	 */
	public Message
		   getNextHint()
	{
		NextStep c = getNextHintStep();
		if (c != null)
		{
			return c.getHint();
		} else
			return null;
	}


	/**
	 * Sends the first hint the Tutor can find. If there are no hints to send,
	 * the Tutor returns false.
	 * 
	 * @returns boolean true if the Tutor sent a hint, false if it was out of hints.
	 */
	public boolean
		   sendNextHint()
	{
		NextStep c = getNextHintStep();
		if (c == null)
			return false;
		Message msg = c.getHint();
		if (msg == null)
		{
			if (Logger.LoggingOn)
				Logger.log("hint", "Tutor.getNextHintStep returned next step (nextstep) w no hint???" + c);
			return false;
		}
		Logger.log("hint", "Tutor.sendNextHint : found a NextStep w a hint! ");

		// With no active goal node, the hint is routed through the top tutor, tied to the goal
		// node last entered.
		GoalNode gn = c.getActiveGoalNode();
		if (gn == null)
		{
			Logger.log("hint", "Tutor.sendNextHint: nextstep has no active goal node");
			sendHintMessage(c.goalNodeEntered, msg); // should be last gn entered
		} else
		{
			gn.sendHint(msg, c.conditionMatched);
		}
		return true;
	}


	/**
	 * Returns the first hint step the Tutor can find.
	 * 
	 * @returns NextStep The first hint step the Tutor can find.
	 */
	private NextStep
			getNextHintStep()
	{
		return getNextStep(false, true, false, null);
	}


	/**
	 * Returns an array of the next several NextStep's the Tutor can find.
	 * 
	 * Each search starts after the goal node of the previously found step.
	 * If you pass in 0 (or less) for the number of steps, it will return
	 * "all" of them.
	 * 
	 * @param numSteps
	 * 
	 * @returns NextStep[] The requested number of the first next steps the Tutor
	 * can find, or null if it can't find any.
	 */
	private NextStep[]
			getNextStepConditions(int numSteps)
	{
		java.util.List result = new ArrayList();
		NextStep c = null;

		do
		{
			GoalNodeCondition lastCondition = (c == null)
											  ? null
											  : c.conditionMatched;

			c = getNextStep((lastCondition == null)
							? null
							: lastCondition.getGoalNode());
			if (c != null)
			{
				result.add(c);
			}
		} while ((c != null) && ((numSteps <= 0) || (result.size() < numSteps)));
		if (result.size() > 0)
			return (NextStep[]) result.toArray(new NextStep[1]);
		else
			return null;

	}


	/**  
	 * Returns the first next step found among this tutor's goal nodes
	 * (after startFirst, if given), otherwise one from the sub-tutors.
	 * 
	 * @param startFirst is the starting goal node.
	 */
	protected NextStep
			getNextStep(boolean needAnswer,
						boolean needHint,
						boolean checkRequiredCorrectNesses,
						GoalNode startFirst)
	{
		if(Logger.LoggingOn)
			Logger.log("hint","Tutor.getNextStep: " + this.getClass() );
		// A singleton tutor instance never offers a next step.
		if (isSingletonTutorInstance()){
			return null;
		}
		int sz = 0;
		if (goalNodesV != null) 
			sz = goalNodesV.size();
		
		boolean scanning = (startFirst == null);

		for (int i = 0; i < sz; i++)
		{
			Object gnv = goalNodesV.elementAt(i);			
			if (!scanning && !gnv.equals(startFirst))
			{
				if (Logger.LoggingOn)
					Logger.log("hint", "gnv[" + i + "] (" + gnv + ") is not start gn (" + startFirst + "); skipping");
			} else
			{
				if (!scanning && gnv.equals(startFirst))
				{
					scanning = true;
					
					if (Logger.LoggingOn)
						Logger.log("hint", "gnv[" + i + "] is start gn; will start looking next time around");
					continue; // skip this goalnode as the starting point
				}				
				if (gnv instanceof GoalNode)
				{
					scanning = true;
					GoalNode gn = (GoalNode) gnv;
					// Completed, contained, invisible and non-editable nodes never supply a step.
					if (gn.isCompleted())
					{
						if (Logger.LoggingOn)
							Logger.log("hint", "Tutor.getNextStepCondition SKIPPING answered gn '" + gn.getInternalName() + "'");
					} else if(gn.isInContainer()){
						if (Logger.LoggingOn)
							Logger.log("hint", "GNSC skipping GN in a container : " + gn.getInternalName());
					} else if(!gn.isVisible(true)){
						if (Logger.LoggingOn)
							Logger.log("hint", "GNSC skipping invisible gn : " + gn.getInternalName());
					} else if(!gn.isEditable(true)){
						if (Logger.LoggingOn)
							Logger.log("hint", "GNSC skipping non-editable gn : " + gn.getInternalName());
					}
					else {
						NextStep c = gn.getNextStep(needHint, needAnswer);
						if (c != null)
						{
							GoalNodeCondition gnc = c.conditionMatched;
							if (gnc == null)
							{
								if (Logger.LoggingOn)
									Logger.log("hint", "gn '" + gn.getInternalName() + "' has no next step condition with an answer");
							} else
							{
								// When checkRequiredCorrectNesses is set, a non-required condition
								// counts only if it may hint without focus.
								if (checkRequiredCorrectNesses && !gnc.isRequired() && !gnc.hintWithoutFocus())
								{
									if (Logger.LoggingOn)
										Logger.log("hint", "ignoring non-required condition for  " + gn.getInternalName());
								} else
								{
									// Without needAnswer, the first matching condition is returned
									// whether or not it has an answer.
									if (!needAnswer)
									{
										return c;
									}
									if (Logger.LoggingOn)
										Logger.log("hint", "\tChecking GN " + gn.getInternalName() + " for non-bug answer");

									if ((gnc.getAnswer() == null) || (gnc.getAnswer().getValue() == null))
									{
										if (Logger.LoggingOn)
											Logger.log("hint", "condition " + gnc + "has no answer :  ANSWER=" + gnc.getAnswer() +
														   "  BUG RULE:" + gnc.getBugObject().getBugRule() + " ...  keep looking ...");
										// A condition without an answer value moves on to the next
										// goal node instead of ending the search.
										continue;
									} else
									{
										if (Logger.LoggingOn)
											Logger.log("hint", "found an answer condition: " + gnc);
										return c;
									}
								}
							} // end else for (gnc != null)
						} // end if (c != null)
					}
				} // end if (gnv instanceof GoalNode)
			}
		} // end for loop on goal nodes
		// Sub-tutors are consulted only after all of this tutor's own goal nodes fail.
		NextStep stepInSubTutors = getSubTutorNextStep(needHint, needAnswer);
		if (stepInSubTutors != null)
			return stepInSubTutors;

		// no result found ...
		return null;
	}
	
	/** Stub for subtutors to override.
	 * Should always check results of this method for null.
	 * Is called by getNextStep.
	 */
	protected NextStep getSubTutorNextStep(boolean needHint,
			boolean needAnswer){
		return null;
	}

	// returns true if there are answer-goalnode-condition/next-steps available
	public boolean foundNextStep(boolean needAnswer)
	{
		if (Logger.LoggingOn )
			Logger.log("tre.run","Tutor ("+ this.getClass() + ") foundNextStep() ");
		if( isSingletonTutorInstance) return false;
		// completedTutor is reset to false by start().
		if (completedTutor){
			Logger.log("tre.run","Completed Tutor '"+getID()+"' returning false for Tutor.foundNextStep");
			return false;
		}
		// Uses the required-only check and needs neither an answer nor a hint.
		NextStep c = getNextStep(false, false, true, null);
		if( null == c ) return false;
		return true;
					
	}// end foundNextStep(needAnswer)



	/**
	 * Flag "0" is applied at most once per tutor through _compound_skills_decremented. Flag "1" is
	 * processed on every call.
	 */
	public void evaluateCompoundSkillsAtDone(String flag) {
		Logger.log("skills", "evaluateCompoundSkillsAtDone( " + flag + ") for " + this.getID() 
		+ "  number of compound skills " + (_compound_skills == null ? -1 : _compound_skills.size()));
		if (skillsManager != null && canUpdateMySkillometer) {			
			if ("1".equalsIgnoreCase(flag) ) {
				processCompoundSkills(flag);
			} else if ("0".equalsIgnoreCase(flag)){
				if(!_compound_skills_decremented){
					processCompoundSkills(flag);
					_compound_skills_decremented  = true;
				}
			}
		}
	}

	/**
	 * Sets a tutor-level property; null values are ignored.
	 */
	public void setOwnProperty(String propertyname, Object propertyvalue) {
		if (propertyvalue == null)
			return;
		properties_d.put(propertyname.toUpperCase(), propertyvalue);
		if (propertyname.equalsIgnoreCase("AUTOHELP"))
			autoHelp = ((Boolean) propertyvalue).booleanValue();
		else if (propertyname.equalsIgnoreCase("name"))
			setName(String.valueOf(propertyvalue));
		else if (propertyname.equalsIgnoreCase("id"))
			setID(String.valueOf(propertyvalue));
	}


	/**
	 * Unlike own properties, tool property keys keep their case.
	 */
	public void setToolProperty(String propertyname, Object propertyvalue){		
		toolProperties.put(propertyname, propertyvalue);
	}
	
	public Object getProperty(String propname)
	{

		if (properties_d != null)
			return properties_d.get(propname.toUpperCase());
		return null;
	}

	public Hashtable getAllIncluded()
	{
		return includedObjects;
	}
	
	public Object getIncludedObject(String objectname)
	{
		return includedObjects.get(objectname.toUpperCase());
	}

	/**
	 * Names are upper-cased to match getIncludedObject. A GoalNode is also appended to goalNodesV,
	 * even when objName is null. Re-adding a name replaces the map entry, but the vector gets
	 * another element. Hashtable rejects a null obj.
	 */
	public void setIncludedObject(String objName, Object obj)
	{
		if (objName != null)
			includedObjects.put(objName.toUpperCase(), obj);
		if (obj instanceof GoalNode)
			goalNodesV.addElement(obj);

	}

	
	/**
	 * A read-only view: later additions to goalNodesV show through it.
	 */
	public List getAllGoalNodes()
	{
		return Collections.unmodifiableList(goalNodesV) ;
	}

	/**
	 * Clears tutor-level properties & included objects ( Vars, NLVs, GoalNodes
	 * ..)
	 */
	public void resetTutor(){
		this.properties_d.clear();
		this.includedObjects.clear();
	}

	/** Sends a tool-specific property to the tool
	 * if the receptor is this tutor.
	 */
	
	public void setToolProperty(Object receptor, String prop_name, Object prop_value)
	{  
		if(receptor !=this ) return;
		StringMap parms = new StringMap();
		parms.setProperty(prop_name,prop_value);
		SendMessage.sendSetToolProperties(this.getMessagingAddress(), parms);
		
	}



	/**
	 Reads the tutor properties, tool variables, goal nodes and compound skills
	 from the file data.  Must be the first step in loading.
	 */	
	public synchronized void readData(java.util.Vector data)
	{
		if (Logger.LoggingOn)	Logger.log("tre.construct", "START    Tutor.readData ==================================");
		this.data = data;
		setVersion();
		setSpecificData();
		setToolVariables();
		setNumberOfGoalNodes();
		if (numOfGoalNodes != 0)
			setGoalNodes();
		setCompoundSkills();

		// This empties the caller's vector. The null below only clears the parameter, so the field
		// this.data still points at the now-empty vector.
		data.removeAllElements();
		data = null;
		if(Logger.LoggingOn)	Logger.log("tre.construct", "FINISHED  Tutor.readData ==================================");	
		}

	public void setVersion()
	{
		// Entry 1 must contain "VERSION" in any case, or loading fails.
		version = (String) data.elementAt(1);
		if (version.toUpperCase().indexOf("VERSION") == -1)
			outputError(ValueExtractor.getExceptionDesc(data, 1, "Can't extract version from : " + version));
	}


	/**
	 * Reads the compound skills and the goal nodes each one depends on.
	 */
	protected void setCompoundSkills() {

		// Layout after the start marker: a skill count, then for each skill its name, a goal-node
		// count and that many goal-node names. For example: 1, "S", 2, "a", "b". Returns early
		// when either marker is absent or the section is empty.
		int compoundsStartsHere = data.indexOf(getProblemSkillsStart());
		int compoundsEndsHere = data.indexOf(getProblemSkillsEnd());
		if (compoundsStartsHere == -1 || compoundsEndsHere == -1 || compoundsStartsHere + 1 == compoundsEndsHere) { 
			
			Logger.log("No Compound Skills...");
			return;
		}

		compoundsStartsHere += 1;
		PositionedVector compoundSkStartPairs = new PositionedVector(data,
				compoundsStartsHere);
		int numOfSkills = 0;

		try {
			numOfSkills = ValueExtractor.getIntValue(compoundSkStartPairs
					.nextElement());
		} catch (NumberFormatException nfe) {
			outputError(compoundSkStartPairs.getExceptionDesc(this.getID()
					+ ": Can't get num of Compound Skills  as  an int."));
		}

		// With zero skills _compound_skills stays null.
		if (numOfSkills == 0) {
			return;
		}

		_compound_skills = new ArrayList(numOfSkills);

		for (int i = 0; i < numOfSkills; i++) {
			String skillName = ValueExtractor
					.getStrValue(compoundSkStartPairs.nextElement());
			if (Logger.LoggingOn)			Logger.log("tre.construct",
					"Tutor " + this + " setCompoundSkills :  processing skill "
							+ skillName);

			int numOfGNs = ValueExtractor.getIntValue(compoundSkStartPairs
					.nextElement());

			List goalNodes = new java.util.ArrayList(numOfGNs);
			for (int j = 0; j < numOfGNs; j++) {
				String gnName = ValueExtractor
						.getStrValue(compoundSkStartPairs.nextElement());
				GoalNode gn = (GoalNode) getIncludedObject(gnName);
				if (gn != null) {
					goalNodes.add(gn);
					// the goal node also records the compound skill
					gn.addCompoundSkill(skillName);
				} else
					outputError("ERROR: Non-Existent goalnode " + gnName
							+ " requested for Compound skill " + skillName);

			}
			
			CompoundSkillTracker  cst =  new CompoundSkillTracker();
			cst.setGNList(goalNodes);
			cst.skillname = skillName;
			_compound_skills.add(cst);
		}

	}

	/**
	 	loads the tool specific data 
	 */
	public void setSpecificData()
	{
		int dStartsHere = data.indexOf(getSpecificDataStart());
		int dEndsHere = data.indexOf(getSpecificDataEnd());
		dStartsHere++;
		while (dStartsHere <= dEndsHere)
		{try
		{
			dStartsHere++;
			dStartsHere++;

			Logger.log( "tre.construct", "STUB  NOT IMPLEMENTED !   GenericTRETutor.setSpecificData:  how to pass problem-specific tool initialization stuff over to tool???");
		}catch(Exception e){
			outputError(ValueExtractor.getExceptionDesc(this.data, dStartsHere, e.getMessage())); 					
			return;
		}
			

		} // endwhile
	}// endmeth

	/**
	 Reads the tool variables following the general data marker.
	 */
	public void setToolVariables()
	{
		if (Logger.LoggingOn)
			Logger.log("tre.construct", "Tutor.setToolVariables ");
		// The tool variable count sits right after the general data marker.
		this.stPos =  data.indexOf("<<general data>>");
		this.stPos++;
		stPos = readTutorVariables(data,stPos);			
	}// end Test Vars


	/**
	 * Layout from pos: a count, then for each variable its name, a type code and a value. For
	 * example, a count of 2 at index 10 gives name 11, type 12, value 13 and name 14, type 15,
	 * value 16, and the method returns 17. A count of 0 returns pos + 1.
	 */
	public int readTutorVariables( Vector dt, int pos){
		int num_toolVars = 0;
		try {
			num_toolVars = ValueExtractor.getIntValue(dt.elementAt(pos));
		} catch (NumberFormatException nfe) {
			outputError(ValueExtractor.getExceptionDesc(dt,pos,
					this.getID() + ": Can't get num of Tool Variables  as  an int."));
		}
		if (num_toolVars == 0)
		{
			pos++;
			return pos;
		}

		if (Logger.LoggingOn)
			Logger.log("tre.construct",
					"Tutor.setToolVariables found " + num_toolVars + "  tool variables");

		int aTestVarType = 0;
		String aTestVarName ;
		Object aTestVarObj = null;
		int i = 0;
		while (i < num_toolVars)
		{
			aTestVarObj = null;
			pos = pos + 1;
			aTestVarName = ValueExtractor.getStrValue(dt.elementAt(pos));
			pos = pos + 1;
			try
			{
				aTestVarType = ValueExtractor.getIntValue(dt.elementAt(pos));
				pos += 1;
			} catch (NumberFormatException nfe)
			{
				outputError(ValueExtractor.getExceptionDesc(dt, pos,
						this.getID() + ": Can't get a Tool variable type as an int."));
			}

			switch (aTestVarType)
			{
				case 1:
				{
					int tmpInt = 0;
					try
					{
						tmpInt = ValueExtractor.getIntValue(dt.elementAt(pos));
						aTestVarObj = new Integer(tmpInt);
					} catch (NumberFormatException nfe)
					{
						outputError(ValueExtractor.getExceptionDesc(dt, pos,
								this.getID() + ": Can't get a Tool variable init value as an int."));
					}
					break;
				}

				case 2:
				{
					aTestVarObj = ValueExtractor.getStrValue(dt.elementAt(pos));
					break;
				}
				// Type 3 puts a size at the value slot, followed by that many strings. A size of 2
				// at index 13 reads 14 and 15, which leaves pos on 15.
				case 3:
				{   // String array
					java.util.List v = new java.util.ArrayList();
					int arSize = ValueExtractor.getIntValue(dt.elementAt(pos));
					for ( int kk = 0; kk < arSize; kk++)
					{
						pos += 1;
						v.add( ValueExtractor.getStrValue(dt.elementAt(pos)));

					}
					aTestVarObj = v;
					break;
				}
				default:
				{
					outputError(ValueExtractor.getExceptionDesc(dt,pos - 1,
							this.getID() + ": Support only 1-int or 2-str tool var types."));
				}
			}
			if (aTestVarObj != null)
			{
				setIncludedObject(aTestVarName, aTestVarObj);
			}else{
				this.outputError(ValueExtractor.getExceptionDesc(dt, pos,
						this.getID() + ": Can't find initial Tool variable value."));
			}

			i++;
		}

		// pos sits on the last value read, so this steps past it to the next record.
		pos += 1;
		return pos;

	}
	
	// This is only for a single integer on a single line
	public void setNumberOfGoalNodes()
	{
		numOfGoalNodes = 0;
		try
		{
			numOfGoalNodes = ValueExtractor.getIntValue(data.elementAt(stPos));
			stPos += 1; // increate to point to the data after the number of
						// goal nodes
			if (Logger.LoggingOn) Logger.log("tre.construct", "Tutor.setNumberOfGoalNodes : found " + numOfGoalNodes);
		} catch (NumberFormatException nfe)
		{
			outputError( ValueExtractor.getExceptionDesc(data, stPos,
					this.getID() + ": Can't get num of Goal Nodes  as  an int."));
		}
	}

	public void setGoalNodes()
	{
		if (Logger.LoggingOn)
		{
			Logger.log("tre.construct", "========== Tutor.setGoalNodes : expecting  " + numOfGoalNodes + " nodes");
		}
		PositionedVector xprs = new PositionedVector(data, stPos);
		for (int i = 0; i < numOfGoalNodes; i++)
		{
			createGoalNode(xprs);
		}
		stPos = xprs.getPosition();

	}
	
	/** Creates a GoalNode */
	public void createGoalNode(Vector data){
		createGoalNode(new PositionedVector(data,0));		
	}
	
	public void createGoalNode(PositionedVector xprs){
		GoalNode node = new GoalNode(this);
		node.setNodeData(xprs);
		addGoalNode(node);				
	}
	
	/** Adds a GoalNode */
	public  void addGoalNode(GoalNode node ){
		String name = (String) node.getProperty("INTERNALNAME");		
		if (Logger.LoggingOn)
			Logger.log( "addGoalNode w name " + name);
		if (name != null)
		{
			node.setMessagingName(name);
			this.addChild(node);
			setIncludedObject(name, node);
		} else
			Logger.log( "?????????????  NO NAME FOR GOALNODE ???????????????????????");
	}


	/**
	 * id and name are set after copying toolProperties, so they override tool properties with
	 * those keys. Goal nodes without a messaging name are left out of GOALNODES.
	 */
	protected StringMap getInitialToolProperties(){
		if (Logger.LoggingOn)
			Logger.log( "tre.construct","Tutor.getInitialToolProperties : " + this );
		StringMap props = new  StringMap() ;
		if (toolProperties.size() > 0)
			props.putAll(toolProperties);
		
		props.setProperty("id",getID());
		props.setProperty("name",this.getDisplayName());

		List initialvalues = new ArrayList();
		int sz = goalNodesV.size();
		for (int i = 0; i < sz; i++)
		{
			if (goalNodesV.elementAt(i) instanceof GoalNode)
			{
				GoalNode gn = (GoalNode) goalNodesV.elementAt(i);
				if (gn.getMessagingName() == null)
				{
					if (Logger.LoggingOn)
						Logger.log( "Tutor.sendInitialToolProperties: gn has null messaging name: " + gn);
				}
				else
					initialvalues.add( gn.getMessagingName());
			}
		}
		props.setProperty("GOALNODES", initialvalues);
		return props ;
	}
	
	/** Creates the tool and sets the goal nodes' initial properties */
	public void start(){
		if (Logger.LoggingOn)
			Logger.log("Tutor.start() :" + this.getClass());
		completedTutor = false;
		StringMap props =null;
		// The full property set goes only with the first create. Later starts send just name and
		// id.
		if (!this.initial_tool_properties_sent_d){
			props = getInitialToolProperties();
			initial_tool_properties_sent_d = true;
		} else {
			props = new  StringMap("name",this.getProperty("name")) ;
			props.setProperty("id",getID());
		}
		
		SendMessage.sendCreate(getTopTutor().getMessagingAddress(),this.getType(),props);
		
		if (Logger.LoggingOn)
			Logger.log("tre.construct","Tutor.start  setting goal node initial properties");
		// Now set goal node properties
		int sz  = goalNodesV.size();
		if( sz > 0){   
			Object gn; 
			for (int i=0; i < sz; i++){			
				gn = goalNodesV.elementAt(i);
				if( gn instanceof GoalNode){
					((GoalNode)gn).setInitProperties();
				} 
			}
		}
		
	}

	//========== only support methods needed  ============
	/**
	 * @return Returns the currObject.
	 */
	public GoalNode getCurrentObject()
	{
		return currObject;
	}


	/**
	 * @param currObject
	 *            The currObject to set.
	 */
	public void
			setCurrentObject(GoalNode currObject)
	{
		this.currObject = currObject;
	}


	public int getNumberOfGoalNodes(String sData)
	{
		int numg = -1;
		try
		{
			numg = ValueExtractor.getIntValue(sData);
		} catch (NumberFormatException nfe)
		{
			outputError("Tutor :  " + this.getID() + " Can't get num of Gola Nodes  as  an int from :"+sData);
		}
		// outputError throws on a bad number, so -1 is never actually returned.
		return numg;
	}
	
	
	static public void outputString(String error)
	{
		Logger.log("tre.construct", error);

	}

	/**
	 * This always throws, so no caller's code after an outputError call ever runs.
	 */
	static public void outputError(String error)
			throws RuntimeException
	{
		if (Logger.LoggingOn)
			Logger.log("Parsing ERROR : " + error);
		throw new RuntimeException(error);
	}

	/**
	 * The group is stored through setIncludedObject under the upper-cased name. An existing entry
	 * of the other group class is logged, then the cast on return throws ClassCastException.
	 */
	public  GoalNodeGroup addToGroup(String groupName,GoalNode node){
		// look for a group with that name in includedObjects; otherwise make one.
		AbstractGoalNodeGroup group = (AbstractGoalNodeGroup) this.includedObjects.get(groupName.toUpperCase());
		if (group==null) // if we didn't find one, make one. 
		{
			group = new GoalNodeGroup(groupName);
			this.setIncludedObject(groupName,group);
		}
		else			
			if(!( group instanceof GoalNodeGroup) && Logger.LoggingOn)
				Logger.log("==============DEVELOPMENT ISSUE:  >>>>>>>>>    Expected GoalNodeGroup w name " + groupName + "; got " + group.getClass());
		group.addNode(node);
		return (GoalNodeGroup)group;
	}

	
	/**
	 * Same lookup rules as addToGroup. A plain GoalNodeGroup under this name is logged, then the
	 * cast on return throws.
	 */
	public  AssociatedGoalNodeGroup addToAssociatedGroup(String groupName,GoalNode node){
		// look for a group with that name in includedObjects; otherwise make one.
		AbstractGoalNodeGroup group = (AbstractGoalNodeGroup) this.includedObjects.get(groupName.toUpperCase());
		if (group==null) // if we didn't find one, make one. 
		{
			group = new AssociatedGoalNodeGroup(groupName);
			this.setIncludedObject(groupName,group);
		}
		else
			if(!( group instanceof AssociatedGoalNodeGroup ) && Logger.LoggingOn)
					Logger.log("==============DEVELOPMENT ISSUE:  >>>>>>>>>    Expected AssociatedGoalNodeGroup w name " + groupName + "; got " + group.getClass());

		group.addNode(node);
		return (AssociatedGoalNodeGroup)group;
	}


	/**
	 * Returns a list holding a pointer to the named reference below this
	 * tutor's messaging address.
	 * 
	 * @param refname
	 *            the name of the referenced object.
	 * @throws NoSuchFieldException
	 */
	public java.util.List resolvePointerReferences(String refname) throws NoSuchFieldException
	{  
		MessagingAddress ma = this.getMessagingAddress();
		ma.addAddressLevel(refname);
		Pointer p = new Pointer(ma);
		List l = new ArrayList();
		l.add(p);
		return l; 
	}


	public void setType(String atype)
	{
		type = atype;
	}


	public String getType()
	{
		return type;
	}


	public void setName(String aname)
	{
		name = aname;
	}
	
	public String getDisplayName(){
        return name;
    }  


	/**
	 * The messaging name stays unchanged if a sibling already uses ident. The "ID" property is not
	 * set here, which solveIt reads.
	 */
	public void setID(String ident)
	{
		id = ident;
		setMessagingName(ident);
	}


	public String getID()
	{
		return id;
	}


	public java.util.Vector getVariablesUsed()
	{
		return (java.util.Vector) this.getProperty("VARIABLES");
	}


	public void setVariablesUsed(java.util.Vector vars)
			throws Error
	{
		setOwnProperty("VARIABLES", vars);
	}

	/** Start marker of the specific data, depending on the file version */
	 public String getSpecificDataStart()
	{
		if( this.getTreFileVersion().equalsIgnoreCase("Version 2"))
			return "<<tool-specific data>>";
		else
			return "<<tutor-specific data>>";
	 }
	 

	/** @returns String 
	 *  <b>Compound Skills</b> */
	public  String getProblemSkillsStart() { return "<<Compound Skills>>"; }
	/** @returns String
	 *  <b>/Compound Skills</b> */
	public  String getProblemSkillsEnd() { return "<</Compound Skills>>";  }

	/** End marker of the specific data, depending on the file version */
	public String getSpecificDataEnd()
	{
		if( this.getTreFileVersion().equalsIgnoreCase("Version 2"))
			return "<</tool-specific data>>";
		else 
			return "<</tutor-specific data>>";
	}
	 

	public void solveIt()
	{
		// Requires the "id" own property, set through setOwnProperty or setProperty. setID alone
		// leaves it null.
		getTopTutor().solveIt(this.getProperty("id").toString());
	}


	/**
	 * Returns a string suitable for debugging: ID and the goal nodes, each
	 * marked + if completed, - if required, ? otherwise.
	 * 
	 * @return a simple String state dump
	 */
	public String
			getStateString()
	{
		StringBuffer sb = new StringBuffer("[");
		sb.append(getID()).append(": ");
		for (int i = 0; i < goalNodesV.size(); i++)
		{
			if (goalNodesV.elementAt(i) instanceof GoalNode)
			{
				GoalNode n = (GoalNode) goalNodesV.elementAt(i);
				if (n.isCompleted())
					sb.append("+");
				else if (n.isRequired())
					sb.append("-");
				else
					sb.append("?");
				sb.append(n.getProperty("INTERNALNAME"));
				if (i != goalNodesV.size() - 1)
					sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}


	public void
			noteValueSet(Object val)
	{
		Logger.log("Tutor(" + getID() + ").noteValueSet: ERROR: this method should never be called: " + val);
	}
	public void getAHint()
	{
		if (Logger.LoggingOn)
			Logger.log("hint", "Tutor.getAHint : " + this);
		boolean sentOne = sendNextHint();
		if (! sentOne) {			
			if (Logger.LoggingOn)
				Logger.log("hint", "Tutor.getAHint : this tutor has no hints " + this);
			// This tutor has nothing to offer, so the request escalates to the top tutor.
			getTopTutor().getAHint();
		}
	}

	public void
			requestDelete()
	{
		Logger.log("NO OP !  Tutor--" + getID() + "--requestDelete");
	}


	public void
			noteDelete()
	{
		Logger.log("NO OP !  Tutor--" + getID() + "--noteDelete");
	}


	public void
			requestCreate(String classCode, StringMap params)
	{
		Logger.log("NO OP !  Tutor--" + getID() + "--requestCreate");

	}


	public void
			noteCreate(String objId)
	{
		Logger.log("NO OP !  Tutor--" + getID() + "--noteCreate");
	}


	public void
			requestHint()
	{
		getAHint();

	}


	public void
			actionRequest(String actionName, StringMap params)
	{
		if( actionName.equalsIgnoreCase("solveit"))
			solveIt();
	}


	public void
			setProperty(String key, Object value)
	{
		this.setOwnProperty(key, value);
	}


	public MessagingNode
			getMessagingParent()
	{
		return parent;
	}


	/**
	 * On a name clash the previous parent is kept, and only a log entry records it.
	 */
	public void setParent(MessagingNode newParent)
	{
		// A parent cannot hold two children with the same name

		if ((newParent != null) && (newParent.getChildByName(messagingName) != null))
		{
			if (Logger.LoggingOn)
				Logger.log("Cannot set new parent " + newParent + " of node " + this +" because the parent already contains a child with the same name");
		} else
			// successful...
			parent = newParent;

	}


	public void
			deliverMessage(MessageObject message)
				throws MessageDeliveryException
	{
		children.deliverMessage(message);
	}


	public void
			addChild(MessagingNode child)
	{
		children.addChild(child);
	}


	public void
			removeChild(MessagingNode child)
	{
		children.removeChild(child);
	}


	public AddressableNode
			getChildByName(String name)
	{
		return children.getChildByName(name);
	}


	public Set
			getChildNames()
	{
		return children.getChildNames();
	}


	/**
	 * Sets the messagingName of this object, unless a sibling already has it
	 * 
	 * @param msgName
	 * 			The to-be messaging name of this object
	 */
	public void setMessagingName(String msgName)
	{
		if (!MessagingNodeChildren.hasSiblingNameConflicts(this, msgName))
		{
			messagingName = msgName;
		}
	}


	/**
	 * Returns the messagingName of this object
	 * 
	 * @return 
	 * 			The current messaging name of this object
	 */
	public String
			getMessagingName()
	{
		return this.messagingName;
	}


	/**
	 * returns this node's address as a MessagingAddress object
	 */
	public MessagingAddress
			getMessagingAddress()
	{
		return MessagingAddress.getMessagingAddress(this);
	}

	/*
	* Override to give a custom messsage
	*/
	public String getNotDoneJITMessage(){
		// like: "You need to evaluate the two terms"
		return "You need to complete the " + this.getDisplayName() + ".";
	}
	
	
	

	/**
	 * The key and element enumerations are consumed in step, pairing each key with the value at
	 * the same position. A non-Boolean AUTOHELP value would fail in setOwnProperty.
	 */
	public void
			processToolParameters(Properties options)
	{ // each parameter is set as both a tool property and an own property
		
		if((null == options) || (options.size() == 0))
			return;
		Enumeration keys = options.keys();
		Enumeration vals = options.elements();

		while (keys.hasMoreElements())
		{
			String key = keys.nextElement().toString();
			Object value = vals.nextElement();
			setToolProperty( key, value);
			setOwnProperty(key,value);
		}

	}
	
	/**
	 * Tracks the goal nodes still pending for one compound skill.
	 */
	private static class CompoundSkillTracker{
		public String skillname;
		public java.util.List goalnodes_list = new java.util.ArrayList();
		public boolean done_decrement_applied = false;
		public boolean gn_decrement_applied = false;
		
		/**
		 * The given list is kept, not copied, and removeCompleteGN shrinks it.
		 */
		public void setGNList(java.util.List lst){
			goalnodes_list = lst;

		}
		
	    public boolean removeCompleteGN( GoalNode gn){
			return goalnodes_list.remove(gn);
		}
		
		public java.util.List getGNList(){
			return goalnodes_list;
		}
		
		public boolean hasPendingGoalnodes(){
			return goalnodes_list.size() > 0;
		}

		
		public String toDebugString(){
            StringBuffer sb = new StringBuffer();
            sb.append( "Compound skill ").append(this.skillname)
            .append("  pending goalnodes (").append(goalnodes_list.size()).append(")");
            return sb.toString();
		}


	}
	
	

}
