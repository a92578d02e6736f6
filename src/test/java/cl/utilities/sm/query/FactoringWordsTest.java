/*
 * Checks the query words built on factoring, run by check on triples of query, expression and
 * expected answer. A bracketed word applies that SymbolManipulator method to the bracketed
 * arguments after it, as in [factorQuadratic] [numerator]. Whole rewrites can therefore be chained
 * before a final word tests the result.
 */
package cl.utilities.sm.query;

import static cl.utilities.sm.query.Queries.*;

import org.junit.Test;

/** The words over Transformer's factoring and integer factors (sm.factor, sm.factorQuadratic, sm.integerFactors). */
public class FactoringWordsTest {
	@Test
	public void factoringWords() throws Exception {
		// (x^2+5x+6)/(x+3) can reduce once the numerator becomes (x+2)(x+3), because x+3 is one of
		// the binomials; x+1 is not.
		check("canFactorWhole", "2x+4", "true",
				"canFactorWhole", "3(2x+4)", "false",
				"canFactor", "3(2x+4)", "true",
				"item 1 of components with property canFactorWhole", "1+(x^2+3x)", "x^2+3x",
				"canFactorQuadraticWhole", "x^2+5x+6", "true",
				"canFactorQuadratic", "x^2+5x+7", "false",
				"length of factors of [factorQuadratic] [self]", "x^2+5x+6", "2",
				"coefficient of term matching ax of item 2 of factors of [factorQuadratic] [self]", "2x^2+10x+12", "1",
				"canReduceFractions of [divide] [[factor] [[factorQuadratic] [numerator]]] [denominator]", "(x^2+5x+6)/(x+3)", "true",
				"canReduceFractions of [divide] [[factor] [[factorQuadratic] [numerator]]] [denominator]", "(x^2+5x+6)/(x+1)", "false");
	}

	@Test
	public void integerFactors() throws Exception {
		// A non-number comes back as itself. Sorting first puts 6x^2 before 9x, so flatten lists
		// 1, 2, 3, 6, x^2 and then 1, 3, 9, x.
		check("integer factors", "-6", "1, 2, 3, 6",
				"integer factors", "x", "x",
				"flatten of integer factors of factors of terms of [sort] [self]", "9x+6x^2", "1, 2, 3, 6, x^2, 1, 3, 9, x");
	}
}
