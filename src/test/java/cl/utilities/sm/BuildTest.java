/*
 * Checks SymbolManipulator's builders, compute, Evaluator and variable lists. The builders join
 * their operands as text and fold only numbers, until autoSimplify is switched on. JUnit makes a
 * new test instance for each method, so the autoSimplify change stays in its own test; the
 * function and angle mode are static and are restored in a finally block.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The builders, compute, the Evaluator and the variable lists. */
public class BuildTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	@Test
	public void buildersJoinWithoutSimplifying() throws BadExpressionError {
		// Triples of two operands and the expected text; a product of two numbers is folded, 5
		// times 3 giving 15.
		Cases.check(sm::multiply,
				"2", "x+3", "2(x+3)",
				"-3", "x+2", "-3(x+2)",
				"3x", "2", "3x*2",
				"5", "3", "15");
		Cases.check(sm::add,
				"x", "-3", "x-3",
				"x+1", "y-2", "x+1+y-2",
				"2", "2", "4");
		assertEquals("x-(y+1)", sm.subtract("x", "y+1"));
		assertEquals("12/4", sm.divide("12", "4"));
		assertEquals("(x+1)/(2x)", sm.divide("x+1", "2x"));
		assertEquals("x^2", sm.power("x", "2"));
		assertEquals("8", sm.power("2", "3"));
		Cases.check(sm::negate,
				"-3", "3",
				"x+1", "-(x+1)",
				"x/3", "-x/3",
				"0", "0");
		// From here the builders simplify their result, so 12/4 becomes 3 and 2(x+3) is expanded.
		sm.autoSimplify = true;
		assertEquals("3", sm.divide("12", "4"));
		assertEquals("2x+6", sm.multiply("2", "x+3"));
	}

	@Test
	public void computeAndEvaluatorGiveNumbers() throws BadExpressionError {
		assertEquals(2.0 / 3, sm.compute("2/3"), 1e-12);
		// With default settings "2 3/4" is the mixed number 2.75; the other settings read it as 2
		// times 3/4, giving 1.5.
		assertEquals(2.75, sm.compute("2 3/4"), 0);
		assertEquals(1.5, new SymbolManipulator(SMParserSettings.NO_MIXED_E_AS_SCI_NOT).compute("2 3/4"), 0);
		try {
			// compute needs a purely numeric expression, so a variable throws BadExpressionError.
			sm.compute("2x");
			fail();
		} catch (BadExpressionError e) {
		}
		Evaluator line = new Evaluator("2X+3");
		assertEquals(3.0, line.eval(0), 0);
		// At x=1 the line gives 5; 5.004 is within the tolerance and 5.01 is not.
		assertTrue(line.evaledEquals(1, 5.004));
		assertFalse(line.evaledEquals(1, 5.01));
		SymbolManipulator.activateFunction("sin");
		// Angle mode 1 makes sin(90) equal 1. The mode is static, so it is reset to 0 in finally
		// to keep later tests unaffected.
		SymbolManipulator.setAngleMode(1);
		try {
			assertEquals(1.0, sm.compute("sin(90)"), 1e-12);
		} finally {
			SymbolManipulator.setAngleMode(0);
		}
		try {
			// An expression with two variables cannot be evaluated at a single value, and the test
			// expects ClassCastException.
			new Evaluator("x+y").eval(1);
			fail();
		} catch (ClassCastException e) {
		}
	}

	@Test
	public void variablesComeInAlphabeticalOrder() throws BadExpressionError {
		// Sorting ignores letter case and lists each variable once.
		assertEquals(Arrays.asList("a", "X", "y"), sm.variablesUsed("y+2X+y+a"));
		assertEquals(Arrays.asList("x", "y"), sm.equationVariablesUsed("y=2x+1"));
		assertTrue(sm.variablesUsed("2/3").isEmpty());
		assertTrue(SymbolManipulator.isRelation("x<=3"));
		assertFalse(SymbolManipulator.isRelation("x+3"));
	}
}
