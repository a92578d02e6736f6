package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

/** An action to add or remove something from a list.
 *
 */
public class ListModTriggerAction implements TriggerActionable, Serializable {
    private String toolID;
    private String toolVariable;
    private Integer action;
    private Trigger trigger;
    private Object value_to_mod = null;
    private final static Integer ADD    = new Integer (1);
    private final static Integer REMOVE = new Integer (2);
	
    /////////////////////////////////////
    //
    // Construction and Destruction.
    //
    ////////////////////////////////////
		
    public ListModTriggerAction(boolean isAdd, 
                                Trigger trigger ) {
	// action only ever holds one of the two shared constants, so the == checks against ADD
	// elsewhere compare those exact instances.
	if (isAdd) action = ADD;
	else action = REMOVE;
	this.trigger = trigger;
    }
		
    public Trigger getTrigger() { return trigger; }
		
    /**
     * Reads three things in order: the tool id, the variable name, then the value. ADD takes one
     * string element; REMOVE hands the rest of the vector and the trigger's goal node to
     * CheckTypeCreator.parseData.
     */
    public void readInData(PositionedVector tv) {

	//
	// Grab the tool (i.e. tutor id); the tool itself is looked up
	// when the action is performed.
	//

	toolID = ValueExtractor.getStrValue(tv.nextElement());
	Logger.log("tre.construct", "ListModTriggerAction toolName = "+toolID);
	toolVariable = ValueExtractor.getStrValue(tv.nextElement());
	Logger.log("tre.construct", "ListModTriggerAction toolVariable = "+toolVariable);
	if (action == ADD)
	    value_to_mod = ValueExtractor.getStrValue(tv.nextElement());
	else
	    value_to_mod = CheckTypeCreator.parseData(tv, trigger.getGoalNode());
    }
		
    public void delete(){ }

    /**
     * The tool and variable are resolved on every call, so the list must exist when the trigger
     * fires. A missing tutor, a missing variable or a non-List value throws NoSuchFieldException.
     */
    public void performAction(TutorManager tm) 
	throws NoSuchFieldException 
    { 
	//
	// Grab the tool object
	//
	Tutor child = tm.getIncludedTutorByID(toolID);
	if (child == null) {
	    throw new NoSuchFieldException("ListModTriggerAction: Can't find tool "+toolID);
	}

	Object passed_object = child.getIncludedObject (toolVariable);

	if (passed_object == null) {
	    throw new NoSuchFieldException("ListModTriggerAction: Can't find toolVariable "+
					   toolVariable+" in tutor "+toolID);
	}

	if ( ! (passed_object instanceof List)) {
	    throw new NoSuchFieldException("ListModTriggerAction: tool variable "+
					   toolVariable+" is not a LIST");
	}

	List list = (List) passed_object;

	if (action != ADD) {
	    //
	    // Remove the first match.
	    //
	    
	    if ( (value_to_mod == null) || ( !(value_to_mod instanceof CheckType))) {
		if (Logger.LoggingOn)
		    Logger.log("INTERNAL TRE ERROR:  ListModTriggerAction - REMOVE - "+
			       "but no CheckType to compare");
		throw new NoSuchFieldException("ListModTriggerAction: REMOVE has no CheckType to compare");
	    }

	    boolean removed = false; 

	    // Removing through the iterator deletes the element during traversal without a
	    // ConcurrentModificationException.
	    ListIterator iter = list.listIterator();

	    while (iter.hasNext()) {
		// Elements are compared by their toString() text, so non-string elements match on that
		// text.
		String element = iter.next().toString();

		if (((CheckType) value_to_mod).findMatch (element) != null) {
		    iter.remove();
		    removed = true;
		    // Only the first match is removed; any later duplicates stay in the list.
		    break;
		}
	    }
	    
	    // No match is only logged, and the list is left unchanged.
	    if (removed == false) {
		if (Logger.LoggingOn) {
		    Logger.log("ListModTriggerAction - REMOVE - "+getTrigger().getName()+
			       " didn't match any element in the "+toolID+" - "+
			       toolVariable+" list");
		}
	    }
	}
	else {

	    // ADD appends the stored string without checking for duplicates.
	    list.add (value_to_mod);
	}

	Logger.log ("tre.run", "performing tutor variable trigger action for "+
		    getTrigger().getName()+", "+toolVariable);
    }
}
