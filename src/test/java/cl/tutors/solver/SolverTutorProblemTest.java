/*
 * Checks the phrase queries a SolverTutorProblem answers through evalQuery, comparing each
 * answer's string value. A problem is built from an original equation and then moved to its
 * current state with next, so queries can reach both the current and the original equation.
 * Queries it cannot answer must throw NoSuchFieldException, which assertFailure checks.
 */
package cl.tutors.solver;

import static org.junit.Assert.*;

import org.junit.Test;

/** The solver-state words the problem answers, and the words it hands to the math library. */
public class SolverTutorProblemTest {
	/**
	 * Any exception from the query passes straight out and fails the calling test.
	 */
	static String ask(SolverTutorProblem p, String query) throws Exception {
		return p.evalQuery(query).getStringValue();
	}

	@Test
	public void stateWords() throws Exception {
		// No target variable is given (null), yet the test expects "target variable" to answer x,
		// found from the equation itself.
		SolverTutorProblem p = new SolverTutorProblem("2(x+1)=8", null).next("7=2x+3");
		assertEquals("x", ask(p, "target variable"));
		assertEquals("right", ask(p, "variable side"));
		assertEquals("2x+3", ask(p, "variable side expression"));
		assertEquals("7", ask(p, "constant side expression"));
		assertEquals("7=2x+3", ask(p, "equation"));
		assertEquals("2(x+1)", ask(p, "left side of original equation"));
		// Query words chain with "of" from right to left: take the variable side 2x+3, then its
		// constant terms, then the first item, giving 3.
		assertEquals("3", ask(p, "item 1 of constant terms of variable side expression"));
		assertEquals("equation", ask(p, "*problem*"));
		// A view on one side prefixes side-specific wording, so "*side*" reads " on the right
		// side".
		assertEquals(" on the right side", ask(p.getView("right"), "*side*"));
		assertEquals("2", p.evalQuery("length of sides").getStringValue());
		assertEquals("expression", ask(new SolverTutorProblem("2x+3x", null), "*problem*"));
	}

	@Test
	public void sidesFormsAndFailures() throws Exception {
		SolverTutorProblem p = new SolverTutorProblem("3x^2=5x", "x");
		assertEquals("5x", ask(p, "form matching bx"));
		assertEquals("3x^2", ask(p, "form matching ax^2"));
		assertEquals("left", ask(new SolverTutorProblem("2x+3x=5", "x"), "side having property canCombineLikeTerms"));
		// about the whole equation: lists of both sides are joined
		assertEquals("3", ask(new SolverTutorProblem("x+2=3x", "x"), "length of terms"));
		// In x+2=3x both sides hold the variable, so there is no single variable side to answer
		// with.
		assertFailure(new SolverTutorProblem("x+2=3x", "x"), "variable side expression");
		// A bare expression has no sides, so "left side" cannot be answered.
		assertFailure(new SolverTutorProblem("2x+3x", "x"), "left side");
		assertFailure(p, "form matching c");
	}

	/**
	 * fail throws AssertionError, an Error rather than an Exception, so neither catch clause
	 * swallows it and a returned answer still fails the test.
	 */
	static void assertFailure(SolverTutorProblem p, String query) {
		try {
			fail(query + " gave " + p.evalQuery(query));
		} catch (NoSuchFieldException expected) {
		} catch (Exception other) {
			fail(query + " threw " + other);
		}
	}
}
