/*
 * Holds one hint read from a problem file: its message text, an optional set of pointers resolved
 * per goal node, and, for file version 3 and above, a list of classification strings, all read in
 * that order by construct.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a single hint: a message with its pointers and classifications.
 */
public class HintElement implements Serializable {

	private String message = null;

	private PointerSet tags = null;
	
	private String[] classifications;

	/**
	 * Reads the hint from file
	 */
	public void construct(PositionedVector pv, int fileVersion) {
		message = ValueExtractor.getStrValue(pv.nextElement());
		
		Tutor.outputString("HintElement message = " + message);
		
		tags = new PointerSet();
		tags.construct(pv);
		
		Tutor.outputString("HintElement tags = " + tags);
		
		// An empty pointer set is dropped, so getPointers then returns a new empty list and delete
		// has nothing to release.
		if(tags.getPointerCount()==0) {
			tags = null;
		}
		
		int numClassifications = 0;
		// Older files carry no classification data and leave classifications null; if the count
		// does not parse it stays 0, giving an empty array.
		if (fileVersion >= 3) {
			try {
				numClassifications = ValueExtractor.getIntValue(pv.nextElement());
			} catch(NumberFormatException e) {
				Logger.log(pv.getExceptionDesc("HintElement numClassifications MUST be an int."));
			}
			classifications = new String[numClassifications];
			for (int i = 0; i < numClassifications; i++) {
				classifications[i] = ValueExtractor.getStrValue(pv.nextElement());
			}
		}
	}

	/**
	 * delete pointers
	 */
	public void delete() {
		if(tags!=null) {
			tags.delete();
		}
		tags = null;
	}
	
	public List getPointers(GoalNode goalNode) {
		if(tags==null) {
			return new ArrayList();
		}
		return tags.getPointers(goalNode);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String mess) {
		message = mess;
	}

	public void setPointers(PointerSet pset) {
		tags = pset;
	}

}
