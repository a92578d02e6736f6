package cl.tutors.tre.solver;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.Properties;

/**
 * CLT_R_ScratchpadCreator makes a scratchpad for the problem 2/3 + 2/3.
 * <p>
 * Expects that pData.toString() is an expression in which all terms are rational numbers
 * with positive denominators.
 */
class CLT_R_ScratchpadCreator extends ScratchpadCreator {


  static Tutor startScratchpad(Object pData, TutorManager tutorManager, boolean inline) {
    final String tutorName = "SCRATCHPAD.COMBINE_LIKE_TERMS_RATIONAL";

    // set up symbol manipulator
    SymbolManipulator symMan = new SymbolManipulator();
    symMan.setMaintainVarList(true);

   // On a parse or query failure the fields of data stay null and are filled into the templates as
   // null.
   CLT_R_Data data = new CLT_R_Data(pData.toString(), symMan);

    if( Logger.LoggingOn ) {
      Logger.log( "tre.run", "CLT_R_ScratchpadCreator.startScratchpad: " + data);
    }

    // Get template tutor
    // read in the template properties
    Properties tutorProps = readPropertiesFromResource( CLT_R_SCRATCHPAD_TEMPLATES );

    Tutor tutor = createEmptyScratchpadTutor(tutorName, pData.toString(), tutorManager);


    // There are three goals in order: the numerator sum, the denominator, then the final fraction.
    tutor.createGoalNode( fillInAndSplitTemplate( tutorProps, "CLTRnum", new String[]
        { "[answer]", data.sum_of_numerators, "[cltnumphrase]", data.numphrase, "[operator1]", data.operator1 } ) );
    tutor.createGoalNode( fillInAndSplitTemplate( tutorProps, "CLTRden", new String[]
        { "[answer]", data.den, "[operator3]", data.operator3 } ) );
    tutor.createGoalNode( fillInAndSplitTemplate( tutorProps, "CLTRfa",  new String[]
        { "[answer]", data.fa, "[tutorname]", tutorName } ) );

    return tutor;

  }  //end of startScratchpad


  // holds the values computed from the expression for the scratchpad templates //
  private static class CLT_R_Data {
    public String original_expression;
    public String sum_of_numerators;
    public String den;
    public String fa;
    public String operator1;  // for numerator
    public String operator3;  // for denominator
    public String numphrase;

    public CLT_R_Data(String original_expression, SymbolManipulator symMan) {

      Queryable[] terms = null;
      String term;
      String op;

      this.original_expression = original_expression;

      try {
        terms = symMan.runArrayScript( "terms", symMan.removeExtraParens(this.original_expression) );

        boolean bPlus = false;
        boolean bMinus = false;
        StringBuffer phraseBuffer = new StringBuffer();

        // get the denominator that will be used on the right side
        // assumes it gets the same one with which it started
        den = terms[0].getProperty("denominator").getStringValue();

        for( int i = 0; i < terms.length; i++) {
          term = terms[i].getStringValue();
          // The body is the term without its sign, so numerator is unsigned. The operator carries
          // the sign for every term but the first.
          String body = terms[i].getProperty("bodynosign").getStringValue();
          op = terms[i].getProperty("operator").getStringValue();
          String numerator = symMan.runScript("numerator", body);
          String signed_num = symMan.runScript("numerator", term);
          if(Logger.LoggingOn) {
            Logger.log( "solver", "CLT_R:  body=" + body + "  operator=" + op + "  numerator=" + numerator + "  signed_num = '" + signed_num + "'");
           }

          // keeps the order of the terms and builds how the sum of numerators will display

          if( i == 0 ) {
            // The first term keeps its own sign, for example -2 for -2/3. It adds no connective
            // word and sets neither bPlus nor bMinus.
            sum_of_numerators = signed_num;
          } else if( op.equals( "-" ) ) {
            bMinus = true;
            phraseBuffer.append( " minus " );
            sum_of_numerators = symMan.subtract( sum_of_numerators, numerator );
          } else if( op.equals( "+" ) ) {
            bPlus = true;
            phraseBuffer.append( " plus " );
            sum_of_numerators = symMan.add( sum_of_numerators, numerator );
          } else {
            // An unrecognized operator is marked in the phrase but left out of the sum.
            phraseBuffer.append("???"+op+"???");
          }
          phraseBuffer.append("<expression>");
          // The first term's numerator is shown with its sign, as it is summed.
          phraseBuffer.append(i == 0 ? signed_num : numerator);
          phraseBuffer.append("</expression>");
        }
        // For 2/3 - 1/3 this gives "<expression>2</expression> minus <expression>1</expression>".
        numphrase = phraseBuffer.toString();
        // For 2/3 + 2/3 this is 4 divided by 3.
        fa = symMan.divide( sum_of_numerators, den );
        // A single-term expression sets neither flag, so operator1 and operator3 stay null.
        if( bMinus && bPlus ) {
          operator1 = "add or subtract";
          operator3 = "adding or subtracting";
        } else if(bPlus) {
          operator1 = "add";
          operator3 = "adding";
        } else if(bMinus) {
          operator1 = "subtract";
          operator3 = "subtracting";
        }

      }
      catch( BadExpressionError bee ) {
        Logger.log( bee );
      }
      catch(NoSuchFieldException nsfe) {
        Logger.log( nsfe );
      }
    } // end of constructor

    public String toString() {
      return "[CLT_R_Data: " + original_expression + "   final answer " + fa;
    }
  }  // end of inner class CLT_R_Data


} // end of class
