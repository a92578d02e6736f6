/*
 * Builds a factoring scratchpad tutor from an expression. FactData asks the symbol manipulator for
 * the factors of the expression's terms and keeps each factor that can be taken out of the
 * expression. For each kept factor, a FactoredPoly splits the terms into those the factor divides
 * (FactoredTerm, holding the quotient) and the rest. startScratchpad fills text templates from a
 * properties resource with these values and passes the resulting lines to the tutor as goal nodes:
 * a "di-expr" node for picking a common factor, one cell node per term per factor, and a
 * "FinalAnswer" node that checks the assembled answer. The generated cell names, INNER or OUTER
 * plus factor plus index, must agree across every template that uses them.
 */
package cl.tutors.tre.solver;

import cl.communication.DorminMessageProtocol;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.ArrayQuery;
import cl.utilities.sm.query.Queryable;
import cl.utilities.sm.query.StringQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/** Creates a Factoring Algebra Scratchpad from an expression. */
class FAScratchpadCreator  extends ScratchpadCreator 
{
    /** Static method to create a Factoring Algebra Scratchpad. Much of the scratchpad is data driven,
        so the GoalNode structures come from templates in an external properties file, and at run time
        these are read in and have their references to dynamically computed values swapped in by the
        fillIn functions (fillInTemplate and fillInAndSplitTemplate).
    */
    static Tutor startScratchpad(Object expr, TutorManager tm, boolean inline)
    {
        String tutorName = "SCRATCHPAD.FACTOR_TOOL";
        
	SymbolManipulator sm = new SymbolManipulator();
        sm.setMaintainVarList(true);

        // All symbolic work happens here, before any tutor exists, so a failing expression needs
        // no tutor cleanup.
        FactData data = new FactData(expr.toString(), sm);
        // A failed symbol script leaves the data without its factorings: no scratchpad.
        if (data.factorings == null)
            return null;
        if (Logger.LoggingOn)
          Logger.log("tre.run", "FAScratchpadCreator.startScratchpad: factData: " + data);

        // Each String[] passed to the fill-in calls below alternates a bracketed placeholder and
        // the value that replaces it, for example "[answer]" followed by a common factor.
        Properties templates = readPropertiesFromResource(FACT_SCRATCHPAD_TEMPLATES);

        // The tutor is created outside the try so that the catch block can delete it if building
        // its goal nodes fails.
        Tutor tut = ScratchpadCreator.createEmptyScratchpadTutor(tutorName, expr.toString(), tm);

        try
        {
            // The first line names this goal node "di-expr", which every later template refers
            // back to through its [factorgnref] placeholder.
            StringBuffer buf = new StringBuffer("di-expr\n");

            //NON VAR REFERENCE SECTION
            buf.append(fillInTemplate(templates, "cfgnpreamble", null));
	    
            // This count line must equal the number of algebraequalanswer entries the loop below
            // appends, one per factoring.
            buf.append(data.factorings.length + "\n");

            for (int i = 0; i < data.factorings.length; i++)
                buf.append(fillInTemplate(templates,
					  "algebraequalanswer", 
					  new String[] {
					      "[answer]", data.factorings[i].commonFactor
					  }
					  ));
	    
            buf.append(fillInTemplate(templates, "cfgnhints",
	                              new String[] {
					  "[allfactors]", data.allFactors,
					  "[originalexpression]", data.origExpr
				      }));

	    // Counts the triggers appended below: one panel trigger plus one per term for each
	    // factoring. FactoredPoly puts every term into exactly one of its two lists, so the first
	    // factoring's lengths hold for all of them. For example, 3 terms and factors 2 and x give
	    // 2*(3+1)=8. With no factorings the count is 0, and factorings[0] is never read.
	    buf.append((data.factorings.length == 0 ? 0 : data.factorings.length 
		       * (data.factorings[0].factoredTerms.length
			  + data.factorings[0].unfactoredTerms.length
			  + 1))
		       + "\n");


            // Drop in the visible pane triggers, one panel per common factor.
            for (int i = 0; i < data.factorings.length; i++) {
                // Each common factor gets its own panel, identified by "panel-" plus the factor in
                // Dormin string form.
                String panelVisID = DorminMessageProtocol.toDorminString("panel-" + data.factorings[i].commonFactor);

		buf.append(fillInTemplate(templates, "makepanelvisibletrigger", 
					  new String[] {
					      "[tutorname]", tutorName,
					      "[pane]", panelVisID,
					      "[factoranswer]", data.factorings[i].commonFactor
					  }));

                // Inner and outer cells are numbered from 1 separately, so with factor x the
                // second divided term is "INNERx2" and the first untouched term is "OUTERx1".
                for (int j = 0; j < data.factorings[i].factoredTerms.length; j++)
  		    buf.append(fillInTemplate(templates, "makegoalnodevisibletrigger", 
					      new String[] {
						  "[tutorname]", tutorName,
						  "[fa-row1-node]", "INNER" + data.factorings[i].commonFactor + (j+1),
						  "[factoranswer]", data.factorings[i].commonFactor
					      }
					      ));

                for (int j = 0; j < data.factorings[i].unfactoredTerms.length; j++)
		    buf.append(fillInTemplate(templates, "makegoalnodevisibletrigger", 
					      new String[] {
						  "[tutorname]", tutorName,
						  "[fa-row1-node]", "OUTER" + data.factorings[i].commonFactor + (j+1),
						  "[factoranswer]", data.factorings[i].commonFactor
					      }
					      ));
 	    }


            // splitStringByLines turns the assembled text into the lines from which the goal node
            // is built.
            tut.createGoalNode(ScratchpadCreator.splitStringByLines(buf.toString()));

	    
            // Each cell becomes its own goal node. sm.negate supplies the [negativeanswer] value
            // and can throw BadExpressionError, which ends in the catch below.
            for (int i = 0; i < data.factorings.length; i++)
		{
             
                // **** Process the inside row (matrix row 1)
 		for (int j = 0; j < data.factorings[i].factoredTerms.length; j++)
		    tut.createGoalNode(fillInAndSplitTemplate(templates,
					    "row1ingn",
					    new String[] {
						"[tutorname]", tutorName,
						"[factorgnref]", "di-expr",
						"[fa-row1-inside]", "INNER" + data.factorings[i].commonFactor + (j + 1),
						"[insidegroup]", "INNER" + data.factorings[i].commonFactor,
						"[factoredexpr]", data.factorings[i].factoredTerms[j].factoredTerm,
						"[negativeanswer]", sm.negate(data.factorings[i].factoredTerms[j].factoredTerm),
						"[factoranswer]", data.factorings[i].commonFactor,
						"[originalexpression]", data.origExpr,
						"[term]", data.factorings[i].factoredTerms[j].origTerm,
						"[answer]", data.factorings[i].factoredTerms[j].factoredTerm
					    }
					    ));


                // Process the outside row (matrix row 1)
                for (int j = 0; j < data.factorings[i].unfactoredTerms.length; j++)
		    tut.createGoalNode(fillInAndSplitTemplate(templates, "row1outgn",  
					    new String[] {
						"[tutorname]", tutorName,
						"[factorgnref]", "di-expr",
						"[fa-row1-outside]", "OUTER" + data.factorings[i].commonFactor + (j + 1),
						"[outsidegroup]", "OUTER" + data.factorings[i].commonFactor,
						"[sameexpr]", data.factorings[i].unfactoredTerms[j],
						"[negativeanswer]", sm.negate(data.factorings[i].unfactoredTerms[j]),
						"[factoranswer]", data.factorings[i].commonFactor,
						"[originalexpression]", data.origExpr,
						"[answer]", data.factorings[i].unfactoredTerms[j]
					    }
					    ));
	    }
     

            // The second aggregate goal node holds the conditions that check the student's final
            // answer.
            StringBuffer buf2 = new StringBuffer("FinalAnswer\n");

            // Start with preamble (var reference)
            buf2.append(fillInTemplate(templates,"fagnpreamble", null));

            // The conditions are one row1incomplete per cell plus one row1complete per factoring,
            // giving factorings*(terms+1), plus the single not-complete condition. For example, 2
            // factorings and 3 terms give 2*4+1=9.
            buf2.append((data.factorings.length == 0 ? 0 : data.factorings.length 
			 * (data.factorings[0].factoredTerms.length
			    + data.factorings[0].unfactoredTerms.length 
			    + 1))
			+ 1  //+1 for factor not complete condition
			+ "\n"
			); 
	    
            // The not-complete condition is built from a preamble, a count line, one
            // algsimilaranswer per factoredForm and a postamble. The count on the next line must
            // therefore match that loop.
            buf2.append(fillInTemplate(templates,
				       "factornotcompletecondpreamble",
				       new String[] {
					   "[tutorname]", tutorName,
					   "[factorgnref]", "di-expr"
				       }
				       ));
            buf2.append(data.factorings.length + "\n");
	    
            for (int i = 0; i < data.factorings.length; i++)
  	          buf2.append(fillInTemplate(templates, "algsimilaranswer", new String[] { "[answer]", data.factorings[i].factoredForm }));
	    
            buf2.append(fillInTemplate(templates, "factornotcompletecondpostamble", null));
	    
            // algebra incomplete error checking
            // Inside
            for (int i = 0; i < data.factorings.length; i++)
             {

                // Every cell, inner or outer, is checked against the factoring's full
                // factoredForm, not against its own term.
                for (int j = 0; j < data.factorings[i].factoredTerms.length; j++)
                    buf2.append(fillInTemplate(templates, 
		        		       "row1incomplete", 
  		        		       new String[] {
   		        			   "[tutorname]", tutorName,
  					           "[fa-row1-any]","INNER" + data.factorings[i].commonFactor + (j + 1),
						   "[factorgnref]", "di-expr",
						   "[factoranswer]", data.factorings[i].commonFactor,
						   "[answer]", data.factorings[i].factoredForm,
						   "[negativeanswer]", sm.negate(data.factorings[i].factoredForm)						   
					       }));
                
                // Outside
                for (int j = 0; j < data.factorings[i].unfactoredTerms.length; j++)

                    buf2.append(fillInTemplate(templates,
					       "row1incomplete", 
					       new String[] {
						   "[tutorname]", tutorName, 
					           "[fa-row1-any]", "OUTER" + data.factorings[i].commonFactor + (j + 1), 
						   "[factorgnref]", "di-expr",
						   "[factoranswer]", data.factorings[i].commonFactor,
						   "[answer]", data.factorings[i].factoredForm,
						   "[negativeanswer]", sm.negate(data.factorings[i].factoredForm)						   
					       }));
            }


            for (int i = 0; i < data.factorings.length; i++)
            {
                // Value checking
                StringBuffer buf3 = new StringBuffer("[");
                // buf3 rebuilds the student's expression from the cell values. For factor x with
                // two divided terms and one untouched term it yields "[x]([<gnp>StudentValue of
                // INNERx1</gnp>]+[<gnp>StudentValue of INNERx2</gnp>])+[<gnp>StudentValue of
                // OUTERx1</gnp>]".
                buf3.append(data.factorings[i].commonFactor);
               
                //Inside
                buf3.append("](");
                for (int j = 0; j < data.factorings[i].factoredTerms.length; j++)
		    {
                                 if (j != 0) //have to check so no plus sign at beginning
			             buf3.append("+");  //of string representing InsideGroup
                                 buf3.append("[<gnp>StudentValue of ");
				 buf3.append("INNER");
				 buf3.append(data.factorings[i].commonFactor);  //For names with numbers attached
				 buf3.append(j + 1);                          //to get variable name right
				 buf3.append("</gnp>]");}
                buf3.append(")");
                
                //Outside
                for (int j = 0; j < data.factorings[i].unfactoredTerms.length; j++)
		    {
                                 // The outer terms always follow the closing parenthesis, so each
                                 // one takes a leading plus.
                                 buf3.append("+[<gnp>StudentValue of ");
				 buf3.append("OUTER");
				 buf3.append(data.factorings[i].commonFactor);  //For names with numbers attached
				 buf3.append(j + 1);                          //to get variable name right
				 buf3.append("</gnp>]");}

                // Each factoring adds one row1complete condition, which supplies the "+ 1" per
                // factoring in the count written earlier.
                buf2.append(fillInTemplate(templates,
                             "row1complete",
                             new String[] {
               	        "[tutorname]", tutorName,
                        "[factorgnref]", "di-expr", 
                        "[factoranswer]", data.factorings[i].commonFactor,      
                        "[answer]", data.factorings[i].factoredForm,
			"[negativeanswer]", sm.negate(data.factorings[i].factoredForm),
                        "[abovegroup]",buf3.toString()}));
            }; //Ends outer loop of value checking 

            tut.createGoalNode(ScratchpadCreator.splitStringByLines(buf2.toString()));

            // Pass the common factors to the tool as its factorable variable list.
            List commonFactors = new ArrayList();
            for (int i = 0; i < data.factorings.length; i++)
		commonFactors.add(data.factorings[i].commonFactor);
            // The list follows the order of factorings, which is the sort order of the factor set
            // built in FactData.
            tut.setToolProperty("FACTORABLE_VARIABLE_LIST", commonFactors);
	    
	} 
        catch (BadExpressionError ex)
	{
	    Logger.log(ex);
	    // the half-built tutor is dropped; it was never started, so its tool was never created
	    tm.deleteTutor(tut, true, false);
	    // A null result tells the caller that no scratchpad was made, as when FactData fails.
	    tut = null;
	}
        return tut;
    }
    
    
    /**
     * Holds one term that the common factor divides, in its original text and as the quotient that
     * row1ingn expects as the cell's answer.
     */
    private static class FactoredTerm 
    {
	public String origTerm;
	public String factoredTerm;
	
	public FactoredTerm(Queryable origTermQ, String commonFactor, SymbolManipulator sm) throws BadExpressionError
        {
	    origTerm = origTermQ.getStringValue();
	    // The quotient is passed through reduceFractions. A BadExpressionError here propagates
	    // through FactoredPoly to the FactData constructor.
	    factoredTerm = sm.reduceFractions(sm.divide(origTerm, commonFactor));
        }
        
        public String toString()
        {
            return "[FactoredTerm: "
                + "origTerm: " + origTerm
                + "; factoredTerm: " + factoredTerm
                + "]";
        }
    }

    /**
     * Describes the factoring of the whole expression by one candidate common factor: which terms
     * it divides, which it leaves, and the factored result.
     */
    private static class FactoredPoly 
    {
	public String commonFactor;
	public FactoredTerm[] factoredTerms;
	public String[] unfactoredTerms;
	public String factoredForm;
	
	public FactoredPoly(String origExpr, String commonFactor, SymbolManipulator sm) throws BadExpressionError, NoSuchFieldException
	{
	    this.commonFactor = commonFactor;
	
	    // The match is on the exact string, so only the spelling "-1" takes this shortcut.
	    boolean commonFactorIsNegOne = this.commonFactor.equals("-1");
	    
	    // The same "terms" script runs for every FactoredPoly of one expression, which keeps the
	    // term counts equal across factorings.
	    Queryable[] terms = sm.runArrayScript("terms", origExpr);


	    List factoredTermList = new ArrayList();
	    List unfactoredTermList = new ArrayList();
	    for (int i = 0; i < terms.length; i++)
            {
		boolean shouldFactor = false;
	    
  		if (commonFactorIsNegOne) // -1 can be factored out of every term.
		    shouldFactor = true;
  		else
                {
		    // A term is divided if any of its own factors either equals the common factor exactly
		    // or can have the common factor factored out of it.
		    Queryable[] factors = terms[i].evalQuery("factors").getArrayValue();
		    // The loop stops at the first matching factor, so each term is added to a list only
		    // once.
		    for (int j = 0; !shouldFactor && j < factors.length; j++)
                    {
  			String factorStr = factors[j].getStringValue();
 			if (sm.exactEqual(this.commonFactor, factorStr))
			    shouldFactor = true;
			else
                            if (sm.canFactor(factorStr, this.commonFactor))
				shouldFactor = true;
		    }
		}

		if (shouldFactor)                      
		    factoredTermList.add(new FactoredTerm(terms[i], this.commonFactor, sm));
		else
			unfactoredTermList.add(terms[i].getStringValue());    
            }  //end of for loop for all terms of original expression
	    
	    this.factoredTerms = (FactoredTerm[]) 
		factoredTermList.toArray(new FactoredTerm[0]);
	    this.unfactoredTerms = (String[]) 
		unfactoredTermList.toArray(new String[0]);
	    // factoredForm is the expected final answer that the FinalAnswer node checks against,
	    // along with its negation.
	    this.factoredForm = sm.factorPiecemeal(origExpr, this.commonFactor);
	}
        
        public String toString()
        {
            return "[FactoredPoly: "
                + "commonFactor: " + commonFactor
                + "; factoredTerms: " + Arrays.asList(factoredTerms)
                + "; unfactoredTerms: " + Arrays.asList(unfactoredTerms)
                + "; factoredForm: " + factoredForm
                + "]";
        }
    }

    /**
     * Gathers, for one expression, every factor that can be taken out of it (one FactoredPoly
     * each) and the factors that cannot.
     */
    private static class FactData
    {
	public String origExpr;
	public String allFactors;
	public FactoredPoly[] factorings;
	public String[] incorrectFactors;

	public FactData(String xOrigExpr, SymbolManipulator sm)
        {
	    try
            {
		this.origExpr = xOrigExpr;

            // Queries the factors of every term of the sorted expression and flattens them into
            // one array of candidate factors.
            Queryable[] factorsArray = sm.runArrayScript("flatten of integer factors of factors of terms of [sort] [self]", 
					 origExpr);
            
                // The comparator decides both which candidates count as duplicates (those it ranks
                // equal) and the iteration order, which becomes the panel order.
                Set factorSet = new TreeSet(Grouped2RowScratchpadCreator.getTermComparator()); 
        // Collect the factors into a set to get rid of duplicates.
	    for (int i = 0; i < factorsArray.length; i++)
		factorSet.add(factorsArray[i].getStringValue());

                if (Logger.LoggingOn)
                    Logger.log("tre.run", "FactData.init: factorSet: " + factorSet);

		// Set up structures.
		List factoredPolyList = new ArrayList();
		List factorQueryList = new ArrayList();  // Seperate structures so different array types can be 
		List unfactoredList = new ArrayList();   // built from the same list of factors.
		
		// Iterate through factors and add to either factoredPolyList or unfactoredList
		Iterator it = factorSet.iterator();

		while (it.hasNext())
                {
		    String currFactor = it.next().toString();

		    // Factors that fail this test, "1" among them, go to incorrectFactors, which this file
		    // only prints in toString.
		    if (!sm.exactEqual(currFactor, "1") && sm.canFactorPiecemeal(this.origExpr, currFactor))  //checks for one so don't have 1's in the temp panes
                    {
			factoredPolyList.add(new FactoredPoly(this.origExpr, currFactor, sm));
			factorQueryList.add(new StringQuery(currFactor)); // Just need to add the exprconjunct of the factors.
                    }
		    else 
  			unfactoredList.add(currFactor);
                }

		// Calc entire allFactors string and assign factoring data to ivars
		this.allFactors = ((new ArrayQuery((Queryable[]) factorQueryList.toArray(new Queryable[0])))).getProperty("exprconjunct").getStringValue();

		// allFactors is assigned just before this from the exprconjunct of the kept factors, and
		// it fills the [allfactors] hint. If that lookup throws, factorings is never assigned and
		// stays null.
		this.factorings = (FactoredPoly[]) factoredPolyList.toArray(new FactoredPoly[0]);

		this.incorrectFactors = (String[]) unfactoredList.toArray(new String[0]);
		
	    } 
            catch (BadExpressionError ex)
            {
		// If an error is logged here, every field not yet assigned stays null (startScratchpad
		// then makes no scratchpad).
		Logger.log(ex);
	    }
            catch (NoSuchFieldException ex)
            {
                // A NoSuchFieldException, from the exprconjunct lookup or from FactoredPoly, is
                // handled the same way: it is logged and the fields that were not yet assigned
                // stay null.
                Logger.log(ex);
            }
        }
        
        public String toString()
        {
            return "[FactData: "
                + "origExpr: " + origExpr
                + "; factorings: " + Arrays.asList(factorings)
                + "; incorrectFactors: " + Arrays.asList(incorrectFactors)
                + "]";
            
        }
    }
}
