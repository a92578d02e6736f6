/*
 * A trigger action that sets named properties on goal nodes, which may belong to other included
 * tutors. readInData reads a count and then, for each entry, four strings into parallel arrays:
 * tool id, goal node name, property name and value. performAction resolves each entry through the
 * TutorManager and its tutor, then applies the property through both triggerSetGNProperty and
 * setToolProperty. A lookup failure throws NoSuchFieldException.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

public class GoalNodeTriggerAction implements TriggerActionable, Serializable
{
    private String[] toolID = null;
    private String[] goalNodeName = null;
    private String[] paramName = null;
    private String[] paramValue = null;
    private Trigger trigger;

    public GoalNodeTriggerAction(Trigger trig)
    {
	this.trigger = trig;
    }

    public Trigger getTrigger()
    {
	return this.trigger;
    }

    public void readInData(PositionedVector PV)
    {
	int num = 0;
	try
	{
	    num = ValueExtractor.getIntValue(PV.nextElement());
	}
	catch(NumberFormatException nfe)
	{
	    Tutor.outputError(PV.getExceptionDesc("GoalNodeTriggerAction : "+nfe.getMessage()));
	}
	// A zero or unreadable count leaves the arrays null, so performAction then throws.
	if (num == 0) return;
	toolID = new String[num];
	goalNodeName = new String[num];
	paramName = new String[num];
	paramValue = new String[num];
	for(int i=0; i<num; ++i)
	{
	    toolID[i] = ValueExtractor.getStrValue(PV.nextElement());
	    goalNodeName[i] = ValueExtractor.getStrValue(PV.nextElement());
	    paramName[i] = ValueExtractor.getStrValue(PV.nextElement());
	    paramValue[i] = ValueExtractor.getStrValue(PV.nextElement());
	}

    }

    public void performAction(TutorManager tutorMgr) throws NoSuchFieldException
    {
	Logger.log("tre.run","performing GoalNode Trigger");
	if (toolID == null)
		throw new NoSuchFieldException("GoalNodeTriggerAction: ToolName is not specified");
	int numOfTools = toolID.length;
	if (numOfTools == 0)
		return;
	// Entries are applied in order; a missing tutor or goal node throws mid-loop, and the entries
	// before it stay applied.
	for(int i=0; i<numOfTools; ++i)
	{
	    Tutor tut = tutorMgr.getIncludedTutorByID(toolID[i]);
	    if (tut == null)
		throw new NoSuchFieldException("GoalNodeTriggerAction: Can't find tutor "+toolID[i]);
	    GoalNode gn = (GoalNode)tut.getIncludedObject(goalNodeName[i]);
	    if (gn == null)
		throw new NoSuchFieldException("GoalNodeTriggerAction: Can't find goalNode "+goalNodeName[i]+" in tutor "+toolID[i]);
	    gn.triggerSetGNProperty(paramName[i],paramValue[i]);
	    gn.setToolProperty(paramName[i],paramValue[i]);
	}
    }

    public void delete()
    {
	this.toolID = null;
	this.goalNodeName = null;
	this.paramName = null;
	this.paramValue = null;
    }
}
