package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

import java.util.ArrayList;
import java.util.List;

/**
 * An answer element that also carries a bug message, an optional pointer set and, from data
 * version 3 on, classification labels.
 */
public class BugElement extends AnswerElement {

    // bug rule stuff
    private String bugMessage;
    private PointerSet pointers = null;
    private String[] classifications;

    public BugElement(GoalNode _gn) {
        super(_gn);
    }

    public void construct(PositionedVector pv, int version) {
        super.construct(pv, version);
        bugMessage = ValueExtractor.getStrValue(pv.nextElement());
        Logger.log("tre.construct", "BugElement bugMessage = " + bugMessage);
        pointers = new PointerSet();
        pointers.construct(pv);
        // An empty pointer set is dropped, so pointers is null whenever no pointers were read.
        // delete() relies on that null check.
        if (pointers.getPointerCount() == 0) {
            pointers = null;
        }
        int numClassify = 0;

        // Classification data exists only from version 3 on. Below that, classifications stays
        // null.
        if (version >= 3) {

            try {
                numClassify = ValueExtractor.getIntValue(pv.nextElement());
            } catch (NumberFormatException NFE) {
                Logger.log(pv.getExceptionDesc("BugElement numClassifications MUST be an int."));
            }

            // If the count cannot be parsed, numClassify stays 0. That gives an empty array, and
            // no label tokens are read.
            classifications = new String[numClassify];
            for (int i = 0; i < numClassify; i++) {
                classifications[i] = ValueExtractor.getStrValue(pv.nextElement());
            }
        }

    }

    public void delete() {
        // destroy self
        if (pointers != null) {
            pointers.delete();
        }
        pointers = null;
        classifications = null;

        super.delete();
    }

    // note: see super for message info
    public boolean findValue(String input, boolean caseSensitive) {
        CheckType[] cta = getCheckTypeArray();
        // With no check types, every input counts as matching this bug.
        if (cta == null) {
            return true;
        }
        // Iterates numElementsStored() entries rather than cta.length, so that count must not
        // exceed the array length.
        int siz = numElementsStored();
        for (int i = 0; i < siz; i++) {
            Logger.log("tre.run", "BugElement about to find bug for " + input + " in checkTypeElements " + cta[i]);

            if (cta[i].checkInput(input, caseSensitive) == true) {
                return true;
            }
        }
        return false;
    }

    public String getBugMessage() {
        return bugMessage;
    }

    /** The bug message's pointers; an empty list when none were read. */
    public List getPointers(GoalNode goalNode) {
        return pointers == null ? new ArrayList() : pointers.getPointers(goalNode);
    }

    /**
     * Returns null if this element was read with a version below 3.
     * Otherwise returns an array of Strings, which should be the labels
     * for the classifications of this element.
     */
    public String[] getBugClassifications() {
        return classifications;
    }

}
