package cl.tutors.tre;

import cl.utilities.Logging.Logger;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/** class to compare strings; trying to do it in a way that will tolerate spelling errors. */

public class CompareStrings implements Serializable{

        private int pos;
        private static final int errorRatio = 3;    // 1/3 of string may be off, (2/3 should match)

        /**
         * Shared by all instances and keyed by the raw input, so the same text always maps to the
         * same prepped text.
         */
        private static Hashtable preppedStrings = new Hashtable(200);
		// key is a string to be compared, val is the prepped for comparison version of the string.
		private final static boolean useCache = !Boolean.getBoolean("noCScache");
        /**
         * Both fields are static, so the trace built for getDiffInfo is collected class-wide, not
         * per instance.
         */
        private static String debugInfoString = ""; // for writing out info
        private static boolean testingSpelling = false; // if true we write out debug info


        /** don't know why this is here -- TODO: investigate*/
        public void delete() {
        }

        private static boolean isGarbageChar(char c) {
                boolean found;
                found = false;
                for (int i = 0; i < garbageChars.length && found == false; ++i)
                        if (c == garbageChars[i]) found = true;
                return found;
        }

        /**
         * This runs after garbage-word removal, so the spaces and punctuation kept there to
         * separate words are stripped here.
         */
        private static String removeGarbageChars(String str) {
                StringBuffer buff = new StringBuffer(str.length());
                for (int i = 0; i < str.length(); ++i)
                        if (!isGarbageChar(str.charAt(i))) buff.append(str.charAt(i));
                return buff.toString();
        }

        /**
         * Lowercases, drops garbage words, then strips garbage chars. Example: "The cost of a
         * ticket" becomes " cost  a ticket", then "costaticket". src must not be null.
         */
        public static String prepForCompare(String src) {
                String prepped = null;
				// the cache can be switched off with the noCScache system property
				if (useCache) prepped = (String) preppedStrings.get(src);
				if (prepped == null) {
					String tmp1 = src.toLowerCase();
					// Words must be removed while the delimiters still separate them, so this step
					// has to come before removeGarbageChars.
					String tmp2 = removeGarbageWords(tmp1);
					prepped = removeGarbageChars(tmp2);
					if (useCache) preppedStrings.put(src, prepped);
				}
                return prepped;
        }

        /** returns a new version of the str with the garbage words removed.   A garbage word is
        one which carries no meaning, but sometimes gets in in an input string and would totally
        throw off the compare operation.  Examples are "and" "that" etc.  These get rejected */
        private static String removeGarbageWords(String str) {



                // first tokenize, then we step through one by one and check
                // if the word is a garbage word.  If it is we just ignore it,
                // otherwise we add it to the destination buffer

                 int i = 0;
                 final int strSize = str.length();
                 char ch;
                 StringBuffer ret = new StringBuffer(str.length());
                 String word;
                 // An empty string returns at once.
                 if (strSize == 0) return "";
                 // Each pass copies a run of delimiters unchanged, then collects one word up to
                 // the next delimiter. Only exact whole-word matches are dropped, so "anderson"
                 // survives while the "and" in "money and" goes.
                 while (i < strSize) {
                   ch = str.charAt(i);
                   while (isDelimeter(ch) && i < strSize)    {
                     ret.append(ch);		// restore garbage like punctuation
                     i++;
                     if (i < strSize)
                        ch = str.charAt(i);
                   }
                   StringBuffer wordBuff = new StringBuffer(str.length());
                   while (!isDelimeter(ch) && i < strSize) {
                     wordBuff.append(ch);
                     i++;
                     if (i < strSize)
                       ch = str.charAt(i);
                   }
                   word = wordBuff.toString();

                   // A run that ends in delimiters yields an empty word, which is not in the list
                   // and appends nothing.
                   if (!isGarbageWord(word))
                     ret.append(word);
            }
            return ret.toString();
   }

     // check if the word is in the garbage word list
     private static boolean isGarbageWord(String word) {
           boolean found = false;
           final int count = garbageWords.length;
           for (int i = 0; i < count; i++) {
                // The match is exact and case sensitive. prepForCompare lowercases first, so the
                // list is all lowercase.
                if (word.equals(garbageWords[i])) {
                        found = true;
                        break;
                } // if
            } // for
            return found;
     }

     // check if the given char is a delimiter
     private static boolean isDelimeter(char ch) {
          boolean found = false;
	  for (int i = 0; i < delimeters.length && !found; ++i)
	       if (ch == delimeters[i]) found = true;
	  return found;
	}

	/**
	 * str2 is the stored answer and str1 the student's input. Only the stored side is checked for
	 * prepping to nothing.
	 */
	public static boolean compare(String str1, String str2) {
		// 2nd string is the stored string. no assumption of symmetry

		String prepped2 = prepForCompare(str2);
		// A stored string made only of garbage, such as "that", would otherwise match any input
		// that also preps to "" with zero differences.
		if (prepped2.length() == 0) {
			if (Logger.LoggingOn) Logger.log("Warning: stored string |" + str2 + "| preps to nothing");
			return false;
		}
		return comparePrepped(str1, prepped2, str2.length());
	}



	/**
	 * str1 is prepped here, but str2Prepped must already be prepped. Example: "the nubmer of tic
	 * kets" and "number of tickets" both prep to 13 chars, so maxErrors is 26/6-1 = 3.
	 */
	private static boolean comparePrepped(String str1, String str2Prepped, int originalLength) {
		str1 = prepForCompare(str1);
		int maxErrors = getMaxErrorsPrepped(str1, str2Prepped);    // just to set some limit on it
		int lengthDiff = Math.abs(str1.length() - str2Prepped.length());
		// This is a cheap reject before the character walk.
		if (lengthDiff > maxErrors + 1) return false;

		// The cap of maxErrors+1 lets wordMatch stop once the count is already too high. Only
		// whether the result is <= maxErrors matters.
		int wordDiffs = wordMatch(str1, str2Prepped, maxErrors + 1);
		if (wordDiffs <= maxErrors) {
			return true;
		}
		else return false;
    }


	/**
	  returns the best matching string in the vector, or null if no string matches.
	The search stops as soon as a string with at most one difference is found.
	 */
	public static String findBestMatch(String str1, Vector strVector) { // 1st string is the student's string; 2nd is the stored string
		// 1000 only has to exceed any accepted count, and an accepted count is at most maxErrors.
		int maxErrors, wordDiffs, bestSoFarDiffs = 1000;
		String bestMatchSoFar = null, currentString;
		boolean foundPerfectMatch = false;

		int vectorSize = strVector.size();
		String str1Prepped = prepForCompare(str1);
		String candidatePrepped;
		// Elements must be Strings. An empty vector returns null.
		for (int i = 0; i < vectorSize && !foundPerfectMatch; ++i) {
			candidatePrepped = prepForCompare((String) strVector.elementAt(i));
			maxErrors = getMaxErrorsPrepped(str1Prepped, candidatePrepped);	// just to set some limit on it
			wordDiffs = wordMatch(str1Prepped, candidatePrepped, maxErrors + 1);
			// The strict < keeps the earliest of equally good candidates. The element is returned
			// as stored, not in its prepped form.
			if (wordDiffs <= maxErrors && wordDiffs < bestSoFarDiffs) {
				bestMatchSoFar = (String) strVector.elementAt(i);
				bestSoFarDiffs = wordDiffs;
				Logger.log("tre.run", bestMatchSoFar + " matches " + str1 + " with " + wordDiffs +  " differences");
			}
			// An accepted count of 0 or 1 ends the scan, so later entries are not examined.
			if (bestSoFarDiffs <= 1)
				foundPerfectMatch = true;
		}
		return bestMatchSoFar;
	}



     // this is just for a test harness
     public int getDiffs(String str1, String str2) {

         str1 = prepForCompare(str1);
         str2 = prepForCompare(str2);

         // Counts are exact up to 100. Past that, wordMatch only reports some value over 100.
         return wordMatch(str1, str2, 100);
     }



     // gets the diffs and returns debug info
     public String getDiffInfo(String str1, String str2) {

         // wordMatch writes its trace through addDebugInfo only while this flag is set. The
         // summary assignment below replaces any earlier trace, then each mismatch adds a line.
         testingSpelling = true;

         String prepped1 = prepForCompare(str1);
         String prepped2 = prepForCompare(str2);

         debugInfoString = str1 + " preps to " + prepped1 + ",   " + str2 + " preps to " + prepped2;

         wordMatch(prepped1, prepped2, 100);

         testingSpelling = false;

         return debugInfoString;
     }

     private static void addDebugInfo(String str) {

         if (testingSpelling) {
             if (debugInfoString.length() > 0)
                debugInfoString += "\n" +  str;
             else debugInfoString = str;
         }
     }

                                     // the prepped params must already be prepped.
	public static int getMaxErrorsPrepped(String str1Prepped, String str2Prepped) {
		// (len1 + len2) / 6 is a third of the average length. One is subtracted, integer division
		// applies, and the result is floored at 0. Example: two 6-char strings allow 1 error,
		// while two 5-char strings allow 10/6-1 = 0, so short strings must match exactly.
		return Math.max((str1Prepped.length() + str2Prepped.length()) / (errorRatio * 2) - 1, 0);
	}               // see what the str's off by when divided by 2, then throw away more cause we want to be sure to get it.

	public static int getMaxErrors(String str1, String str2) {
		return getMaxErrorsPrepped(prepForCompare(str1), prepForCompare(str2));
	}

        /**
         * Joins the elements, lowercased, with single spaces. Elements must be Strings, and an
         * empty vector gives null, not "".
         */
        private String rebuildStr(Vector array) {
                int endIndex;
                StringBuffer buff = new StringBuffer();
                int arraySize = array.size();
                if (arraySize == 0) return null;
                else endIndex = arraySize - 1;
                for (int i = 0; i < endIndex; ++i) {
                        buff.append(((String)array.elementAt(i)).toLowerCase());
                        buff.append(" ");
                }

                buff.append(((String)array.elementAt(endIndex)).toLowerCase());
                return buff.toString();
        }

        // this next method is really the core of the diff searcher, since it could be a
        // student's longer munged string vs. an etalon.
        /** returns the "diffs" between the two strings.  The diffs are substitutions, or transpositions */
        private static int wordMatch(String str1, String str2, final int maxDiffs) {

          // The result is an exact count only when it is <= maxDiffs. Past the cap the walk stops
          // and a larger value is returned without the leftovers.
          int totalDiffs = 0;  // this is a count of the total number of "diffs" between the two strings

          boolean stop = false;

          // the strings have spaces appended to them for convenience
          StringBuffer str1Buffer = new StringBuffer(str1);
          StringBuffer str2Buffer = new StringBuffer(str2);

          int pos1 = 0;
          int pos2 = 0;

          // Two trailing spaces let the lookaheads at the last real character read padding instead
          // of running off the end.
          str1Buffer.append("  ");
          str2Buffer.append("  ");
          int str1Length = str1Buffer.length();
          int str2Length = str2Buffer.length();

          // this just cuts down on unncessary work. Note that we don't bother checking for garbage chars since we
          // already prepped the string to get rid of those.
          int diff = Math.abs(str1Length - str2Length);
          // Padding is the same on both sides, so this gap equals the prepped length gap.
          // maxDiffs+1 only signals too many.
          if (diff > maxDiffs) {
                return maxDiffs + 1;
          }

          while (pos1 < str1Length && pos2 < str2Length && !stop)  {

                   // Cases are tried in a fixed order: match, substitution, transposition, missing
                   // letter, extra letter, then realign. A substitution wins whenever the next
                   // characters agree, even if another reading also fits.
                   if (str1Buffer.charAt(pos1) == str2Buffer.charAt(pos2))  {
                        pos1++;
                        pos2++;
                   }
                   else if (str1Buffer.charAt(pos1 + 1) == str2Buffer.charAt(pos2 + 1))	{	// substitution case
                        if (testingSpelling) {
                           addDebugInfo("mismatch 1 at " + pos1 + ":" + str1Buffer.charAt(pos1)
                              + " doesn't match " + str2Buffer.charAt(pos2));
                        }

                        totalDiffs++;
                        pos1++;
                        pos2++;
                   }
                   else if (str1Buffer.charAt(pos1) == str2Buffer.charAt(pos2 + 1)
                        && str1Buffer.charAt(pos1 + 1) == str2Buffer.charAt(pos2)) {    // transposition
                        if (testingSpelling) {
                                addDebugInfo("transposition 1 at " + pos1 + ": " + str1Buffer.charAt(pos1)
                                + str1Buffer.charAt(pos1 + 1)
                                + str2Buffer.charAt(pos2) + str2Buffer.charAt(pos2 + 1)
                                );

                        }
                        totalDiffs++;
                        pos1 += 2;
                        pos2 += 2;

                   }
                   else if (str1Buffer.charAt(pos1) == str2Buffer.charAt(pos2 + 1)) { // missing letter
                        if (testingSpelling) addDebugInfo("missing letter at " + pos1 + " don't have " + str2Buffer.charAt(pos2 + 1));
                        totalDiffs++;
                        pos1++;
                        pos2 += 2;
                   }
                   else if (str1Buffer.charAt(pos1 + 1) == str2Buffer.charAt(pos2)) { // extra letter
                        if (testingSpelling) addDebugInfo("extra letter at " + pos1 + ": skipping " + str1Buffer.charAt(pos1));
                        totalDiffs++;
                        pos1 += 2;
                        pos2++;
                   }
                   else { // need to re-align them -- something is going on

                        // realign gets the trimmed strings, so it aligns on real text only. Its
                        // result is the advance on each side plus the diffs to add.
                        int[] results = realign(str1Buffer.toString().trim(), pos1, str2Buffer.toString().trim(), pos2);
                        pos1 += results[0];
                        pos2 += results[1];
                        totalDiffs += results[2];

                        if (testingSpelling) {
                            if (pos1 < (str1Length - 2) && (pos2 < str2Length - 2))
                                addDebugInfo("realigned " + results[2] + " mismatches: aligned "

                                    + str1Buffer.charAt(pos1) + str1Buffer.charAt(pos1 + 1) + str1Buffer.charAt(pos1 + 2)

                                    + " against "

                                    + str2Buffer.charAt(pos2) + str2Buffer.charAt(pos2 + 1) + str2Buffer.charAt(pos2 + 2)

                                    + ": "
                                    + pos1 + "," + pos2
                                    );
                            else addDebugInfo("realigned " + results[2] + " mismatches: aligned near end: " + pos1 + "," + pos2);
                        }
				}
                // The cap is checked after every step, and a realign can add several diffs at
                // once.
                if (totalDiffs > maxDiffs) stop = true;
        }
		if (!stop) {
			// at least one of the strings is used up. Whatever is left over in the other one
			// is counted as differences.
			if (pos1 < str1.trim().length()) totalDiffs += str1Buffer.length() - pos1;	// don't compensate for the inserted space at the end
			if (pos2 < str2.trim().length()) totalDiffs += str2Buffer.length() - pos2;
		}
	    return totalDiffs;
    }


	/** returns the offset into str1 and str2 and how many differences are in between the last match
	and the current position */
	private static int[] realign(String str1, int pos1, String str2, int pos2) {
		// The result array holds {advance in str1, advance in str2, diffs}.
		return internalAlign(str1, pos1, str2, pos2);
    }



	/** internal align: this method takes the two strings and tries to find a static alignment that
	returns a position in each string.  We count the differences in each string as the number separating
	the alignment position and the last position.  This seems pretty reasonable.  But it isn't 100% robust
	at this point. */
	private static int[] internalAlign(String str1, int pos1, String str2, int pos2) {
		// Each skip in str1 is tried from 0 upward, and for each one every skip in str2. The first
		// spot where two consecutive chars agree wins, so the smallest str1 skip is preferred over
		// the smallest total. Example: "xyab" against "abcd" from 0 gives {2, 0, 2}.
		int[] ret = new int[3];       // the funxion return value

		int str1Len = str1.length();
		int str2Len = str2.length();

		boolean found = false;
		int matchCount = 0;
		// The bounds stop one short because each test also reads the following char.
		while (pos1 + matchCount < str1Len - 1 && !found) {   // we use one less than the length
			int matchCount2 = 0;
			while (pos2 + matchCount2 < str2Len - 1 && !found) {
			  if (str1.charAt(pos1 + matchCount) == str2.charAt(pos2 + matchCount2)
			     && str1.charAt(pos1 + matchCount + 1) == str2.charAt(pos2 + matchCount2 + 1))
					// we take a match if there's two in a row
				    found = true;

				matchCount2++;
            }
			if (found) {
				// matchCount2 was incremented once after the pair was found, so that increment is
				// undone here.
				matchCount2--;		// we want to remove this from what we report back for "diffs"
				ret[0] = matchCount;
				ret[1] = matchCount2;
				ret[2] = matchCount + matchCount2;
				// A pair right at both current positions still advances one char on each side,
				// with no diff, so the caller always moves forward.
				if (matchCount == 0 && matchCount2 == 0) {
					ret[0] = 1;	ret[1] = 1; ret[2] = 0;
				}
			}
			else matchCount++;
        }


		// When no pair is found, the offsets are whole lengths, which moves the caller's positions
		// at least to the padding. Everything after the current positions counts as differences.
		if (!found) {
			ret[0] = str1Len;
			ret[1] = str2Len;
			ret[2] = str1Len - pos1 + str2Len - pos2;
		}
           return ret;
    }

     // these are just utility methods used for the test method

     private static int testPrep(String str1, String str2) {
            int problem = 0;
            String result = prepForCompare(str1);
            if (!str2.equals(result)) {
                if (Logger.LoggingOn) Logger.log("!!!testPrep fails on " + str1 + ": " + result);
                problem = 1;
            }
            return problem;

    }
    private static int testCompare(String str1, String str2, boolean shouldMatch) {
        boolean isClose;

        CompareStrings c = new CompareStrings();
        int problem = 0;

        isClose = c.compare(str1, str2);

        if (isClose != shouldMatch) {
           if (Logger.LoggingOn) Logger.log("!!!testCompare fails on " + str1 + "::" + str2 + "  expected: " + shouldMatch);
           problem = 1;
       }

       return problem;
}

    /**
     * Entries are lowercase and matched as whole words, so transposed spellings such as "teh" need
     * entries of their own.
     */
    private static final String[] garbageWords =  {"and", "nad", "adn", "or", "of", "fo", "for", "fro", "from", "the", "teh",
                        "hte", "an", "that", "taht", "htat", "have", "been", "be", "with", "this", "will", "does", "do"};
    private static final char[] garbageChars = {' ', '!', '@', '^', '*', '(', ')', '-', '_', '"', '\'', '/', '\\', '|', '{', '}', ',', ';', ':', '?', '&', '.'};
    /**
     * Garbage chars are removed from the prepped text, while delimiters only split words for
     * garbage-word removal. '-' and '\'' are garbage but not delimiters, so "a's" stays one word
     * there.
     */
    private static final char[] delimeters = {' ', ',', '.', ';', ':', '"', '/', '?', '_', '!', '*', '(', ')', '&'};


    /** runs the self tests and returns the number of failed tests */
     public static int test() {
            // Returns 0 when every case passes.
            int ret = 0;

            ret += testPrep("@!_*()", "");
            ret += testPrep("tic kets", "tickets");		// spaces in words should be ignored
            ret += testPrep("the cost of a ticket", "costaticket");
            ret += testPrep("the*cost!of*a)ticket", "costaticket");
            ret += testPrep("anderson", "anderson");
            ret += testPrep("!!anderson!!", "anderson");
            ret += testPrep("a & b", "ab");
            ret += testPrep("a & b and c", "abc");
            ret += testPrep("money and", "money");		// 'and' is a garbage word. It does not attach itself to a valid word
            ret += testPrep("and one", "one");		// garbageWord deletion has to watch out for the delimiter beginning the word
            
            ret += testCompare("the nubmer of tic kets", "number of tickets", true);
            ret += testCompare("students earning a's and b's", "students earning as and bs", true);
            ret += testCompare("students earning a's or b's", "students earning as and bs", true);
            ret += testCompare("the cost of a ticket", "cost of ticket", true);
            ret += testCompare("cars prodxxuced", "cars produced", true);
            ret += testCompare("cars prodxxxuced", "cars produced", true);
            ret += testCompare("cars prodxxxxuced", "cars produced", false);
            ret += testCompare("balance remaining", "balance remaing", true);	// missing letter
            ret += testCompare("balance remaing", "balance remaining", true);	// extra letter
            ret += testCompare("abcxdef", "abcdef", true);		// jump (substit.) one two chars ahead
            ret += testCompare("cm.", "cm", true);		// lefovers still can match
            ret += testCompare("ft", "ft.", true);		// leftovers still can match
            ret += testCompare("sq ft", "sq. ft.", true);		// leftovers still can match
            ret += testCompare("square ft", "square ft.", true);		// leftovers still can match
            ret += testCompare("rainforest cut", "rain forest cut", true); // blanks in middle of word
            ret += testCompare("rain forest cut", "rainforest cut", true);
            ret += testCompare("too", "time...................................................", false);	// these too different
            ret += testCompare("time.....................&*^@$*&^*^$@$@..............................", "too", false);	// too different
            ret += testCompare(" ", "that", false);	// too different
            ret += testCompare("that", " ", false);	// too different

            return ret;
    }

     /**
      * The exit status is the number of failed self tests.
      */
     public static void main(String[] args) {
        System.exit(test());
     }
}
