/*
 * Static helpers that pull a value out of a line of tutor file text and build diagnostic or
 * descriptor strings. getIntValue, getDoubleValue and getStrValue strip the value the same way,
 * with cutEndOfLine covering lines without a comment, before converting. getExceptionDesc shows a
 * bad line with nearby context, and getDescFromArrays builds length-prefixed records through
 * appendDesc.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;

import java.util.Vector;

public class ValueExtractor {
  // The value is the text before any "//" comment, or else the text up to the end of the line.

  public static int getIntValue (Object inV) throws NumberFormatException {
	// The input must be a String or the cast throws. The text is not trimmed, so it must be
	// exactly an integer: "42//count" gives 42. A failure is logged and rethrown with the
	// offending text.
	String theStr = (String)inV;
	String theIntStr;
	int theComStart = theStr.indexOf("//");

	if (theComStart != -1) theIntStr = theStr.substring(0, theComStart);
	else theIntStr = cutEndOfLine(theStr);

	try {
	    return Integer.parseInt(theIntStr);
	} catch (NumberFormatException e) {
	    Logger.log("ValueExtractor.getIntValue throwing NumberFormatException");
	    throw new NumberFormatException ("Tutor.ValueExtractor : Can't convert '" + theIntStr + "' into integer.");
	}
  }

  public static double getDoubleValue(Object inV) throws NumberFormatException {
	String theStr = (String)inV;
	String theDblStr;
	int theComStart = theStr.indexOf("//");

	if (theComStart != -1) theDblStr = theStr.substring(0, theComStart);
	else theDblStr = cutEndOfLine(theStr);

	try {
	    return Double.valueOf(theDblStr).doubleValue();
	} catch (NumberFormatException e) {
	    Logger.log("ValueExtractor.getDoubleValue throwing NumberFormatException");
	    throw new NumberFormatException ("Tutor.ValueExtractor : Can't convert '" + theDblStr + "' into double.");
	}
  }

  /**
   * Only "1" after stripping yields TRUE; "true", "0" or any other text yields FALSE.
   */
  public static Boolean getBooleanFromStr (Object inB) {
	  // . note: if handle boolean conversions other than 0/1, be careful of empty strings and such like

	if (getStrValue((String)inB).equalsIgnoreCase ("1"))
	    return java.lang.Boolean.TRUE;
	else return java.lang.Boolean.FALSE;
  }

  public static String getStrValue (Object inV) {
	String theStr = (String)inV;
	String theValStr;
	int theComStart = theStr.indexOf("//");

	if (theComStart != -1) theValStr = theStr.substring(0, theComStart);
	else theValStr = cutEndOfLine(theStr);

	return theValStr;
  }

  /** Delegates to StringUtils.replaceSubstring()
   */
  public final String rebuildMessage(String inInputString,
					  String inTargetString, String inWithString) {
	  // Logs a notice on every call before delegating.
	  Logger.log("INTERNAL NOTICE ME!  USE StringUtils.replaceSubstring()");
	  return StringUtils.replaceSubstring(inInputString, inTargetString, inWithString);
  }

	/**
	 * Shows the line at inI with five lines of context: the five above when inI > 5, else the five
	 * below when they exist, else the line alone; the exception text comes last. Example: inI=7
	 * prints elements 2 to 6, then element 7.
	 */
	public static String getExceptionDesc(Vector inV,int inI, String inExceptionStr) {
		final int kLineOffset = 5;
		StringBuffer theBuffy = new StringBuffer();

		if (inI > kLineOffset) {
			theBuffy.append("TEXT ABOVE:\n");
			for (int i=kLineOffset; i>0; i--) {
				theBuffy.append(inV.elementAt(inI-i));
				theBuffy.append("\n");
			}
			theBuffy.append("CRITICAL STRING:\n");
			theBuffy.append(inV.elementAt(inI));
			theBuffy.append("\n");
		} else if (inI+kLineOffset < inV.size()) {
			theBuffy.append("CRITICAL STRING:\n");
			theBuffy.append(inV.elementAt(inI));
			theBuffy.append("\n");
			theBuffy.append("TEXT BELOW:\n");
			for (int i=1; i<=kLineOffset; i++){
				theBuffy.append(inV.elementAt(inI+i));
				theBuffy.append("\n");
			}
		} else {
			theBuffy.append("CRITICAL STRING:\n");
			theBuffy.append(inV.elementAt(inI));
		}

		theBuffy.append (inExceptionStr);
		return theBuffy.toString();
	}

	// Truncates at the first newline, then at the first carriage return, unless either is at position 0.
	public static String cutEndOfLine(String instr) {
		int pos = instr.indexOf("\n");

		// Example: "12\r\n" is cut at the newline to "12\r", then at the carriage return to "12".
		if (pos != -1 && pos != 0) instr = instr.substring(0, pos);
		pos = instr.indexOf("\r");
		if (pos != -1 && pos != 0) instr = instr.substring(0, pos);
		return(instr);
	}
	/**
	 * Builds ":" followed by inCols triples of length-prefixed fields, all comma-separated.
	 * Example: inCols=1 with "ab", "c", "xyz" gives ":S:2:ab,S:1:c,S:3:xyz". Each array needs at
	 * least inCols entries.
	 */
	public static String getDescFromArrays(int inCols, String[] col1, String[] col2, String[] col3) {
		// inCols only sets the initial capacity; the buffer grows as needed.
		StringBuffer theBuff = new StringBuffer(inCols);
		theBuff.append(":");

		for (int i=0; i<inCols; i++) {
			appendDesc(col1[i], theBuff);
			theBuff.append(",");
			appendDesc(col2[i], theBuff);
			theBuff.append(",");
			appendDesc(col3[i], theBuff);
			if (i!=inCols-1) theBuff.append(",");
		}

		// Clears only the local parameters; the caller's arrays are untouched.
		col1 = col2 = col3 = null;

		return theBuff.toString();
	}
	public static StringBuffer appendDesc(String inS,StringBuffer inB) {
		// Writes "S:", the length, ":" and then the text, and returns the same buffer it was
		// given.
		int theLen = inS.length();
		inB.append("S:" + String.valueOf(theLen) + ":");
		inB.append (inS);

		return inB;
	}
}
