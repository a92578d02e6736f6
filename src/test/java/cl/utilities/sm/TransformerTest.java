/*
 * Checks the Transformer steps, called either through SymbolManipulator's string methods or
 * through Transformer's static tree methods, together with the can... tests that tell whether a
 * step would change anything. The @BeforeClass method activates log, ln and the trigonometric
 * functions before any test parses them. The tests cover the Whole variants that act on the top
 * node only, common denominators, common-factor and quadratic factoring, integer divisors, linear
 * solving, substitution, mappings between two forms, term ordering and named identities.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The step-by-step transformations of Transformer: what each changes, what it leaves, when its can... is false. */
public class TransformerTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	@BeforeClass
	public static void functions() throws BadExpressionError {
		String[] f = {"log", "ln", "sin", "cos", "tan", "sec", "csc", "cot"};
		for (int i = 0; i < f.length; i++) SymbolManipulator.activateFunction(f[i]);
	}

	@Test
	public void divisionReducesAndQuadraticsFactorWithTheirCommonFactor() throws BadExpressionError {
		assertEquals("3", sm.cannonicalize(sm.reduceFractions(sm.divide("12", "4"))));
		// factorQuadratic returns text, so it is parsed back into a Product whose factors are read
		// directly. For 2x^2+10x+12 the common factor 2 comes first, followed by x+2 and x+3,
		// which are unwrapped from their groups before printing.
		Product p = (Product) sm.parse(sm.factorQuadratic("x^2+5x+6"));
		assertEquals(2, p.factors.length);
		p = (Product) sm.parse(sm.factorQuadratic("2x^2+10x+12"));
		assertEquals("2", p.factors[0].toString());
		assertEquals("x+2", p.factors[1].unwrap().toString());
		assertEquals("x+3", p.factors[2].unwrap().toString());
	}

	@Test
	public void extraParensAndDoubleSignsAreSeen() throws BadExpressionError {
		// Parentheses count as extra around a group, around a bracketed single factor, or around a
		// sum inside a sum. They are needed after a coefficient, after a minus, or around a
		// bracketed sum that is multiplied.
		assertTrue(sm.canRemoveExtraParens("((x+1))"));
		assertTrue(sm.canRemoveExtraParens("[2]*[x]"));
		assertTrue(sm.canRemoveExtraParens("x+(y+z)"));
		assertFalse(sm.canRemoveExtraParens("2(x+3)"));
		assertFalse(sm.canRemoveExtraParens("-(x+3)"));
		assertFalse(sm.canRemoveExtraParens("[x+1]*2"));
		assertTrue(sm.canRemoveDoubleSigns("x--3"));
		assertTrue(sm.canRemoveDoubleSigns("-(-x)"));
		assertFalse(sm.canRemoveDoubleSigns("x-3"));
		assertFalse(sm.canRemoveDoubleSigns("2*-3"));
		// The two sides of a relation are cleaned separately: --3 becomes +3 on the left and +-y
		// becomes -y on the right.
		assertEquals("x+3=-y", sm.removeDoubleSigns("x--3=+-y"));
	}

	@Test
	public void wholeStepsOnlyAtTheTop() throws BadExpressionError {
		// The Whole checks look only at the top node, past an outer group. 3(2x+4x) has a product
		// at the top, so its inner like terms do not count, and 2x+3 has nothing to combine.
		assertTrue(sm.canCombineLikeTermsWhole("2x+3+3x"));
		assertTrue(sm.canCombineLikeTermsWhole("(2x+3x)"));
		assertFalse(sm.canCombineLikeTermsWhole("3(2x+4x)"));
		assertFalse(sm.canCombineLikeTermsWhole("2x+3"));
		assertTrue(sm.canMultiplyThroughWhole("2*3x"));
		assertTrue(sm.canMultiplyThroughWhole("2/3*3/4"));
		assertTrue(sm.canMultiplyThroughWhole("-2*3x"));
		// A sum, a product with a sum factor, or a lone number gives nothing for
		// multiplyThroughWhole to do.
		assertFalse(sm.canMultiplyThroughWhole("2*3x+4"));
		assertFalse(sm.canMultiplyThroughWhole("2(x+1)"));
		assertFalse(sm.canMultiplyThroughWhole("5"));
		Expression e = sm.parse("2(x+1)+2(x+1)");
		assertEquals("4(x+1)", Transformer.combineLikeTermsWhole(e).toString());
		// When the step changes nothing, the same tree object comes back, as assertSame checks.
		assertSame(e, Transformer.reduceFractionsWhole(e));
		assertEquals("3/2", Transformer.reduceFractionsWhole(sm.parse("-6/(-4)")).toString());
		assertEquals("2x+2*1", Transformer.distributeWhole(sm.parse("2(x+1)"), false).toString());
		assertSame(e, Transformer.distributeWhole(e, false));
		// the step applies to a leading sign itself
		assertEquals("-x-1", Transformer.distributeWhole(sm.parse("-(x+1)"), false).toString());
		assertEquals("3", Transformer.removeDoubleSignsWhole(sm.parse("--3")).toString());
	}

	@Test
	public void rewriteLCDPutsTheFractionsOverOneDenominator() throws BadExpressionError {
		// The lcd of 4 and 6 is 12, so 1/4 becomes 3/12 and 1/6 becomes 2/12. A whole number is
		// given the denominator too: with 3, 2 becomes 6/3.
		assertEquals("3/12-2/12", sm.rewriteLCD("1/4-1/6"));
		assertEquals("6/3+1/3", sm.rewriteLCD("2+1/3"));
		assertEquals("3x/12+2x/12", sm.rewriteLCD("x/4+x/6"));
		assertEquals("3(x+1)/12-2x/12", sm.rewriteLCD("(x+1)/4-x/6"));
		assertEquals("y/(xy)+x/(xy)", sm.rewriteLCD("1/x+1/y"));
		// A negative denominator moves its sign to the numerator, and equal denominators are left
		// alone. With a decimal denominator nothing is rewritten, just as lcd returns null for
		// 0.5.
		assertEquals("-3/12+2/12", sm.rewriteLCD("1/(-4)+1/6"));
		assertEquals("1/4+3/4", sm.rewriteLCD("1/4+3/4"));
		assertEquals("3x+2", sm.rewriteLCD("3x+2"));
		assertEquals("1/0.5+1/3", sm.rewriteLCD("1/0.5+1/3"));
		// For 4x and 6x^2 the lcd is 12, the lcm of 4 and 6, times x^2, the higher power.
		assertEquals("12x^2", Transformer.lcd(new Expression[] {sm.parse("4x"), sm.parse("6x^2")}).toString());
		assertNull(Transformer.lcd(new Expression[] {sm.parse("0.5")}));
	}

	@Test
	public void factorPullsOutTheCommonFactor() throws BadExpressionError {
		// A negative first term brings a negative factor out: -3x+6 gives -3(x-2) and -x-2 gives
		// -(x+2). In a relation only the side with a common factor changes.
		assertEquals("3(x+2)", sm.factor("3x+6"));
		assertEquals("-3(x-2)", sm.factor("-3x+6"));
		assertEquals("-(x+2)", sm.factor("-x-2"));
		assertEquals("3xy(2x+3y)", sm.factor("6x^2y+9xy^2"));
		assertEquals("2(1/x+2/x)", sm.factor("2/x+4/x"));
		assertEquals("3(x+2)=6", sm.factor("3x+6=6"));
		assertFalse(sm.canFactor("-x+2"));
		assertFalse(sm.canFactor("3(x+2)"));
		assertFalse(sm.canFactor("0.5x+1"));
		assertFalse(sm.canFactor("x+y"));
		// The two-argument canFactor asks whether the second expression divides the first. 3 into
		// 6, x into x^2 and -1 into 2x give true; x^2 into x, 4 into 6 and 0 give false.
		assertTrue(sm.canFactor("6", "3"));
		assertTrue(sm.canFactor("x^2", "x"));
		assertTrue(sm.canFactor("2x", "-1"));
		assertFalse(sm.canFactor("x", "x^2"));
		assertFalse(sm.canFactor("6", "4"));
		assertFalse(sm.canFactor("6", "0"));
	}

	@Test
	public void factorPiecemealLeavesTheOtherTermsBeside() throws BadExpressionError {
		// The factor comes out of the terms it divides, and the other terms keep their places. 4
		// divides neither 6x nor 5, so that text comes back unchanged.
		assertEquals("3(2x+3)+x^2", sm.factorPiecemeal("6x+9+x^2", "3"));
		assertEquals("x^2+3(2x-3)", sm.factorPiecemeal("x^2+6x-9", "3"));
		assertEquals("x(x+3)", sm.factorPiecemeal("x^2+3x", "x"));
		assertTrue(sm.canFactorPiecemeal("6x+4+x", "2"));
		assertTrue(sm.canFactorPiecemeal("6x", "2"));
		assertFalse(sm.canFactorPiecemeal("6x+5", "2"));
		assertEquals("6x+5", sm.factorPiecemeal("6x+5", "4"));
	}

	@Test
	public void factorQuadraticFindsWholeNumberBinomials() throws BadExpressionError {
		// Terms are ordered before factoring, and a negative leading coefficient comes out as -1.
		// x^2+9, x^2+3x and x^2+xy+1 are returned unchanged.
		assertEquals("(x+2)(x+3)", sm.factorQuadratic("6+5x+x^2"));
		assertEquals("(x+2)(x-3)", sm.factorQuadratic("x^2-x-6"));
		assertEquals("(x+3)(x-3)", sm.factorQuadratic("x^2-9"));
		assertEquals("(x+3)(2x+1)", sm.factorQuadratic("2x^2+7x+3"));
		assertEquals("-1(x+2)(x+3)", sm.factorQuadratic("-x^2-5x-6"));
		assertEquals("(x+2)(x+3)/(x+2)", sm.factorQuadratic("(x^2+5x+6)/(x+2)"));
		assertEquals("x^2+9", sm.factorQuadratic("x^2+9"));
		assertEquals("x^2+3x", sm.factorQuadratic("x^2+3x"));
		assertEquals("x^2+xy+1", sm.factorQuadratic("x^2+xy+1"));
		assertNull(Factoring.quadratic(sm.parse("(x+2)(x+3)")));
	}

	@Test
	public void integerFactorsArePositiveDivisors() throws BadExpressionError {
		// The divisors of -12 are those of 12, listed in ascending order. 0 has none, and a
		// non-integer throws.
		assertEquals("[1, 2, 3, 4, 6, 12]", Arrays.asList(sm.integerFactors("-12")).toString());
		assertEquals(0, sm.integerFactors("0").length);
		Queryable one = sm.integerFactors("1")[0];
		assertEquals(1, one.getNumberValue().intValue());
		try {
			sm.integerFactors("2.5");
			fail();
		} catch (BadExpressionError e) {
		}
	}

	@Test
	public void solveForSolvesLinearEquations() throws BadExpressionError {
		// Only equations linear in the variable are solved, and the variable name matches
		// regardless of case, as x in A*x. A square, an absent variable, the variable both inside
		// and outside sqrt, or bad text each give BadParse.
		assertEquals("4", sm.solveFor("X+3", "7", "X"));
		assertEquals("-Y/2+5", sm.solveFor("2X+Y", "10", "X"));
		assertEquals("B/A", sm.solveFor("A*x", "B", "X"));
		assertEquals("3/2", sm.solveFor("1/X", "2/3", "X"));
		assertEquals("BadParse", sm.solveFor("X^2", "9", "X"));
		assertEquals("BadParse", sm.solveFor("Y", "9", "X"));
		assertEquals("BadParse", sm.solveFor("sqrt(X)+X", "9", "X"));
		assertEquals("BadParse", sm.solveFor("X+", "9", "X"));
	}

	@Test
	public void substituteInsertsTheValueAsOneUnit() throws BadExpressionError {
		// The value replaces the variable as one unit, so precedence decides the parentheses:
		// (-3)^2 and 2(x+1), while after a minus -3 is written as X--3.
		assertEquals("0.4167*7", sm.substitute(".4167H", "H", "7"));
		assertEquals("2*3+y", sm.substitute("2*X+y", "x", "3"));
		assertEquals("(-3)^2", sm.substitute("X^2", "X", "-3"));
		assertEquals("2(x+1)", sm.substitute("2X", "X", "x+1"));
		assertEquals("X--3", sm.substitute("X-Y", "Y", "-3"));
		// Each path lists child indices down to an x: the first term, the second child of 2x, and
		// the base of x^2. Substituting 3y at each path in turn reaches all three x's. A path to a
		// child that x lacks throws.
		ArrayList ids = sm.getAllSubexIds("x+2x+x^2", "X");
		assertEquals("[[0], [1,1], [2,0]]", ids.toString());
		String s = "x+2x+x^2";
		for (int i = 0; i < ids.size(); i++) s = sm.substitute(s, (SubexpressionIdentifier) ids.get(i), "3y");
		assertEquals("3y+2(3y)+(3y)^2", s);
		try {
			sm.substitute("x", new SubexpressionIdentifier(new int[] {1}), "2");
			fail();
		} catch (BadExpressionError e) {
		}
	}

	@Test
	public void substMappingsMatchTheStructure() throws BadExpressionError {
		// The result pairs the letters of the first form with what they stand for in the second,
		// matched by structure and not by term order. It gives null for A*X+B.
		assertEquals("[[a], [m]]", Arrays.deepToString(sm.getSubstMappings("a*x+b", "b+x*m")));
		assertEquals("[[a, b], [m, 2c]]", Arrays.deepToString(sm.getSubstMappings("y=a*x+b", "m*x+2c=y")));
		assertEquals("[[a], [-3]]", Arrays.deepToString(sm.getSubstMappings("x+a", "x-3")));
		assertNull(sm.getSubstMappings("a*x+b", "A*X+B"));
		// The pairs are read two at a time, and each must throw: a missing constant term, a
		// repeated letter against distinct ones, and relations of different types.
		String[] bad = {"a*x+b", "m*x", "a+a", "x+y", "a<b", "c<=d"};
		for (int i = 0; i < bad.length; i += 2)
			try {
				sm.getSubstMappings(bad[i], bad[i + 1]);
				fail(bad[i + 1]);
			} catch (BadExpressionError e) {
			}
		// < against > matches with the sides swapped, so a maps to d and b maps to c.
		assertEquals("[[a, b], [d, c]]", Arrays.deepToString(sm.getSubstMappings("a<b", "c>d")));
	}

	@Test
	public void comparatorsOrderLabels() {
		// X compares equal to x and 2.0 to 2, so the set keeps only the first of each pair.
		// Numbers come before letters, and groups come last. The poly comparator puts x terms
		// first, highest power first, then y terms, then constants.
		TreeSet t = new TreeSet(sm.getTermComparator());
		t.addAll(Arrays.asList(new String[] {"x", "6", "2", "X", "1", "x^2", "y", "2.0", "(x+1)"}));
		assertEquals("[1, 2, 6, x, x^2, y, (x+1)]", t.toString());
		t = new TreeSet(sm.getPolyComparator());
		t.addAll(Arrays.asList(new String[] {"x", "y", "x^2", "xy", "y^2", "2"}));
		assertEquals("[x^2, xy, x, y^2, y, 2]", t.toString());
	}

	@Test
	public void identitiesApplyWhereTheirSideMatches() throws BadExpressionError {
		// Each pair is an expression and an identity name. A match anywhere inside counts, as with
		// the Pythagorean terms among 3+cos(x)^2+sin(x)^2.
		String[] yes = {"log(2:x^3)", "log-power", "log(x^3)=2", "log10-power", "ln(x^2)+1", "ln-power",
				"log(2:2^x)", "log-exp", "ln(e^x)", "ln-exp", "log(10^x)", "log10-exp",
				"3+cos(x)^2+sin(x)^2", "id-trig-pythag-sincos", "tan(x)^2+1", "id-trig-pythag-tansec",
				"sin(x-y)", "id-trig-sin-diff", "cos(x/2)", "id-trig-cos-half", "2cos(2x)", "id-trig-cos-dbl-3"};
		for (int i = 0; i < yes.length; i += 2) assertTrue(yes[i], sm.canApplyIdentity(yes[i], yes[i + 1], false));
		String[] no = {"log(2:8)", "log-power", "log(3:2^x)", "log-exp", "sin(30)", "id-trig-sin-dbl",
				"sin(x)^2+cos(y)^2", "id-trig-pythag-sincos", "ln(x)", "ln-power", "sin(x+y)", "id-trig-sin-diff"};
		for (int i = 0; i < no.length; i += 2) assertFalse(no[i], sm.canApplyIdentity(no[i], no[i + 1], false));
		assertTrue(sm.canApplyIdentity("2sin(x)cos(x)=1", "id-trig-sin-dbl", true));
		assertTrue(sm.canApplyIdentity("3log(2:5)", "log-power", true));
		assertFalse(sm.canApplyIdentity("x", "log-exp", true));
		assertFalse(sm.canApplyIdentity("1", "id-trig-pythag-sincos", true));
		// Only the matched part is rewritten, so tan(x)^2+1 becomes sec(x)^2 while the 3 stays
		// beside it.
		assertEquals("3log(2:x)+1", Transformer.applyIdentity(sm.parse("log(2:x^3)+1"), "log-power", false).toString());
		assertEquals("3+sec(x)^2", Transformer.applyIdentity(sm.parse("3+tan(x)^2+1"), "id-trig-pythag-tansec", false).toString());
		try {
			// An unknown identity name throws BadExpressionError.
			sm.canApplyIdentity("x", "no-such-id", false);
			fail();
		} catch (BadExpressionError e) {
		}
	}
}
