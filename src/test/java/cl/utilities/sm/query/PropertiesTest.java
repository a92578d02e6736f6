/*
 * Checks the boolean query words, run by check on triples of query, expression and expected
 * answer. The is... words tell the kind of written form, and the can... words tell whether a step
 * would change something. A Whole suffix asks about the top node only, while the plain word looks
 * at any part, and components with property picks those parts out.
 */
package cl.utilities.sm.query;

import static cl.utilities.sm.query.Queries.*;

import org.junit.Test;

/** The boolean words: kinds of written form, and whether a transformation would change something. */
public class PropertiesTest {
	@Test
	public void numbersAndSigns() throws Exception {
		// sqrt(4) is not a number here. 2-5 and -(x+1) count as negative, but --3 and x-3 do not,
		// and 0 is not positive.
		check("isNumber", "-3", "true",
				"isNumber", "2/3", "true",
				"isNumber", "2 1/3", "true",
				"isNumber", "2x", "false",
				"isNumber", "sqrt(4)", "false",
				"isInteger", "-4", "true",
				"isInteger", ".5", "false",
				"isNegative", "-3x", "true",
				"isNegative", "(-3)x", "true",
				"isNegative", "-(x+1)", "true",
				"isNegative", "--3", "false",
				"isNegative", "x-3", "false",
				"isNegative", "2-5", "true",
				"isPositive", "x", "true",
				"isPositive", "0", "false");
	}

	@Test
	public void kindsOfWrittenForm() throws Exception {
		// 7/3 is a fraction but not a ratio, while a quotient of fractions, a sum over 3 and 2:3
		// are ratios. 91/119 is not obviously reducible, though 7 divides both. A negative square
		// root or log(0) has bad arguments.
		check("isFraction", "7/3", "true",
				"isRatio", "7/3", "false",
				"isRatio", "(2/3)/(4/5)", "true",
				"isRatio", "(x+2)/3", "true",
				"isRatio", "2:3", "true",
				"isFraction", "2/3*4/5", "false",
				"isFractionOrRatio", "x/1", "true",
				"isMixedNumber", "2 1/3", "true",
				"isMixedNumber", "-2 1/3", "true",
				"isFraction", "-x/3", "true",
				"length of components with property isFractionOrRatio", "5-2/3", "1",
				"isPoly", "(x+1)", "true",
				"isRadical", "sqrt(x)", "true",
				"isRadical", "x^(1/3)", "true",
				"isRadical", "x^2", "false",
				"isFunApp", "ln(x)", "true",
				"isConstant", "e", "true",
				"isConstant", "2", "false",
				"isObviouslyReducible", "7/21", "true",
				"isObviouslyReducible", "10/4", "true",
				"isObviouslyReducible", "91/119", "false",
				"isObviouslyReducible", "x^2/(3x)", "true",
				"hasBadArgs", "sqrt(-4)", "true",
				"hasBadArgs", "log(0)", "true",
				"hasBadArgs", "sqrt(x)", "false",
				"length of components with property hasBadArgs", "3+ln(-1)", "1",
				"containsFraction", "x+2 1/3", "true",
				"containsFraction", "x+2", "false",
				"containsFunApp", "2+sin(x)", "true",
				"containsPlusMinus", "3\u00b1sqrt(5)", "true");
	}

	@Test
	public void canWordsAnswerWhetherTheStepChangesSomething() throws Exception {
		// The plain word finds the inner sum in 2(x+3x), which its Whole form misses. -(x+1)
		// distributes as a whole but is not a multiplication to distribute.
		check("canCombineLikeTerms", "2(x+3x)", "true",
				"canCombineLikeTermsWhole", "2(x+3x)", "false",
				"components with property canCombineLikeTermsWhole", "2(x+3x)+4", "x+3x",
				"canCombineLikeTerms", "2x+3y", "false",
				"canMultiplyThroughWhole", "-2*3x", "true",
				"canMultiplyThroughWhole", "2x", "false",
				"length of components with property canMultiplyThroughWhole", "x+2*3+4", "1",
				"canDistributeWhole", "-(x+1)", "true",
				"canDistributeMultiplication", "-(x+1)", "false",
				"canDistributeMultiplication", "x+2(x+1)", "true",
				"canDistributeMultiplicationWhole", "x+2(x+1)", "false",
				"canRemove1xCoeffs", "1x+2", "true",
				"canRemoveZeroTerms", "x+0", "true",
				"canRemoveZeroTerms", "x+10", "false",
				"canRemoveDoubleSignsWhole", "--3", "true",
				"canRemoveDoubleSignsWhole", "x--3", "false",
				"item 1 of components with property canRemoveDoubleSignsWhole", "x-(-3)", "-(-3)");
	}

	@Test
	public void reducingFractions() throws Exception {
		// The NoMult variants ignore a reduction that first needs a product carried out: 2*3/6
		// reduces only after 2*3 becomes 6.
		check("canReduceFractions", "6x/3", "true",
				"canReduceFractions", "2/3", "false",
				"canReduceFractions", "2*3/6", "true",
				"canReduceFractionsNoMult", "2*3/6", "false",
				"canReduceFractionsNoMult", "x+6/4", "true",
				"item 1 of components with property canReduceFractionsNoMultWhole", "x+6/4", "6/4",
				"canReduceFractionToDecimal", "x/2.5", "true",
				"canReduceFractionToDecimal", "x/2", "false");
	}

	@Test
	public void simplifiedStandardAndCommonDenominators() throws Exception {
		// Denominators that are already equal give nothing to rewrite. canApplyQuadraticFormula is
		// false for a product, for two x terms not yet combined, for an extra letter, and for a
		// linear sum.
		check("canSimplify", "2x+3x", "true",
				"canSimplify", "3+5x", "false",
				"canStandardize", "3+5x", "true",
				"canStandardize", "5x+3", "false",
				"canRewriteLCD", "x+(1/2+1/3)", "true",
				"canRewriteLCDWhole", "x+(1/2+1/3)", "false",
				"canRewriteLCDWhole", "1/3+2/3", "false",
				"canRewriteLCDWhole", "x+1/2", "true",
				"canRewriteLCDNoDenomWhole", "x+1/2", "false",
				"canRewriteLCDNoDenomWhole", "x+1/2+1/3", "true",
				"canApplyQuadraticFormula", "x^2+2x+1", "true",
				"canApplyQuadraticFormula", "x^2+y", "false",
				"canApplyQuadraticFormula", "(x-2)(x-3)", "false",
				"canApplyQuadraticFormula", "x^2+2x+3x+6", "false",
				"canApplyQuadraticFormula", "x+1", "false");
	}
}
