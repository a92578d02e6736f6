/*
 * Builds a simplify-fractions scratchpad tutor for one rational expression. SFData cleans the
 * expression and groups its numerator and denominator factors by base, with all numbers sharing
 * one constant group. It also computes the reduced final answer, while FractionData works out each
 * group's product, common factor and reduced parts. startScratchpad then turns these into goal
 * nodes: for each group, optional row-1 nodes for the grouped numerator and denominator, one row-2
 * node for the common factor and two row-3 nodes for the reduced parts. One FinalAnswer node
 * follows, whose conditions name all of them. When SFData decides only the final answer should be
 * shown, just the FinalAnswer node is made and mode flags are set on the tutor.
 */
package cl.tutors.tre.solver;

import cl.tutors.tre.TREConstants;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

class SFScratchpadCreator extends Grouped2RowScratchpadCreator {

  /**
   * All fields are computed in the constructor, and startScratchpad reads them directly.
   */
  private static class SFData {
    
    /**
     * Input expression after coefficient, sign and parenthesis cleanup; it becomes the
     * scratchpad's initial expression and is inserted into hints.
     */
    String origExpr;
    /**
     * Raw map from a group label (a factor base, or CONSTANT_FACTOR_LABEL for numbers) to that
     * group's FractionData.
     */
    Map fractionTypes;
    /**
     * Stays null if a symbol script fails before it is set, which startScratchpad treats as "no
     * scratchpad".
     */
    String finalAnswer;
    /**
     * Set only after every step succeeds; true when there is more than one group, and it controls
     * whether row-1 nodes are built.
     */
    boolean showIntermediate;
    /**
     * Set by a zero common factor, a decimal in any group, or a result that only moves a negative
     * sign out of the denominator.
     */
    boolean showOnlyFA = false;

    public SFData(String origExpr) {
      // method variables
      SymbolManipulator sm;
      Queryable[] qt;
      List allTerms;
      boolean addTerm;
      FractionData fraction;

      // initialization
      sm = new SymbolManipulator();
      sm.setMaintainVarList(true);
      allTerms = new ArrayList();

      // reduce coefficients of 1 to nothing
      try {
        // The calls run innermost first: drop coefficients of 1, then collapse double signs, then
        // strip extra parentheses; the factor scripts below all work on this cleaned form.
        this.origExpr = sm.removeExtraParens(sm.removeDoubleSigns(sm.remove1xCoeffs(origExpr)));

        // get the factors
        qt = sm.runArrayScript("factors of numerator", this.origExpr);
        // Copied into mutable lists because grouping removes matched factors from them.
        ArrayList numeratorFactors = new ArrayList();
        for (int i = 0; i < qt.length; i++) {
          numeratorFactors.add(qt[i]);
        }
        qt = sm.runArrayScript("factors of denominator", this.origExpr);
        ArrayList denominatorFactors = new ArrayList();
        for (int i = 0; i < qt.length; i++) {
          denominatorFactors.add(qt[i]);
        }

        // The outer loop walks over both lists, but matched factors are removed from
        // numeratorFactors and denominatorFactors as they are grouped. A later factor whose type
        // was already handled therefore finds nothing, and the check further down skips it. As a
        // result each base gets exactly one map entry.
        allTerms.addAll(numeratorFactors);
        allTerms.addAll(denominatorFactors);

        // reduce the factors so that we get a map of the different "type"
        // of factors present
        this.fractionTypes = new HashMap();
        String totalCoeffNumerator = null;
        String totalCoeffDenominator = null;
        // loop through all of the factors
        for (Iterator it = allTerms.iterator(); it.hasNext();) {
          Queryable qTerm = (Queryable)it.next();

          // see what kind the factor is (in this particular version we
          // are including coefficients as their own "factors")
          boolean isNum = qTerm.evalQuery("isNumber").getBooleanValue();
          String baseVal;
          if (isNum) {
            baseVal = CONSTANT_FACTOR_LABEL;
          } else {
            baseVal = qTerm.evalQuery("base").getStringValue();
          }

          // now get all of the terms that have the exact same form (using the above)
          List numeratorMatches = new ArrayList();
          Iterator qs;
          for (qs = numeratorFactors.iterator(); qs.hasNext();) {
            Queryable qns = (Queryable)qs.next();
            addTerm = false;
            if (isNum) {
              addTerm = qns.evalQuery("isNumber").getBooleanValue();
            } else {
              addTerm = baseVal.equalsIgnoreCase(qns.evalQuery("base").getStringValue());
            }
            if (addTerm) {
              numeratorMatches.add(qns.getStringValue());
              // These running products are shared across all groups, so each ends as the product
              // of every factor on its side, not only the numbers; each stays null only when its
              // side has no factors.
              if (totalCoeffNumerator == null) {
                totalCoeffNumerator = qns.getStringValue();
              } else {
                totalCoeffNumerator = sm.multiply(totalCoeffNumerator, qns.getStringValue());
              }
              qs.remove();
            }
          }
          // and again in the denominator
          List denominatorMatches = new ArrayList();
          for (qs = denominatorFactors.iterator(); qs.hasNext();) {
            Queryable qns = (Queryable)qs.next();
            addTerm = false;
            if (isNum) {
              addTerm = qns.evalQuery("isNumber").getBooleanValue();
            } else {
              addTerm = baseVal.equalsIgnoreCase(qns.evalQuery("base").getStringValue());
            }
            if (addTerm) {
              denominatorMatches.add(qns.getStringValue());
              if (totalCoeffDenominator == null) {
                totalCoeffDenominator = qns.getStringValue();
              } else {
                totalCoeffDenominator = sm.multiply(totalCoeffDenominator, qns.getStringValue());
              }
              qs.remove();
            }
          }

          if (numeratorMatches.size() > 0 || denominatorMatches.size() > 0) {
            // combine the factors of this type into a fraction with its
            // common factor and simplified form
            fraction = new FractionData(numeratorMatches, denominatorMatches);
            // A zero common factor cannot be divided out, so the step-by-step rows are dropped for
            // the whole expression.
            if (fraction.commonFactor.equals("0")) {
              this.showOnlyFA = true;
            }
            // we need to show only essential answer for expressions
            // containing decimals
            if (fraction.containsDecimal) {
              this.showOnlyFA = true;
            }
            // Keyed by the label of the first factor seen with this base; later factors with the
            // same base were already removed above.
            this.fractionTypes.put(baseVal, fraction);
          }
        }

        // figure out the final answer, defaulting missing parts to 1
        if (totalCoeffNumerator == null) {
          totalCoeffNumerator = "1";
        }
        if (totalCoeffDenominator == null) {
          totalCoeffDenominator = "1";
        }
        // With numerator factors 6 and x^3 over 4 and x, this divides the two running products and
        // reduceFractions gives the answer shown to the student.
        String divStr = sm.divide(totalCoeffNumerator, totalCoeffDenominator);
        this.finalAnswer = sm.reduceFractions(divStr);

        // show only the final answer if it merely moves a negative sign out of the denominator
        String origNum = sm.runScript("numerator", this.origExpr);
        String faNum = sm.runScript("numerator", this.finalAnswer);
        String origDen = sm.runScript("denominator", this.origExpr);
        String faDen = sm.runScript("denominator", this.finalAnswer);
        if (sm.runScript("isNegative", origDen).equalsIgnoreCase(TREConstants.TRUE)
          && sm.algebraicEqual(sm.negate(origNum), faNum)
          && sm.algebraicEqual(sm.negate(origDen), faDen)) {
          this.showOnlyFA = true;
        }

      // flag if we mean to show more than just the final answer
      this.showIntermediate = this.fractionTypes.keySet().size() > 1;
      } catch (BadExpressionError e) {
        // The constructor never rethrows. Callers receive a partly filled object; startScratchpad
        // makes no scratchpad without the final answer.
        Logger.log("tre.run", "SFScratchpadCreator.getTermTypes: " + e);
      } catch (NoSuchFieldException e) {
        // Logged the same way, leaving the same partly filled object.
        Logger.log(e);
      }
    }

    /**
     * Used for the debug log line in startScratchpad.
     */
    public String toString() {
      return new StringBuffer()
        .append('[')
        .append("SFData")
        .append(": ")
        .append("origExpr = ")
        .append(origExpr)
        .append("; ")
        .append("fractionTypes = ")
        .append(fractionTypes)
        .append("; ")
        .append("finalAnswer = ")
        .append(finalAnswer)
        .append("; ")
        .append("showIntermediate = ")
        .append(showIntermediate)
        .append("; ")
        .append("showOnlyFA = ")
        .append(showOnlyFA)
        .append(']')
        .toString();
    }
  }

  /**
   * Holds one group's factor products, the common factor to cancel, and both parts after
   * cancelling.
   */
  private static class FractionData {
    String numerator;
    String denominator;
    String commonFactor;
    String simpNumerator;
    String simpDenominator;
    boolean containsDecimal = false;

    /**
     * Passes a null common factor so the three-argument constructor derives it.
     */
    public FractionData(List numFactors, List denFactors) throws BadExpressionError, NoSuchFieldException {
      this(numFactors, denFactors, null);
    }

    /**
     * A given commonFactor is kept unless either side is empty, which forces "1"; when it is null,
     * it is derived below.
     */
    public FractionData(List numFactors, List denFactors, String commonFactor) throws BadExpressionError, NoSuchFieldException {
      SymbolManipulator sm = new SymbolManipulator();
      sm.setMaintainVarList(true);

      String result;
      long numExp = 0;
      long denExp = 0;
      long exp;
      this.commonFactor = commonFactor;

      // create the numerator expression, summing the exponents along the way
      if (numFactors.size() > 0) {
        Iterator it = numFactors.iterator();
        // The first factor starts the product; each later factor is multiplied in through sm.
        this.numerator = it.next().toString();
        try {
          // The exponent script's output is parsed as a long; for a factor whose exponent does not
          // parse, the running sum is set to 0.
          numExp = Long.parseLong(sm.runScript("exponent", this.numerator));
        } catch (NumberFormatException e) {
          numExp = 0;
        }
        while(it.hasNext()) {
          result = it.next().toString();
          this.numerator = sm.multiply(this.numerator, result);
          try {
            numExp += Long.parseLong(sm.runScript("exponent", result));
          } catch (NumberFormatException e) {
            // This resets the whole sum so far, not just this factor's share.
            numExp = 0;
          }
        }
      } else {
        // An empty side means nothing can cancel, so the common factor is fixed at 1.
        this.numerator = "1";
        this.commonFactor = "1";
      }

      // do the same for the denominator
      if (denFactors.size() > 0) {
        Iterator it = denFactors.iterator();
        this.denominator = it.next().toString();
        try {
          denExp = Long.parseLong(sm.runScript("exponent", this.denominator));
        } catch (NumberFormatException e) {
          denExp = 0;
        }
        while(it.hasNext()) {
          result = it.next().toString();
          this.denominator = sm.multiply(this.denominator, result);
          try {
            denExp += Long.parseLong(sm.runScript("exponent", result));
          } catch (NumberFormatException e) {
            denExp = 0;
          }
        }
      } else {
        this.denominator = "1";
        this.commonFactor = "1";
      }

      // determine the common factor: the gcf for numbers, otherwise the
      // base raised to the smaller of the two exponents
      if (this.commonFactor == null) {
        // The numeric path needs the first factor of both products to be a number; containsDecimal
        // is then true when either of those is not an integer.
        if (Boolean.valueOf(sm.runScript("isNumber of item 1 of factors", this.numerator)).booleanValue() && 
          Boolean.valueOf(sm.runScript("isNumber of item 1 of factors", this.denominator)).booleanValue()) {
          // test for decimals
          containsDecimal = !Boolean.valueOf(sm.runScript("isInteger of item 1 of factors", this.numerator)).booleanValue() ||
            !Boolean.valueOf(sm.runScript("isInteger of item 1 of factors", this.denominator)).booleanValue();
          // calculate gcf for cancellation purposes
          this.commonFactor = sm.runScript("gcf", sm.simplify(this.numerator) + "/" + sm.simplify(this.denominator));
          // With a negative denominator the gcf is negated, so for 6 over -4 with gcf 2 the common
          // factor becomes -2 and both parts are divided by -2.
          if (Boolean.valueOf(sm.runScript("isNegative", this.denominator)).booleanValue()) {
            this.commonFactor = sm.negate(this.commonFactor);
          }
        } else {
          // Example: if the scripts report exponents 5 and 2, the minimum is 2 and the common
          // factor is the first numerator factor's base to the power 2; numFactors is non-empty
          // here because an empty side already set the common factor.
          exp = Math.min(numExp, denExp);
          this.commonFactor = sm.power(sm.runScript("base", numFactors.get(0).toString()), String.valueOf(exp));
        }
      }

      // see if either can be reduced at all, and, if so, do it
      if (this.commonFactor.equals("1")) {
        this.simpNumerator = this.numerator;
        this.simpDenominator = this.denominator;
      } else if (this.commonFactor.equals("0")) {
        // A zero common factor is never divided by; both reduced parts are set to "0".
        this.simpNumerator = "0";
        this.simpDenominator = "0";
      } else {
        // Automatic simplification is switched on only for these two divisions, so the reduced
        // parts come back simplified.
        sm.autoSimplify = true;
        this.simpNumerator = sm.divide(this.numerator, this.commonFactor);
        this.simpDenominator = sm.divide(this.denominator, this.commonFactor);
      }

    }

    public String toString() {
      return new StringBuffer()
        .append('[')
        .append("FractionData")
        .append(' ')
        .append("numerator = ")
        .append(numerator)
        .append("; ")
        .append("denominator = ")
        .append(denominator)
        .append("; ")
        .append("commonFactor = ")
        .append(commonFactor)
        .append("; ")
        .append("simpNumerator = ")
        .append(simpNumerator)
        .append("; ")
        .append("simpDenominator = ")
        .append(simpDenominator)
        .append(']')
        .toString();
    }
  }

    /**
     * Returns null when SFData has no final answer; otherwise returns the tutor with whatever goal
     * nodes were built. params is used only through its toString value.
     */
    static Tutor startScratchpad(Object params, TutorManager tutorManager, boolean inline) {
    String sfTutorName = "SCRATCHPAD.SIMPLIFY_FRACTIONS";

    // method variables
    SFData data;
    SymbolManipulator sm;
    Properties sfProps;
    Tutor tutor;
    Iterator it;
    String termType;
    String termGroup;
    StringBuffer superiorAnswers;
    StringBuffer answer;
    SortedMap termTypeOrder;
    int termLevel;
    FractionData frac;
    String defHint;
    String templateName;
    String nameToken;
    Vector gn;
    String answerNum;
    String answerDen;


    // initialization
    data = new SFData(params.toString());
    // A failed symbol script leaves the data without its final answer: no scratchpad.
    if (data.finalAnswer == null) {
      return null;
    }
    if (Logger.LoggingOn) {
      Logger.log("tre.run", "SFScratchpadCreator.startScratchpad: sfData: " + data);
    }
    // load the SF props from the resources
    sfProps = readPropertiesFromResource(SF_SCRATCHPAD_TEMPLATES);

    // create the tutor with the original expression
    tutor = createEmptyScratchpadTutor(sfTutorName, data.origExpr, tutorManager);

    sm = new SymbolManipulator();
    sm.setMaintainVarList(true);

    try {
      // for each one of the factor types that was not eliminated
      if (!data.showOnlyFA) {
        // loop
        termLevel = 0;
        superiorAnswers = new StringBuffer();
        // HashMap order is unspecified, so nodes are created in that order; termTypeOrder sorts
        // the same labels with the term comparator for setGroupProperties.
        it = data.fractionTypes.keySet().iterator();
        termTypeOrder = new TreeMap(getTermComparator());
        while (it.hasNext()) {
          termLevel++;

          termType = it.next().toString();
          frac = (FractionData)data.fractionTypes.get(termType);

          termTypeOrder.put(termType, new Integer(1));

          // short group name used in the hints, e.g. "other" for "other factors"
          termGroup = termType;
          // Only the two fixed labels are shortened to their first word, e.g. "constant factors"
          // becomes "constant"; base labels stay whole.
          if ((termGroup.equals(OTHER_FACTOR_LABEL) || termGroup.equals(CONSTANT_FACTOR_LABEL)) && termGroup.indexOf(' ') != -1) {
            termGroup = termGroup.substring(0, termGroup.indexOf(' '));
          }

          // Row 1 asks the student to gather this group's numerator and then denominator factors.
          if (data.showIntermediate) {
            // add the row one nodes
            if (termType.equals(OTHER_FACTOR_LABEL)) {
              // The "other factors" group uses its own template, which takes no second-level hint.
              gn = fillInAndSplitTemplate(sfProps, "row1othergoalnode", new String[]{"[row1othername]", "row1-N-" + termType, "[answer]", frac.numerator, "[negativeanswer]", sm.negate(frac.numerator), "[fractionpart]", "numerator", "[originalexpression]", data.origExpr});
              tutor.createGoalNode(gn);
            } else {
              // A numerator of "1" means the group has no numerator factors, so the hint explains
              // that case instead of giving the answer.
              if (frac.numerator.equals("1")) {
                defHint = fillInTemplate(sfProps, "secondlevelhintdouble", new String[]{"[termgroup]", termGroup, "[fractionpart]", "numerator", "[originalexpression]", data.origExpr});
              } else {
                defHint = fillInTemplate(sfProps, "secondlevelhintstandard", new String[]{"[answer]", frac.numerator});
              }
              gn = fillInAndSplitTemplate(
                sfProps, 
                "row1gn",
                new String[]{
                  "[row1-node]", 
                  "row1-N-" + termType, 
                  "[answer]", frac.numerator, 
                  "[negativeanswer]", 
                  sm.negate(frac.numerator), 
                  "[termgroup]", 
                  termGroup, 
                  "[fractionpart]", 
                  "numerator", 
                  "[originalexpression]", 
                  data.origExpr, 
                  "[secondlevelhint]", 
                  defHint
                }
              );
              tutor.createGoalNode(gn);
            }
            // Every node adds one condition to the final answer node, five per group in this mode.
            superiorAnswers.append(fillInTemplate(sfProps, "incompleteabovecond", new String[]{"[tutorname]", sfTutorName, "[row1-node]", "row1-N-" + termType, "[answer]", data.finalAnswer, "[negativeanswer]", sm.negate(data.finalAnswer)}));


            // and the denominator
            if (termType.equals(OTHER_FACTOR_LABEL)) {
              gn = fillInAndSplitTemplate(sfProps, "row1othergoalnode", new String[]{"[row1othername]", "row1-D-" + termType, "[answer]", frac.denominator, "[negativeanswer]", sm.negate(frac.denominator), "[fractionpart]", "denominator", "[originalexpression]", data.origExpr});
              tutor.createGoalNode(gn);
            } else {
              if (frac.denominator.equals("1")) {
                defHint = fillInTemplate(sfProps, "secondlevelhintdouble", new String[]{"[termgroup]", termGroup, "[fractionpart]", "denominator", "[originalexpression]", data.origExpr});
              } else {
                defHint = fillInTemplate(sfProps, "secondlevelhintstandard", new String[]{"[answer]", frac.denominator});
              }
              gn = fillInAndSplitTemplate(
                sfProps, 
                "row1gn",
                new String[]{
                  "[row1-node]", 
                  "row1-D-" + termType, 
                  "[answer]", 
                  frac.denominator, 
                  "[negativeanswer]", 
                  sm.negate(frac.denominator), 
                  "[termgroup]", 
                  termGroup, 
                  "[fractionpart]", 
                  "denominator", 
                  "[originalexpression]", 
                  data.origExpr, 
                  "[secondlevelhint]", 
                  defHint
                }
              );
              tutor.createGoalNode(gn);
            }
            superiorAnswers.append(fillInTemplate(sfProps, "incompleteabovecond", new String[]{"[tutorname]", sfTutorName, "[row1-node]", "row1-D-" + termType, "[answer]", data.finalAnswer, "[negativeanswer]", sm.negate(data.finalAnswer)}));
          }

          // row 2 nodes
          templateName = "row2goalnode";
          nameToken = "[row2name]";
          // The row-2 template is chosen by label, and a group whose numerator and denominator are
          // equal (ignoring case) overrides it with the duplicate template because it cancels
          // completely.
          if (termType.equals(OTHER_FACTOR_LABEL)) {
            templateName = "row2othergoalnode";
            nameToken = "[row2othername]";
          } else if (termType.equals(CONSTANT_FACTOR_LABEL)) {
            templateName = "row2coeffgoalnode";
            nameToken = "[row2coeffname]";
          }
          // make sure to use the right template for factors that cancel out completely
          if (frac.numerator.equalsIgnoreCase(frac.denominator)) {
            nameToken = "[row2duplicatename]";
            templateName = "row2duplicategoalnode";
          }
          // A side of "1" gets a hint to enter 1; otherwise the hint points at the row-1 product
          // to drag.
          if (frac.numerator.equals("1")) {
            answerNum = fillInTemplate(sfProps, "enter1hint", new String[]{"[fractionpart]", "numerator", "[originalexpression]", data.origExpr, "[termgroup]", termGroup});
          } else {
            answerNum = fillInTemplate(sfProps, "draghintnum", new String[]{"[row1answernum]", frac.numerator, "[termgroup]", termGroup});
          }
          if (frac.denominator.equals("1")) {
            answerDen = fillInTemplate(sfProps, "enter1hint", new String[]{"[fractionpart]", "denominator", "[originalexpression]", data.origExpr, "[termgroup]", termGroup});
          } else {
            answerDen = fillInTemplate(sfProps, "draghintden", new String[]{"[row1answerden]", frac.denominator, "[termgroup]", termGroup});
          }
          // The row-2 answer is the common factor, and its negation is also supplied to the
          // template.
          gn = fillInAndSplitTemplate(
            sfProps, templateName,
            new String[]{
              nameToken, 
              "row2" + termType, 
              "[tutorname]", 
              sfTutorName, 
              "[row1-node]", 
              "row1-N-" + termType, 
              "[answer]", 
              frac.commonFactor, 
              "[negativeanswer]", 
              sm.negate(frac.commonFactor), 
              "[termgroup]", 
              termGroup, 
              "[numeratordrag]", 
              answerNum, 
              "[denominatordrag]", 
              answerDen, 
              "[sf-denominator]", 
              "row1-D-" + termType, 
              "[numerator]", 
              frac.numerator, 
              "[denominator]", 
              frac.denominator
            }
          );
          tutor.createGoalNode(gn);
          superiorAnswers.append(fillInTemplate(sfProps, "incompleteabovecond", new String[]{"[tutorname]", sfTutorName, "[row1-node]", "row2" + termType, "[answer]", data.finalAnswer, "[negativeanswer]", sm.negate(data.finalAnswer)}));

          // row 3 nodes (numerator)
          templateName = "row3goalnode";
          // Row 3 numerator answer is the reduced numerator, shown under the bracketed original
          // fraction and common factor.
          gn = fillInAndSplitTemplate(
            sfProps, 
            templateName,
            new String[]{
              "[row3name]", 
              "row3-N-" + termType, 
              "[tutorname]", 
              sfTutorName, 
              "[row1-node]", 
              "row1-N-" + termType, 
              "[answer]", 
              frac.simpNumerator, 
              "[negativeanswer]", 
              sm.negate(frac.simpNumerator), 
              "[termgroup]", 
              termGroup, 
              "[sf-denominator]", 
              "row1-D-" + termType, 
              "[row2name]", 
              "row2" + termType, 
              "[abovefraction]", 
              "[" + frac.numerator + "]/[" + frac.denominator + "]", 
              "[commonfactor]", 
              frac.commonFactor, 
              "[fractionpart]", 
              "numerator", 
              "[ancestoranswer]", 
              frac.numerator
            }
          );
          tutor.createGoalNode(gn);
          superiorAnswers.append(fillInTemplate(sfProps, "incompleteabovecond", new String[]{"[tutorname]", sfTutorName, "[row1-node]", "row3-N-" + termType, "[answer]", data.finalAnswer, "[negativeanswer]", sm.negate(data.finalAnswer)}));


          // row 3 nodes (denominator)
          templateName = "row3goalnode";
          // Same template for the reduced denominator, with the denominator as its ancestor
          // answer.
          gn = fillInAndSplitTemplate(
            sfProps, 
            templateName,
            new String[]{
              "[row3name]", 
              "row3-D-" + termType, 
              "[tutorname]", 
              sfTutorName, 
              "[row1-node]", 
              "row1-N-" + termType, 
              "[answer]", 
              frac.simpDenominator, 
              "[negativeanswer]", 
              sm.negate(frac.simpDenominator), 
              "[termgroup]", 
              termGroup, 
              "[sf-denominator]", 
              "row1-D-" + termType, 
              "[row2name]", 
              "row2" + termType, 
              "[abovefraction]", 
              "[" + frac.numerator + "]/[" + frac.denominator + "]", 
              "[commonfactor]", 
              frac.commonFactor, 
              "[fractionpart]", 
              "denominator", 
              "[ancestoranswer]", 
              frac.denominator
            }
          );
          tutor.createGoalNode(gn);
          superiorAnswers.append(fillInTemplate(sfProps, "incompleteabovecond", new String[]{"[tutorname]", sfTutorName, "[row1-node]", "row3-D-" + termType, "[answer]", data.finalAnswer, "[negativeanswer]", sm.negate(data.finalAnswer)}));

        }

        // add the final answer node
        answer = new StringBuffer("FinalAnswer\n");
        answer.append(fillInTemplate(sfProps, "fagnpreamble", null));
        if (data.showIntermediate) {
          // This count matches the conditions that follow: five or three per group plus the
          // default, e.g. two groups with intermediate rows give 2*5+1 = 11.
          answer.append(data.fractionTypes.size() * 5 + 1);
        } else {
          answer.append(data.fractionTypes.size() * 3 + 1);
        }
        answer.append("\n");
        answer.append(superiorAnswers.toString());
        answer.append("default condition\n");
        answer.append(fillInTemplate(
          sfProps, 
          "fadefaultcondition", 
          new String[]{
            "[answer]", 
            data.finalAnswer, 
            "[negativeanswer]", 
            sm.negate(data.finalAnswer), 
            "[originalexpression]", 
            data.origExpr
          }
        ));
        // The final answer node is created last because its conditions name the nodes made above.
        tutor.createGoalNode(splitStringByLines(answer.toString()));
        // set the group properties from the term type order
        setGroupProperties(termTypeOrder, tutor);	
      } else {
        // With only the final answer shown, the node holds a single condition, the default one.
        answer = new StringBuffer("FinalAnswer\n");
        answer.append(fillInTemplate(sfProps, "fagnpreamble", null));
        answer.append("1\n");
        answer.append("default condition\n");
        // A zero result uses a template without tokens instead of the answer template.
        if (data.finalAnswer.equals("0")) {
          answer.append(fillInTemplate(sfProps, "fazerocondition", null));
        } else {
          answer.append(fillInTemplate(
            sfProps, 
            "fadefaultcondition", 
            new String[]{
              "[answer]", 
              data.finalAnswer, 
              "[negativeanswer]", 
              sm.negate(data.finalAnswer), 
              "[originalexpression]", 
              data.origExpr
            }
          ));
        }
        // create the final answer goal node
        tutor.createGoalNode(splitStringByLines(answer.toString()));
      }

      // set flags for tutor assignment handling
      if (!data.showIntermediate) {
        // SimpleScratchpadMode marks tutors built without row-1 nodes, including the
        // final-answer-only case.
        tutor.setToolProperty("SimpleScratchpadMode", Boolean.TRUE);
      }
      if (data.showOnlyFA) {
        // InlineScratchpadMode is set only together with ZeroScratchpadMode and only when the
        // caller asked for inline.
        tutor.setToolProperty("ZeroScratchpadMode", Boolean.TRUE);
	if (inline) { tutor.setToolProperty("InlineScratchpadMode", Boolean.TRUE); } 
      }
    } catch (BadExpressionError e) {
      // The error is logged and the tutor is still returned with the nodes created so far.
      Logger.log(e);
    }

    return tutor;
  }

}
