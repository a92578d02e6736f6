package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Superclass for all auxillary conditions that get a node and then apply a std check
 * to a property of that node
 */

public class NodePropertyCondition extends Condition
	{

	/** Expected truth value of the check; false inverts the result */
	protected boolean boolType;

	/** Name of tool where variable resides */
	private String toolName;

	/** Name of goal node that contains the variable */
	private String goalNodeName;

	/** Name of property whose value we are going to check */
	private String propertyName;

	/** Value of property that should be present */
	private String propertyValue;

	/** Answer to compare this to, could be literal or a local-global variable */
	protected AnswerElement answers = null;

	public NodePropertyCondition(GoalNode gn)
		{
		super(gn);
		conditionType = 7;
		}

	@Override
	public void readInCondition(PositionedVector input)
		{
		// Fields are read in this order: truth flag, tool name, goal node name, property name,
		// property value, answer count, then the answer element.
		this.boolType = ValueExtractor.getBooleanFromStr(input.nextElement());
		Tutor.outputString("NodePropertyCondition type = " + this.boolType);

		this.toolName = ValueExtractor.getStrValue(input.nextElement());
		Tutor.outputString("NodePropertyCondition toolName = " + this.toolName);

		this.goalNodeName = ValueExtractor.getStrValue(input.nextElement());
		Tutor.outputString("NodePropertyCondition goalNodeName = " + this.goalNodeName);

		this.propertyName = ValueExtractor.getStrValue(input.nextElement());
		Tutor.outputString("NodePropertyCondition propertyName = " + this.propertyName);

		this.propertyValue = ValueExtractor.getStrValue(input.nextElement());
		Tutor.outputString("NodePropertyCondition propertyValue = " + this.propertyValue);
		int numAnswers;
		try
			{
			numAnswers = ValueExtractor.getIntValue(input.nextElement());
			} catch (NumberFormatException e)
			{
			// Tutor.outputError throws here, leaving answers null; checkIt reports true for a
			// condition without answers, whatever the node's state.
			Tutor.outputError(input.getExceptionDesc(e.getMessage()));
			return;
			}
		Tutor.outputString(
			"NodePropertyCondition: number of answers = " + numAnswers + " stPos = " + input.getPosition());
		this.answers = new AnswerElement(goalNode);
		this.answers.construct(input);
		}

	@Override
	public void delete()
		{
		// Clearing the field after release makes a later checkIt treat this condition as empty.
		if (this.answers != null)
			this.answers.delete();
		this.answers = null;
		super.delete();
		}

	/**
	* Check to see if there's a match
	* @see Condition#checkIt
	*/
	@Override
	public boolean checkIt()
		{
		if (Logger.LoggingOn)
			Logger.log("NodePropertyCondition.checkIt " + this);
        GoalNode goalOfInterest = this.getConditionNode();
        //Currently an empty NPC means everything checks out.
        if(this.answers == null)
        {
            // An empty condition passes whatever boolType says, since this returns before the
            // inversion below.
            return true;
        }
        Object propAsObj = goalOfInterest.getProperty(this.propertyName);
        if(propAsObj == null)
        {
            // A missing property fails even when boolType is false, because the inversion is never
            // reached.
            return false;
        }
        //Currently NPC only checks if the property toString equals
        //various values. (Hence boolean property values.)
        String prop = propAsObj.toString();
		//Answers acts much like a goal node, it can have multiple
		//answers ors'd together. The answers do not actually compute
		//whether the correct condition was matched
        boolean propMatchesAnswers = this.answers.checkInput(prop,false);
        
		//If the expected truth value matches the condition, then there is a match
        if(this.boolType == false)
        {
            // With boolType false, the condition holds exactly when no answer matches the
            // property's text.
            propMatchesAnswers = !propMatchesAnswers;
        }
		return propMatchesAnswers;
		}

     /**
     * Retrieves the GoalNode that this condition points to.
     * First tries to find the tool that contains the node
     * Then finds the goalnode within the given tool
     */
    protected GoalNode getConditionNode()
        {
        // The tool is looked up by name first, then the node by its internal name within that
        // tool.
        return getConditionTool(this.toolName).getGoalNodeByInterName(this.goalNodeName);
        }

    @Override
    public String toString()
    {
        StringBuffer buffy = new StringBuffer(super.toString());
        buffy.append(", class : " + this.getClass() + ", booleanType = ");
        buffy.append(this.boolType);
        buffy.append("\n");
        buffy.append("for tool = ");
        buffy.append(this.toolName);
        buffy.append("\n");
        buffy.append("for node = ");
        buffy.append(this.goalNodeName);
        buffy.append("\n");
        buffy.append("proretryName = ");
        buffy.append(this.propertyName);
        buffy.append("\n");
        buffy.append("propertyValue = ");
        buffy.append(this.propertyValue);
        buffy.append("\n");
        return buffy.toString();
    }
    
	}
