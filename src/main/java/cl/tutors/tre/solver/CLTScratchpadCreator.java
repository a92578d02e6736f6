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
 * CLTScratchpadCreator handles situation like 2x+2x or 4 + 3 or x+x+3x (+2).
 */
class CLTScratchpadCreator extends Grouped2RowScratchpadCreator {


  static Tutor startScratchpad(Object pData, TutorManager tutorManager, boolean inline) {
    final String tutorName = "SCRATCHPAD.COMBINE_LIKE_TERMS";

    // set up symbol manipulator
    SymbolManipulator symMan = new SymbolManipulator();
    symMan.setMaintainVarList(true);




      String data;
      try {
        // The cleaned string is also what the tutor is built from below.
        data = symMan.removeExtraParens( pData.toString() );

        // Terms whose non-coefficient part is the same share one list, so "2x+2x" gives one group.
        // Constants go to "constant terms".
        Map unsortedTypeToTerms = getTermTypes(data, symMan);
        if (unsortedTypeToTerms == null)
          return null;
        // The HashMap has no order, so the polynomial comparator fixes the order of the groups and
        // of their totals below.
        SortedMap termTypes = new TreeMap(getPolyComparator());
        termTypes.putAll(unsortedTypeToTerms);
        if( Logger.LoggingOn ) {
          Logger.log( "tre.run", "CLTScratchpadCreator.startScratchpad: termTypes: " + termTypes);
        }

      // Get template tutor
        // read in the template properties
        Properties tutorProps = readPropertiesFromResource( CLT_SCRATCHPAD_TEMPLATES );

      Tutor tutor = createEmptyScratchpadTutor(tutorName, data, tutorManager);
      // Only one kind of term, as in "4 + 3" or "2x+2x", gives the simple scratchpad; "x+x+3x+2"
      // has two groups.
      boolean multipleGroups = termTypes.keySet().size() > 1;
      Map groupSizes =
          populateTutorFromMap( tutor, tutorName, termTypes, tutorProps, "coefficient", "+",
                                multipleGroups, false,
                                "[factor]", "[factortype]", "[complexfactor]",
                                CONSTANT_TERM_LABEL, OTHER_TERM_LABEL,
                                "[andedtermlist]", "[andedcoefflist]", null );

      SortedMap sortedGroupSizes = new TreeMap(getPolyComparator());
      sortedGroupSizes.putAll(groupSizes);
      setGroupProperties(sortedGroupSizes, tutor);

      if(!multipleGroups) {
        tutor.setToolProperty("SimpleScratchpadMode", Boolean.TRUE);
        // Inline mode is set only together with simple mode.
        if(inline)
          tutor.setToolProperty("InlineScratchpadMode", Boolean.TRUE);
      }
      return tutor;
      }
      catch( BadExpressionError bee ) {
        Logger.log( bee );
        return null;
      }
  } // end of StartScratchpad


  // utility used within startScratchpad //
  private static Map getTermTypes(String data, SymbolManipulator symMan) {

    // groups the terms of data by term type
    // termTypes values are lists of term strings

    Queryable[] terms = null;

    try {
      // On a parse or query failure this returns null, and startScratchpad makes no scratchpad.
      terms = symMan.runArrayScript( "terms", symMan.removeExtraParens(data) );

      Map termTypes = new HashMap();
      for( int i = 0; i < terms.length; i++) {
        String termType;

        if( terms[i].evalQuery("isNumber").getBooleanValue() || terms[i].evalQuery("isNumber of negative").getBooleanValue() ) {
          termType = CONSTANT_TERM_LABEL;
        }

        else {
          termType = terms[i].evalQuery("exceptCoefficient").getStringValue();
          // With no non-coefficient part, the key falls back to the whole term, or for a negative
          // term its "negative" query value.
          if(termType.equals("")) {
            if(terms[i].evalQuery("isNegative").getBooleanValue())
              termType = terms[i].evalQuery("negative").getStringValue();
            else
              termType = terms[i].getStringValue();
          }
        }

        // see if there's already a model for this type of term //
        List typeTerms = (List) termTypes.get(termType);
        // The first term of each type creates its list. Later terms of that type add to it in
        // input order.
        if(typeTerms == null) {
          typeTerms = new ArrayList();
          termTypes.put(termType, typeTerms);
        }

          // either way, we still have to add the current term //
        typeTerms.add(terms[i].toString());
      }

      return termTypes;
    }

    catch( BadExpressionError bee ) {
      Logger.log( bee );
      return null;
    }
    catch(NoSuchFieldException nsfe) {
      Logger.log( nsfe );
      return null;
    }

  } // end of getTermTypes


} // end of class
