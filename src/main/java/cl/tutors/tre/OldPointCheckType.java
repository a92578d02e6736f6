package cl.tutors.tre;

import cl.utilities.CollectionUtils;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.util.List;
import java.util.StringTokenizer;

/**
 * Checks a student's point entry against the etalon point, allowing the
 * error given by the goal node's "Range" property.
 */
public class OldPointCheckType extends CheckType {

////////////////////////////////////////////////////////////////////////////////
//  Internal variables
////////////////////////////////////////////////////////////////////////////////
    /** some representation of the etalon (like a cached point) */
    private double[] etalonArr;

    public OldPointCheckType(GoalNode gnode) {
        super(gnode);
    }

    /**
     * take in data from a tutor file
     */
    @Override
    public void construct (PositionedVector pVec) {
        // The etalon is parsed only here, so etalonArr keeps these numbers until delete.
        setEtalon(ValueExtractor.getStrValue (pVec.nextElement()));
        Tutor.outputString ("PointCheckType etalon = " + etalon);
        
        //Cache an "etalon" within this instance for later use
        etalonArr = splitValues(etalon);
    }

    @Override
    public void delete ()
    {
      etalonArr = null;
      super.delete();
    }
    
    @Override
    public boolean checkInput (String userInput, boolean setStudentValue)
    {
	      if (Logger.LoggingOn) Logger.log("tre.run", "PointCheckType.checkInput   userInput=" + userInput);
	      //Currently assume it only gives back one point
	      double[] userEntryArr = splitValues(userInput);

	      Object rangeAsObj = goalNode.getProperty("Range");
	      if (null == rangeAsObj)
	      {
	    	  if (Logger.LoggingOn) Logger.log("tre.run", "??? RANGE PROPERTY for a point goalnode is NULL! " + goalNode.toString());
	    	  return false;
	      }
	      // Only the first two entries of "Range" are used (one is a radius). They are joined with a
	      // space and parsed like a point, so each may be a number or a fraction such as "1/2".
	      List rangeVec = CollectionUtils.convert2List(rangeAsObj);
	      String allowedError = rangeVec.get(0).toString() + (rangeVec.size() > 1 ? " " + rangeVec.get(1) : "");
	      
	      if (Logger.LoggingOn) Logger.log("tre.run", "PointCheckType.checkInput range = " + allowedError);
	      boolean success = compareInRange(userEntryArr, splitValues(allowedError));

		  if (success && setStudentValue)
		  {
		      // The etalon, not the student's text, is stored as the value.
		      goalNode.quietSetProperty("StudentValue", etalon);
		  }
	
		  return success;
    }
    
    /**
     * A match is never exact; the etalon is given as replacement.
     */
    @Override
    public MatchResult findMatch(String s) { 
		// Passing false means a lookup here never writes StudentValue.
		if (checkInput(s, false)) {
			MatchResult result = new MatchResult(true, this, s);
			{
			result.isExact = false;
			result.replacementString = etalon;
			}
			return result;
		} else { //no match.
			return null;
		}

    }
    
    @Override
    public String getRepresentativeEtalon() {
    	StringBuffer res = new StringBuffer();
    	// The text is rebuilt from the parsed doubles, so an etalon "1 2/3" comes back as "1.0
    	// 0.6666666666666666".
    	for (int e = 0; e < etalonArr.length; e++) {
    		res.append(String.valueOf(etalonArr[e]));
    		if (e < etalonArr.length-1) res.append(" ");
    	}
    	return res.toString();
    }
    
    /**
     * 
     * @param check
     * 			the student's point coordinates
     * @param rangeArr
     * 			rangeArr should have 2 entries, x and y range, each of which 
     * 			representing a distance for a circle in that component coordinate
     * 			likewise, it can have one entry, to represent a single radius.
     * @return true if the point lies within the allowed range of the etalon point
     */
    protected boolean compareInRange(double[] check, double[] rangeArr) 
    {
    	// Bounds are inclusive and each coordinate is checked on its own, so the allowed region is
    	// a rectangle. Etalon (1, 2) with range (0.5, 0.5) accepts (1.5, 2.5).
    	boolean ok = true;
    	if (null == rangeArr || rangeArr.length == 0)
    	{
    		ok = false;
    		if (Logger.LoggingOn) Logger.log("tre.run", "PointCheckType.compareInRange: rangeArr has no elements: returing false" );
    	}
    	else if (rangeArr.length == 1) //only one element -this is in fact a radius
    	{
    		if (Logger.LoggingOn) Logger.log("tre.run", "PointCheckType.compareInRange: rangeArr has 1 element: falling back to old behaviour" );
    		// With one range value, only the first coordinate is compared.
    		double distBetweenValues = Math.abs(check[0] - etalonArr[0]);
    		ok = distBetweenValues <= rangeArr[0];
    	}
    	else 
	    {
    		//check distances in two dimensions, all must be okay; an entry of one value is no point
    		ok = check.length > 1;
    		if (ok) Logger.log("tre.run", "PCT.cIR(["+check[0]+","+check[1]+"],["+rangeArr[0]+","+rangeArr[1]+"]): checking against etalon point: ["+etalonArr[0]+","+etalonArr[1]+"]");
	    	// The loop stops at the first coordinate out of range; coordinates past the second are
	    	// never checked.
	    	for (int i = 0; i < 2 && ok; i++) {
	    		double distBetweenValues = Math.abs(check[i] - etalonArr[i]);
	    		if (Logger.LoggingOn) Logger.log("tre.run", "PCT.cIR: error "+i+": "+distBetweenValues);
	    		//todo: or should we calculate dist directly to check against some disc? polar coords?
	    		ok = (distBetweenValues <= rangeArr[i]);
	    	}
		    if (Logger.LoggingOn) Logger.log("tre.run", "PCT.cIR: coordinates okay: " + ok);
	    }
	    return ok;
    }


	/**
	 * static utility method for splitting a string containing point 
	 * coordinates into a double array; fractions like "2/3" are also parsed
	 * 
	 * @param input --> to be returned as an array of doubles
	 * @return array of doubles: [0] X [1] Y [2] X [3] Y...
	 */
	public static double[] splitValues(String input)
	{
		//input is assumed to be numbers, separated by spaces
		
		//1. tokenize 
		StringTokenizer st = new StringTokenizer(input, " ");
		// Only spaces separate values, and the array has one slot per token.
		int nf = st.countTokens();
		double[] res = new double[nf];
		for (int i = 0; i < nf; i++) 
		{
			String toparse = st.nextToken();
			try {
				res[i] = Double.valueOf(toparse).doubleValue();
			} catch (NumberFormatException nfe) { //try to see if we can rather parse something like "2/3"
				// A token that is neither a number nor a fraction stays 0.0; only a failed
				// fraction is logged.
				int ipos = toparse.indexOf("/");
				if (-1 != ipos) {
					try {
						// Division is in doubles, so "1/0" gives Infinity rather than an
						// exception.
						res[i] = Double.valueOf(toparse.substring(0, ipos)).doubleValue() / Double.valueOf(toparse.substring(ipos+1)).doubleValue();
					} catch (NumberFormatException nfe2) {
						Logger.log("PointCheckType.splitValues caught NumberFormatException");
						Logger.log(nfe2);
					}
				}
			}
		}
		return res;
	}
   

}//////END CLASS
