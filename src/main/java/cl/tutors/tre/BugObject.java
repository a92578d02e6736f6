/*
 * Reads a count of bug elements from a positioned token vector and builds one BugElement per
 * entry, each reading its own data in turn from the same vector. findBug and findBugMatch scan the
 * elements in order and stop at the first one whose check types accept the student's value. They
 * then fill placeholders in that element's message through buildBugMessage. The matching element
 * is kept in curBugElement for getBugRule, and findBug also caches the built message for
 * getBugMessage, so construct must run before any search.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;

public class BugObject extends ParameterizedMessage {

    private BugElement[] bugs = null;
    private String curBugMessage = null;
    private BugElement curBugElement = null;

    /**
     * Shows the element count, or "NO" when construct read a zero count or none was built,
     * followed by each element's rule with its index.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[BugObject  ");
        if (bugs == null) {
            sb.append("NO");
        }
        else {
            sb.append(bugs.length);
        }
        sb.append(" BugElements ");

        if (bugs != null) {
            for (int i = 0; i < bugs.length; i++) {
                sb.append("  [");
                sb.append(i);
                sb.append("]  ");
                sb.append(bugs[i].getRule());
            }
        }
        sb.append("]");
        return sb.toString();
    }

    public BugObject(GoalNode gn) {
        super(gn);
    }

    public void construct(PositionedVector pv, int version) {
        int numOfBugs = 0;
        try {
            // A count that is not an int is logged and left at 0, so no elements are built.
            numOfBugs = ValueExtractor.getIntValue(pv.nextElement());
        }
        catch (NumberFormatException NFE) {
            Logger.log(pv.getExceptionDesc("BugObject numOfBugs MUST be an int."));
        }

        Logger.log("tre.construct", "BugObject numOfBugs = " + numOfBugs + " stPos = " + pv.getPosition());

        // With a zero count, bugs stays null, so hasSomeBugs and findBug both return false and
        // findBugMatch returns null.
        if (numOfBugs == 0) {
            return;
        }

        bugs = new BugElement[numOfBugs];

        for (int i = 0; i < numOfBugs; i++) {
            // Every element reads its tokens from the same vector, so they are built in file order
            // and each one starts where the previous one stopped.
            bugs[i] = new BugElement(goalNode);
            bugs[i].construct(pv, version);
        }

    }

    public void delete() {
        // kill off the bug elements
        if (bugs != null) {
            int sz = bugs.length;
            for (int i = 0; i < sz; i++) {
                bugs[i].delete();
            }
        }
        bugs = null;
    }

    public BugElement[] getBugArray() {
        return bugs;
    }

    public boolean hasSomeBugs() {
        return (bugs != null && bugs.length > 0);
    }

    public boolean findBug(String value, boolean caseSens) {
        // Cleared first so a search that finds nothing does not leave the previous value's message
        // or rule behind.
        curBugMessage = null;
        curBugElement = null;
        if (bugs == null) {
            return false;
        }
        int sz = bugs.length;
        for (int i = 0; i < sz; i++) {
            if (bugs[i].findValue(value, caseSens) == true) {
                curBugMessage = bugs[i].getBugMessage();
                // Passes the raw value both as the interaction and as the string, with no match
                // result, so "<etalon>" is also replaced by the value.
                curBugMessage = buildBugMessage(curBugMessage, value, value, null);
                curBugElement = bugs[i];
                Logger.log("tre.run", "BugObject bug for " + value + " found. bugMessage = " + curBugMessage);
                return true;
            }
        }
        return false;
    }

    private String buildBugMessage(String bugMessage, String studentInteraction, String studentString, MatchResult mr) {

        String answer = ""; // the goal node's value for <a>
        // The goal node's value is only fetched when the message holds "<a>" or "<A>"; otherwise
        // answer stays empty.
        if ((bugMessage.indexOf("<a>") != -1) || (bugMessage.indexOf("<A>") != -1)) {
            Object o = goalNode.getValue();
            answer = (o != null) ? o.toString() : "";
        }

        // For example, "You typed <*>" with the interaction "3x" becomes "You typed 3x".
        String ret = StringUtils.replaceSubstring(bugMessage, "<*>", studentInteraction);
        ret = StringUtils.replaceSubstring(ret, "<*s>", studentString);
        if (mr != null) { // etalon
            ret = StringUtils.replaceSubstring(ret, "<etalon>", mr.bestMatch.getEtalon());
        } else {
            ret = StringUtils.replaceSubstring(ret, "<etalon>", studentString);
        }

        // The rest of the placeholders, including the goal node answer, are filled by the
        // superclass.
        ret = doMessageSubstitutions(ret, answer);


        return ret;
    }

    public MatchResult findBugMatch(String value) {
        MatchResult result = null;

        if (bugs == null) {
            return null;
        }
        int sz = bugs.length;

        // The loop condition stops at the first element that returns a non-null match.
        for (int i = 0; i < sz && result == null; i++) {
            result = bugs[i].findMatch(value);
            if (result != null) {
                // A non-exact match that carries a replacement puts that replacement into "<*s>":
                // for the value "2x" with replacement "2*x", "<*>" shows "2x" and "<*s>" shows
                // "2*x".
                String ms = (result.isExact || result.replacementString == null) ? value : result.replacementString;
                Logger.log("tre.run", "exact match: " + result.isExact + "; " + ms + "; " + result.replacementString);
                result.messageString = buildBugMessage(bugs[i].getBugMessage(), value, ms, result);
                // the message sent, with the bug's pointers
                result.message = new Message();
                result.message.addMessage(result.messageString, bugs[i].getPointers(goalNode));
                // Unlike findBug, this path leaves curBugMessage untouched.
                curBugElement = bugs[i];
            }
        }
        return result;
    }

    /**
     * Once a message is cached it is returned whatever value is passed in; otherwise a
     * case-sensitive findBug runs, and the result stays null if nothing matched.
     */
    public String getBugMessage(String value) {
        // avoid calling findBug() repeatedly

        if (curBugMessage != null) {
            return curBugMessage;
        } else {
            this.findBug(value, true);
        }

        return curBugMessage;
    }

    /**
     * Reflects the last successful findBug or findBugMatch.
     */
    public String getBugRule() {
        if (curBugElement == null) {
            return "unknown bug element";
        }
        return curBugElement.getRule();
    }

}
