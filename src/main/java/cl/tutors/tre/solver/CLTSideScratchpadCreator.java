/*
 * Builds a one-goal combine-like-terms scratchpad for one side of an equation that is a product of
 * two factors. startScratchpad hands the side's text to CltSideData, whose constructor uses a
 * SymbolManipulator to work out the combined, simplified, negated and partly multiplied forms.
 * When the parse leaves multAnswer unset, no tutor is made. Otherwise those values fill the "fagn"
 * template from the packaged properties into a single goal node, and the tutor is put in simple,
 * inline scratchpad mode.
 */
package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.Properties;

class CLTSideScratchpadCreator extends ScratchpadCreator {


  static Tutor startScratchpad(Object pData, TutorManager tutorManager, boolean inline) {
    final String tutorName = "SCRATCHPAD.COMBINE_LIKE_TERMS";

    // Section: get information from data
    CltSideData cltSideData = new CltSideData(pData.toString());
    // A side that does not parse or is not a product of two factors gets no scratchpad.
    if( cltSideData.multAnswer == null ) {
      return null;
    }
    if( Logger.LoggingOn ) {
      Logger.log( "tre.run", "ScratchpadCreator.startScratchpad: cltSideData: " + cltSideData);
    }

    // Get template tutor
    // read in the template properties
    Properties tutorProps = readPropertiesFromResource( CLT_SIDE_SCRATCHPAD_TEMPLATES );

    // The tutor is created from the original side text, not from the combined form.
    Tutor tutor = createEmptyScratchpadTutor(tutorName, pData.toString(), tutorManager);

    // The template takes placeholder and value pairs, and [term] and [answer] both receive the
    // combined expression.
    tutor.createGoalNode
      (fillInAndSplitTemplate(tutorProps, "fagn",
                              new String[] {"[term]", cltSideData.combinedExpr,
                                            "[answer]", cltSideData.combinedExpr,
                                            "[multanswer]", cltSideData.multAnswer,
                                            "[negativeanswer]", cltSideData.negativeAnswer,
                                            "[simplifiedanswer]", cltSideData.simpAnswer,
                                            "[exprtoclt]", cltSideData.exprToClt,
                                            "[side]", cltSideData.origExpr}));

    tutor.setToolProperty("SimpleScratchpadMode", Boolean.TRUE);
    tutor.setToolProperty("InlineScratchpadMode", Boolean.TRUE);

    return tutor;

  }


  // inner class instead of utility method within startScratchpad (natural for data) //
  private static class CltSideData {
    String origExpr;
    /**
     * Holds the factor with more than one term, whose like terms are to be combined.
     */
    String exprToClt;
    String combinedExpr;
    String negativeAnswer;
    String simpAnswer;
    /**
     * Stays null when the side has other than two factors or when the symbol manipulator throws;
     * startScratchpad checks only this field.
     */
    String multAnswer;

    public CltSideData(String origExpr) {

   // set up symbol manipulator
    SymbolManipulator symMan = new SymbolManipulator();
    symMan.setMaintainVarList(true);

      this.origExpr = origExpr;

      try {
        // These two are computed before factoring, so they can be set even when multAnswer stays
        // null.
        combinedExpr = symMan.combineLikeTerms(this.origExpr);
        simpAnswer = symMan.simplify(this.origExpr);

        Queryable[] factors = symMan.runArrayScript( "factors", this.origExpr );

        if(factors.length != 2) {
          Logger.log("CltSideData.CltSideData: ERROR: unexpected number (not 2) of factors: " +  origExpr);
        }
        else {
          String constantFactor = null;
          String term1 = null;
          String term2 = null;
          boolean constantFirst = true;
          // the single-term factor is the constant, the other is the expression to combine
          for( int i = 0; i < factors.length; i++) {
            // A factor with exactly one term is taken as the constant. If the factors come back as
            // 3 and x+2x, constantFirst stays true, term1 is x and term2 is 2x.
            if(factors[i].evalQuery("length of terms").getNumberValue().intValue() == 1) {
              if(i != 0)
                constantFirst = false;
              constantFactor = factors[i].getStringValue();
            }
            else {
              exprToClt = factors[i].getStringValue();

              term1 = factors[i].evalQuery("item 1 of terms").getStringValue();
              term2 = factors[i].evalQuery("item 2 of terms").getStringValue();
            }
          } // end of for loop

          // The negated constant multiplies the whole multi-term factor, such as -3 times x+2x.
          negativeAnswer = symMan.multiply(symMan.negate(constantFactor), exprToClt);

          // Only the term next to the constant is multiplied. With the constant first this is 3
          // times x, plus 2x; with the constant last it is x, plus 3 times 2x.
          if(!constantFirst)
            multAnswer = symMan.add(term1, symMan.multiply(constantFactor, term2));
          else
            multAnswer = symMan.add(symMan.multiply(constantFactor, term1), term2);
        } // end of else (of if factors.length != 2)
      }
      catch( BadExpressionError bee ) {
        // Failures are only logged, so fields after the failing step stay null, as toString then
        // shows.
        Logger.log( bee );
      }
      catch(NoSuchFieldException nsfe) {
        Logger.log( nsfe );
      }
    } // end of constructor

    public String toString() {
      return "[CltSideData: origExpr: " + origExpr + "; exprToClt: " + exprToClt
        + "; combinedExpr: " + combinedExpr + "; negativeAnswer: " + negativeAnswer + "; simpAnswer: "
        + simpAnswer + "; multAnswer: " + multAnswer + "]";
    }
  } // end of inner private class CltSideData


} // end of class
