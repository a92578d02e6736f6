/*
 * Gives each expression the list of form codes it passes and checks that list whole. forms runs
 * the predicates in fixed order and writes 200 plus each passing index, separated by spaces, so
 * each expected string names exactly the forms that hold and omits the rest.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import org.junit.Test;

/** The thirteen form predicates of ExpressionFormCheckType (codes 200-213). */
public class FormPredicateTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	/** The codes 200..213 each input passes, as one string. */
	private String forms(String e) throws BadExpressionError {
		// Array order fixes each predicate's code, so a new predicate must go where its code puts
		// it.
		boolean[] f = {sm.isFractionalFormExpression(e), sm.isNumericFractionForm(e), sm.isProperFractionForm(e),
				sm.isImproperFractionForm(e), sm.isNonNumericFractionForm(e), sm.isRatioFormExpression(e),
				sm.isNumericRatioForm(e), sm.isNonNumericRatioForm(e), sm.isMixedNumberForm(e), sm.isDecimalForm(e),
				sm.isSimplifiedFormExpression(e), sm.isPathologicalForm(e), sm.isTermOrPolyFormExpression(e), sm.isIntegerForm(e)};
		StringBuffer b = new StringBuffer();
		// For 2/3, indices 0, 1, 2 and 10 pass, giving "200 201 202 210".
		for (int i = 0; i < f.length; i++)
			if (f[i]) b.append(b.length() > 0 ? " " : "").append(200 + i);
		return b.toString();
	}

	@Test
	public void eachFormHasItsCodes() throws BadExpressionError {
		assertEquals("200 201 202 210", forms("2/3"));
		assertEquals("200 201 202 210", forms("-2/3"));
		assertEquals("200 201 203 210", forms("3/2"));
		// 4/2 can be reduced, so it lacks the simplified code 210.
		assertEquals("200 201 203", forms("4/2"));
		assertEquals("200 204 210 212", forms("x/y"));
		assertEquals("200 204 210 212", forms("3/y"));
		assertEquals("205 206 210", forms("2:3"));
		assertEquals("205 206", forms("4:2"));
		assertEquals("205 207 210 212", forms("x:3"));
		assertEquals("208 210", forms("2 3/4"));
		// 1 4/3 is a mixed number whose fraction part is improper, so it gets 211 and not 210.
		assertEquals("208 211", forms("1 4/3"));
		assertEquals("200 211", forms("1.5/4"));
		assertEquals("209 210", forms("0.500"));
		assertEquals("209 210 213", forms("3.0"));
		assertEquals("210 213", forms("-5"));
		assertEquals("210 212", forms("2x+3"));
		// Like terms can still be combined, so 2x+3x lacks 210.
		assertEquals("212", forms("2x+3x"));
	}
}
