/*
 * Builds the goal nodes of a two-row scratchpad whose items are split into disjoint groups.
 * populateTutorFromMap walks the groups in the map's key order. With several groups, each item
 * gets a row-one node, each group gets a row-two node combining its items, and a FinalAnswer node
 * combines the row-two results; with a single group, that group's node is itself named
 * FinalAnswer. Condition text is filled in from templates, prefixed with its condition count and
 * split into lines. The comparators order group labels with the other label last and the constant
 * label first or just before it.
 */
package cl.tutors.tre.solver;

import cl.tutors.tre.GoalNode;
import cl.tutors.tre.Tutor;
import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.ArrayQuery;
import cl.utilities.sm.query.Queryable;
import cl.utilities.sm.query.StringQuery;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.Vector;

/**
 * <b>Grouped2RowScratchpadCreator.java</b>
 * 
 * superclass for scratchpads which operate on items 
 * which are divided into disjoint groups 
 * (like terms or factors). 
 */

class Grouped2RowScratchpadCreator extends ScratchpadCreator {


    
    /**
     * Both lists are copied from the same sorted map in its iteration order, so entry k of
     * GroupSizes is the value stored under label k of GroupLabels.
     */
    protected static void setGroupProperties(SortedMap groups, Tutor tutor) {
	ArrayList labels = new ArrayList(groups.keySet());
	ArrayList sizes = new ArrayList(groups.values());
	tutor.setToolProperty("GroupLabels",labels);
	tutor.setToolProperty("GroupSizes",sizes);
    }

    protected static Comparator getTermComparator() {
	SymbolManipulator sm = new SymbolManipulator();
	sm.setMaintainVarList(true);

	// Resulting order: the constant label first, ordinary labels by the symbol manipulator's term
	// order, the other label last.
	return 
	    getComparator(sm.getTermComparator(),
		true, // true- put constant before others
		CONSTANT_FACTOR_LABEL,OTHER_FACTOR_LABEL);
    }
    
    protected static Comparator getPolyComparator() {
	SymbolManipulator sm = new SymbolManipulator();
	sm.setMaintainVarList(true);

	// Here the constant label sorts after every ordinary label but still before the other label.
	return
	    getComparator(sm.getPolyComparator(),
		false, // false- put constant after others
		CONSTANT_TERM_LABEL,OTHER_TERM_LABEL);
    }

    private static Comparator getComparator(final Comparator symbolComparator,
	final boolean constantFirst, 
	final String constantLabel, final String otherLabel) {
	// The other label is tested before the constant label, so it stays last under either setting
	// of constantFirst.
	return new Comparator() {
	    Comparator comparator = symbolComparator;
	    public int compare(Object a, Object b) {
		/* "others" are always last */
		if (otherLabel.equals(a)) {
		    if (otherLabel.equals(b)) {
			return 0;
		    } else {
			return 1;
		    }
		}
		
		if (otherLabel.equals(b)) {
		    return -1;
		}
		
		/* "constants" are first iff constantFirst is true */
		if (constantLabel.equals(a)) {
		    if (constantLabel.equals(b)) {
			return 0;
		    } else if (constantFirst) {
			return -1;
		    } else if (otherLabel.equals(b)) { 
			/* is "other" after "constant"? */
			return -1;
		    } else {
			return 1;
		    }
		}
	        
		// When only b is the constant label, the sign follows constantFirst; for example, with
		// constantFirst false, compare("x", constant) gives -1, so x sorts before the constant.
		if (constantLabel.equals(b)) {
		    if (constantFirst) {
			return 1;
		    } else {
			return -1;
		    }
		}
		
		// Only labels that are neither special label reach the wrapped comparator.
		return comparator.compare(a,b);
	    }
	};
    }

    /**
     * returns a map from group names to sizes of groups, and fills in the tutor
     */

    protected static Map populateTutorFromMap(Tutor tutor, String tutorName, Map 
	gMap, Properties scratchpadTemplate, String itemName, String delimitingOperationName,
	boolean multipleGroups, boolean addRowsIncompletes, String itemTag, 
	String groupTag, String factorGTPropertyName,
	String constantLabel, String otherLabel, String combinedItemPropertyName,
	String coefficientsPropertyName, String overallAnswerPropertyName)
	throws BadExpressionError {
	
	SymbolManipulator sm = new SymbolManipulator();
	sm.setMaintainVarList(true);

	Iterator groupIt = gMap.keySet().iterator();
	int gtCount = 0;

	// Holds the item count per group; as a HashMap it keeps no order, so a caller needing label
	// order has to re-sort it.
	Map sizeMap = new HashMap();
	// Collects one row-two incomplete condition per group, which is later used by the FinalAnswer
	// node.
	StringBuffer rowIncompleteStringCondBuf = new StringBuffer();

	// Builds the product of all group products, such as "[[a]*[b]]*[[c]]", whose simplified form
	// becomes the final answer.
	StringBuffer rowAnswerList = new StringBuffer();

	StringBuffer studentValueAnswerList = new StringBuffer();

	while (groupIt.hasNext()) {
	    gtCount += 1;

	    String gt = groupIt.next().toString();
	    List glist = (List) gMap.get(gt);
	    sizeMap.put(gt,new Integer(glist.size()));
	    String gType = gt;

	    /* strip space to get type */
	    if (gType.equals(constantLabel) || gType.equals(otherLabel)) {
		// Only the two special labels are cut at their first space to give the template group
		// type; ordinary labels such as "x" are used unchanged.
		int tLoc = gType.indexOf(' ');
		if (tLoc != -1) {gType = gType.substring(0,tLoc);}
	    }
	    
	    if (Logger.LoggingOn)
	       Logger.log("tre.run",
		       "Grouped2RowScratchpadCreator.populateTutorFromMap: gtName: " + 
		       gType);

	    Iterator i = glist.iterator();
	    int count = 0;
	    StringBuffer simpleStringAnswerList = new StringBuffer();
	    StringBuffer simpleStringCondBuf = new StringBuffer();
	    StringBuffer studentValueStringAnswerList = new StringBuffer();
	    while (i.hasNext()) {
		++count;
		String item = i.next().toString();
		simpleStringAnswerList.append("[");
		simpleStringAnswerList.append(item);
		simpleStringAnswerList.append("]");

		// References point at row-one node names: ordinary items use their position, so the second
		// item of group x gives "x2R1", while every other-group item refers to the other label
		// plus "1R1".
		if (gt.equals(otherLabel)) {
		    studentValueStringAnswerList.append("[<gnp>CorrectedStudentValue of " + otherLabel + "1R1</gnp>]");
		} else {
		    studentValueStringAnswerList.append("[<gnp>CorrectedStudentValue of " + gt + count + "R1</gnp>]");
		}

		// The delimiter goes only between items, giving "[a]*[b]*[c]" for three items and "[a]"
		// for one.
		if (i.hasNext()) {
		    simpleStringAnswerList.append(delimitingOperationName);
		    /* "*", "+" */
		    studentValueStringAnswerList.append(delimitingOperationName);
		}

		// Row-one nodes and per-item incomplete conditions exist only with several groups; a
		// single group goes straight to FinalAnswer.
		if (multipleGroups) {
		    if (gt.equals(otherLabel)) {
			Vector dataValues = fillInAndSplitTemplate(
			    scratchpadTemplate,
			    "othergn",
			    new String[] {
				"[name]", gt + "1R1",
				"[answer]", item,
				"[negativeanswer]", sm.negate(item),
			    });

			/* make the goal nodes */
			tutor.createGoalNode(dataValues);
		    } else {
			String rowCondTemplName = "row1incompletecond";

			if (gt.equals(constantLabel)) {
			    rowCondTemplName = "row1coeffincompletecond";
			}

			// The singleton check runs after the constant check, so a constant group with one item
			// uses the singleton template.
			if (glist.size() == 1) {
			    rowCondTemplName = "row1singletonincompletecond";
			}

			Vector dataValues = null;

			// Both node kinds are named gt + count + "R1", matching the references built above;
			// constants fill [answer], while other groups fill [group]. The incomplete condition
			// that follows is named with "R2" and refers back to this node.
			if (gt.equals(constantLabel)) {
			    dataValues = fillInAndSplitTemplate(
				scratchpadTemplate,
				"row1coeffgn",
				new String[] {
				    "[name]", gt + count +"R1",
				    "[answer]", item,
				    itemTag, item,
				    "[negativeanswer]", sm.negate(item),
				    groupTag, gType
				});
			} else {
			    dataValues = fillInAndSplitTemplate(
				scratchpadTemplate,
				"row1gn",
				new String[] {
				    "[name]", gt + count +"R1",
				    "[group]", gt,
				    itemTag, item,
				    "[negativeanswer]", sm.negate(item),
				    groupTag, gType
				});
			}

			/* make the goal nodes */
			tutor.createGoalNode(dataValues);

			/* create incompletes */
			simpleStringCondBuf.append(
			    fillInTemplate(
				scratchpadTemplate,
				rowCondTemplName,
				new String[] {
				    "[name]", gt + count + "R2",
				    "[tutorname]", tutorName,
				    "[row1gnref]", gt + count +"R1",
				    groupTag, gType,
				    "[row1answer]", item,
				}));
		    }
		}
	    }

	    /* -================================================================= */

	    rowAnswerList.append("[");
	    rowAnswerList.append(simpleStringAnswerList.toString());
	    rowAnswerList.append("]");

	    if (gt.equals(otherLabel)) {
		// Refers to the row-two node name gt + "R2" that is created below for this group.
		studentValueAnswerList.append("[<gnp>CorrectedStudentValue of " + otherLabel + "R2</gnp>]");
	    } else {
		studentValueAnswerList.append("[<gnp>CorrectedStudentValue of " + gt + "R2</gnp>]");
	    }

	    if (groupIt.hasNext()) {
		rowAnswerList.append(delimitingOperationName);
		/* "*", "+" */
		studentValueAnswerList.append(delimitingOperationName);
	    }

	    /* -================================================================= */

	    if (gt.equals(otherLabel)) {
		// The other group gets one node from the "othergn" template, whose answer is its
		// simplified, sorted product; it is renamed FinalAnswer when it is the only group.
		String gnName = otherLabel + "R2";
		if (!multipleGroups)  {
		    gnName = "FinalAnswer";
		}

		String simpleAnswer = sm.simplify(simpleStringAnswerList.
		    toString());
		simpleAnswer = sm.sort(simpleAnswer);
		
		Vector dataValues = fillInAndSplitTemplate(
		    scratchpadTemplate,
		    "othergn",
		    new String[] {
			"[name]", gnName,
			"[answer]", simpleAnswer,
			"[negativeanswer]", sm.negate(simpleAnswer),
		    });
		    
		/* make the goal nodes */
		tutor.createGoalNode(dataValues);		    
	    } else {
		// The node name is put in front of the preamble lines, because the goal node reads it at
		// index 0.
		Vector preRowGPV = fillInAndSplitTemplate(
		    scratchpadTemplate,
		    "row2gnpreamble",
		    null);

		if (multipleGroups) {
		    preRowGPV.insertElementAt(gt + "R2",0);
		} else {
		    preRowGPV.insertElementAt("FinalAnswer",0);
		}

		GoalNode row2Node = new GoalNode(tutor);
		row2Node.setAllConditionsNodeData(preRowGPV,0);
		
		/* create complete */
		String answerList;
		// With several groups, the complete condition refers to the student's row-one values; a
		// single group has no row-one nodes, so its literal items are used.
		if (multipleGroups) {
		    answerList = studentValueStringAnswerList.toString();
		} else {
		    answerList = simpleStringAnswerList.toString();
		}
		    
		String productString = null;
		String finalProductString = null;
		String factorList = "";
		    
		try {
		    // Two parallel arrays are built: the items themselves, and each item's result from the
		    // itemName script.
		    Queryable[] itemQueries = new Queryable[glist.size()];
		    Queryable[] itemAnswerQueries = new Queryable[itemQueries.length];
			
		    for (int it = 0; it < itemQueries.length; ++it) {
			String itString = glist.get(it).toString();
			itemQueries[it] = new StringQuery(itString);
			    
			String itAnswer = sm.runScript(itemName,itString);
			    
			itemAnswerQueries[it] = new StringQuery(itAnswer);
			    
			// For two items whose results are 2 and 3 with delimiter "*", factorList becomes
			// "[2]*[3]".
			if (addRowsIncompletes) {
			    if (it != 0) {
				factorList = factorList + delimitingOperationName;
			    }
			    factorList = factorList + "[" + itAnswer + "]";
			}
		    }
			
		    ArrayQuery itemArray = new ArrayQuery(itemQueries);
		    productString = itemArray.getProperty(
			"exprconjunct").getStringValue();
			
		    ArrayQuery itemAnswerArray = new ArrayQuery(itemAnswerQueries);
		    finalProductString = itemAnswerArray.getProperty(
			"exprconjunct").getStringValue();
			
		} catch (NoSuchFieldException nsfe) {
		    // If the property lookup fails, the list's own string form is used for both products.
		    Logger.log(nsfe);
		    
		    if (productString == null) {
			productString = glist.toString();
		    }
			
		    finalProductString = productString;
		}

		String completeCond;
		// The template is chosen with singleton first, then constant, and only the general
		// template takes the two product strings.
		if (glist.size() == 1) {
		    completeCond = fillInTemplate(
			scratchpadTemplate,
			"row1singletoncompletecond",
			new String[] {
			    factorGTPropertyName, answerList
			});
		} else if (gt.equals(constantLabel)) {
		    completeCond = fillInTemplate(
			scratchpadTemplate,
			"row1coeffcompletecond",
			new String[] {
			    factorGTPropertyName, answerList
			});
		} else {
		    completeCond = fillInTemplate(
			scratchpadTemplate,
			"row1completecond",
			new String[] {
			    factorGTPropertyName, answerList,
			    combinedItemPropertyName, productString,
			    coefficientsPropertyName, finalProductString
			});
		}

		// The default condition goes last. The condition count is then put in front: 1 for a
		// single group, which has no incompletes; otherwise one per item plus the default, so a
		// three-item group gets "4".
		simpleStringCondBuf.append(
		    "default condition for " + gt + "R2\n" + 
		    completeCond);

		/* number of conditions */
		if (!multipleGroups) simpleStringCondBuf.insert(0,"1\n");
		else simpleStringCondBuf.insert(0,(count + 1) + "\n");

		String rowIncompleteStringCond =
		    simpleStringCondBuf.toString();

		// Placeholders left in the filled templates are replaced with this group's simplified,
		// sorted product and its negation.
		String simpleAnswer = sm.simplify(simpleStringAnswerList.
		    toString());
		
		simpleAnswer = sm.sort(simpleAnswer);
		
		rowIncompleteStringCond =
		    StringUtils.replaceSubstring(rowIncompleteStringCond,
			itemTag,simpleAnswer);
		rowIncompleteStringCond =
		    StringUtils.replaceSubstring(rowIncompleteStringCond,
			"[answer]", simpleAnswer);
		rowIncompleteStringCond =
		    StringUtils.replaceSubstring(
			rowIncompleteStringCond, "[negativeanswer]",
			sm.negate(simpleAnswer));
			
		// For group type x with item results 2 and 3 and delimiter "*", the property is replaced
		// by "[x]^[[2]*[3]]".
		if (addRowsIncompletes) {
		    rowIncompleteStringCond =
			StringUtils.replaceSubstring(rowIncompleteStringCond,
			    overallAnswerPropertyName,
			    "[" + gType + "]^[" + factorList + "]");
		}

		// make the goal node
		row2Node.setNodeConditionData(
		    splitStringByLines(rowIncompleteStringCond),0);
		// The node was built directly rather than from one line vector, so it is added instead of
		// created.
		tutor.addGoalNode(row2Node);
	    }

	    // Every group, including the other group, adds one incomplete condition referring to its
	    // row-two node, but these are used only when there are several groups.
	    rowIncompleteStringCondBuf.append(
		fillInTemplate(scratchpadTemplate,
		    "row2incompletecond",
		    new String[] {
			"[tutorname]", tutorName,
			"[row1gnref]", gt + "R2",
			groupTag, gType
		    }));
	}

	// With several groups, the FinalAnswer node combines the student's row-two values.
	if (multipleGroups) {
	    /* now create final complete */
	    Vector fagnV = fillInAndSplitTemplate(
		scratchpadTemplate,
		"fagnpreamble",
		null);

	    fagnV.insertElementAt("FinalAnswer",0);

	    GoalNode gn = new GoalNode(tutor);
	    gn.setAllConditionsNodeData(fagnV,0);

	    String studentValueStringAnswerListFinalAnswerString = 
		studentValueAnswerList.toString();

	    String studentValueStringAnswerListConditionData =
		fillInTemplate(scratchpadTemplate,
		    "row2completecond",
		    new String[] {
			factorGTPropertyName, 
			studentValueStringAnswerListFinalAnswerString
		    });

	    rowIncompleteStringCondBuf.append(
		"default condition for FinalAnswer" + 
		"\n" + studentValueStringAnswerListConditionData);
	    // The count is one incomplete per group plus the default condition; for example, three
	    // groups give "4".
	    rowIncompleteStringCondBuf.insert(0,(
		gtCount + 1) + "\n");
	    String rowIncompleteStringCond =
		rowIncompleteStringCondBuf.toString();

	    // The final answer is the simplified, sorted product of all bracketed group products.
	    String simpleAnswer = sm.sort(sm.simplify(rowAnswerList.toString()));
	    rowIncompleteStringCond =
		StringUtils.replaceSubstring(rowIncompleteStringCond,
		    itemTag,simpleAnswer);
	    rowIncompleteStringCond =
		StringUtils.replaceSubstring(
		    rowIncompleteStringCond, "[negativeanswer]",
		    sm.negate(simpleAnswer));

	    // make the goal node
	    gn.setNodeConditionData(
		splitStringByLines(rowIncompleteStringCond),0);
	    tutor.addGoalNode(gn);
	}

	// Maps each group label to its item count, unordered.
	return sizeMap;
    }
}
