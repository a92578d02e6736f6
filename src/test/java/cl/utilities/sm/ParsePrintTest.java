/*
 * Parses text into expression trees and compares their debugForm, a prefix listing of each node
 * kind and its children. The tree helper builds that listing through whichever manipulator it is
 * given, so the same text can be checked under different SMParserSettings. The printing tests show
 * that toString gives back the text as written, and that reparsing it yields an equal tree. Trees
 * built directly in code get parentheses added where precedence needs them.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import org.junit.Test;

/** Reading text into trees under each parser setting, and printing them back. */
public class ParsePrintTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	private String tree(SymbolManipulator m, String s) throws BadExpressionError {
		return m.parse(s).debugForm();
	}

	@Test
	public void numbersSignsAndImplicitProducts() throws BadExpressionError {
		// Decimals are held as reduced fractions (.42 is 21/50), and a parenthesized factor stays
		// a group node. A leading minus binds looser than ^, so -2^2 is the negative of 2^2.
		assertEquals("(product (num 21/50) (( (num 7)))", tree(sm, ".42(7)"));
		assertEquals("(sum (var x) (- (- (num 3))))", tree(sm, "x--3"));
		assertEquals("(sum (var x) (+ (- (num 3))))", tree(sm, "x+-3"));
		assertEquals("(- (^ (num 2) (num 2)))", tree(sm, "-2^2"));
		assertEquals("(^ (var x) (- (num 2)))", tree(sm, "x^-2"));
		assertEquals("(/ (product (num 6) (var x)) (num 3))", tree(sm, "6x/3"));
		assertEquals("(product (/ (var x) (num 3)) (var y))", tree(sm, "x/3*y"));
		assertEquals("(product (var x) (( (sum (var x) (num 3))))", tree(sm, "x(x+3)"));
		assertEquals("(^ ([ (var x)) ([ (product ([ (num 2)) ([ (num 3)))))", tree(sm, "[x]^[[2]*[3]]"));
		assertEquals("(sum (num 3) (\u00b1 (sqrt (num 5))))", tree(sm, "3\u00b1sqrt(5)"));
		assertEquals("(: (var x) (num 3))", tree(sm, "x:3"));
		// The comma is read as a thousands separator, so 1,234.5 becomes 2469/2.
		assertEquals("(num 2469/2)", tree(sm, "1,234.5"));
	}

	@Test
	public void mixedNumbersAndScientificNotationFollowTheSettings() throws BadExpressionError {
		assertEquals("(sum (var x) (mixed (num 2) (num 3) (num 4)))", tree(sm, "x+2 3/4"));
		// By default only a whole number followed by a fraction is a mixed number, so 1/2 3/4 is a
		// product. Likewise 1e5 is 1 times the variable e times 5, unless an e-as-scientific
		// setting is chosen.
		assertEquals("(/ (product (/ (num 1) (num 2)) (num 3)) (num 4))", tree(sm, "1/2 3/4"));
		assertEquals("(product (num 1) (var e) (num 5))", tree(sm, "1e5"));
		SymbolManipulator sci = new SymbolManipulator(SMParserSettings.MIXED_NUMBERS_E_AS_SCI_NOT);
		assertEquals("(num 100000)", tree(sci, "1e5"));
		assertEquals("(num 1/400)", tree(sci, "2.5E-3"));
		assertEquals("(product (num 2) (var e))", tree(sci, "2e"));
		assertEquals("(mixed (num 2) (num 3) (num 4))", tree(sci, "2 3/4"));
		SymbolManipulator noMixed = new SymbolManipulator(SMParserSettings.NO_MIXED_E_AS_SCI_NOT);
		assertEquals("(/ (product (num 2) (num 3)) (num 4))", tree(noMixed, "2 3/4"));
	}

	@Test
	public void functionsAndRelations() throws BadExpressionError {
		assertEquals("(sqrt (var x))", tree(sm, "sqrt(x)"));
		// log has to be activated before it parses. With a colon it takes a base and an argument,
		// so log(2:8) evaluates to 3.
		SymbolManipulator.activateFunction("log");
		assertEquals("(log (num 2) (num 8))", tree(sm, "log(2:8)"));
		assertEquals(3.0, sm.parse("log(2:8)").value().doubleValue(), 0);
		Relation r = new Relation("2x+1 >= 1+2x");
		assertEquals(Relation.GE, r.getType());
		assertEquals("1+2x", r.getRight().toString());
		assertTrue(Relation.typesReverseMatch(Relation.LT, Relation.GT));
		assertFalse(Relation.typesReverseMatch(Relation.LT, Relation.LE));
		assertEquals("(<= (var x) (num 3))", sm.parseRelation("x \u2264 3").debugForm());
	}

	@Test
	public void badTextThrows() {
		// Each error message is the bad text itself. The last entry, x==3, goes through
		// parseRelation and the others through parseCE, which also rejects the relation x=3.
		String[] bad = {"(x", "x+", "2..3", "x=3", "[x)", "3 $ 4", "", "*2", "x==3"};
		for (int i = 0; i < bad.length; i++) {
			try {
				if (i == bad.length - 1) sm.parseRelation(bad[i]);
				else sm.parseCE(bad[i]);
				fail(bad[i]);
			} catch (BadExpressionError e) {
				assertEquals(bad[i], e.getMessage());
			}
		}
		try {
			SymbolManipulator.activateFunction("foo");
			fail();
		} catch (BadExpressionError e) {
		}
	}

	@Test
	public void printingKeepsTheWrittenStructure() throws BadExpressionError {
		String[] same = {"2x+6", "0.4167X+3.5Y+43", "x--3", "x+-3", "2 3/4", "x(x+3)", "-x/3", "2x/(3y)",
				"x/3*y", "(3\u00b1sqrt(5))/2", "x^2y", "2^x*y", "[a][b]", "2:3", "-2^2", "x^-2", "2(-3)"};
		for (int i = 0; i < same.length; i++) {
			Expression e = sm.parse(same[i]);
			assertEquals(same[i], e.toString());
			assertEquals(e, sm.parse(e.toString()));
		}
		assertEquals("0.42(7)", sm.parse(".42(7)").toString());
		assertEquals("3", sm.parse("3.0").toString());
		assertEquals("2x*3", sm.parse("2x * 3").toString());
	}

	@Test
	public void printingBuiltTreesAddsTheParenthesesNeeded() throws BadExpressionError {
		// stripGroups removes the written parentheses, so the built trees show printing adding
		// them on its own: a sum inside a product, quotient, sign or power is wrapped.
		Expression sum = sm.parse("x+1").stripGroups();
		assertEquals("2(x+1)", new Product(new Expression[] {new Num(2), sum}).toString());
		assertEquals("(x+1)/(2x)", new Quotient(sum, sm.parse("2x")).toString());
		assertEquals("2(x/3)", new Product(new Expression[] {new Num(2), sm.parse("x/3")}).toString());
		assertEquals("-(x+1)", new Sign('-', sum).toString());
		assertEquals("(x+1)^(1/2)", new Power(sum, sm.parse("1/2")).toString());
		assertEquals("x-1/3", new Sum(new Expression[] {new Var("x"), Expression.number(Value.of(-1).divide(Value.of(3)))}).toString());
	}

	@Test
	public void numbersPrintInThePrintSettings() throws BadExpressionError {
		Expression e = sm.parse("1234.5678x+2");
		assertEquals("1234.5678x+2", e.toString());
		// With at most two places, at least two places and commas, 1234.5678 prints as 1,234.57
		// and 2 as 2.00. With zero places it rounds to 1235.
		assertEquals("1,234.57x+2.00", e.print(new PrintFormat(2, 2, true)));
		assertEquals("1235x+2", e.print(new PrintFormat(0, 0, false)));
		assertEquals("0.6667", Value.of(2).divide(Value.of(3)).multiply(Value.parseDecimal("1.0")).toString());
	}
}
