package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * Changes one tutor variable using the integer held in another tutor variable. Both variables are
 * named by tutor ID and variable name read from the data vector.
 */
public class ValueModByVarTriggerAction implements TriggerActionable, Serializable
{
    private static final long serialVersionUID = 20050711L;
    
	/**
	 * Operation codes read as the first data element. ValueModCurrentEntryTriggerAction maps the
	 * same numbers to the same operations.
	 */
	private static final int SET = 2;
	private static final int INCREMENT = 3;
	private static final int DECREMENT = 4;
	private static final int MULTIPLY = 14;
	private static final int DIVIDE = 15;
	
	/**
	 * The operation to perform on the target variable.
	 */
	private int _type;
	
	/**
	 * The name of the tutor that's variable we're incrementing/decrementing.
	 */
	private String _targetVarTutor;
	
	/**
	 * The variable we are incrementing/decrementing.
	 */
	private String _targetVarName;
	
	/**
	 * The name of the tutor that has the param we're referencing.
	 */
	private String _paramVarTutor;
	
	/**
	 * The name of the variable we're parsing for a number.
	 */
	private String _paramVarName;
	
	/**
	 * Constructor
	 * @param trigger
	 */
	public ValueModByVarTriggerAction(Trigger trigger)
	{
		
	}
	
	/**
	 * Reads in the data from a PositionedVector, in the defined order.
	 *
     * @param vector the PositionedVector containing the relevant data
	 */
	public void readInData(PositionedVector vector)
    {
		// The read order must match the data vector: type, target tutor, target variable,
		// parameter tutor, parameter variable. Each nextElement call consumes one element.
		_type = ValueExtractor.getIntValue(vector.nextElement());
		_targetVarTutor = ValueExtractor.getStrValue(vector.nextElement());
        Logger.log("tre.construct","ValueModByVarTriggerAction.readInData: _targetVarTutor: "+_targetVarTutor);
		_targetVarName = ValueExtractor.getStrValue(vector.nextElement());
        Logger.log("tre.construct","ValueModByVarTriggerAction.readInData: _targetVarName: "+_targetVarName);
		_paramVarTutor = ValueExtractor.getStrValue(vector.nextElement());
        Logger.log("tre.construct","ValueModByVarTriggerAction.readInData: _paramVarTutor: "+_paramVarTutor);
		_paramVarName = ValueExtractor.getStrValue(vector.nextElement());
        Logger.log("tre.construct","ValueModByVarTriggerAction.readInData: _paramVarName: "+_paramVarName);
    }
	
    /**
     * Performs the action specified by this ValueModByVarTriggerAction.
     *
     * @param manager the tutor manager that will perform the action
     * @throws NoSuchFieldException if one of the variables mentioned in the action is not available in the manager
     */
	public void performAction(TutorManager manager) throws NoSuchFieldException
	{
		modify(manager, _type, _targetVarTutor, _targetVarName, getTutorVariableAsInt(manager, _paramVarTutor, _paramVarName));
	}

	/**
	 * Applies the operation code to the target variable with the parameter's value; trigger action
	 * 104 (TutorVariableTriggerAction) does so with the value of its reference.
	 */
	public static void modify(TutorManager manager, int type, String targetVarTutor, String targetVarName, int paramValue)
		throws NoSuchFieldException
	{
		// Both values are fetched and parsed before the switch. Even SET therefore needs the
		// target to exist and hold an integer, or it throws.
		int targetValue = getTutorVariableAsInt(manager, targetVarTutor, targetVarName);
		
		int setValue = -1;
		
		// Example with target 10 and parameter 3: SET gives 3, INCREMENT 13, DECREMENT 7, MULTIPLY
		// 30, DIVIDE 3, because int division truncates toward zero.
		switch (type)
		{
			case SET:
			    setValue = paramValue;
			    break;
			    
			case INCREMENT:
				setValue = targetValue + paramValue;
				break;
				
			case DECREMENT:
				setValue = targetValue - paramValue;
				break;

			case MULTIPLY:
			    setValue = targetValue * paramValue;
			    break;

			case DIVIDE:
			    setValue = targetValue / paramValue;
			    break;
			    
			default:
				// An unknown code is reported as NoSuchFieldException, the one checked exception
				// performAction declares. The target is left unchanged.
				throw new NoSuchFieldException("Operation type is not valid for ValueModByVarTriggerAction: "+type);
		}
		
		// The result is written back as decimal text, so getTutorVariableAsInt can parse it again
		// on the next run.
		setTutorVariable(manager, targetVarTutor, targetVarName, setValue);
	}
	
	/**
	 * Sets an int as a string variable in a given tutor.
	 * @param manager
	 * @param tutorName
	 * @param variableName
	 * @param value
	 */
	private static void setTutorVariable(TutorManager manager, String tutorName, String variableName, int value)
	{
		Tutor tutor = manager.getIncludedTutorByID(tutorName);
		
		tutor.setIncludedObject(variableName, String.valueOf(value));
	}
	
	/**
	 * Returns the given tutor variable taken as an int.
	 * @param manager
	 * @param tutorName
	 * @param variableName
	 * @return
	 * @throws NoSuchFieldException
	 */
	private static int getTutorVariableAsInt(TutorManager manager, String tutorName, String variableName) throws NoSuchFieldException
	{
		Tutor tutor = manager.getIncludedTutorByID(tutorName);
		if (tutor == null)
		{
			throw new NoSuchFieldException("Could not find tutor with name: "+tutorName);
		}

		// Any object is accepted, but its toString must be plain decimal int text. For example
		// "42" and "-7" parse, while "4.0" and " 42" do not, since parseInt does not trim.
		Object objectValue = tutor.getIncludedObject(variableName);
		
		if (objectValue == null)
		{
			throw new NoSuchFieldException("Could not find variable in tutor "+tutor+" with name: "+variableName);
		}
		
		try
		{
			return Integer.parseInt(objectValue.toString());
		}
		catch (NumberFormatException nfe)
		{
			// Parse failures are rethrown as NoSuchFieldException so callers deal with a single
			// exception type.
			throw new NoSuchFieldException("Could not interpret variable as integer: "+objectValue+": "+nfe);
		}
	}

    /**
     * Prepare this ValueModByVarTriggerAction for deletion.
     */
	public void delete()
	{
		
	}
}
