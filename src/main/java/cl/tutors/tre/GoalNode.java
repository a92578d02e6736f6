package cl.tutors.tre;

import cl.communication.AddressableNode;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.MessagingNode;
import cl.communication.MessagingNodeChildren;
import cl.communication.RequestCreateVerbRecipient;
import cl.communication.SendMessage;
import cl.utilities.CollectionUtils;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Relation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class GoalNode implements AddressableNode, TutoredStep, RequestCreateVerbRecipient {

	/**
	 * Keys are always stored upper-cased, which makes lookups through getProperty
	 * case-insensitive.
	 */
	public Hashtable properties_d;
	public Tutor tutor;
	
 	protected GoalNodeCondition curCond = null;
 	protected MatchResult curMatch = null;
 	protected int priority = -1;
 	
    public boolean isLocked;
    
 	private int version; 							//version supported by DORMIN
 	private GoalNodeCondition[] conditions; 		//conditions that performup the Dormin specs
 	private boolean hintShown = false;
 	private boolean isRequired = false;
 	
 	protected List _compound_skills = null;
 	private String actionType; 				//type of action (Done Compute, Select & DeSelect).
 	private String actionSubtype; 			//subtype of action (ex. for Select type: Radio)
 	private GoalNodeGroup group = null;	
 	private AssociatedGoalNodeGroup associated_group = null;
 	/**
 	 * These are parallel arrays. They stay null unless version 1 or 2 data supplied init settings,
 	 * and they are cleared once applied.
 	 */
 	public String[] initPropertyNames = null;
 	public Object[] initPropertyValues = null;
 	
 	
 	private boolean inContainer = false;
 	private boolean canSetInitProperties = true;
 	protected boolean acceptCurrValue = false;
 	
 	private boolean canSetAnswer = true;
 	private boolean sendResponseStatus = false;
 	
 	protected Trigger[] _trigger_block = null;
 	private MessagingNode parent = null;
 	private String messagingName = null; // if this is null, we're anonymous and can't be addressed
 	
 	private MessagingNodeChildren children;
  	
	/**
	 * Trivial constructor
	 * @param t tutor to which this GoalNode belongs
	 */
	public GoalNode(String name, Tutor t) {
		super();
		properties_d = new Hashtable();
		children = new MessagingNodeChildren(this);
		tutor = t;
		// Setting "name" also sets the messaging name. A null name leaves the node anonymous.
		if(name!=null) quietSetProperty("name", name);
		setInitialProperties();
	}

	public String getGNStatus(){
		return "-req? " + isRequired + " -vis? " + isVisible(false) + 
				" -edit? " + isEditable(false) + " -comp? " + isCompleted();
	}
    public String toString() {
    	String msg = "" + this.getClass();
		return "[GN " + getInternalName() + " (" + msg + ") " + getGNStatus()
				+ " ]";
	}

	public GoalNode(Tutor t) {
		this(null,t);
	}

	
	public void setVersion(String v) {
		// The part of v from index 8 on must parse as an int. For example, a nine-character string
		// ending in "5" gives 5. If parsing fails, version keeps its previous value, which is 0 on
		// a new node.
		version = Integer.parseInt(v.substring(8));
	}

	
	/**
	 * Increment an integer property.  This is often used for internal research
	 * counters. If the given property (key) is null, then a new int prop is
	 * created with an initial value of 1.
	 */
	void incrementProperty(String key) {
		Object value = getProperty(key);
		int val = 0;
		if (value == null) {
			quietSetProperty(key, new Integer(1));
		} else {
			try {
				// A stored value that does not parse is logged and treated as 0, so the property
				// restarts at 1.
				val = Integer.valueOf(value.toString()).intValue();
			} catch (NumberFormatException e) {
				Logger.log(e);
			}
			val++;
			quietSetProperty(key, new Integer(val));
		}
	}
	
	public void setCanSetInitProperties (boolean val){
	   canSetInitProperties = val;
	}
	
	public void setPriority(int pri){
		priority = pri;
	}
	/**
	 * Get conditions that applies in case of submit action.
	 */
	public GoalNodeCondition getMatchedCondition () {
		return getMatchedCondition(false);
	}
	public GoalNodeCondition getMatchedAnswerCondition () {
		return getMatchedCondition(true);
	}
	private GoalNodeCondition getMatchedCondition (boolean doAnswer) {	
	 	if (conditions != null){
	 		if ( Logger.LoggingOn)
	 			Logger.log("tre.run", "GN.gMC(" + doAnswer + "): checking " + 
	 				   conditions.length + " conditions"); 
	 		int i, clen;
	 		clen = conditions.length ;
	 		// Conditions are tried in file order, and the first one that matches wins. With
	 		// doAnswer, a matching condition whose value is null is skipped and the search goes
	 		// on.
	 		for (i = 0; i < clen; i++) {
	 			Logger.log("tre.run","GN.gMC: checking condition " + i); 
	 			if (conditions[i].match()){
	 				if ( Logger.LoggingOn) {
	 					if(doAnswer)
	 						Logger.log("tre.run", "GN.gMC: condition " + i + 
	 								" matches; checking if it has an answer");
	 					else
	 						Logger.log("tre.run", "GN.gMC: condition " + i + 
	 								" matches; returning it"); 
	 				}
	 				if (!doAnswer || conditions[i].getValue() != null) {
	 					if(doAnswer && Logger.LoggingOn) 
	 						Logger.log("tre.run", "GN.gMC: condition " + i + 
	 								" has answer: " + conditions[i].getValue() +
	 								"; returning it");
	 					return conditions[i];
	 				}
	 			}
	 		}
	 		Logger.log("tre.run","GN.gMC: no matching conditions; returning null");
	 		return null;
	 	}
	 	Logger.log("hint", "GN.gMC: conditions is null; returning null");
		return null;
	}
	
	public void setHintShown(boolean shown){
		hintShown = shown;
	}
	public boolean showingHint(){
		return hintShown;
	}
	public void setNodeData(PositionedVector seg){   

		//first read in the conditions
		setAllConditionsNodeData(seg);
		
		//now read in the piece for the conditions of this node itself
		setNodeConditionData(seg);
		
		//if v5 or greater, data for triggerblock is present
		if (version > 4) setTriggerBlockData(seg);

	}

	public void setNodeData(Vector thisSeg, int position){ 
		setNodeData(new PositionedVector(thisSeg, position));
	}
	public void setAllConditionsNodeData(Vector thisSeg, int position){
		setAllConditionsNodeData(new PositionedVector(thisSeg, position));
	}
	public void setAllConditionsNodeData(PositionedVector thisSeg){

		
		//these represent data made up for the conditions 
		String dataForName;
		String dataForVersion;
		String dataForActionType;
		String dataForActionSubtype;

		//group tells us if an action is associated with a group of conditions
		String dataForGroup;
		String dataForAssociatedGroup;
		

		//read in data about the GoalNode first
		// set name within Goal Node . . . 
		dataForName = ValueExtractor.getStrValue(thisSeg.nextElement());
		quietSetProperty("INTERNALNAME",dataForName);

		GoalNode existing = tutor.getGoalNodeByInterName(dataForName);
		if (existing !=null){
			// A duplicate internal name is only reported. This node is still configured and used.
			Tutor.outputError("Duplicate goal node: "+dataForName+ " for tutor "+tutor.getID());
		}
		Logger.log("tre.construct", "*** Setting GoalNode = " +  dataForName);
		
		//version is imbedded in dormin...extract dormin number from version string
		String versionString;
		versionString = ValueExtractor.getStrValue(thisSeg.nextElement());
		try{
			setVersion(versionString);
		} catch (NumberFormatException e) {
			  Logger.log(thisSeg.getExceptionDesc("Number format exception for version string ("+
			  									  versionString + ")"));
		}
		quietSetProperty("VERSION",versionString);
		
		MessagingNode parent = getMessagingParent();
		int numOfNodes, lvl;
		
		// Version 2 and above carry a path of (objid, position, nodename) triples. Only nodename
		// is used. The other two are read so the stream stays aligned.
		if (version >= 2){ // dormin 2, 3 or 4

			Logger.log("tre.construct", "Dormin specs included in goal node (goalnode v2,3,4)");

			numOfNodes = ValueExtractor.getIntValue(thisSeg.nextElement());
			
			// Each nodename must name an existing child of the node reached so far. The walk
			// starts at this node's current messaging parent.
			for (lvl = 0; lvl < numOfNodes; lvl++){ // n = no. of nodes
				
				String objid = ValueExtractor.getStrValue(thisSeg.nextElement()); // 1 (ex)
				String position = ValueExtractor.getStrValue(thisSeg.nextElement()); // a (ex)
				String nodename = ValueExtractor.getStrValue(thisSeg.nextElement()); // n (ex)
				
				if(Logger.LoggingOn) Logger.log("tre.construct","GoalNode.setNodeData Level "+lvl+"n : "+objid + ' '+position + ' '+nodename );
				// the parent becomes whatever by following the path described by the numOfNodes, objId, and position pairs:
				parent = parent.getChildByName(nodename);
			}

			// Read only to consume the field. It is logged but not used.
			String nodeType = ValueExtractor.getStrValue(thisSeg.nextElement());
			
			if(getMessagingParent() != parent) {
				// move this node under the parent found by the path

				if(Logger.LoggingOn) Logger.log("tre.construct","GoalNode.setNodeData : creating GoalNodeProxy  '"+dataForName+"'  with type="+nodeType);
				// The node is removed from its old parent before it is added under the parent the
				// path resolved to.
				getMessagingParent().removeChild(this);
				parent.addChild(this);
				
			} else { // same parent
				if(Logger.LoggingOn) Logger.log("tre.construct", "GoalNode.setNodeData : ignoring node-type "+ nodeType + " for GN "+dataForName+" since i think this is bogus... ");
			 }
		}
		
		actionType = ValueExtractor.getStrValue(thisSeg.nextElement());
		if(Logger.LoggingOn) Logger.log("tre.construct", "actionType = " + actionType);

		actionSubtype = ValueExtractor.getStrValue(thisSeg.nextElement());
		if(Logger.LoggingOn)Logger.log("tre.construct", "actionSubtype = " + actionSubtype);

		dataForGroup = ValueExtractor.getStrValue(thisSeg.nextElement());
		setGroup(dataForGroup);
		if(Logger.LoggingOn)Logger.log("tre.construct", "group name = "  + group);

		if(version>=4){
			dataForAssociatedGroup = ValueExtractor.getStrValue(thisSeg.nextElement());
			setAssociatedGroup(dataForAssociatedGroup);
			if(Logger.LoggingOn)Logger.log("tre.construct", "associated group = "  + associated_group);
		}
		
		//final integer is the number of init settings
		int numOfInitSettings=0;

		// Init settings are present only in version 1 and 2 data. For every other version
		// initPropertyNames stays null and setInitProperties does nothing.
		if (version == 2 || version == 1){
			try{
				numOfInitSettings = ValueExtractor.getIntValue(thisSeg.nextElement());
				Logger.log("tre.construct", "GoalNode numOfInitSettings = "+numOfInitSettings);
			}catch(NumberFormatException e){
				  Tutor.outputError(thisSeg.getExceptionDesc("GoalNode : numOfInitSettings MUST be an int."));
			}
		}

		if(numOfInitSettings != 0){
			initPropertyNames = new String[numOfInitSettings];
			initPropertyValues = new Object[numOfInitSettings];

			int i,ctr; ctr = 0;
			for(i=0;i<numOfInitSettings;i++){
				initPropertyNames[ctr] = ValueExtractor.getStrValue(thisSeg.nextElement());
				initPropertyValues[ctr] = ValueExtractor.getStrValue(thisSeg.nextElement());
				ctr++;
			}
		}
	}
	
	private void setTriggerBlockData(PositionedVector thisSeg) {
		int numOfTriggers = 0;
		
		numOfTriggers = ValueExtractor.getIntValue(thisSeg.nextElement());
		if (Logger.LoggingOn) Logger.log("tre.construct","GoalNode: number of triggers in block: " + numOfTriggers);
		
		if (numOfTriggers !=  0){
	        String trigType = "unknown";
			_trigger_block = new Trigger[numOfTriggers];

			for (int i = 0; i < numOfTriggers; i++){
				
				// This method only runs for versions above 4, so the type string is always read
				// here. "unknown" would stay only for older data.
				if (version>=3) {
				    trigType=ValueExtractor.getStrValue(thisSeg.nextElement()); // read it in regardless...
				    if (Logger.LoggingOn) Logger.log("tre.construct","GNC Constructing trigger: "+trigType);
				}
				
				// every trigger in the block is built as a special-condition trigger
				switch (4) {
				case 4:
					_trigger_block[i] = new SpecConditionTrigger(null,trigType);
					break ;
				default:
					break;
				}
				// The owner and top tutor are attached before the trigger reads its own condition
				// data from the same stream.
				if (_trigger_block[i] != null){
					_trigger_block[i].setGoalNode(this); 
					_trigger_block[i].setTopTutor(getTutor().getTopTutor());
					_trigger_block[i].readInCondition(thisSeg);
				}
			} // for each trigger
		} // if there are no triggers
	}
	
	public void setNodeConditionData(Vector thisSeg, int position){
		setNodeConditionData(new PositionedVector(thisSeg, position));
	}
	public void setNodeConditionData(PositionedVector thisSeg){ 
		int numOfConditions=0;
		int i;
		try{
			numOfConditions = ValueExtractor.getIntValue(thisSeg.nextElement());
			if (Logger.LoggingOn)Logger.log("tre.construct", "GoalNode numOfConditions = "+numOfConditions);
		}catch(NumberFormatException e){
			  Tutor.outputError(thisSeg.getExceptionDesc("GoalNode : numOfConditions MUST be an int."));
		}
		
		//initialize conditions
		if (numOfConditions != 0) {
			conditions = new GoalNodeCondition[numOfConditions];
			isRequired = false; 
			for (i = 0; i < numOfConditions; i++){ // for each condition
				conditions[i] = new GoalNodeCondition(this, i);
				conditions[i].setCondition(thisSeg, version);
				if (conditions[i].isRequired())
					isRequired = true;
			}
			// The node is required when at least one condition is required. Only the not-required
			// case writes IsRequired, since the default already holds TRUE.
			if (!isRequired){
				 // then this goal node *itself* is not required
				if(Logger.LoggingOn)Logger.log("tre.construct", toString()+" is NOT required");
				quietSetProperty("IsRequired",Boolean.FALSE);
			}
		}
	}
	public GoalNodeCondition[] getConditionArray(){
		return conditions;
	}
	
	
	
	public void setGroup(String s) {
		// "none", in any case, means no group. The name must not be null.
		if (!s.equalsIgnoreCase("none")) {
			group = tutor.addToGroup(s, this);
		}
	}
	
	public void removeFromGroup() {
	    // This requires the node to be in a group.
	    group.removeNode(this);
	    group = null;
	}

	public void setAssociatedGroup(String s) {
		if (!s.equalsIgnoreCase("none")) {
			associated_group = tutor.addToAssociatedGroup(s, this);
		}
	}

	public GoalNodeGroup getGroup() {
		return group;
	}

	public AssociatedGoalNodeGroup getAssociatedGroup() {
		return associated_group;
	}

	public void restoreDefVarSetting() {
		// no op
	}

	public int getPriority() {
		return priority;
	}

	public void setIsLocked(boolean b) {
		isLocked = b;
		quietSetProperty("Locked", Boolean.valueOf(b));
	}
	public boolean getIsLocked() {
		return isLocked;
	}
	
	public GoalNodeCondition[] getNodeConditions(){
		return conditions;
	}
	
	/**
	 * Before cycling on GoalNode or its conditions, the GoalNode should be ready.  
	 */
	public boolean goalNodeReady(){
		return true;
	}
	public String getUnreadyMessage(){
		return "";
	}
	public boolean hasSpecificCondition(){
		return false;
	}
	public boolean hasBugSpecificCondition(String userInput) {
		return false;
	}
	public boolean hasSameValue(String value){
		String studentValue = (String)getProperty("StudentValue");
		// This is false when no StudentValue is stored. value must not be null.
		return value.equalsIgnoreCase(studentValue);
	}
	public void notePropertySet(List propertyNames, List propertyValues, GoalNode go){
		//deal with the value first
		int index = CollectionUtils.indexOfString(propertyNames, "value");
		if(index>=0){// there is a value
			noteValueSet((String)propertyValues.get(index), go);
		} else {
			if (Logger.LoggingOn) Logger.log("BUG  GoalNode.notePropertySet called with no VALUE property :"+CollectionUtils.list2String(propertyNames));
		}
		// The caller's lists are emptied in place and must not be reused.
		if (propertyNames!=null){
			propertyNames.clear();
			propertyValues.clear();
		}
	}

	public void requestCreate(String value, StringMap m) {
		noteValueSet(value, this);
	}

	public void noteValueSet(Object value) {
		// With sendSetProperty on, the value is echoed to the tool before it is graded, with this
		// node as the entered one.
		if (Tutor.sendSetProperty) {
			List noDel = new ArrayList();
			noDel.add("value");
			List l = new ArrayList();
			l.add(value);
			echoProperty(noDel, l);
		}
		noteValueSet(value.toString(), this);
	}
	
	/**
	 * <p>
	 * This method receives a new value in the goal node, and decides what to do
	 * about it in a very (very, very) general way: it looks in the conditions
	 * of the goal node and first tries to find a correct match. If that
	 * doesn't work, it then checks bugs, If that doesn't work, it assumes it
	 * is an uncaught bug and displays the generic error message.
	 * </p> 
	 * <p>
	 * After the appropriate action is taken, we return the correct match or 
	 * the bug result if something interesting was found, or null if nothing was
	 * found.
	 * </p>
	 *
	 */
	public MatchResult noteValueSet(String value, GoalNode go) {
		if(Logger.LoggingOn) Logger.log("tre.run", this+" [GoalNode] starting noteValueSet");

		// mark this field as attempted:
		quietSetProperty("WasAttempted",Boolean.TRUE);

		// an empty value is ignored
		if("".equals(value)) return null;
		
		tutor.setCurrentObject(go);

		// A repeat of the current StudentValue (compared case-insensitively) while a hint is
		// showing is dropped here, before any grading, so it neither flags the field nor counts a
		// bug.
		if(hasSameValue(value) && this.showingHint()) return null; // shortcircuit the rest if you've seen the same answer at times
		
		// Captured before the overwrite below so that a group match can put it back on this node.
		Object oldValue = getProperty("StudentValue");
		
		quietSetProperty("StudentValue", value);
		  
		//reset if blank
		if ("".equals(value.trim()))
			quietSetProperty("IsAnswered", Boolean.FALSE);
		
		//see if node is ready to cycle
		if(!goalNodeReady()) {
			if(Logger.LoggingOn) Logger.log("tre.run", this  + " is not ready to cycle");
			String msg = this.getUnreadyMessage();
			sendFlag(true);
			sendHintMessage(msg);
			return null;
		} 
		
		// look for matching condition (correct or bug)
		GoalNodeCondition cndm = getMatchedCondition();
 		if (Logger.LoggingOn) Logger.log("tre.run", "using condition "+cndm);
		curCond=cndm;
 		
 		// With no matching condition the call returns null, and the student sees no flag or
 		// message.
 		if (cndm == null) { // this is a hack
			Logger.log("tre.run", "INTERNAL ERROR:  No condition found checking goal node " + go + " against " + value);
            
           return null;
        }
		else{
		// if there are no match (correct or bug), then we assume it's the uncaught bug case
			MatchResult result = null;
			
			// Once this node is answered and belongs to a group, its own conditions are skipped so
			// that the value is tried against the siblings instead.
			if (isCompleted() && getGroup() != null) {
				Logger.log("tre.run", "GGN.nVS: this node is answered, so defer to the group");
			} else {
				result = cndm.findMatch(value);
				if (Logger.LoggingOn) 
					Logger.log("tre.run", "found result " + result);
			}
			
			// allow group cycles
			if (result == null && getGroup() != null) {
				if (Logger.LoggingOn)
					Logger.log("tre.run", "GGN.nVS: checking goal node group: " + getGroup());
				result = getGroup().findSiblingMatch(value, this);
	
				if (result != null) {
					if (Logger.LoggingOn) 
						Logger.log("tre.run", "group found answer " + result + " in " +
							result.conditionMatched);
					// restore Original Student Values (so they show up in input fields) and set
                    //     evalStudentValue for the student value we accepted through group matching
                    quietSetProperty("StudentValue", oldValue);
                    result.conditionMatched.getGoalNode().quietSetProperty("StudentValue", value);
                    
					// this code remaps the text fields / action spaces...
					remapNodesAfterGroupMatch (result);
				} 
			}
			
			// Bug search order: this node's bug match, then a sibling bug in the group, and
			// otherwise the uncaught-error path. Each path sends its own feedback before
			// returning.
			if (result == null){
				result = cndm.findBugMatch(value);
				if (Logger.LoggingOn) 
					Logger.log("tre.run", "found bug answer " + result);
				if (result == null && getGroup() != null) {
					result = getGroup().findSiblingBug(value, this);
					if (Logger.LoggingOn) 
			            Logger.log("tre.run", 
			            		"group found bug answer " + result);
				} 
				if (result == null) {
					cndm.getGoalNode().completeUncaughtErrorResult(value, cndm);
				} else if (result.conditionMatched != null) {
                    result.conditionMatched.getGoalNode().completeBugResult(result);
				} else {
                    completeBugResult(result);
                }
				return result;
			}
			// result must be a match...check for associated group
			if(associated_group !=null && group!=null) {
				AssociatedGoalNodeGroup.remapAssociatedNodesAfterMatch(result.goalNodeEntered, result.conditionMatched.getGoalNode());
			}
			// The correct-answer handling runs on the node that owns the matched condition, which
			// differs from this node after a group match.
			result.conditionMatched.getGoalNode().completeCorrectResult(result);
			return result;
		}
		

	}

	public void notePropertySet(List propertyNames, List propertyValues){
		notePropertySet(propertyNames, propertyValues, this);
	}
    public void deleteObject() {

        if (properties_d != null) properties_d.clear();

        // After this, getProperty and setProperty throw, so the node must not be used again.
        properties_d = null;
        tutor = null;
        curCond = null;
        initPropertyNames = null;
        initPropertyValues = null;
        if (group != null) group.delete();
        group = null;
        if (conditions != null) {
            int l = conditions.length;
            for (int i = 0; i < l; i++) {
                conditions[i].delete();
            }
        }
        conditions = null;
    }
    
    public void setValues(){}
    
    public void setToolProperty(String key, Object value){
    	if(key.equalsIgnoreCase("value")){
			if(Logger.LoggingOn) Logger.log("tre.run", "top of setToolProperty for goal node "+this +", will sendSetValue to " + getMessagingName());
			// A "value" goes to the tool as a set-value message and anything else as a
			// set-property message. Nothing is stored locally.
			SendMessage.sendSetValue(getMessagingAddress(), value);
    	}else{
    		if(Logger.LoggingOn) Logger.log("tre.run", "top of setToolProperty for goal node "+this +", will sendSetProperty to " + getMessagingName());
        	SendMessage.sendSetProperty(getMessagingAddress(), new StringMap(key, value));
    	}
    }
    
	public void setInitProperties(){
		if(Logger.LoggingOn)Logger.log("tre.run", "top of GoalNode setInitProperties for "+this);
		if(canSetInitProperties == false)
			return;
		
		if(initPropertyNames == null)
			return;
		
		int length = initPropertyNames.length;
		if(length==0) return;
		
		// The current object is cleared so that init values are not attributed to a
		// student-entered node.
		tutor.setCurrentObject(null);
		
		for (int i=0;i<length;i++){// set all the init properties
				if(Logger.LoggingOn)Logger.log("tre.run", "in GoalNode setInitProperties for "+this+", setting "+initPropertyNames[i] +" to "+initPropertyValues[i]);
				// only properties whose value changed are stored and sent on to the tool
				Object oldValue = properties_d.get(initPropertyNames[i].toUpperCase());
				if(oldValue==null || !oldValue.toString().equals(initPropertyValues[i].toString())) { 
					// CREATE is sent to the nearest addressable ancestor and is never stored on
					// this node.
					if (initPropertyNames[i].equalsIgnoreCase("CREATE")){
						// special case; other property setting works by way of tool, not receptor...
						MessagingNode n = getMessagingParent();
						while(n != null && !(n instanceof AddressableNode))
							n = n.getMessagingParent();
						if(n == null){
							if(Logger.LoggingOn)Logger.log("GoalNode.setInitProperties: ERROR: could not find addressable parent for node: "+this);
						} else {
							SendMessage.sendCreate(((AddressableNode)n).getMessagingAddress(), initPropertyValues[i].toString());
						}
					} else  {
						// This writes straight into properties_d, so the key-specific handling in
						// setProperty (IsRequired, the enabled aliases, name) is not applied here.
						properties_d.put(initPropertyNames[i].toUpperCase(), initPropertyValues[i]);
						setToolProperty(initPropertyNames[i], initPropertyValues[i]);
						// An initial "value" is also graded through noteValueSet, as if it had
						// been entered.
						if(initPropertyNames[i].equalsIgnoreCase("value")){
							setInitValue(initPropertyValues[i].toString());
						}
					}
				}
		}
		
		// clear memory
		initPropertyNames = null;
		initPropertyValues = null;
	}

	public void setInitValue(String value) {
		if (Logger.LoggingOn) Logger.log("tre.construct","GoalNode.setInitValue : " + this + "  value = " + value);
		noteValueSet(value, this);
	}
	public void setVarFromFormula(String string, boolean prohibitsAssignment) throws BadExpressionError{
	}

 	public Object getValue(){
 		if(Logger.LoggingOn)Logger.log("tre.run", "GoalNode "+this+" getValue() :  calling getMatchedCondition() ");
 		// This also replaces curCond, as getSkills, getBugMessage, findValue and canDo do.
 		curCond = getMatchedCondition();
 		if (curCond != null)
 			return curCond.getValue();
 		return null;
 	}
 	
 	public boolean isCompleted(){
		// IsAnswered must always hold a Boolean: a missing or non-Boolean value throws here, and
		// toString relies on this through getGNStatus.
		return ((Boolean)getProperty("IsAnswered")).booleanValue();
 	}
 	public boolean isVisible(boolean defaultValue){
		Object v = getProperty("IsVisible");
		if(v==null)return defaultValue;
 		return v.equals(Boolean.TRUE) || v.toString().equalsIgnoreCase(TREConstants.TRUE);
 	}
 	
 	public boolean isEditable(boolean defaultValue){
		Object v = getProperty("IsEnabled");
		// setProperty stores IsEditable under ISENABLED, so this fallback only sees keys put
		// directly into properties_d, as setInitProperties does.
		if(v==null) v = getProperty("IsEditable");
		if(v==null)return defaultValue;
		return v.equals(Boolean.TRUE) || Boolean.TRUE.equals(Boolean.valueOf(v.toString()));
 	}
 	
	public Tutor getTutor(){
		return tutor;
	}
	
	public GoalNodeCondition getCurrCondition(){
		return curCond;
	}

	/**
	 * This is intended to perform a basic property setting without changing
	 * other goal node/condition properties that may be automatically affected.
	 * At this level, all we really do is set the property in the hashtable
	 * (no other side-effects).
	 */
	public void quietSetProperty(String key, Object value) {
		// This delegates to setProperty, so its key-specific handling (HINTNUMBER, IsRequired, the
		// enabled aliases, name) still applies.
		setProperty(key, value);
	}
	
	
	
	public void triggerSetGNProperty(String key, Object value){
		quietSetProperty(key.toUpperCase(), value);
		// required/enabled/etc stuff for trigger -->

		boolean b; // variable for primitive boolean form of property value
		
		if (key.equalsIgnoreCase("IsRequired")){
			
			if (value instanceof String){
				b = (Boolean.valueOf((String)value)).booleanValue();
			} else if (value instanceof Boolean){
				b = ((Boolean)value).booleanValue();
			} else { // fail
				b = false;
			}
			
			// A trigger's IsRequired is pushed down to every condition, so conditions must already
			// be read.
			setConditionsRequired(b);
			
		} else if(key.equalsIgnoreCase("IsEnabled") ||
				key.equalsIgnoreCase("IsEditable") ||
				key.equalsIgnoreCase("enabled")){
			// All enabled aliases are forwarded to the tool as IsEnabled.
			setToolProperty("IsEnabled",value);
		}
	}
	
	public void setProperty(String key, Object value){
		boolean b;
		// HINTNUMBER must be an Integer. It goes only to the current condition. With no current
		// condition it falls through and is stored like any other key.
		if(key.equalsIgnoreCase("HINTNUMBER") && curCond!=null)
			curCond.setStartFrom((Integer)value);
		else if(key.equalsIgnoreCase("IsRequired")){
			// A String is true only when it equals "true" ignoring case. A Boolean is used as is.
			// Anything else, null included, counts as false.
			if(value instanceof String)
				b = (Boolean.valueOf((String)value)).booleanValue();
			else if(value instanceof Boolean)
				b = ((Boolean)value).booleanValue();
			else // fail
				b = false;
			
			isRequired=b;
			
			properties_d.put(key.toUpperCase(), Boolean.valueOf(b));
			
		} else if(key.equalsIgnoreCase("IsEnabled") ||
						key.equalsIgnoreCase("IsEditable") ||
						key.equalsIgnoreCase("enabled")){
			// IsEnabled, IsEditable and enabled all share the single key ISENABLED.
			properties_d.put("IsEnabled".toUpperCase(), value);
		} else {
			properties_d.put(key.toUpperCase(), value);
		}
		
		// The name property is stored even when the messaging rename is refused because of a
		// sibling clash.
		if(key.equalsIgnoreCase("name")) setMessagingName(value.toString());
	}

	private void setConditionsRequired (boolean b){
		// These require conditions to have been read: a null array throws.
		int l = conditions.length;
		for (int i=0;i<l;i++) {
			conditions[i].setIsRequired(b);
		}
	}
	
 	public Object getProperty (String s) {
		// CorrectedStudentValue is not stored. It resolves to CorrectedValue when that is set, and
		// otherwise to StudentValue.
		if (s.equalsIgnoreCase("CorrectedStudentValue")) {
 			Object studentValue = properties_d.get("CorrectedValue".toUpperCase());
			if (studentValue == null)
				studentValue = properties_d.get("StudentValue".toUpperCase());
			return studentValue;
		}
		return properties_d.get(s.toUpperCase());
 	}
 	
 	/**
 	 * This reads the tutor's Variable property, not this node's.
 	 */
 	public String getVariableUsed(){
 		// tutor.getProperty takes care of finding the variable and returning it
 		return (String)tutor.getProperty("Variable");
 	}
 	
 	public List getSkills(){
 		curCond = getMatchedCondition();
 		if (curCond !=null)
 			return curCond.getSkills();
 		else
 			return null;
 	}

 	public void setVariable(String name){
 		setProperty("Variable",name);
 	}
 
 	/** 
 	 * ONLY USED TO BE THE GOALNODE POINTED TO THE CORRECT 
 	 * CONDITION - The repetitive work like the corrective
 	 * messages or research has to be done in the condition.
 	 */
 	public boolean findValue (String value, boolean realSearch) {
 		
 		if (Logger.LoggingOn)
 			Logger.log("tre.run", "GoalNode "+this+"  findValue : "+value+"  realSearch? "+realSearch);
 		// Only a real search resets IsAnswered and stores the value. Otherwise properties are left
 		// alone.
 		if (realSearch) {
			quietSetProperty("IsAnswered", Boolean.FALSE);
			quietSetProperty("StudentValue", value);
		}
 		curCond = getMatchedCondition();
		if ( Logger.LoggingOn)
 			Logger.log("tre.run", "Cycling tutor with condition "+curCond);
 		if (curCond!=null ){ // not null
 			return curCond.findValue(value, realSearch);
 		} // end of not null
 		return false;
	}
	
	/** 
 	 * ONLY USED TO BE THE GOALNODE POINTED TO THE CORRECT 
 	 * CONDITION - The repetitive work like the corrective
 	 * messages or research has to be done in the condition.
 	 */
	public boolean findValue (String value, boolean realSearch, boolean changeValue) {
		if(changeValue) {
			quietSetProperty("IsAnswered", Boolean.FALSE);
			quietSetProperty("StudentValue", value);
		}
 		curCond = getMatchedCondition();
 		if (Logger.LoggingOn)
 			Logger.log("tre.run", "Cycling tutor with condition "+curCond);
		if (curCond!=null ){ 
 			boolean b = curCond.findValue(value, realSearch);
 			if ( Logger.LoggingOn)
 			Logger.log("tre.run", "tutor result is "+b);
 			return b;
 		} 
		return false;
	}
	public  boolean canDo(String value){
		curCond = getMatchedCondition();
 		if (Logger.LoggingOn)
 			Logger.log("tre.run", "In CanDo, cycling tutor with condition "+curCond);
		if (curCond!=null ){ 
 			boolean b = curCond.canDo(value, false);
 			if (Logger.LoggingOn)
 			Logger.log("tre.run", "In CanDo, tutor result is "+b);
 			return b;
 		} 
		
		return false;
	}
 	public String getInternalName() {
 		Object in = getProperty("INTERNALNAME");
 		
		if(in!=null) return in.toString();
 		in = getProperty("name");
 		if(in!=null) return in.toString();
		return "Unnamed GN " + this.getClass().toString();
	}
 	
 	public String getBugMessage(String userInput) {
 		curCond = getMatchedCondition();
 		if ( curCond != null){
 			return curCond.getBugMessage(userInput);
 		}
 		return null;
 	}
 	
 	public void sendHintMessage(Message mes) {
 		tutor.sendHintMessage(this, mes);
 	}

 	public void sendHintMessage(String msg) {
 		tutor.sendHintMessage(this, msg);
 	}
 	
 	public void sendJITMessage(Message mes) {
 		tutor.sendJITMessage(this, mes);
 	}
 	
 	public void sendJITMessage(String msg) {
 		tutor.sendJITMessage(this, msg);
 	}
 	
    /**
     * Returns the single variable used in the formula; throws a
     * <code>BadExpressionError</code> if it does not use exactly one.
     */
    public static String getVarFromFormula(String formula) throws BadExpressionError {
        String value = "";
        Vector variables = null;
        try{
            // Zero variables make elementAt throw, which becomes a BadExpressionError. More than
            // one variable is caught by the size check below.
            variables = Tutor.sm.parseCE(formula).variablesUsed();
            value = (String)variables.elementAt(0);
        }catch (ArrayIndexOutOfBoundsException e){
            Logger.log("GoalNode.getVarFromFormula handling ArrayIndexOutOfBoundsException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }catch (DivideByZeroException e){
            Logger.log("GoalNode.getVarFromFormula handling DivideByzeroException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }catch (NumberFormatException e) {
            Logger.log("GoalNode.getVarFromFormula handling NumberFormatException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }

        if(variables.size() !=1){
            Logger.log("GoalNode.getVarFromFormula throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }

        variables.removeAllElements();

        variables = null;

        return value;
    }
    
    public static Vector getVarsFromFormula(String formula) throws BadExpressionError {
        Vector variables = null;
        Expression left, right;
        try{
        	// Without a relation sign the whole formula is parsed as both sides. Otherwise
        	// Relation splits it at the sign.
        	if((formula.indexOf("=") < 0) && (formula.indexOf("<") < 0) && (formula.indexOf(">") < 0)) {
        		// it may just be a string variable, or maybe an expression
        		left = Tutor.sm.parseCE(formula); 
        		right  = Tutor.sm.parseCE(formula); 
        	} else {
        		Relation r = new Relation(formula);
        		left = r.getLeft();
        		right = r.getRight();
        	}
        	// Variables come from the left side, or from the right side when the left side has
        	// none.
        	variables = left.variablesUsed();
            if(variables.size() < 1)
            	variables = right.variablesUsed();
        } catch (ArrayIndexOutOfBoundsException e){
            Logger.log("GoalNode.getVarsFromFormula handling ArrayIndexOutOfBoundsException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }catch (DivideByZeroException e){
            Logger.log("GoalNode.getVarsFromFormula handling DivideByzeroException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }catch (NumberFormatException e) {
            Logger.log("GoalNode.getVarsFromFormula handling NumberFormatException by throwing BadExpressionError");
            throw new BadExpressionError(formula);
        }
        // A single variable is padded with "z", so "x+1" gives [x, z]. The result never has
        // exactly one entry, but it can be empty.
        if(variables.size() == 1) { // add in dummy "z" variable
        	variables.addElement("z");
        }
        return variables;
    }

    public void sendFlag(boolean doFlag){
		sendFlag(doFlag, true);
    }

    public void echoProperty(List propList, List valList){
    	tutor.setCurrentObject(this);
    	// Only the first entry is looked at, and only a "value" entry is echoed. The lists must
    	// not be empty.
    	String propName = (String)propList.get(0);
    	Object propVal = valList.get(0);
    	if (propName.equalsIgnoreCase("value"))
    		setToolProperty("value", propVal);
    }
    
  	public void sendBackResponseStatus(Object value, String status, String replacement)
  	{
  		List propertyNames = new ArrayList();
  		propertyNames.add("ResponseStatus");
  		
  		List propertyValues = new ArrayList();
  		// The status travels as value**status**replacement. For example, correct input 42 with no
  		// replacement sends "42**0**null". Status "1" marks a bug and "2" an uncaught error.
  		propertyValues.add(value.toString() + "**" + status + "**" + replacement);
  		
  		SendMessage.sendSetProperty(getMessagingAddress(), new StringMap(propertyNames, propertyValues));
  	}
  	
    public void resetMadeBugs() {
    	int length = conditions.length;
    	for (int i=0; i<length; i++){
    		conditions[i].resetMadeBugsV();
    	}
    }
    public void resetHintCounter() {
    	int length = conditions.length;
    	for (int i=0; i<length; i++){
    		conditions[i].resetMessageStart();
    	}    	
    }
    /**
     * Flags the field as wrong (counting a bug) or approves it.
     * @param doFlag
     * @param lockIt
     */
    public void sendFlag(boolean doFlag, boolean lockIt) {
    	if (Logger.LoggingOn) Logger.log("tre.run", "GoalNode.sendFlag: doFlag="+doFlag+"  lockIt="+lockIt);
        
		// if there's a wrong answer record it  
		if(doFlag) 
			Tutor.incrementNumOfBugs();
		// flag field as bad
		if(doFlag){
			// A true doFlag marks the field wrong, and false approves it.
			SendMessage.sendFlag(getMessagingAddress());
		} else {
			SendMessage.sendApprove(getMessagingAddress());
		}
		
	}
    
	public NextStep getHint(){
	if (Logger.LoggingOn) Logger.log("tre.run", "GN getHint() for "+this.toString());
		curCond = null;
		NextStep step=null;
		//hint is found only if a go is not finished
		if (acceptCurrValue && findValue(getProperty("StudentValue").toString(), false)){
			Logger.log("hint","GN getHint redirecting to tutor.getNextStep");
			step = tutor.getNextStep(false, true, true, this);
		}else if (!isCompleted()){
			step =getNextStep(true, false);
		}
		return step;
	}
	
	/**
	 * 
	 * @param needHint : if false than find a next step whether it has a hint or not.
	 */
	public NextStep getNextStep(boolean needHint, boolean needAnswer){
		if(Logger.LoggingOn)Logger.log("hint", "GoalNode.getNextStep() : "+this);
		//hint is found only if a go is not finished
		if (acceptCurrValue && findValue(getProperty("StudentValue").toString(), false)) return null;
		if (isCompleted()){
			
			if (Logger.LoggingOn) 
				Logger.log("hint", "GoalNode.getNextStep called on completed goal node  "+
										getInternalName());
			return null;
		}
		
		// This also sets curCond, which the NextStep below is built from. With needAnswer true, only
		// conditions that have an answer are considered.
		Message hintMsgs = getHintFromMatchedCondition(needAnswer);
		
		if(needHint && hintMsgs == null) return null;
		
		NextStep ns = new NextStep(this, curCond);
		
		return ns;
	}

	private Message getHintFromMatchedCondition(boolean needAnswer){
		curCond = getMatchedCondition(needAnswer);
 		if ( Logger.LoggingOn)
 			Logger.log("hint", "GN gHFMC: curCond: "+curCond);
 		if ( curCond !=null){
 	 		if ( Logger.LoggingOn)
 	 			Logger.log("hint", "GN getHint about to get hint in curCond = "+curCond);

 			return curCond.getHint();
 		}else{
 			return null;
		}
	}
	
	public void setInContainer(boolean isInContainer){
		inContainer = isInContainer;
	}
	public boolean isInContainer(){
		return inContainer;
	}
	public void setAcceptCurrentValue(boolean accept){
		acceptCurrValue = accept;
	}
	public void setSendResponseStatus(boolean accept){
		sendResponseStatus = accept;
	}

	public boolean IsSendResponseStatus()
	{
		return sendResponseStatus;
	}

	public void setCanSetAnswer(boolean flag)
	{
		canSetAnswer = flag;
	}
	
	public boolean canSetAnswer()
	{
		return canSetAnswer;
	}	
	
	
	
	public void remapNodesAfterGroupMatch (MatchResult result) {
		GoalNode userValueBoxActionSpace = result.goalNodeEntered;
        GoalNode boxWithValue = result.conditionMatched.getGoalNode();
        
        if(userValueBoxActionSpace != boxWithValue) {
        	if(Logger.LoggingOn)
        		Logger.log("tre.run", "GoalNode.remapNodesAfterGroupMatch: remapping: " +
        				userValueBoxActionSpace + " <--> " + boxWithValue);
        	
        	MessagingAddress.swapMessagingAddresses(userValueBoxActionSpace, boxWithValue);
        	
        	result.remapped = true;
        } else if(Logger.LoggingOn) Logger.log("tre.run", "GoalNode.remapNodesAfterGroupMatch: not remapping");
	}
	
	  /**
     * This method performs the series of tasks needed to notify the student
     * of a correct result.
     */
    public void completeCorrectResult (MatchResult result) {
    	if (Logger.LoggingOn) 
    		Logger.log("tre.run", "in completeCorrectResult for " + result + 
    				"; remapped = " + result.remapped);
    	

    	setMatchResult(result);
    	
    	if ( Logger.LoggingOn) Logger.log("tre.run", "GoalNode.completeCorrectResult :: MatchResult stored within the GoalNode...");
        
    	ResearchProtocol.recordCorrectTransaction(result.conditionMatched);
        GoalNode goalNodeToNotify =
                result.goalNodeEntered;
        // remapNodesAfterGroupMatch swapped addresses, so this node (the matched sibling) now owns
        // the address of the field the student typed in. Notifying it therefore reaches that
        // field.
        if (result.remapped) {
            goalNodeToNotify = this;
        }
        
        // CorrectedValue holds the raw input unless a replacement string overrides it.
        quietSetProperty("CorrectedValue", result.userInput);
        
        if (result.replacementString != null) {
        	if (Logger.LoggingOn) Logger.log("tre.run", 
        		"GoalNode.completeCorrectResult: setting value = '" + 
        		result.replacementString + "' in GN: " + goalNodeToNotify);
            quietSetProperty("CorrectedValue", result.replacementString);
            goalNodeToNotify.setToolProperty("value", result.replacementString);
        } else if(Tutor.sendSetProperty){
        	SendMessage.sendSetValue(goalNodeToNotify.getMessagingAddress(), result.userInput);
        }
        
        goalNodeToNotify.sendFlag(false);
        // Disabling and marking answered are skipped while a caller has turned canSetAnswer off.
        if( canSetAnswer()==true ){
        	goalNodeToNotify.quietSetProperty("IsEnabled", Boolean.FALSE);
        }
        if( goalNodeToNotify.IsSendResponseStatus() == true)
        {
        	goalNodeToNotify.sendBackResponseStatus(result.userInput, "0", result.replacementString);
        }
        if( canSetAnswer()==true ){
        	quietSetProperty("IsAnswered", Boolean.TRUE);
        }
        tutor.setSkillometer(this, "1");
        
        // Bug state is reset before the completion actions, and node-level triggers fire before
        // item-specific ones.
        result.conditionMatched.resetMadeBugsV();
        result.conditionMatched.performOnCompletion();
        
        // fire any goal-node-level triggers
        fireTriggers();
        
        // fire any item-specific triggers
        result.conditionMatched.performOnSpecialCond();

    }
    
    /**
     * Notifies the student of a student error that the tutor has
     * correctly matched.
     */
    public void completeBugResult (MatchResult result) {
    	if (Logger.LoggingOn) 
    		Logger.log("tre.run", "in completeBugResult for " + result);
    	
        GoalNode goalNodeToNotify =
                result.goalNodeEntered;
        
        ResearchProtocol.recordBuggyTransaction(result.conditionMatched, result.messageString);
        
        // flag field as bad
        goalNodeToNotify.sendFlag(true);
        
        // TUTOR:  indicate error r.e. the skillometer
        tutor.setSkillometer(this, "0");
        
        // display the error message
        goalNodeToNotify.sendJITMessage(result.message);
        
        // fire any item-level triggers
        result.conditionMatched.performOnError();
        
        // fire any item-specific triggers
        result.conditionMatched.performOnSpecialCond();
        
        // send status of student work if enabled
    	if ( goalNodeToNotify.IsSendResponseStatus() == true)
    	{
        	goalNodeToNotify.sendBackResponseStatus(result.userInput, "1", result.replacementString );
    	}
    }
    
    /**
     * Catches all the student errors that don't have user-defined bug 
     * responses.
     */
    public void completeUncaughtErrorResult (String value, GoalNodeCondition cond)  {
    	if ( Logger.LoggingOn)
    		Logger.log("tre.run", "in completeUncaughtErrorResult for " + value + " on " + cond);
    	
        ResearchProtocol.recordErrorTransaction(cond);
        // flag field as bad
        sendFlag(true);
        
        // TUTOR:  indicate error r.e. the skillometer
        tutor.setSkillometer(this, "0");
        
        // fire any item-level triggers
        cond.performOnError();
        
        // fire any item-specific triggers
        cond.performOnSpecialCond();
        
        // let the condition show its automatic help, if any
        cond.tryShowAutoHelp();
        
        if( IsSendResponseStatus() == true )
        {
        	// The uncaught-error status always carries "none" as its replacement.
        	sendBackResponseStatus(value, "2", "none" );
        }
    }
    
    // private convenience function -- do all triggers and fire them if the spec cond is matched
    private void fireTriggers(){
    	if ((_trigger_block== null) || (_trigger_block.length == 0))
			return;//there are none!
		else{
			int n = _trigger_block.length;
			for (int i = 0; i < n; i++) {
				// Every trigger is called. Each trigger decides on its own whether its condition
				// holds.
				_trigger_block[i].onSpecialCondition();
			}
		}
    }
	public void reset() {
		quietSetProperty("IsAnswered", Boolean.FALSE);
		quietSetProperty("StudentValue", "");
		// Only the Locked property is cleared. The isLocked field keeps its value.
		quietSetProperty("Locked", Boolean.FALSE);
		quietSetProperty("SkillsUpdated", Boolean.FALSE);
		SendMessage.sendReset(getMessagingAddress());
	}

	public void resetProperties() {
		// This also clears INTERNALNAME and name. The messaging name field is kept.
		properties_d.clear();
		setInitialProperties();
	}
	private void setInitialProperties(){
		setProperty("IsAnswered", Boolean.FALSE);
		setProperty("IsVisible", Boolean.TRUE);
		setProperty("Locked", Boolean.FALSE);
		setProperty("StudentValue", "");
		setProperty("SkillsUpdated", Boolean.FALSE);
		// A node starts out required; reading its conditions can lower this.
		isRequired = true;
		properties_d.put("IsRequired".toUpperCase(), Boolean.TRUE);
	}


	public boolean isRequired() {
		return isRequired;
	}
	
	public void requestHint() {
		Logger.log("hint","GoalNode.requestHint()");
		quietSetProperty("WasAttempted",Boolean.TRUE);
		try{
			NextStep nextStep = getNextStep(true, false);
			
			if(nextStep!= null){
				Message hint = nextStep.getHint();
				if(hint!=null){
					GoalNode node = nextStep.getActiveGoalNode();
					node.sendHint(hint,nextStep.conditionMatched);
					return;
				}
			} 
			Logger.log("hint","GoalNode.requestHint:  NO HINTS FOUND !!!  ask next tutor");
			tutor.getAHint();
			
		} catch(Exception e) {
			Logger.log("GoalNode.requestHint caught Exception");
			Logger.log(e);
		}
	}
	
	public void getGoalNodes() {
		Logger.log("NO OP !  GoalNode--"+getInternalName()+"--getGoalNodes");		
	}
	
	void sendHint(Message hintMsgs, GoalNodeCondition condition) {
		if(Logger.LoggingOn) Logger.log("hint", "GoalNode.getAHint side-effects: hint counts etc : "+getInternalName());
		
		// The transaction is recorded against the condition matched now, while performOnHint runs
		// on the condition passed in.
		ResearchProtocol.recordHintTransaction(getMatchedCondition(), hintMsgs.getMessageStrings(),
				false, hintMsgs.getStartFrom());
		
		tutor.setSkillometer(this, "2");
		Tutor.incrementNumOfHints();
		
		// a hint that stands for no condition (a worksheet cell's "label the column first") has no
		// hint triggers to run
		if (condition != null)
			condition.performOnHint();
		
		sendHintMessage(hintMsgs);
	}
	public void notePropertiesSet(List propList, List valList) {
		if( propList!=null){
			if(Tutor.sendSetProperty){
				// The echo runs before the control keys are removed, so it sees the lists as
				// received.
				echoProperty(propList, valList);
			}
				
			// SendResponseStatus and CanSetAnswer are removed from the lists before handing them
			// on. Both apply to this call only and are restored afterwards.
			boolean sendResponse = false;
			int idx = CollectionUtils.indexOfString(propList, "SendResponseStatus");
			if(idx > -1) {
				sendResponse=Boolean.valueOf(valList.get(idx).toString()).booleanValue();
				propList.remove(idx);
				valList.remove(idx);
			}
			
			if( sendResponse != false )
				setSendResponseStatus (sendResponse);
				
			boolean canSetAnswer = true;
			
			idx = CollectionUtils.indexOfString(propList, "CanSetAnswer");
			if(idx > -1) {
				canSetAnswer=Boolean.valueOf(valList.get(idx).toString()).booleanValue();
				propList.remove(idx);
				valList.remove(idx);
			}

			setCanSetAnswer(canSetAnswer);
			
			notePropertySet(propList, valList, this);
			
			setCanSetAnswer(true);
			setSendResponseStatus(false);
		}
	}
	public MessagingNode getMessagingParent() {
		return parent;
	}

	public void setParent(MessagingNode n) {
		if(n != null) {
			// A parent that already holds a child with this node's messaging name is refused
			// silently, and the old parent stays.
			if(n.getChildByName(messagingName) != null) {
				if(Logger.LoggingOn) Logger.log("Cannot set new parent "+n+" of node "+ this +" because the parent already contains a child with the same name");
				return;
			}
		}
		parent = n;
	}
	public void deliverMessage(MessageObject mo) throws MessageDeliveryException {
		children.deliverMessage(mo);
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
	public void setMessagingName(String name){
		// A name that clashes with a sibling is ignored, and the old name stays.
		if(MessagingNodeChildren.hasSiblingNameConflicts(this, name)) return;
		messagingName = name;
	}
	public String getMessagingName(){
		return messagingName;
	}
	public MessagingAddress getMessagingAddress() {
		return MessagingAddress.getMessagingAddress(this);
	}
	public void setMatchResult(MatchResult mr){
		curMatch=mr;
	}
	public MatchResult getMatchResult(){
		return curMatch;
	}
	/**
	 * Add compound skill to list, keeping insertion order.
	 */
	public void addCompoundSkill (String skillName) {
		// The list is created on first use, and duplicates are kept. getCompoundSkills returns
		// null until something is added.
		if (_compound_skills == null) _compound_skills = new ArrayList();
		_compound_skills.add(skillName);
	}
	public List getCompoundSkills(){
		return _compound_skills;
	}
	/**
	 * It will return the hints that has been read.
	 * @return List of hint messages, hints[0],  jits[1]
	 */
	public List[] getAllHintsAndJits(){
		// Slot 0 holds one hint per condition that has one. Slot 1 holds one JIT list per
		// condition with a non-empty list. Both are empty when there are no conditions.
		List hints = new ArrayList();
		List jits = new ArrayList();
		if(conditions!=null){
			for(int i=0;i<conditions.length;i++){
				Message mes = conditions[i].internalGetHint();
				if (mes!=null){
					hints.add(mes);
				}else {
					if (Logger.LoggingOn)
						Logger.log("!!! INTERNAL  !!!  GoalNodeCondition without a hint:  "+
							   getInternalName()+"  condition "+conditions[i].getName());
				}
				List js = conditions[i].internalGetJITs();
				if (js!=null && js.size()>0){
					jits.add(js);
				}
			}
		}
		return new List[]{hints,jits};
	}


}
