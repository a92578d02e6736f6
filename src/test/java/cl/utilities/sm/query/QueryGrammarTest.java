/*
 * Checks the query language end to end through the shared SymbolManipulator in Queries: check
 * takes triples of query, expression and expected text, and fails takes pairs that must throw
 * NoSuchFieldException. Chains read from the right, so each word applies to the result of the
 * words after it, and bracketed operators take the results of bracketed queries as arguments.
 * Problem is a caller's own Queryable that answers some words itself and passes every other word
 * to QueryEngine, so engine words can follow its words in one chain.
 */
package cl.utilities.sm.query;

import static cl.utilities.sm.query.Queries.*;
import static org.junit.Assert.*;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Equation;
import cl.utilities.sm.SymbolManipulator;

import org.junit.Test;

/** The grammar: chains read from the right, lists, "with property", brackets, failures, results. */
public class QueryGrammarTest {
	@Test
	public void chainsReadFromTheRight() throws Exception {
		// On 3-2x+5x, variable terms gives -2x, 5x, item 1 picks -2x and coefficient gives -2;
		// braces group a part, so length counts the two terms of x+1.
		check("coefficient of item 1 of variable terms", "3-2x+5x", "-2",
				"numerator of item 2 of factors", "2/3*4/5", "4",
				"isNegative of term 2", "2/3-1/3", "true",
				"{length of terms}", "x+1", "2",
				"variables of {variable terms}", "x+2+y", "x, y",
				"length of variables of {variable terms}", "x+2+y", "2");
		Queryable e = SM.parse("x^2+5x-6");
		// The array form lists the chain in reading order, so {"item 3", "terms"} means "item 3 of
		// terms" and picks -6 from x^2+5x-6.
		assertEquals("-6", e.evalQuery(new String[] {"item 3", "terms"}).getStringValue());
		assertEquals(5, e.evalQuery("coefficient of term 2").getNumberValue().intValue());
	}

	@Test
	public void listWordsTakeTheListWholeOtherWordsEachElement() throws Exception {
		// Words such as denominator apply to each element and return a list, while length, unique
		// elements, last item and exprconjunct take the whole list; a single expression counts as
		// a one-element list, so length of x+1 is 1.
		check("denominator of terms", "1/2+x/3-5", "2, 3, 1",
				"length of unique elements of denominator of terms", "1/3+2/3-x/3", "1",
				"last item of terms", "x+y+z", "z",
				"exprconjunct of terms", "1/2+1/3-1/4", "1/2, 1/3 and -1/4",
				"length of components with property isFraction", "x/3+(1/4)/(1/2)", "3",
				"item 1 of components with property isPoly", "2(x+1)", "x+1",
				"length", "x+1", "1",
				"item 1", "x+1", "x+1");
		// Applying variables to each term yields a list of lists, one per term, and flatten joins
		// the inner lists into x, y.
		Queryable nested = SM.parse("x+y").evalQuery("variables of terms");
		assertEquals(2, nested.getArrayValue().length);
		assertEquals("x", nested.getArrayValue()[0].getArrayValue()[0].getStringValue());
		assertEquals("x, y", nested.evalQuery("flatten").getStringValue());
		// exprconjunct joins elements with commas and a final "and", keeps a negative number's
		// sign, and works on numbers and plain text alike.
		assertEquals("2 and -2", new ArrayQuery(new Queryable[] {new NumberQuery(2), new NumberQuery(-2)}).getProperty("exprconjunct").getStringValue());
		assertEquals("2x and 3", new ArrayQuery(new Queryable[] {new StringQuery("2x"), new StringQuery("3")}).getProperty("exprconjunct").getStringValue());
	}

	@Test
	public void aQueryThatDoesNotApplyThrows() throws Exception {
		// Each pair must raise NoSuchFieldException: an index past the end, a word the expression
		// lacks, a match with no term, an unknown bracket operator, and divide given only one
		// argument.
		fails("item 3 of terms", "x+1",
				"args", "x+1",
				"function", "2x",
				"term matching ax^2", "3x+1",
				"term with degree 2", "3x+1",
				"left side", "x+1",
				"isMadeUp", "x",
				"[noSuchOperator] [self]", "x",
				"[divide] [self]", "x");
		try {
			// Text that does not parse as an expression also fails with NoSuchFieldException.
			new StringQuery("3+").evalQuery("terms");
			fail("a text that is no expression has no terms");
		} catch (NoSuchFieldException expected) {
			// does not apply
		}
	}

	@Test
	public void bracketOperatorsTakeQueriesAsArguments() throws Exception {
		// The first bracket names the operator and each later bracket is a query whose result
		// becomes an argument: on 4/9*3/8 the numerator of 4/9 is 4 and the denominator of 3/8 is
		// 8, so divide gives 4/8.
		check("[divide][numerator of item 1 of factors][denominator of item 2 of factors]", "4/9*3/8", "4/8",
				"canReduceFractions of [divide][numerator of item 2 of factors][denominator of item 1 of factors]", "4/9*3/8", "true",
				"[reduceFractions][[removeZeroTerms][[remove1xCoeffs][self]]]", "1x+0+6/3", "x+2",
				"[removeZeroTerms][self]", "(0+sqrt(28))/2", "sqrt(28)/2",
				"negative of [unfence] [item 1 of constant terms]", "x+(-3)", "3",
				"[combineLikeTerms] [self]", "2x+3x=10", "5x=10",
				"length of variable terms of [distribute] [self]", "2(x+3)", "1");
	}

	/** A caller's queryable: it answers two words itself and hands the others to the engine. */
	static class Problem implements Queryable {
		/**
		 * The relation that the two caller words read from; built once in the constructor.
		 */
		final Equation equation;

		Problem(String text) throws BadExpressionError {
			equation = new Equation(SM.parseRelation(text));
		}

		/**
		 * Passes the whole query to the engine with this object as the root, so the engine calls
		 * back getProperty for each word.
		 */
		public Queryable evalQuery(String query) throws NoSuchFieldException, BadExpressionError {
			return QueryEngine.evalQuery(this, query);
		}

		public Queryable evalQuery(String[] chain) throws NoSuchFieldException, BadExpressionError {
			return evalQuery(QueryEngine.join(chain));
		}

		/**
		 * Checks its own words first and hands any other word, such as left side, to the engine's
		 * lookup.
		 */
		public Queryable getProperty(String word) throws NoSuchFieldException, BadExpressionError {
			if (word.equals("target variable")) return new StringQuery("x");
			if (word.equals("variable side expression")) return equation.getRight();
			return QueryEngine.getProperty(this, word);
		}

		public String getStringValue() {
			return equation.toString();
		}

		public Number getNumberValue() {
			return null;
		}

		public boolean getBooleanValue() {
			return false;
		}

		public Queryable[] getArrayValue() {
			return null;
		}
	}

	@Test
	public void aCallersQueryableAnswersItsOwnWords() throws Exception {
		// For 7=2x+3 the variable side expression is the right side, 2x+3, and left side, answered
		// by the engine, is 7.
		Problem p = new Problem("7=2x+3");
		assertEquals("3", p.evalQuery("item 1 of constant terms of variable side expression").getStringValue());
		assertEquals("2x+3", p.evalQuery("[self] [variable side expression]").getStringValue());
		// Caller words work as bracket arguments: divide takes 2x+3 and x.
		assertEquals("(2x+3)/x", SM.print((cl.utilities.sm.Expression) p.evalQuery("[divide] [variable side expression] [target variable]")));
		assertEquals("7", p.evalQuery("left side").getStringValue());
		assertTrue(p.evalQuery("isNumber of left side").getBooleanValue());
		// An ArrayQuery hands each word to each problem, giving one result per problem; item 1 is
		// a list word, so it takes the first term list, 2x, 3, not the first term of each.
		ArrayQuery both = new ArrayQuery(new Queryable[] {p, new Problem("x=4")});
		assertEquals(2, both.evalQuery("length").getNumberValue().intValue());
		assertEquals("2x+3, 4", both.evalQuery("variable side expression").getStringValue());
		assertEquals("2x, 3", both.evalQuery("item 1 of terms of variable side expression").getStringValue());
	}

	@Test
	public void resultsAndScripts() throws Exception {
		// Print precision belongs to each SymbolManipulator: with two places 0.4167 prints as
		// 0.42, while the shared one keeps 0.4167.
		SymbolManipulator two = new SymbolManipulator();
		two.setPrintDecimalPlaces(2);
		assertEquals("0.42", two.runScript("coefficient", "0.4167x"));
		assertEquals("0.4167", SM.runScript("coefficient", "0.4167x"));
		// runArrayScript returns the elements themselves, which can be queried further; x+1 still
		// gives one factor.
		Queryable[] terms = SM.runArrayScript("terms", "x-3");
		assertEquals("-3", terms[1].getStringValue());
		assertTrue(terms[1].evalQuery("isNegative").getBooleanValue());
		assertEquals(1, SM.runArrayScript("factors", "x+1").length);
		assertEquals("-2", new NumberQuery(-2).getStringValue());
		assertEquals("2", new NumberQuery(-2).getProperty("negative").getStringValue());
		// AllAre_WholeFraction is false for 1/3-(x+1)/3 yet true for 1/3-2/3, so (x+1)/3 counts as
		// a ratio but not as a whole fraction.
		check("SomeAre_WholeFractionOrRatio", "2/3*x", "true",
				"SomeAre_WholeFractionOrRatio", "2x*3", "false",
				"AllAre_WholeFractionOrRatio", "1/3-(x+1)/3", "true",
				"AllAre_WholeFraction", "1/3-(x+1)/3", "false",
				"AllAre_WholeFraction", "1/3-2/3", "true");
	}
}
