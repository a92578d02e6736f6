/*
 * Checks the query words that pick out parts of an expression or derive values from it. The check
 * helper takes triples of query, expression and expected answer, and fails takes pairs of a query
 * and an expression it must reject. Words chain with of, the rightmost applying first, and item
 * and term count from 1. So item 2 of terms of item 2 of factors of 3(x+2) picks x+2, then 2.
 */
package cl.utilities.sm.query;

import static cl.utilities.sm.query.Queries.*;

import org.junit.Test;

/** The words about the parts of an expression and the values derived from it. */
public class ExpressionWordsTest {
	@Test
	public void termsAndFactorsKeepWhatWasWritten() throws Exception {
		// Terms keep their written sign, so -3 is a term. A fraction times a fraction gives two
		// factors, but 2x/3 is one. The operator of a term is its sign, and + when none is
		// written.
		check("terms", "x-3+2x", "x, -3, 2x",
				"term 3", "x-3+2x", "2x",
				"terms", "5", "5",
				"factors", "-3x*y", "-3, x, y",
				"factors", "3(x+2)", "3, (x+2)",
				"factors", "2/3*4/5", "2/3, 4/5",
				"factors", "5*2/3", "5, 2/3",
				"factors", "2 1/3*3/4", "2 1/3, 3/4",
				"factors", "2x/3", "2x/3",
				"item 2 of terms of item 2 of factors", "3(x+2)", "2",
				"bodynosign", "-2/3", "2/3",
				"operator", "-2/3", "-",
				"operator", "x", "+");
	}

	@Test
	public void numeratorAndDenominator() throws Exception {
		// A mixed number answers with its fraction part, and a ratio counts like a fraction. A
		// plain expression has denominator 1, and the numerator of 2/3*4/5 is the product 2*4.
		check("numerator", "-2/3", "-2",
				"denominator", "-2/3", "3",
				"numerator", "(x+1)/(2x)", "x+1",
				"numerator", "2 1/3", "1",
				"denominator", "2 5/3", "3",
				"numerator", "2:3", "2",
				"numerator", "x", "x",
				"denominator", "x", "1",
				"numerator", "2/3*4/5", "2*4",
				"denominator", "2/3x", "3",
				"numerator of negative of term 2", "3 1/3-1 2/3", "2");
	}

	@Test
	public void coefficientsAndValuesOfTerms() throws Exception {
		// coefficient keeps the sign, giving -1 for -x and 1/3 for x/3. negative wraps a sum as
		// -(x-3), and reciprocal puts a sum under 1.
		check("coefficient", "-x", "-1",
				"coefficient", "x/3", "1/3",
				"coefficient", "-3x^2", "-3",
				"coefficient", "5", "5",
				"exceptCoefficient", "3x^2", "x^2",
				"exceptCoefficient", "-x", "x",
				"exceptCoefficient", "5", "",
				"constant factor of denominator", "x/(3y)", "3",
				"variable factor", "x/3", "x",
				"variable factor", "6", "1",
				"negative", "-3x", "3x",
				"negative", "3x", "-3x",
				"negative", "x-3", "-(x-3)",
				"reciprocal", "x/3", "3/x",
				"reciprocal", "x+1", "1/(x+1)",
				"negative of reciprocal of coefficient", "-3x", "1/3",
				"absolute value of numerator", "-1/4", "1",
				"absolute value", "2-5", "3",
				"absolute value", "--3", "3");
	}

	@Test
	public void powersAndFunctions() throws Exception {
		// A power's base leaves out a leading minus, and sqrt counts as the exponent 1/2 on its
		// argument. description, domain and range apply to a function, and description fails for
		// x+1.
		check("base", "x^3", "x",
				"exponent", "x^3", "3",
				"exponent", "x", "1",
				"base", "-x^2", "x",
				"base of negative", "-(x+1)^2", "x+1",
				"exponent", "sqrt(x)", "1/2",
				"base", "sqrt(x+1)", "x+1",
				"args", "log(2:x)", "2, x",
				"last item of args", "log(x+1)", "x+1",
				"function", "ln(x)", "ln",
				"description of function", "ln(x)", "natural logarithm",
				"domain of function", "sqrt(x)", "non-negative numbers",
				"range of function", "sin(x)", "numbers from -1 to 1",
				"isInvertible of function", "log(x)", "true");
		fails("description", "x+1");
	}

	@Test
	public void termFamilies() throws Exception {
		// components lists the whole expression and then each part inside, depth first: 2(x+1), 2,
		// x+1, x, 1. degree counts a product of binomials as 2.
		check("variables", "x+y*x", "x, y",
				"variable terms", "x+3+2y-4", "x, 2y",
				"constant terms", "x+3+2y-4", "3, -4",
				"uncombinable terms", "2x+3+3x", "3",
				"combinable terms poly", "2x+3+3x", "2x+3x",
				"combinable terms poly", "x/(x+1)+3-1/(x+1)", "x/(x+1)-1/(x+1)",
				"components", "-2x/(-2)", "-2x/(-2), 2x, 2, x, 2",
				"components", "2(x+1)", "2(x+1), 2, x+1, x, 1",
				"degree", "3x^2+2x+1", "2",
				"degree", "(x+1)(x-2)", "2",
				"term with degree 0", "3x^2-2x+1", "1",
				"term with degree 1", "3x^2-2x+1", "-2x",
				"coefficient of term matching ax^2", "x^2+5x+6", "1",
				"coefficient of term matching ax^2", "5x-2x^2", "-2",
				"coefficient of term matching ax", "2x^2-5x+3", "-5",
				"term matching a", "x^2-x-6", "-6",
				"term matching 2x", "x+2x", "2x");
		// Nothing in 2x+3 combines, and x^3+x has no term of the form ax^2, so both queries fail.
		fails("combinable terms poly", "2x+3",
				"term matching ax^2", "x^3+x");
	}

	@Test
	public void numbersOfFractions() throws Exception {
		// lcd combines letter denominators too, x and 2x^2 giving 2x^2. gcf works on a fraction's
		// numerator and denominator: 12 and 18 give 6, and 1.5 and 3 give 1.5.
		check("lcd", "1/4+1/6", "12",
				"lcd", "1/x+1/(2x^2)-3", "2x^2",
				"lcd", "x/(x+1)+2/3", "3(x+1)",
				"gcf", "12/18", "6",
				"gcf", "6x^2/(9x)", "3",
				"gcf", "1.5/3", "1.5");
	}
}
