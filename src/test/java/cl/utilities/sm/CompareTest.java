/*
 * Checks the levels of equivalence SymbolManipulator offers. exactEqual compares the written tree,
 * similar lets terms and factors be reordered or regrouped without arithmetic, and algebraicEqual
 * compares mathematically with a decimal tolerance. Relations match when they have the same
 * solutions. The tolerance is set per instance by setCompareDecimalPlaces, so within a test each
 * assertion sees the last value set.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import org.junit.Test;

/** Equivalence: algebraic (with number tolerance), similar (order only), exact (structure), and of relations. */
public class CompareTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	@Test
	public void algebraicEqualityIsMathematical() throws BadExpressionError {
		// Rounded decimals such as 0.3333 for 1/3 or 1.4142 for sqrt(2) pass within the default
		// tolerance.
		String[][] equal = {{"2(x+1)", "2x+2"}, {"x^2", "x*x"}, {"(x+y)^2", "x^2+2xy+y^2"}, {"1/(x+1)", "2/(2x+2)"},
				{"(x^2-1)/(x-1)", "x+1"}, {"2 1/2", "5/2"}, {"2:3", "2/3"}, {"x/3", "0.3333x"}, {"sqrt(2)", "1.4142"},
				{"0.33w+14", "0.3333W+14"}, {"[2]*[x]*[3]", "6x"}, {"--3", "3"}, {"sqrt(x)*sqrt(x)", "x"}, {"(sqrt(x)+1)(sqrt(x)-1)", "x-1"},
				{"3\u00b1sqrt(5)", "3\u00b12.2361"}, {"sqrt(0.5x)", "sqrt(0.50001x)"}};
		// The first expression of each pair is the failure message, so a failing pair is named.
		for (int i = 0; i < equal.length; i++) assertTrue(equal[i][0], sm.algebraicEqual(equal[i][0], equal[i][1]));
		// 0.3 against 0.3333 is too far apart for the tolerance, unlike 0.33 against 0.3333 above.
		String[][] unequal = {{"x+1", "x+2"}, {"x^2", "2x"}, {"1/x", "x"}, {"x", "y"}, {"0.3w", "0.3333w"}, {"sqrt(0.5x)", "sqrt(0.6x)"}};
		for (int i = 0; i < unequal.length; i++) assertFalse(unequal[i][0], sm.algebraicEqual(unequal[i][0], unequal[i][1]));
	}

	@Test
	public void compareDecimalPlacesSetTheTolerance() throws BadExpressionError {
		assertTrue(sm.algebraicEqual("78.01", "78.0078"));
		assertTrue(sm.algebraicEqual(90.009, 90.01));
		// Four places narrow the tolerance, so 78.01 and 78.0078 no longer count as equal; two
		// places loosen it enough for similar to accept 0.33 and 0.3333.
		sm.setCompareDecimalPlaces(4);
		assertFalse(sm.algebraicEqual("78.01", "78.0078"));
		assertFalse(sm.algebraicEqual(90.009, 90.01));
		assertFalse(sm.similar("0.33x", "0.3333x"));
		sm.setCompareDecimalPlaces(2);
		assertTrue(sm.similar("0.33x", "0.3333x"));
	}

	@Test
	public void exactSimilarAndAlgebraicDiffer() throws BadExpressionError {
		// exact: same written tree, parentheses and letter case aside
		assertTrue(sm.exactEqual("2x", "2*x"));
		assertTrue(sm.exactEqual("(x)+1", "x+1"));
		assertTrue(sm.exactEqual("0.5", "0.50"));
		assertTrue(sm.exactEqual("-3(x+2)", "(-3)(x+2)"));
		// Exact equality keeps term order, so x+1 and 1+x differ.
		assertFalse(sm.exactEqual("x+1", "1+x"));
		// similar: order and grouping of terms and factors aside, no arithmetic
		assertTrue(sm.similar("x+1", "1+x"));
		assertTrue(sm.similar("x-3", "-3+x"));
		assertTrue(sm.similar("(x+1)(x+2)", "(x+2)(x+1)"));
		assertTrue(sm.similar("x*3", "3x"));
		assertTrue(sm.similar("x+(y+z)", "z+y+x"));
		// similar does no expansion, multiplication or collection of like terms, which
		// algebraicEqual does.
		assertFalse(sm.similar("3(x+2)", "3x+6"));
		assertFalse(sm.similar("2*3x", "6x"));
		assertFalse(sm.similar("2x+3x", "5x"));
		assertFalse(sm.similar("x-3", "x+3"));
		assertTrue(sm.algebraicEqual("3(x+2)", "3x+6"));
	}

	@Test
	public void relationsMatchWhenTheyHaveTheSameSolutions() throws BadExpressionError {
		// Multiplying both sides by -1 reverses an inequality, so x<3 matches -x>-3.
		String[][] match = {{"2x+1=0", "1+2x=0"}, {"x=3", "3=x"}, {"2x=6", "x=3"}, {"y=2x+1", "2x-y=-1"},
				{"x<3", "3>x"}, {"x<3", "-x>-3"}, {"2x<=6", "x<=3"}, {"x/2=1", "x=2"}};
		for (int i = 0; i < match.length; i++) assertTrue(match[i][0], sm.algebraicMatches(match[i][0], match[i][1]));
		// -x<-3 means x>3; a strict and a non-strict inequality differ; and x+y=1 still depends on
		// y.
		String[][] differ = {{"2x+1=0", "x=2"}, {"x<3", "-x<-3"}, {"x<=3", "x<3"}, {"x=3", "x<3"}, {"x+y=1", "x=1"}};
		for (int i = 0; i < differ.length; i++) assertFalse(differ[i][0], sm.algebraicMatches(differ[i][0], differ[i][1]));
		assertTrue(sm.equationMatch("3=x+1", "x=2"));
		assertFalse(sm.equationMatch("x=3", "x=2"));
		// equationMatch needs two equations, so a bare expression throws.
		try {
			sm.equationMatch("x+1", "x=1");
			fail();
		} catch (BadExpressionError e) {
		}
	}
}
