package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <b>PMScratchpadCreator.java</b>
 * 
 * creates and initializes the scratchpad for
 * performing multiplication of expressions.
 * These are the goal nodes:
 * <table>
 * <tr><th>Row 1</th><td>the factors of the product, grouped by
 * factor type.  All number factors are grouped under
 * "constant factors"; otherwise the factor types are taken
 * from the "base" or "base of negative" queries of the
 * SymbolManipulator, and the groups are sorted with the
 * term comparator.</td></tr>
 * 
 * <tr><th>Row 2</th><td>the factors of each type of factor are multiplied
 * together.</td></tr>
 * <tr><th>Final Answer</th><td>the products of each factor type (from Row 2) are multiplied
 *              together.</td></tr>
 * </table>
 */

class PMScratchpadCreator extends Grouped2RowScratchpadCreator {

    /**
     * getFactorTypes sets this and startScratchpad reads it, so getFactorTypes must run first. The
     * field is static and shared by all calls.
     */
    private static String exprNoParens = null;

    /* ********************** START OF PM SCRATCHPAD CREATOR ********************** */
    /** 
     * create and initialize a scratchpad for multiplying
     * expressions.
     * @param params the product expression.
     */
    static Tutor startScratchpad(Object params, TutorManager tm,
	boolean inline) {

	String scratchpadTutorName = "SCRATCHPAD.PERFORM_MULTIPLICATION";
	SymbolManipulator exprSM = new SymbolManipulator();
	exprSM.setMaintainVarList(true);

	// Sorting with the term comparator makes populateTutorFromMap visit the constant group first
	// and "other factors" last.
	TreeMap factorTypes = new TreeMap(getTermComparator());
	Map typeMap = getFactorTypes(params.toString(),exprSM);
	if (typeMap == null) return null;
	factorTypes.putAll(typeMap);

	if (Logger.LoggingOn)
	   Logger.log("tre.run",
	       "TREST.sPmSp: factor types: " + factorTypes);
	Properties scratchpadTemplate = readPropertiesFromResource(
	    PM_SCRATCHPAD_TEMPLATES);

	// exprNoParens was set by the getFactorTypes call above.
	Tutor t = createEmptyScratchpadTutor(
	    scratchpadTutorName, PMScratchpadCreator.exprNoParens,tm);

	try {
	    boolean multipleGroups = factorTypes.keySet().size() > 1;

	    // The "exponent" script runs on each factor to build the combined-exponent conditions. The
	    // true argument fills in the multiplied-exponents placeholder.
	    Map groupMap = populateTutorFromMap(t, scratchpadTutorName,
		factorTypes, scratchpadTemplate, "exponent", "*",
		multipleGroups,true,
		"[factor]", "[factortype]", "[complexfactor]",
		CONSTANT_FACTOR_LABEL, OTHER_FACTOR_LABEL,
		"[andedtermlist]","[andedcoefflist]","[multipliedexponents]"
		);

	    /* sort map again... */
	    SortedMap newGroupMap = new TreeMap(getTermComparator());
	    // The returned size map is unordered, so it is sorted again with the same comparator to
	    // match the group order.
	    newGroupMap.putAll(groupMap);
	    setGroupProperties(newGroupMap, t);

	    // With a single factor type there are no row-one nodes, and the row-two node is the final
	    // answer.
	    if (!multipleGroups) {
		t.setToolProperty(
		    "SimpleScratchpadMode",Boolean.TRUE);
		if (inline) {
		    t.setToolProperty(
		     "InlineScratchpadMode",Boolean.TRUE);
		}
	    }

	} catch (BadExpressionError bee) {
	    Logger.log(bee);
	}

	return t;
    }
    /* ********************** END OF PM SCRATCHPAD CREATOR ********************** */

    /**
     * returns a map from factorType names to lists of factors.
     * also fills in exprNoParens
     */

    private static Map getFactorTypes(String origExpr, SymbolManipulator exprSM) {
	// Numbers go to "constant factors". A negative non-number goes under the base of its negation
	// and is stored as its "negative" query, and a "-1" is added to the constant group. Returns
	// null after any error.
	try {
	    PMScratchpadCreator.exprNoParens = exprSM.removeExtraParens(origExpr);

	    Queryable[] factors = exprSM.runArrayScript("factors", 
		PMScratchpadCreator.exprNoParens);

	    Map typeMap = new HashMap();

	    for (int j = 0; j < factors.length; j++) {
		boolean isNumber = 
		    factors[j].evalQuery("isNumber").getBooleanValue();
		// isNegative is checked only for non-numbers, so negative numbers stay whole among the
		// constants.
		boolean isNegative = (!isNumber) &&
		    factors[j].evalQuery("isNegative").getBooleanValue();

		String typeLabel = null;
		if (isNumber) typeLabel = CONSTANT_FACTOR_LABEL;
		else if (isNegative) typeLabel = factors[j].evalQuery("base of negative").getStringValue();
		else {
		    typeLabel = factors[j].evalQuery("base").getStringValue();
		}

		List v = (List) typeMap.get(typeLabel);
		if (v == null) {
		    v = new ArrayList();
		    typeMap.put(typeLabel,v);
		}

		// Each negative factor adds its own "-1", so two negative factors add two.
		if (isNegative) {
		    v.add(factors[j].evalQuery("negative").toString());
		    List cv = (List) typeMap.get(CONSTANT_FACTOR_LABEL);
		    if (cv == null) {
			cv = new ArrayList();
			typeMap.put(CONSTANT_FACTOR_LABEL,cv);
		    }
		    cv.add("-1");
		} else {
		    v.add(factors[j].toString());
		}
	    }

	    return typeMap;
	} catch (BadExpressionError bee) {
	    Logger.log(bee);
	} catch (NoSuchFieldException nsfe) {
	    Logger.log(nsfe);
	}
	return null;
    }
}
