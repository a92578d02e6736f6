package cl.tutors.tre.solver;

import cl.communication.MessagingAddress;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.TREConstants;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Creation methods to construct the initial state of the Expression
 * Distribution scratchpad tutor. This class is for internal use by
 * to the solver package.
 */
class DistScratchpadCreator extends ScratchpadCreator {

    /**
     * Builds the distribution scratchpad tutor from property templates in four stages: the
     * expression goal node, row 1 nodes, row 2 nodes, then the FinalAnswer node that groups the
     * row 2 conditions.
     */
    static Tutor startScratchpad (Object distExpr, TutorManager tm, boolean inline) {
        String toolName = "SCRATCHPAD.DISTRIBUTE_TOOL";
        //use SymbolManipulator's script-running methods to split the
        //distributable expression into two factors
        DistData dd = new DistData(distExpr.toString());
        // A failed symbol script leaves the data without its distributed forms: no scratchpad.
        if (dd.distributed == null)
            return null;
        if (Logger.LoggingOn)
            Logger.log("tre.run", "DistScratchpadCreator.startScratchpad: distData: "
                                  + dd);
        //split up the template properties into chunks to create
        //various goal nodes conditions
        Properties p = readPropertiesFromResource(DIST_SCRATCHPAD_TEMPLATES);
        //Create the initial tutor state for the main pane
        Tutor ret = createEmptyScratchpadTutor(toolName, dd.distExpr, tm);
        // Used only for negating answers in the templates below.
        SymbolManipulator sm = new SymbolManipulator();
        sm.setMaintainVarList(true);
        //now fill in the templates and split up the resultant
        //strings into real goal nodes that will reside within the
        //main tutor
        try {
            //construct the expression goal nodes
            String diExprRef = "di-expr";
            StringBuffer gnData = new StringBuffer(diExprRef + "\n");//initial stuff
            gnData.append(fillInTemplate(p, "exprgnpreamble", null));
            // distributableFactors ends between 0 and 2. otherFactorTerms adds the opposite
            // factor's term count for each distributable factor, e.g. (a+b)*(c+d+e) gives 3 + 2 =
            // 5.
            int distributableFactors = 0;
            int otherFactorTerms = 0;
            for (int i = 0; i <= 1; i++) {
                if (dd.factors[i].isDistributable) {
                    distributableFactors++;
                    otherFactorTerms += dd.factors[1- i].terms.length;
                }
            }
            // The precondition count must equal the number of algebraequalanswer entries appended
            // below, one per distributable factor.
            gnData.append(distributableFactors + "\n");//precondition
            // Ends up holding the last distributable factor, and stays null when no factor is
            // distributable.
            String distributeTerm = null;
            for (int i = 0; i < dd.factors.length; i++) {
                if (dd.factors[i].isDistributable) {//only then can a conjunct be distributable from
                    gnData.append(fillInTemplate(p, "algebraequalanswer",
                                                 new String[] {"[answer]", dd.factors[i].combined}));
                    distributeTerm = dd.factors[i].combined;
                }//if
            }//for
            String secondLevelHint;
            // With one distributable factor the hint names that factor; otherwise it quotes the
            // whole expression.
            if (distributableFactors == 1) {
                secondLevelHint = fillInTemplate(p, "secondlevelhintsingle",
                                                 new String[] {"[distributeterm]", distributeTerm});
            } else {
                secondLevelHint = fillInTemplate(p, "secondlevelhintdouble",
                                                 new String[] {"[originalexpression]",
                                                               dd.distExpr});
            }//if
            gnData.append(fillInTemplate(p, "exprgnhints",
                                         new String[] {"[originalexpression]", dd.distExpr,
                                                       "[distributeterm]", distributeTerm,
                                                       "[second-level-hint]", secondLevelHint}));
            //add in the postconditions for this node
            gnData.append(dd.factors.length + otherFactorTerms + "\n");//postcond
            for (int i = 0; i <= 1; i++) {
                gnData.append(
                        fillInTemplate(p, "makepanelvisibletrigger",
                                       new String[] {"[tutorname]", toolName,
                                                     "[distributeterm]", dd.factors[i].combined,
                                                     "[side]", (i == 0 ? "S:4:left" : "S:5:right")}));
                // Entering the other factor shows the row 1 nodes made below for the terms of
                // factor i, which exist only when the other factor is distributable.
                for (int j = 0; dd.factors[1 - i].isDistributable && j < dd.factors[i].terms.length; j++) {
                    gnData.append(fillInTemplate(p, "makegoalnodevisibletrigger",
                                                 new String[] {"[tutorname]", toolName,
                                                               "[distributeterm]", dd.factors[1 - i].combined,
                                                               "[di-row1-gn-ref]", "row1-" + i + "-term" + j}));
                }//for
            }//for
            //create the expression goal node by adding all the conditions
            ret.createGoalNode(splitStringByLines(gnData.toString()));
            //next create row 1 goal nodes
            for (int i = 0; i <= 1; i++) {
                // Row 1 has one node per term of factor i, and only when the other factor is
                // distributable onto those terms. Nodes are named "row1-i-termj".
                if (dd.factors[1 - i].isDistributable) {
                    for (int j = 0; j < dd.factors[i].terms.length; j++) {
                        // A final copy of the loop index, so the anonymous GoalNode below can
                        // capture it.
                        final int factorNum = i;
                        Vector row1Params =
                                fillInAndSplitTemplate(p, "row1gn",
                                                       new String[] {"[row1-node]", "row1-" + factorNum + "-term" + j,
                                                                     "[group]", "row1-" + factorNum,
                                                                     "[answer]", dd.factors[factorNum].terms[j],
                                                                     "[negativeanswer]", sm.negate(dd.factors[factorNum].terms[j]),
                                                                     "[firstexpr]", dd.factors[1 - factorNum].combined,
                                                                     "[secondexpr]", dd.factors[factorNum].combined});
                        // Row 1 nodes use this anonymous subclass so that a group match which
                        // remaps a row 1 node to another condition also swaps the messaging
                        // addresses of the matching row 2 nodes, keeping row 2 in the same order
                        // as row 1.
                        GoalNode row1Node = new GoalNode(ret) {
                                public void remapNodesAfterGroupMatch(MatchResult mr) {
                                    super.remapNodesAfterGroupMatch(mr);
                                    //WARNING: this code is weird and not 
                                    //easy to follow because of the way
                                    //GoalNodes handle permutations of sets
                                    //of conditions; the current goal node
                                    //represents the external Condition
                                    //while the subclass-defined goal node 
                                    //represents the internal goal node;
                                    //The below code takes the row 1
                                    //goalnodes and reorders them consistently
                                    //with Row 2
                                    if (mr.remapped) {
                                        String externInternName = mr.goalNodeEntered.getInternalName();
                                        String internInternName = mr.conditionMatched.getGoalNode().getInternalName();
                                        try {
                                            //can't do a straight swap 'cos internal node names
                                            //may not equal external ones;
                                            //need to form internal refernce names
                                            int externNum = Integer.parseInt(
                                                                    externInternName.substring(externInternName.indexOf("term") + 4,
                                                                                               externInternName.length()));
                                            int internNum = Integer.parseInt(
                                                                    internInternName.substring(internInternName.indexOf("term") + 4,
                                                                                               internInternName.length()));
                                            MessagingAddress.swapMessagingAddresses(tutor.getGoalNodeByInterName( "row2-" + factorNum + "-term" + externNum),
                                                                                    tutor.getGoalNodeByInterName("row2-" + factorNum + "-term" + internNum));
                                        } catch (NumberFormatException nfe) {
                                            Logger.log("tre.run", "DistScratchpadCreator$GoalNode.remapNodesAfterGroupMatch: " + nfe);
                                        }//catch
                                    }//if
                                }//remapNodesAfterGroupMatch
                            };
                        // Level 0 is the initialization level.
                        row1Node.setNodeData(row1Params, 0);//initialization level
                        ret.addGoalNode(row1Node);
                    }//for
                }//if
            }//for
            //finally add the row two goal nodes
            StringBuffer row2GroupData = new StringBuffer();
            for (int i = 0; i <= 1; i++) {
                if (dd.factors[1 - i].isDistributable) {
                    for (int j = 0; j < dd.factors[i].terms.length; j++) {
                        StringBuffer row2GnData = new StringBuffer("row2-" + i + "-term" + j + "\n");
                        row2GnData.append(fillInTemplate(p, "row2gnpreamble", null));
                        // This count must stay in step with the conditions appended after it for
                        // this row 2 node.
                        row2GnData.append("2\n");//put two postconditions
                        row2GnData.append(fillInTemplate(
                                                  p, "row1completecond",
                                                  new String[] {"[tutorname]", toolName,
                                                                "[di-row1a-1-node]", "row1-" + i + "-term" + j,
                                                                "[firstexpr]", dd.factors[1 - i].combined,
                                                                "[secondexpr]", dd.factors[i].terms[j],
                                                                "[firstanswer]", "[" + dd.factors[1 - i].combined + "]*[" + dd.factors[i].terms[j] + "]",
                                                                "[negativeanswer]",
                                                                sm.negate("[" + dd.factors[1 - i].combined + "]*[" + dd.factors[i].terms[j] + "]")}));
                        row2GnData.append("default condition\n");//unsatisfied condition
                        row2GnData.append(fillInTemplate(
                                                  p, "row1incompletecond",
                                                  new String[] {"[answer]", dd.factors[i].terms[j],
                                                                "[negativeanswer]", sm.negate("[" + dd.factors[1 - i].combined + "]*[" + dd.factors[i].terms[j] + "]")}));
                        ret.createGoalNode(splitStringByLines(row2GnData.toString()));
                        //now set the parameters for the
                        //incomplete_complete_expr goal node
                        row2GroupData.append(fillInTemplate(
                                                     p, "row2incompletecond",
                                                     new String[] {"[tutorname]", toolName,
                                                                   "[exprgnref]", diExprRef,
                                                                   "[row2gnref]", "row2-" + i + "-term" + j,
                                                                   "[expression]", dd.factors[1 - i].combined,
                                                                   "[answer]", dd.distributed[0],
                                                                   "[negativeanswer]", sm.negate(dd.distributed[0])}));
                    }//for
                }//if
            }//for
            //now that all the group preconditions have
            //been accumulated, add the final answer Goal
            //node
            StringBuffer finalAnsData = new StringBuffer("FinalAnswer\n");
            finalAnsData.append(fillInTemplate(p, "fagnpreamble", null));
            // Goal count is one expression-incomplete condition, plus one row2incompletecond per
            // row 2 node, plus one row2completecond per distributable factor. There are
            // otherFactorTerms row 2 nodes, so (a+b)*(c+d+e) gives 1 + 5 + 2 = 8.
            finalAnsData.append(distributableFactors + otherFactorTerms + 1 + "\n");//number of goals
            finalAnsData.append(fillInTemplate(p, "exprincompletecondpreamble",
                                               new String[] {"[tutorname]", toolName,
                                                             "[exprgnref]", diExprRef}));
            // The number of accepted distributed forms, followed by one distributeanswer entry per
            // form.
            finalAnsData.append(dd.distributed.length + "\n");
            for (int i = 0; i < dd.distributed.length; i++) {
                finalAnsData.append(fillInTemplate(p, "distributeanswer",
                                                   new String[] {"[answer]", dd.distributed[i]}));
            }//for
            finalAnsData.append(fillInTemplate(p, "exprincompletecondpostamble",
                                               new String[] {"[negativeanswer]", dd.distExpr}));
            finalAnsData.append(row2GroupData.toString());
            // Walks the factors in the same order DistData filled distributed (factor 0 first), so
            // distributed[myCount] always belongs to factors[i].
            int myCount = 0;
            for (int i = 0; i <= 1; i++) {
                if (dd.factors[i].isDistributable) {
                    finalAnsData.append(fillInTemplate(p, "row2completecond",
                                                       new String[] {"[tutorname]", toolName,
                                                                     "[exprgnref]", diExprRef,
                                                                     "[expression]", dd.factors[i].combined,
                                                                     "[answer]", dd.distributed[myCount],
                                                                     "[negativeanswer]", sm.negate(dd.distributed[myCount]),
                                                                     "[complexfactor]", dd.distributed[myCount]}));
                    myCount++;
                }//if
            }//for
            //now create the final answer goal node and initialize it
            ret.createGoalNode(splitStringByLines(finalAnsData.toString()));
            //pre-calculate the number of terms 
            // per factor for the final answer pane
            List termCountsPerFactor = new ArrayList();
            // Left factor first, then right, matching LEFT_EXPR and RIGHT_EXPR.
            termCountsPerFactor.add(new Integer(dd.factors[0].terms.length));
            termCountsPerFactor.add(new Integer(dd.factors[1].terms.length));
            ret.setToolProperty("termCountPerFactor", termCountsPerFactor);
            ret.setToolProperty("LEFT_EXPR", dd.factors[0].combined);
            ret.setToolProperty("RIGHT_EXPR", dd.factors[1].combined);
        } catch (BadExpressionError ex1) {
            // On a bad expression the error is only logged, and the tutor is returned with
            // whatever goal nodes were built so far.
            Logger.log(ex1);
        }//catch
        return ret;
    }//startScratchpad

    /**
     * Holds one factor as written and its split into terms. isDistributable is set only by
     * DistData once both factors are known.
     */
    private static class PolyTerms {

        public String combined;
        public String [] terms;
        public boolean isDistributable = false;

        public PolyTerms (String inp, SymbolManipulator sm)
                          throws BadExpressionError, NoSuchFieldException
        {
            combined = inp;
            // The "terms" script splits the factor into its additive terms; a single-term factor
            // gives a one-element array.
            Queryable [] rawTerms = sm.runArrayScript("terms", combined);
            terms = new String[rawTerms.length];
            for (int i = 0; i < rawTerms.length; i++) {
                terms[i] = rawTerms[i].getStringValue();
            }//for
        }

        public String toString () {
            return "[PolyTerms: " + combined
                  + "; isDistributable: " + isDistributable
                  + "; terms: " + Arrays.asList(terms) + "]";
        }

    }//PolyTerms

    /**
     * Splits an expression into exactly two factors and records which one can be distributed over
     * the other, with the resulting distributed forms.
     */
    private static class DistData {

        public String distExpr;
        public PolyTerms[] factors;
        public String [] distributed;

        public DistData (String distExpr) {
            // Uses its own SymbolManipulator with the variable list kept, as startScratchpad does.
            SymbolManipulator sm = new SymbolManipulator();
            sm.setMaintainVarList(true);
            try {
                //use the ratio of the expression to form
                //the distributable expression
                if (sm.runScript("isRatio", distExpr).equalsIgnoreCase(TREConstants.TRUE)) {
                    this.distExpr = sm.multiply(sm.divide("1", sm.runScript("denominator", distExpr)),
                                                sm.runScript("numerator", distExpr));
                } else {
                    this.distExpr = distExpr;
                }//if
                factors = new PolyTerms[2];
                Queryable[] factorResults =
                            sm.runArrayScript("factors", this.distExpr);
                //concatenate adjacent terms so only two factors
                //are present
                int currFactor = 0;
                int[] symFactors = {0, 1};
                // Only two factors are filled; symFactors maps the pass number to the factor slot.
                for (int i = 0; i < symFactors.length; i++) {
                    //if a poly term then copy into factors list
                    //at current intersection of ultimate factor
                    if (factorResults[currFactor].getProperty("isPoly").getBooleanValue()) {
                        factors[symFactors[i]] = new PolyTerms(factorResults[currFactor].getStringValue(), sm);
                        currFactor++;
                    } else {
                        // Adjacent non-polynomial factors are joined with "*" into one factor
                        // until a polynomial factor or the end of the list. For results 2, x, a+b
                        // this gives "2*x" and "a+b".
                        StringBuffer polyFactor = new StringBuffer(factorResults[currFactor].getStringValue());
                        currFactor++;
                        while (currFactor < factorResults.length
                               && !factorResults[currFactor].getProperty("isPoly").getBooleanValue()) {
                            polyFactor.append("*");//insert star
                            polyFactor.append(factorResults[currFactor].getStringValue());
                            currFactor++;
                        }//while
                        //add the first poly term
                        factors[symFactors[i]] = new PolyTerms(polyFactor.toString(), sm);
                    }//if
                    // A factor is distributable when the other factor has more than one term, so
                    // it is multiplied onto each of those terms. For 3*(a+b), "3" is distributable
                    // and "a+b" is not; for a*b neither is.
                    if (i > 0) {
                        if (factors[i - 1].terms.length > 1) {
                            factors[i].isDistributable = true;
                        }//if
                        if (factors[i].terms.length > 1) {
                            factors[i - 1].isDistributable = true;
                        }//if
                    }//if
                }//for
                List distributedFactors = new ArrayList();
                //compute the distributed factors of the original
                //distribute expression
                for (int i = 0; i <= 1; i++) {
                    // For each distributable factor F, builds "[F]*[t1]+[F]*[t2]..." over the
                    // other factor's terms, e.g. 3*(a+b) gives "[3]*[a]+[3]*[b]".
                    if (factors[i].isDistributable) {//decide whether distributable or not
                        StringBuffer onceDistriExpr = new StringBuffer();
                        for (int j = 0; j < factors[1 - i].terms.length; j++) {
                            //wrap the each newly separated distributable
                            //term and the other expression into brackets
                            onceDistriExpr.append("[");
                            onceDistriExpr.append(factors[i].combined);
                            onceDistriExpr.append("]*[");
                            onceDistriExpr.append(factors[1 - i].terms[j]);
                            onceDistriExpr.append("]");
                            if (j < factors[1 - i].terms.length -1) {
                                onceDistriExpr.append("+");
                            }//if
                        }//for
                        distributedFactors.add(onceDistriExpr.toString());
                    }//if
                }//for
                // Holds one entry per distributable factor, factor 0 first; it is empty when
                // neither factor is distributable.
                distributed = (String[])distributedFactors.toArray(new String[0]);
            } catch (BadExpressionError ex) {
                // On either exception the error is only logged, and any fields not yet assigned
                // stay null.
                Logger.log(ex);
            } catch (NoSuchFieldException nfe) {
                Logger.log(nfe);
            }//catch
        }//constructor

        public String toString () {
            return "[DistData: " + distExpr
                  + "; factors: " + Arrays.asList(factors)
                  + "; distributed: " + Arrays.asList(distributed)
                  + "]";
        }//toString

    }//DistData

}//DistScratchpadCreator
