package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;

/**
 * This action uses the value of a variable in another of the student's tools
 * as the amount by which to change a variable of interest.
 */
public class OldValueModByVarTriggerAction implements TriggerActionable, Serializable
{
        /** The tool being modified by this action */
    private String _tutorID_target;

    /** The tooleVariable being modified */
    private String _variable_target;

    /** The tool containing the value of interest */
    private String _tutorID_amount;

    /** The tooleVariable containing the modification */
    private String _variable_amount;

    /** True if this action is an increment and false if it is a decrement */
    private boolean isIncrement;

    /** The trigger that contains this action */
    private Trigger trigger;

    public OldValueModByVarTriggerAction(boolean _isIncrement, Trigger _trigger)
    {
        isIncrement = _isIncrement;
        trigger = _trigger;
    }

    public Trigger getTrigger()
    {
        return trigger;
    }

    public void readInData(PositionedVector pVec)
    {
        // Values are read in this order: target tool, target variable, amount tool, amount
        // variable.
        _tutorID_target = ValueExtractor.getStrValue(pVec.nextElement());
        Logger.log( "tre.construct", "ValueModTriggerAction TARGET toolName = " + _tutorID_target);
        _variable_target = ValueExtractor.getStrValue(pVec.nextElement());
        Logger.log( "tre.construct", "ValueModTriggerAction TARGET toolVariable = " + _variable_target);
        _tutorID_amount = ValueExtractor.getStrValue(pVec.nextElement());
        Logger.log( "tre.construct", "ValueModTriggerAction MOD toolName = " + _tutorID_amount);
        _variable_amount = ValueExtractor.getStrValue(pVec.nextElement());
        Logger.log( "tre.construct", "ValueModTriggerAction MOD toolVariable = " + _variable_amount);
    }


    public void delete()
    {
    }

    /**
     * Perform the associated increment on the tool variable.
     * Users must ensure that variables that are being modified are Integers.
     */
    public void performAction(TutorManager manager) throws NoSuchFieldException
    {
        //Get the old value for this tool variable.
        //First need to find the tool - 
        Tutor targetTutor = manager.getIncludedTutorByID(_tutorID_target);
        // Each lookup is checked in turn, so the exception names the first tool or variable that
        // is missing. Nothing is changed until all four are found.
        if (targetTutor == null)
        {
            throw new NoSuchFieldException("ValueModByVarTriggerAction: Can't find target tool " + _tutorID_target);
        }
        //Then need to check for the toolVariable within the tool
        Object oldValue = targetTutor.getIncludedObject(_variable_target);
        if (oldValue == null)
        {
            throw new NoSuchFieldException("ValueModByVarTriggerAction: "
					   + "Can't find target toolVariable "
					   + _variable_target + " in tutor " + _tutorID_target);
        }
        
        //Get the value for the amount to change by.
        Tutor amountTutor = manager.getIncludedTutorByID(_tutorID_amount);
        if (amountTutor == null)
        {
            throw new NoSuchFieldException("ValueModByVarTriggerAction: Can't find amount tool " + _tutorID_amount);
        }
        Object modValue = amountTutor.getIncludedObject(_variable_amount);
        if (modValue == null)
        {
            throw new NoSuchFieldException("ValueModByVarTriggerAction: "
					   + "Can't find amount toolVariable "
					   + _variable_amount + " in tutor " + _tutorID_amount);
        }
        
        //Extract each value as an Integer.
        Integer oldInteger = Integer.valueOf(oldValue.toString());
        // Both values are parsed from their text, so anything that is not an integer, such as
        // "2.5", throws NumberFormatException here and the target is left unchanged.
        int targetValue = oldInteger.intValue();
        Integer modInteger = Integer.valueOf(modValue.toString());
        int amount = modInteger.intValue();
        int newValue;

        //Increment
        if (isIncrement)
        {
            // This is plain int arithmetic, which wraps on overflow: Integer.MAX_VALUE plus 1
            // gives Integer.MIN_VALUE. Old value 5 with amount 3 gives 8, or 2 when decrementing.
            newValue = targetValue + amount;
        }
        
        //Decrement
        else
        {
            newValue = targetValue - amount;
        }

        //Change the tool variable
        targetTutor.setIncludedObject(_variable_target, new Integer(newValue));

		Logger.log("tre.run",  "performing tool variable trigger action for " + 
			(this.getTrigger()).getName() + ", " + this._variable_target + " was " + oldInteger +
			" changes by " + modInteger);
    }
}
