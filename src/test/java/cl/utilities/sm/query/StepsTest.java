/*
 * Checks the bracket step operators on exponents, functions, constants, mixed numbers and
 * identities, together with the canX words that say whether a step applies; log, ln, sin and cos
 * are activated in Queries before these run.
 */
package cl.utilities.sm.query;

import static cl.utilities.sm.query.Queries.*;

import org.junit.Test;

/** The bracket operators only the query language names, with the canX words over them. */
public class StepsTest {
	@Test
	public void exponentsFunctionsAndConstants() throws Exception {
		// A canX word tests the whole expression, while canXWhole marks a component the step
		// applies to, so the filter finds 3^2 in 2*3^2; sqrt(9) expands to 3 but sqrt(8) does not,
		// and e is substituted to four places.
		check("[expandExponent] [self]", "2^3+x", "8+x",
				"[expandExponent] [self]", "sqrt(9)", "3",
				"[expandExponent] [self]", "(2x)^2", "4x^2",
				"[expandExponent] [self]", "(x^2)^3", "x^6",
				"canExpandExponent", "sqrt(8)", "false",
				"canExpandExponentWhole", "2*3^2", "false",
				"item 1 of components with property canExpandExponentWhole", "2*3^2", "3^2",
				"[evalFuncs] [self]", "log(100)+ln(e)", "2+1",
				"canEvalFuncs", "log(x)", "false",
				"canEvalFuncs", "sqrt(4)", "false",
				"canEvalFuncs", "ln(-1)", "false",
				"isConstant of last item of args of item 1 of components with property canEvalFuncsWhole", "ln(e)+x", "true",
				"[substconstants] [self]", "2e", "2*2.7183",
				"canSubstConstants", "2x", "false");
	}

	@Test
	public void mixedNumbersAndFractions() throws Exception {
		// regroup carries an improper fraction out, 2 5/3 to 3 2/3, or borrows one whole when the
		// subtracted fraction is larger, 3 1/3-2/3 to 2 4/3-2/3; simplifyAcrossFractions cancels 4
		// with 8 and 3 with 9.
		check("[convertToFraction] [self]", "2 1/3+1", "7/3+1",
				"item 1 of components with property canConvertToFractionWhole", "1/2*2 1/3", "2 1/3",
				"[convertToMixedNumber] [self]", "-7/3", "-2 1/3",
				"canConvertToMixedNumber", "6/3", "false",
				"canConvertToMixedNumber", "2/3", "false",
				"[regroup] [self]", "2 5/3", "3 2/3",
				"[regroup] [self]", "2 6/3", "4",
				"[regroup] [self]", "3 1/3-2/3", "2 4/3-2/3",
				"canRegroup", "3 2/3-1/3", "false",
				"canRegroup", "2 1/3", "false",
				"[invertAndMultiply] [self]", "(2/3)/(4/5)", "2/3*5/4",
				"canInvertAndMultiply", "2/3", "false",
				"[simplifyAcrossFractions] [self]", "4/9*3/8", "1/3*1/2",
				"[simplifyAcrossFractions] [self]", "2/5*3/7", "2/5*3/7");
	}

	@Test
	public void identityOperatorsApplyTheFirstIdentityOfTheirKind() throws Exception {
		// Each identity operator rewrites by the first identity of its kind that matches and
		// returns the expression unchanged when none does, as with x+1.
		check("[logPower] [self]", "log(x^2)", "2log(x)",
				"[logExp] [self]", "ln(e^x)", "x",
				"[trigIdentity] [self]", "sin(x)^2+cos(x)^2", "1",
				"[trigIdentity] [self]", "2sin(x)cos(x)", "sin(2x)",
				"[logPower] [self]", "x+1", "x+1");
	}
}
