/*
 * Checks the solver's Test classes on Facts, a StringQuery stub holding fixed answers. FACTS
 * stands for the problem 2x+1/2=3/4, answering a few booleans, a number, a string and lists built
 * by list. Each Test is judged only by passes(FACTS), so the expected results follow from the
 * answers stored here; any other query throws NoSuchFieldException.
 */
package cl.tutors.solver.test;

import static org.junit.Assert.*;

import cl.utilities.sm.query.ArrayQuery;
import cl.utilities.sm.query.Queryable;
import cl.utilities.sm.query.StringQuery;

import java.util.HashMap;
import java.util.Map;

/** The solver's tests on a queryable of known answers: connectives, lists, numbers, failing queries, forms. */
public class TestFamilyTest {
	/** Answers the queries it was given; any other query fails. */
	static class Facts extends StringQuery {
		/**
		 * Keys are query phrases; values are Booleans, numbers, strings or Queryables.
		 */
		private final Map answers = new HashMap();

		/**
		 * The arguments must come in query-answer pairs; an odd count throws
		 * ArrayIndexOutOfBoundsException at the last i + 1. A repeated query keeps its last
		 * answer.
		 */
		Facts(String text, Object... queriesAndAnswers) {
			super(text);
			for (int i = 0; i < queriesAndAnswers.length; i += 2)
				answers.put(queriesAndAnswers[i], queriesAndAnswers[i + 1]);
		}

		/**
		 * A query with no stored answer throws. Plain values are wrapped as StringQuery of their
		 * text, so true answers "true" and 2 answers "2".
		 */
		public Queryable evalQuery(String query) throws NoSuchFieldException {
			Object a = answers.get(query);
			if (a == null)
				throw new NoSuchFieldException(query);
			return a instanceof Queryable ? (Queryable) a : new StringQuery(a.toString());
		}

		/**
		 * A chain is joined with " of ", so {"length", "terms", "left side"} becomes the stored
		 * key "length of terms of left side".
		 */
		public Queryable evalQuery(String[] chain) throws NoSuchFieldException {
			return evalQuery(String.join(" of ", chain));
		}
	}

	/**
	 * Each item answers only isFraction, true when its text holds a slash: "1/2" is a fraction,
	 * "2x" is not. With no items the list is empty.
	 */
	static Queryable list(String... items) {
		Queryable[] q = new Queryable[items.length];
		for (int i = 0; i < items.length; i++)
			q[i] = new Facts(items[i], "isFraction", items[i].contains("/"));
		return new ArrayQuery(q);
	}

	/**
	 * Named by their outcome on FACTS: canSimplify answers true and canStandardize answers false.
	 */
	static final Test TRUE = new BooleanTest("canSimplify"), FALSE = new BooleanTest("canStandardize");
	static final Queryable FACTS = new Facts("2x+1/2=3/4", "canSimplify", true, "canStandardize", false,
		"length of terms of left side", 2, "target variable", "x", "variables of right side", list(),
		"variables of left side", list("x"), "factors", list("1/2", "3/4"), "terms", list("2x", "1/2"));

	@org.junit.Test
	public void connectivesAndTheExclusiveOr() {
		assertTrue(new AndTest(new Test[] {TRUE, new NotTest(FALSE)}).passes(FACTS));
		assertFalse(new AndTest(new Test[] {TRUE, FALSE}).passes(FACTS));
		assertTrue(new OrTest(new Test[] {FALSE, TRUE}).passes(FACTS));
		// exclusive: exactly one may pass
		assertTrue(new OrTest(new Test[] {FALSE, TRUE}, true).passes(FACTS));
		assertFalse(new OrTest(new Test[] {TRUE, TRUE}, true).passes(FACTS));
		assertFalse(new OrTest(new Test[] {FALSE, FALSE}, true).passes(FACTS));
	}

	@org.junit.Test
	public void listsAndMembership() {
		Test isFraction = new BooleanTest("isFraction");
		// All of 1/2 and 3/4 are fractions, but 2x among the terms is not, so All fails there
		// while Any passes.
		assertTrue(new AllTest("factors", isFraction).passes(FACTS));
		assertFalse(new AllTest("terms", isFraction).passes(FACTS));
		assertTrue(new AnyTest("terms", isFraction).passes(FACTS));
		// The variables of the right side form an empty list, so Any finds nothing to pass.
		assertFalse(new AnyTest("variables of right side", isFraction).passes(FACTS));
		// The target variable x is in the left side's variable list ["x"] and not in the right
		// side's empty one.
		assertTrue(new MemberTest("target variable", new String[] {"variables", "left side"}).passes(FACTS));
		assertFalse(new MemberTest("target variable", new String[] {"variables", "right side"}).passes(FACTS));
	}

	@org.junit.Test
	public void numbersStringsAndQueriesThatFail() {
		assertTrue(new NumberTest(new String[] {"length", "terms", "left side"}, 2).passes(FACTS));
		assertTrue(new GreaterThanTest("length of terms of left side", 1.0).passes(FACTS));
		assertFalse(new LessThanTest("length of terms of left side", 2.0).passes(FACTS));
		// "x" against "X" passes, so the string comparison ignores letter case.
		assertTrue(new StringTest("target variable", "X").passes(FACTS));
		// Two queries are compared with each other; here both sides give the same answer.
		assertTrue(new DblStringTest("target variable", "target variable").passes(FACTS));
		// an unanswerable query fails the test whatever it expects
		assertFalse(new BooleanTest("canFactor", false).passes(FACTS));
		assertFalse(new NumberTest("degree", 0).passes(FACTS));
		assertFalse(new AllTest("sides", TRUE).passes(FACTS));
		// The failing query makes the inner test fail, and NotTest turns that failure into a pass.
		assertTrue(new NotTest(new DblStringTest("left side", "left side")).passes(FACTS));
		// the cache key holds every parameter
		assertFalse(new BooleanTest("canSimplify", true).toString().equals(new BooleanTest("canSimplify", false).toString()));
	}

	@org.junit.Test
	public void formsMatchSchematically() {
		// Arguments are the form, the expression, the variable that x stands for, and whether term
		// order must match.
		assertTrue(FormTest.matches("c=ax^2+bx", "5=3x^2+2x", "x", true));
		// either side order; terms in any order unless ordered
		assertTrue(FormTest.matches("c=ax^2+bx", "3x^2+2x=5", "x", true));
		assertTrue(FormTest.matches("c=ax^2+bx", "5=2x+3x^2", "x", false));
		assertFalse(FormTest.matches("c=ax^2+bx", "5=2x+3x^2", "x", true));
		// a constant side may be negative, but signs of terms and unit coefficients are literal
		assertTrue(FormTest.matches("c=ax^2+bx", "-5=3x^2+2x", "x", true));
		assertFalse(FormTest.matches("c=ax^2+bx", "5=3x^2-2x", "x", true));
		assertFalse(FormTest.matches("c=ax^2+bx", "5=3x^2+x", "x", true));
		// exponents are literal; x is the target variable only
		assertFalse(FormTest.matches("ax^2=b", "3x^3=12", "x", true));
		assertFalse(FormTest.matches("ax^2=b", "3y^2=12", "x", true));
		assertTrue(FormTest.matches("a=(x+c)(x-f)", "(x+1)(x-2)=0", "x", true));
		// With no variable given, y is matched where the form has x.
		assertTrue(FormTest.matches("a/b*x", "2/3*y", null, true));
		// FACTS answers no form query, so the form is checked against its own expression
		// 2x+1/2=3/4, which fits ax+b/c=d/f but not 3x=4.
		assertTrue(new FormTest("3x=4").passes(FACTS) == false);
		assertTrue(new FormTest("ax+b/c=d/f").passes(FACTS));
	}
}
