/*
 * Runs SymbolManipulator's string-to-string normalizers and checks their output. standardize
 * reorders, multiplies out, combines and puts everything over one denominator, while
 * cannonicalize, simplify and sort each do less. noOp applies only the steps its flags enable, and
 * fixNumbers copies numbers from a reference answer. JUnit 4 makes a fresh test instance for each
 * test method, so flags set on sm in one test do not reach another. The comma setting is static,
 * though, so it is switched back off in a finally block.
 */
package cl.utilities.sm;

import static org.junit.Assert.*;

import org.junit.Test;

/** standardize, fractionToDecimal, cannonicalize, simplify, sort, noOp and fixNumbers. */
public class NormalFormTest {
	private final SymbolManipulator sm = new SymbolManipulator();

	@Test
	public void standardizeGivesTheStandardForm() throws BadExpressionError {
		// The strings after the method reference alternate between input and expected result. For
		// example, x/2+1/3 goes over the common denominator 6 as (3x+2)/6, and (x^2-1)/(x-1)
		// reduces to x+1.
		Cases.check(sm::standardize,
				".4167X+43+3.5Y", "0.4167X+3.5Y+43",
				".33w+14", "0.33w+14",
				"y+x^2+x+1+xy", "x^2+xy+x+y+1",
				"2(x+1)", "2x+2",
				"(x+2)/3", "(x+2)/3",
				"x/2+1/3", "(3x+2)/6",
				"(x^2-1)/(x-1)", "x+1",
				"1/(x+1)+1", "(x+2)/(x+1)",
				"1/x+1/y", "(x+y)/(xy)",
				"([-2]+sqrt(8))/[2]", "(-2+sqrt(8))/2",
				"-x-(-3)", "-x+3",
				"2 3/4", "11/4",
				"x+x=3*2", "2x=6");
	}

	@Test
	public void standardizeAndFractionToDecimalReportBadParse() throws BadExpressionError {
		// Unparsable text comes back as the string BadParse, and BadParse fed in again stays
		// BadParse. A zero denominator is different: it throws DivideByZeroException.
		assertEquals("BadParse", sm.standardize("x+*"));
		assertEquals("BadParse", sm.standardize("BadParse"));
		assertEquals("BadParse", sm.fractionToDecimal(sm.standardize("(x")));
		try {
			sm.standardize("6/(3-3)");
			fail();
		} catch (DivideByZeroException e) {
		}
	}

	@Test
	public void fractionToDecimalTurnsNumericFractionsToDecimals() throws BadExpressionError {
		// Only numeric denominators become decimals, shown to four places: (x+2)/3 splits into
		// 0.3333x+0.6667, while (x+1)/(x-1) is left as it is.
		assertEquals("0.3333x+0.6667", sm.fractionToDecimal("(x+2)/3"));
		assertEquals("0.4167X", sm.fractionToDecimal(sm.standardize("5/12X")));
		assertEquals("2.5-0.25y", sm.fractionToDecimal("2 1/2-y/4"));
		assertEquals("(x+1)/(x-1)", sm.fractionToDecimal("(x+1)/(x-1)"));
	}

	@Test
	public void cannonicalizeOnlyTidies() throws BadExpressionError {
		Cases.check(sm::cannonicalize,
				"((x))^1+(2)", "x+2",
				"--x*1/1+0", "x",
				"12/4", "12/4");
		assertEquals("3", sm.cannonicalize(sm.reduceFractions(sm.divide("12", "4"))));
	}

	@Test
	public void simplifyKeepsTheOrderOfTerms() throws BadExpressionError {
		Cases.check(sm::simplify,
				"[2]*[x]*[3]", "6x",
				"[[2x]+[3x]]+[[4]]", "5x+4",
				"4+2x+3x", "4+5x",
				"(x+1)(x+2)", "x^2+3x+2",
				"-2(x+3)", "-2x-6",
				"(6x+3)/3", "2x+1",
				"2^3x", "8x",
				"1x+0", "x",
				"1/2+1/3", "5/6");
	}

	@Test
	public void sortPutsTermsAndFactorsInStandardOrder() throws BadExpressionError {
		Cases.check(sm::sort,
				"y+x^2+1+x", "x^2+x+y+1",
				"3-x", "-x+3",
				"y*2*x", "2xy");
	}

	@Test
	public void noOpAppliesOnlyTheEnabledFlags() throws BadExpressionError {
		// With the default flags noOp returns 2*3x+4x unchanged. Each flag switched on afterwards
		// adds its own step, and turning allowExtraParens off removes the outer parentheses.
		assertEquals("2*3x+4x", sm.noOp("2*3x+4x"));
		sm.autoMultiplyThrough = true;
		assertEquals("6x+4x", sm.noOp("2*3x+4x"));
		sm.autoReduceFractions = true;
		assertEquals("2x", sm.noOp("6x/3"));
		assertEquals("(x+2)", sm.noOp("(x+2)"));
		sm.allowExtraParens = false;
		assertEquals("x+2", sm.noOp("(x+2)"));
		SymbolManipulator all = new SymbolManipulator();
		all.autoCombineLikeTerms = all.autoMultiplyThrough = all.autoReduceFractions = all.autoDistribute = true;
		assertEquals("3x+6", all.noOp("3(x+2)"));
		assertEquals("(x+2)/3", all.noOp("(x+2)/3"));
		// (6x+3)/3 splits into 2x+1 only once distributeDenominator is on; it then combines with x
		// to give 3x+1.
		all.distributeDenominator = true;
		assertEquals("3x+1", all.noOp("(6x+3)/3+x"));
		all.autoSimplify = true;
		assertEquals("6x+1", all.noOp("2(x+1)+4x-1"));
	}

	@Test
	public void noOpFormatsNumbersInThePrintSettings() throws BadExpressionError {
		sm.setPrintDecimalPlaces(2);
		sm.setPrintMinDecimalPlaces(2);
		SymbolManipulator.setUseCommas(true);
		try {
			assertEquals("1,234.57", sm.noOp("1234.5678"));
			assertEquals("3.00", sm.noOp("3"));
		} finally {
			SymbolManipulator.setUseCommas(false);
		}
		sm.setPrintMinDecimalPlaces(0);
		assertEquals("3", sm.noOp("3.0"));
		assertEquals("0.33x", sm.noOp(".3333x"));
	}

	@Test
	public void fixNumbersTakesTheEtalonsNumbers() throws BadExpressionError {
		// A close number, .33 against 0.3333, is replaced by the reference's value, while .5 is
		// kept. The answer's own term order, 2x+1 against 1+2x, stays.
		assertEquals("0.3333w+14", sm.fixNumbers(".33w+14", "0.3333W+14"));
		assertEquals("0.5w+14", sm.fixNumbers(".5w+14", "0.3333W+14"));
		assertEquals("2x=0.3333", sm.fixNumbersRelation("2x=.33", "0.3333=2x"));
		assertEquals("2x+1", sm.fixNumbers("2x+1", "1+2x"));
	}
}
