/*
 * Builds a factor-the-quadratic scratchpad tutor from a quadratic expression. FQData runs
 * symbol-manipulator scripts once to find a, b and c, the factored form, every accepted pair of
 * binomials, and signed factor lists of a and c. startScratchpad then fills text templates from a
 * properties resource with these values and hands each assembled block to the tutor as a goal
 * node. The goal nodes come in this order: two factor-entry nodes per coefficient letter, a check
 * button, a try-again button, and a final-answer node. Each block is built line by line, with
 * counts written ahead of the entries they count, so a loop and its count must change together.
 */
package cl.tutors.tre.solver;

import cl.communication.DorminMessageProtocol;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.ArrayQuery;
import cl.utilities.sm.query.NumberQuery;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Holds no state; all the work is in the static startScratchpad, which uses template helpers from
 * ScratchpadCreator.
 */
class FQScratchpadCreator extends ScratchpadCreator {

	/**
	 * Values derived once from the quadratic. A NoSuchFieldException or BadExpressionError not
	 * caught inside the constructor is only logged, and every field after the failing step keeps
	 * its initial value (bVal, the last, stays null).
	 */
	private static class FQData {

		public String quadExpr;
		/**
		 * Each integer factor of |a| followed by its negative, as Numbers; for a = 6, if
		 * integerFactors gives 1, 2, 3 and 6, this holds 1, -1, 2, -2, 3, -3, 6, -6.
		 */
		public List aFactors = new ArrayList();
		public List cFactors = new ArrayList();
		/**
		 * The same signed factors joined into one expression string through ArrayQuery's
		 * exprconjunct property, and quoted in hints.
		 */
		public String allAFactors;
		public String allCFactors;
		/**
		 * One entry per accepted way to split the common factor between the two binomials.
		 */
		public CorrectAnswerData[] answers = null;
		/**
		 * The leading number of the factored quadratic, or 1 when the factoring has just two
		 * binomials.
		 */
		public Number commonFactor;
		public Number aVal;
		public Number bVal;
		public Number cVal;
		/**
		 * Both paths of the a lookup set this to true, so the constructor itself never selects the
		 * c-only branches.
		 */
		public boolean hasACoeff = true;
		/**
		 * Written into the factor, check and reset conditions; it matches the four a-factor and
		 * c-factor subconditions written when hasACoeff is true.
		 */
		public String numFactors = "4";

		public FQData(String quadExpr) {
			SymbolManipulator sm = new SymbolManipulator();
			sm.setMaintainVarList(true);

			try {
				this.quadExpr = quadExpr;

				try {
					// When no ax^2 term is found, the catch below treats the quadratic as having a
					// = 1.
					aVal = new Integer(sm.runScript("coefficient of term matching ax^2", this.quadExpr));
					hasACoeff = true;
					this.numFactors = "4";
				}
				catch (NoSuchFieldException e2) {
					Logger.log("tre.run", "TRESolverTutor.getFqData: no a-factors in this problem");
					aVal = new Integer(1);
					hasACoeff = true;
					this.numFactors = "4";
				}

				// The factored output splits into either two binomials or a leading number
				// followed by two binomials, and the branches below handle both shapes.
				Queryable[] factors =
					sm.runArrayScript("factors", sm.factorQuadratic(this.quadExpr));
				Queryable[] factorAnswers;

				if (factors.length == 2) {
					commonFactor = new Integer(1);
					// With no common factor, the only split multiplies the first binomial by 1.
					factorAnswers = new Queryable[] { new NumberQuery(new Integer(1))};
				}
				else if (factors.length == 3) {
					commonFactor = factors[0].getNumberValue();
					Queryable[] commonFactorParts =
						sm.integerFactors(factors[0].getStringValue());
					// Each integer factor of the common factor, and its negative, becomes a
					// candidate multiplier for the first binomial; for a common factor of 2, if
					// integerFactors gives 1 and 2, the candidates are 1, -1, 2 and -2.
					factorAnswers = new Queryable[commonFactorParts.length * 2];
					for (int i = 0; i < commonFactorParts.length; i++) {
						factorAnswers[i * 2] = commonFactorParts[i];
						factorAnswers[i * 2 + 1] = new NumberQuery(new Integer(commonFactorParts[i].getNumberValue().intValue() * -1));
					}
				}
				else {
					Logger.log("tre.run", "TRESolverTutor.getFqData: unexpected number of factors: " + factors.length);
					// No candidates means no answers, and therefore no solution conditions for the
					// check and try-again buttons.
					factorAnswers = new Queryable[0];
				}

				answers = new CorrectAnswerData[factorAnswers.length];

				for (int i = 0; i < factorAnswers.length; i++) {
					answers[i] = new CorrectAnswerData();

					// The rest of the common factor goes to the second binomial, and the division
					// is exact because each candidate divides it. For factors 2, x+1, x+2 and
					// candidate -1, resultFactor is -2 and the product is (-x-1)(-2x-4).
					String resultFactor =
						String.valueOf(commonFactor.intValue() / factorAnswers[i].getNumberValue().intValue());
					answers[i].factoredAnswer =
						sm.removeDoubleSigns(
							sm.multiply(
								sm
									.multiplyThrough(
										sm.distribute(
											sm.multiply(
												factorAnswers[i].getStringValue(),
												factors[factors.length - 2].getStringValue())))
									,
								sm
									.multiplyThrough(
										sm.distribute(
											sm.multiply(
												resultFactor,
												factors[factors.length - 1].getStringValue())))));

					// The a factors are the x coefficients of the two binomials in factoredAnswer;
					// a binomial with a bare x has no matching coefficient and gets "1".
					if (hasACoeff){
					    for (int j = 1; j <= 2; j++){
					            try {
					                answers[i].aFactors[j - 1]= 
					                    sm.runScript(
					                        "coefficient of term matching ax of item " + j + " of factors", 
					                        answers[i].factoredAnswer);
					            }
					            catch (NoSuchFieldException e3){
					                answers[i].aFactors[j - 1]= "1";
					            }
					    }
					}
					else{
						answers[i].aFactors[0] = "1";
						answers[i].aFactors[1] = "1";
					}
					
					// The c factors are the constant terms of the two binomials. A missing one is
					// not caught here, so it ends the constructor through the outer catch and
					// leaves bVal null.
					answers[i].cFactors[0] = sm.runScript("coefficient of term matching a of item 1 of factors", answers[i].factoredAnswer);
					answers[i].cFactors[1] = sm.runScript("coefficient of term matching a of item 2 of factors", answers[i].factoredAnswer);
				}

				// find the factors of a and use them for a values
				Queryable[] aFactorAnswers = sm.integerFactors(String.valueOf(Math.abs(aVal.intValue())));
				Queryable[] aFactorAnswersWithNegatives = new Queryable[aFactorAnswers.length * 2];
				for (int i = 0; i < aFactorAnswers.length; i++) {
					aFactorAnswersWithNegatives[i * 2] = aFactorAnswers[i];
					aFactors.add(aFactorAnswers[i].getNumberValue());
					Integer neg = new Integer(aFactorAnswers[i].getNumberValue().intValue() * -1);
					aFactorAnswersWithNegatives[i * 2 + 1] =
						new NumberQuery(neg);
					aFactors.add(neg);
				}
				allAFactors = new ArrayQuery(aFactorAnswersWithNegatives).getProperty("exprconjunct").getStringValue();
				// c is the constant term of the quadratic itself, parsed as an Integer.
				cVal = new Integer(sm.runScript("term matching a", this.quadExpr));
				Queryable[] cFactorAnswers = sm.integerFactors(String.valueOf(Math.abs(cVal.intValue())));
				Queryable[] cFactorAnswersWithNegatives = new Queryable[cFactorAnswers.length * 2];
				for (int i = 0; i < cFactorAnswers.length; i++) {
					cFactorAnswersWithNegatives[i * 2] = cFactorAnswers[i];
					cFactors.add(cFactorAnswers[i].getNumberValue());
					Integer neg = new Integer(cFactorAnswers[i].getNumberValue().intValue() * -1);
					cFactorAnswersWithNegatives[i * 2 + 1] =
						new NumberQuery(neg);
					cFactors.add(neg);
				}
				allCFactors = new ArrayQuery(cFactorAnswersWithNegatives).getProperty("exprconjunct").getStringValue();

				try {
					// A missing x term, or any other failure at this step, gives b = 0, so this
					// step never leaves bVal null.
					bVal = new Integer(sm.runScript("coefficient of term matching ax", this.quadExpr));
				}
				catch (Exception e1) {
					bVal = new Integer(0);
				}
			}
			catch (BadExpressionError bse) {
				Logger.log(bse);
			}
			catch (NoSuchFieldException nsf) {
				Logger.log(nsf);
			}
		}

		public String toString() {
			return "[FQData: quadExpr: "
				+ quadExpr
				+ "; aVal: "
				+ aVal
				+ ": bVAL: "
				+ bVal
				+ "; cVal: "
				+ cVal
				+ "; commonFactor: "
				+ commonFactor
				+ "; answers: "
				+ Arrays.asList(answers)
				+ "; aFactors: "
				+ aFactors
				+ "; cFactors: "
				+ cFactors
				+ "]";
		}

	}

	/**
	 * For one accepted answer: the factored product, plus the x coefficient (aFactors) and the
	 * constant (cFactors) of its first and second binomial.
	 */
	private static class CorrectAnswerData {
		private String[] aFactors = new String[2];
		private String[] cFactors = new String[2];
		private String factoredAnswer;

		public CorrectAnswerData() {
		}
		public String toString() {
			return "[CorrectAnswerData: factoredAnswer: "
				+ factoredAnswer
				+ "; aFactors: "
				+ aFactors[0] + "," + aFactors[1]
				+ "; cFactors: "
				+ cFactors[0] + "," + cFactors[1]
				+ "]";
		}

	}

	/**
	 * expr is used, through toString, both as the quadratic to factor and as the tutor's
	 * expression. Returns null when the quadratic data stopped early; otherwise returns the filled
	 * tutor.
	 */
	static Tutor startScratchpad(Object expr, TutorManager tm, boolean inline) {
		String tutorname = "SCRATCHPAD.FACTOR_QUADRATIC";

		FQData fqData = new FQData(expr.toString());
		// A failed symbol script stops the data before b, its last value: no scratchpad.
		if (fqData.bVal == null)
			return null;
		if (Logger.LoggingOn)
			Logger.log("tre.run", "TRESolverTutor.startFactorQuadScratchpad: fqData: " + fqData);

		Properties props = readPropertiesFromResource(FQ_SCRATCHPAD_TEMPLATES);

		Tutor t = createEmptyScratchpadTutor(tutorname, expr.toString(), tm);

		t.readTutorVariables(fillInAndSplitTemplate(props, "tutorvars", null), 0);

		// create goalnodes for a and c values
		for (char letter = fqData.hasACoeff ? 'a' : 'c'; letter != 'e'; letter += 2) {
			// letter steps by 2, so the loop visits a and then c, or only c when hasACoeff is
			// false, and stops at e.
			List factors = letter == 'a' ? fqData.aFactors : fqData.cFactors;
			String allFactors = letter == 'a' ? fqData.allAFactors : fqData.allCFactors;
			Number val = letter == 'a' ? fqData.aVal : fqData.cVal;
			String coefficientName = letter == 'a' ? "a coefficient" : "c";
			String coefficientName2 = letter == 'a' ? "a coefficient" : "c term";

			// 2 times to do each 1 and 2
			for (int num = 1; num <= 2; num++) {
				StringBuffer gnbuf = new StringBuffer(letter + "-factor-" + num + "\n");
				gnbuf.append(
					fillInTemplate(props, "factorgnpreamble", null));

				int size = factors.size();

				// The condition count is one per signed factor plus the default condition appended
				// after the loop. size + 1 is added as numbers before the string concatenation.
				gnbuf.append(size + 1 + "\n");

				StringBuffer defaultCondBuf = new StringBuffer();

				// one for each factor, positive and negative
				for (Iterator it = factors.iterator(); it.hasNext();) {
					Number factor = (Number) it.next();
					// The factor that pairs with this one to make the coefficient; for c = 6 and
					// factor -2, the partner is -3.
					Integer partnerFactor =
						new Integer(val.intValue() / factor.intValue());
					gnbuf.append(
						fillInTemplate(
							props,
							"completedpartnercond",
							new String[] { 
							    "[name]", letter + "-factor-" + num, 
							    "[tutorname]", tutorname,
								"[partnergnref]",
								letter + "-factor-" + (num == 1 ? 2 : 1),
								"[partnergnanswer]",
								partnerFactor.toString(),
								"[answer]",
								factor.toString(),
								"[coefficientval]",
								val.toString(),
								"[coefficientname]",
								coefficientName,
								"[coefficientname2]",
								coefficientName2,
								"[numfactorgns]",
								fqData.numFactors }));
					// Collects the plain answer matches for the default condition, one per factor.
					defaultCondBuf.append(
						fillInTemplate(
							props,
							"algebraequalanswer",
							new String[] { "[answer]", factor.toString()}));

				}

				gnbuf.append("default condition for " + letter + "-factor-" + num + "\n");
				gnbuf.append(
					fillInTemplate(
						props, 
						"defaultcondpreamble", 
						null));
				// The number of algebraequalanswer entries gathered in defaultCondBuf, one per
				// factor.
				gnbuf.append(size + "\n");
				gnbuf.append(defaultCondBuf.toString());
				gnbuf.append(
					fillInTemplate(
						props, 
						"defaultcondbugs", 
						null));
				// [aandc] lists a and c, or only c, and [setorpair] describes that as four or two
				// factors.
				gnbuf.append(
					fillInTemplate(
						props,
						"defaultcondhintstriggers",
						new String[] { 
						    "[tutorname]", tutorname,
							"[originalexpression]",
							fqData.quadExpr,
							"[aandc]",
							(fqData.hasACoeff ? fqData.aVal.toString() + " and " : "") + fqData.cVal.toString(),
							"[setorpair]",
							fqData.hasACoeff ? "set of four" : "pair",
							"[coefficientname2]",
							coefficientName2,
							"[coefficientval]",
							val.toString(),
							"[allfactors]",
							allFactors,
								"[numfactorgns]",
								fqData.numFactors,
							"[bterm]",
							fqData.bVal.toString(),
							"[cterm]",
							fqData.cVal.toString()}));

				// add the created goal node
				t.createGoalNode(
					ScratchpadCreator.splitStringByLines(gnbuf.toString()));
			}
		}

		// Check button
		StringBuffer checkbuf = new StringBuffer("FQCheckButton\n");
		// The trigger count is two per answer (one for each ordering written below) plus four.
		checkbuf.append(
			fillInTemplate(
				props,
				"checkbuttongnpreamble",
				new String[] { 
				    "[tutorname]", tutorname,
					"[triggercount]",
					String.valueOf(fqData.answers.length * 2 + 4)}));

		for (int i = 0; i < fqData.answers.length; i++) {
			// With j = 1 the answer's first binomial goes to factor slot 1, and j = 2 swaps them,
			// so either order of entry matches.
			for (int j = 1; j <= 2; j++) {
				checkbuf.append("Check for good solution " + i + "-" + j + "\n");
				checkbuf.append("4\n");
				checkbuf.append(fqData.numFactors + "\n");

				for (int k = 0; k < 2; k++) {
					// ai is k for j = 1 and 1 - k for j = 2; so for j = 2, slot 1 is checked
					// against the second binomial's values.
					int ai = j == 1 ? k : 1 - k;
					// Without an a coefficient, only the two c subconditions are written for each
					// slot pair.
					if (fqData.hasACoeff){
					    checkbuf.append(
					            fillInTemplate(
					                    props,
					                    "goodsolutionsubcond",
					                    new String[] { 
					                        "[tutorname]", tutorname,
					                        "[name]", "a-factor-" + (k + 1), 
					                        "[answer]", fqData.answers[i].aFactors[ai]}));
					}
					checkbuf.append(
						fillInTemplate(
							props,
							"goodsolutionsubcond",
							new String[] { 
							    "[tutorname]", tutorname,
								"[name]",
								"c-factor-" + (k + 1),
								"[answer]",
								fqData.answers[i].cFactors[ai]}));
				}

				checkbuf.append(
					fillInTemplate(
						props,
						"goodsolutioncondpostamble",
						new String[] { "[tutorname]", tutorname}));
			}
		}

		// add the created goal node
		t.createGoalNode(ScratchpadCreator.splitStringByLines(checkbuf.toString()));

		// Try Again Button
		StringBuffer tryagainbuf = new StringBuffer("FQTryAgainButton\n");
		tryagainbuf.append(
			fillInTemplate(props, "tryagainpreamble", null));
		// One condition per answer and ordering, plus the default condition appended after them.
		tryagainbuf.append(String.valueOf(fqData.answers.length * 2 + 1) + "\n");
		for (int i = 0; i < fqData.answers.length; i++) {
			for (int j = 1; j <= 2; j++) {
				tryagainbuf.append(
					":FQ-TRY-AGAIN-BUTTON-FOUND-ANSWER-"
						+ i
						+ "-"
						+ j
						+ " FQTryAgainButton\n");
				tryagainbuf.append(fqData.numFactors + "\n");

				for (int k = 0; k < 2; k++) {
					int ai = j == 1 ? k : 1 - k;
					
					if (fqData.hasACoeff){
					    tryagainbuf.append(
					            fillInTemplate(
					                    props,
					                    "goodsolutionsubcond",
					                    new String[] { 
					                        "[tutorname]", tutorname,
					                        "[name]", "a-factor-" + (k + 1), 
					                        "[answer]", fqData.answers[i].aFactors[ai]}));
					}
					
					tryagainbuf.append(
						fillInTemplate(
							props,
							"goodsolutionsubcond",
							new String[] { 
							    "[tutorname]", tutorname, 
							    "[name]", "c-factor-" + (k + 1),
								"[answer]",
								fqData.answers[i].cFactors[ai]}));
				}

				// Each matched solution carries its own factored form as the final answer.
				tryagainbuf.append(
					fillInTemplate(
						props,
						"tryagainpostamble",
						new String[] { 
							"[finalanswer]", fqData.answers[i].factoredAnswer,
							"[originalexpression]", fqData.quadExpr}));
			}
		}

		// tryagaingndefaultcondpreamble
		List troubleHint = new ArrayList();
		troubleHint.add(
			fillInTemplate(props, "troublehintgeneric", null));

		// The hints quote the factor values of the first answer only.
		if (fqData.hasACoeff){
		    troubleHint.add(
		            fillInTemplate(
		                    props,
		                    "troublehinta",
		                    new String[] { 
		                        "[aterm]",
		                        fqData.aVal.toString(),
		                        "[firsta]",
		                        fqData.answers[0].aFactors[0],
		                        "[seconda]",
		                        fqData.answers[0].aFactors[1]}));
		}
		
		troubleHint.add(
			fillInTemplate(
				props,
				"troublehintc",
				new String[] {
					"[cterm]",
					fqData.cVal.toString(),
					"[firstc]",
					fqData.answers[0].cFactors[0],
					"[secondc]",
					fqData.answers[0].cFactors[1]}));

		// The hint strings are packed into one Dormin-protocol string that fills [troublehint].
		String troubleHintString = DorminMessageProtocol.toDorminString(troubleHint);
		tryagainbuf.append(
			fillInTemplate(
				props,
				"tryagaingndefaultcondpreamble",
				new String[] { "[tutorname]", tutorname, "[troublehint]", troubleHintString}));
		tryagainbuf.append("reset goalnodes\n");
		tryagainbuf.append("1\n");
		tryagainbuf.append("9\n");
		// After numFactors comes one pair of lines, tutor name and goal-node name, for each factor
		// node, in the same a-then-c order in which they were created.
		tryagainbuf.append(fqData.numFactors + "\n");

		for (char letter = fqData.hasACoeff ? 'a' : 'c'; letter != 'e'; letter += 2) {
			for (int num = 1; num <= 2; num++) {
				tryagainbuf.append(tutorname + "\n");
				tryagainbuf.append(letter + "-factor-" + num + "\n");
			}
		}

		// add the created goal node
		t.createGoalNode(ScratchpadCreator.splitStringByLines(tryagainbuf.toString()));

		// The final-answer node shows the first answer's factored form.
		t.createGoalNode(
			fillInAndSplitTemplate(
				props,
				"fagn",
				new String[] { 
				    "[tutorname]",
				    tutorname,
					"[finalanswer]",
					fqData.answers[0].factoredAnswer,
					"[originalexpression]",
					fqData.quadExpr}));

		// Tells the tool whether to show the a-factor entries, matching whether a-factor goal
		// nodes were created.
		t.setToolProperty("SHOW_A_FACTORS", new Boolean(fqData.hasACoeff));

		return t;
	}

}
