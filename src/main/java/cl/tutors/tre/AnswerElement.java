/*
 * Holds the check types that can accept an answer for one goal node, read from a positioned data
 * vector as an optional rule name, a count, then that many check types. construct must run first;
 * until then the array is null and the lookups return null or false. findValue first tries a
 * case-insensitive etalon comparison on most check types, then asks every stored check type to
 * check the input; checkInput skips the etalon pass, and findMatch returns the first non-null
 * match. A lazily created map stores check types by name.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.Hashtable;

public class AnswerElement implements Serializable {
    /**
     * Can be longer than elementsStored because repeated check types are skipped, so only the
     * first elementsStored slots are filled.
     */
    private CheckType[] checkTypeElements = null;
    private int elementsStored = 0;
    private String rule = "unknown";
    protected GoalNode goalNode;
    private Hashtable singletonCheckTypes =  null;

    public String toString()
    {
	StringBuffer ret = new StringBuffer();
	ret.append("AnswerElement :  ");
	ret.append(rule);
	ret.append("  for goal node ");
	ret.append(goalNode.getInternalName());
	ret.append("  #elements stored ");
	ret.append(elementsStored);
	return ret.toString();
    }

    public String getRule()
    {
	return rule;
    }

    public AnswerElement(GoalNode gn)
    {
	goalNode = gn;
    }

    /**
     * Files below version 3 carry no rule string, so rule stays "unknown". If the count is not an
     * int the error is logged, numElements stays 0 and the method returns with the array still
     * null.
     */
    public void construct(PositionedVector pv, int fileVersion) {
        int i;
	CheckType ctElem;

	if (fileVersion >= 3) {
		rule=ValueExtractor.getStrValue(pv.nextElement());
            	Logger.log("tre.construct","Constructing answer element from rule: "+rule);
	}
        
	int numElements = 0;
	try
	{
		numElements= ValueExtractor.getIntValue(pv.nextElement());
	}
	catch (NumberFormatException e)
	{
		Logger.log(pv.getExceptionDesc("AnswerElement : numOfElements MUST be an int."));
	}

        Logger.log("tre.construct", "AnswerElement numOfAnswers = "+numElements+"  line "+numElements);

        if (numElements ==0)  return;

        checkTypeElements = new CheckType[numElements];
	for (i=0; i< numElements; i++) {
		ctElem = CheckTypeCreator.parseData(pv, goalNode, this);
                // Repeats are found by reference, so an object parseData has already returned is
                // dropped; a count of 3 with one repeat gives an array of length 3 but
                // elementsStored 2.
                if (isNewElement(ctElem)) {
	          checkTypeElements[elementsStored++] = ctElem;
                }
        }

    }

    /**
     * Version 2 means no rule string is read before the count.
     */
    public void construct(PositionedVector pv)
    {
	    construct(pv, 2);
    }

    public CheckType[] getCheckTypeArray() {
	return checkTypeElements;
    }

    public int numElementsStored()
    {
            return elementsStored;
    }

    /**
     * Every slot counts as stored, with no repeat check.
     */
    public void setCheckTypeArray(CheckType[] elems)
    {
	checkTypeElements = elems;
	elementsStored = elems.length;
    }

    public boolean isNewElement(CheckType ctElem) {
      boolean alreadyStored = false;
      int i;
      for (i=0; i< elementsStored && alreadyStored == false; i++) {
	if (ctElem == checkTypeElements[i]) alreadyStored = true;
      }
      return !alreadyStored;
    }

    //Checks student input: first by etalon comparison, then via each checktype
    public boolean findValue(String val, boolean addMTRuleToGoalDBSet)
    {
	boolean ret = false;
	int i;

	if (Logger.LoggingOn)
      		Logger.log("tre.run","AnswerElement.findValue : "+val);

        if (checkTypeElements == null) return ret;

	for (i=0; i<elementsStored; i++)
        {
		// These four types get no etalon comparison; they are reached only through checkInput in
		// the second loop.
		if (! (checkTypeElements[i] instanceof FormulaCheckType) &&
                    ! (checkTypeElements[i] instanceof VarCheckType) &&
                    ! (checkTypeElements[i] instanceof MultipleFormulaCheckType) &&
                    ! (checkTypeElements[i] instanceof SpellCheckType) ) {
		
			if(Logger.LoggingOn)
			       Logger.log("tre.run","AnswerElement.findValue w checktype "+
            	               checkTypeElements[i].getClass()+" doing etalon comparison");

			String et = checkTypeElements[i].getEtalon(); 
			if ((et != null)&&(et.equalsIgnoreCase(val))) {
              			if(Logger.LoggingOn) {
            	           Logger.log("tre.run","AnswerElement etalon comparison succeeded!");
            	           Logger.log("tre.run","checktype etalon = '"+et+"'  and val is '"+val);
              			}

				return true;
      			}
		}
	}

	for (i=0; i<elementsStored; i++) {
 		if(Logger.LoggingOn)
              	          Logger.log("tre.run","AnswerElement.findValue : '"+val+"' " +
                                "  Checktype is "+checkTypeElements[i].getClass()+" --> checkInput");
		boolean b = checkTypeElements[i].checkInput(val, addMTRuleToGoalDBSet);
		if (b)  return 	true;
	}
	return ret;
    }

    public String getRepresentativeValue()
    {
	    
	 if (checkTypeElements ==null)
		return null;
	
	// After construct, slot 0 is filled whenever the array exists, because the first parsed check
	// type always counts as new.
	return checkTypeElements[0].getRepresentativeEtalon();
    }

    //AnswerElement.getValue() calls checktype.getEtalon() on the first checktype
    public String getValue()
    {
	 if (checkTypeElements ==null)
		return null;
	
	return checkTypeElements[0].getEtalon();
    }

    public void delete()
    {
	if (checkTypeElements == null) return;

	for (int i=0; i<elementsStored; i++)
	{
		checkTypeElements[i].delete();
	}

	// Afterwards the lookup methods return null or false, as before construct.
	checkTypeElements = null;
	goalNode = null;
    }

    public boolean checkInput(String input, boolean addMTRuleToGoalDBSet)
    {
	if (Logger.LoggingOn) Logger.log("tre.run","AnswerElement.checkInput "+input);


	// Also covers an empty array set through setCheckTypeArray.
	if ((checkTypeElements == null)||(elementsStored == 0))
	{
		Logger.log("tre.run","AnswerElement.checkInput :  no answers to check");
		return false;
	}

	boolean ret=false;
	for (int i=0; i<elementsStored; i++)
	{
	  if (checkTypeElements[i].checkInput(input, addMTRuleToGoalDBSet))
		{
			ret = true;
			break;
		}
	}
	return ret;
    }

    public MatchResult findMatch(String userInputStr)
	{
		MatchResult mr = null;

		if (checkTypeElements == null)
		{
			Logger.log("tre.run","AnswerElement.findMatch: no checkTypeElements");
			return null;
		}

		// The loop stops at the first non-null MatchResult, so the order in which check types were
		// parsed sets their priority.
		for (int i=0; i<elementsStored && mr==null; i++)
		{
 			if(Logger.LoggingOn)
				Logger.log("tre.run","AnswerElement.findMatch for '"+userInputStr+
						"'  calling findMatch on Checktype:  "+checkTypeElements[i].getClass());

			mr = checkTypeElements[i].findMatch(userInputStr);
		}

	return mr;
    }

    public CheckType getSingletonCheckType(String name)
        {
           if (singletonCheckTypes ==null)
              return null;
          // Keyed by check type name. Returns null both when no map was ever created and when the
          // name has no entry.
          return (CheckType)singletonCheckTypes.get(name);
        }

    /**
     * The map is created on first use, and a second put under the same name replaces the earlier
     * check type.
     */
    public void setSingletonCheckType(String name, CheckType ct)
        {
           if (singletonCheckTypes==null)
              singletonCheckTypes =  new Hashtable();
           singletonCheckTypes.put(name,ct);
        }

}
