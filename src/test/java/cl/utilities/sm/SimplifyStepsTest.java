/*
 * Applies the single rewriting steps once each to string input and checks what each changes and
 * what it leaves: multiplyThrough, combineLikeTerms, distribute, reduceFractions, and the
 * clean-ups for double signs, 1 coefficients and extra parentheses. Several results keep work for
 * another step, such as the 2*3 that distribute leaves and multiplyThrough then performs.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import org.junit.Test;

/** The transformations SymbolManipulator needs for noOp and simplify: what each changes and what it leaves. */
public class SimplifyStepsTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	@Test
	public void multiplyThroughPerformsTheProducts() throws BadExpressionError {
		assertEquals("6x", sm.multiplyThrough("2*3x"));
		assertEquals("2x", sm.multiplyThrough("[2]*[x]"));
		assertEquals("x^3", sm.multiplyThrough("x*x^2"));
		assertEquals("6", sm.multiplyThrough("-2*-3"));
		assertEquals("xy/3", sm.multiplyThrough("x/3*y"));
		// a chain of fractions is their product: numerators and denominators multiplied
		assertEquals("6/12", sm.multiplyThrough("2/3*3/4"));
		// Three fractions give (-2*3*5)/(3*4*6), which is -30/72, and the result is not reduced.
		assertEquals("-30/72", sm.multiplyThrough("-2/3*3/4*5/6"));
		// On its own multiplyThrough keeps 2(x+3). After distribute turns it into 2x+2*3,
		// multiplyThrough gives 2x+6.
		assertEquals("2(x+3)", sm.multiplyThrough("2(x+3)"));
		assertEquals("2x+6", sm.multiplyThrough(sm.distribute(sm.multiply("2", "x+3"))));
	}

	@Test
	public void combineLikeTermsAddsAtTheFirstPlace() throws BadExpressionError {
		// Like terms are summed at the place of the first one, so 2x+3+3x becomes 5x+3 and the
		// other terms keep their order.
		assertEquals("5x+3", sm.combineLikeTerms("2x+3+3x"));
		assertEquals("x+y", sm.combineLikeTerms("x+y"));
		assertEquals("0", sm.combineLikeTerms("x-x"));
		assertEquals("5(x+1)", sm.combineLikeTerms("2(x+1)+3(x+1)"));
		assertEquals("2x/3+y", sm.combineLikeTerms("x/3+y+x/3"));
		// the same letters over the same letters below
		assertEquals("4/x", sm.combineLikeTerms("1/x+3/x"));
		assertEquals("3/(2x)", sm.combineLikeTerms("1/x+1/(2x)"));
		assertEquals("3(x+1)/x", sm.combineLikeTerms("(x+1)/x+2(x+1)/x"));
		// fractions over the same letters add up into one; a product still to multiply out waits
		assertEquals("(x-(x-1))/(x+1)+2", sm.combineLikeTerms("x/(x+1)-(x-1)/(x+1)+2"));
		assertEquals("(3x+2)/6", sm.combineLikeTerms("3x/6+2/6"));
		assertEquals("2x*3x+2x^2", sm.combineLikeTerms("2x*3x+x^2+x^2"));
	}

	@Test
	public void distributeMultipliesOutOneLevel() throws BadExpressionError {
		// Only one level is multiplied out: products such as 2*3 and x*x stay for multiplyThrough,
		// and a quotient is not split over its numerator.
		assertEquals("2x+2*3", sm.distribute("2(x+3)"));
		assertEquals("-2x-2*3", sm.distribute("-2(x+3)"));
		assertEquals("-a+b", sm.distribute("-(a-b)"));
		assertEquals("x*x+x*2+1x+1*2", sm.distribute("(x+1)(x+2)"));
		assertEquals("(x+1)/3", sm.distribute("(x+1)/3"));
	}

	@Test
	public void reduceFractionsCancelsCommonFactors() throws BadExpressionError {
		assertEquals("2x", sm.reduceFractions("6x/3"));
		assertEquals("3/2", sm.reduceFractions("6x/(4x)"));
		assertEquals("2x+1", sm.reduceFractions("(6x+3)/3"));
		assertEquals("-2", sm.reduceFractions("6/(-3)"));
		assertEquals("3/2", sm.reduceFractions("-6/(-4)"));
		// Double signs are left for removeDoubleSigns, so --3/2 stays as written.
		assertEquals("--3/2", sm.reduceFractions("--3/2"));
		assertEquals("x^2", sm.reduceFractions("x^3/x"));
		// a factor that cancels out is not met again; what stays needs no parentheses
		assertEquals("1", sm.reduceFractions("x*y/(x*y)"));
		assertEquals("x+3", sm.reduceFractions("(x+2)(x+3)/(x+2)"));
		assertEquals("1", sm.reduceFractions("(x+1)/(x+1)"));
		assertEquals("2/3", sm.reduceFractions("2/3"));
		// Decimals reduce to a decimal or a whole number (1.5/3 is 0.5 and x/0.5 is 2x). A mixed
		// number reduces only its fraction part.
		assertEquals("0.5", sm.reduceFractions("1.5/3"));
		assertEquals("2x", sm.reduceFractions("x/0.5"));
		assertEquals("2 1/2", sm.reduceFractions("2 2/4"));
		assertEquals("2 1/3", sm.reduceFractions("2 1/3"));
	}

	@Test
	public void signsAndOnesGo() throws BadExpressionError {
		assertEquals("x+3", sm.removeDoubleSigns("x--3"));
		assertEquals("x-3", sm.removeDoubleSigns("x+-3"));
		assertEquals("3", sm.removeDoubleSigns("-(-3)"));
		assertEquals("x-y", sm.remove1xCoeffs("1x-1y"));
		assertEquals("x+2", sm.removeExtraParens("((x))+(2)"));
		assertEquals("2(x+1)", sm.removeExtraParens("2((x+1))"));
	}
}
