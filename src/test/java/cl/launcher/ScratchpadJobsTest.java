/*
 * Opens each scratchpad that a typein step creates in a solver lesson, works it through console
 * messages, and checks the replies and the equation that results. Rows of KINDS and SPACED drive
 * two loops, and the remaining tests check single cases: bug messages, which rows are shown, the
 * quadratic formula and a canceled pad. Lessons, step scripts and the list of equations come from
 * the SolverJobsTest helpers.
 */
package cl.launcher;

import static cl.launcher.Console.verbs;
import static cl.launcher.SolverJobsTest.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** Each scratchpad a typein step opens, worked through Session and the console messages. */
public class ScratchpadJobsTest {
	/** goal, equation, step, options, scratchpad, its answer, the equation after */
	static final String[][] KINDS = {
		{"solve-linear-equation", "2*3x=12", "MT left", "", "PERFORM_MULTIPLICATION", "6x", "6x=12"},
		{"solve-linear-equation", "x=2/3*3/4", "MT right", "", "PERFORM_MULTIPLICATION_RATIONAL", "6/12", "x=6/12"},
		{"solve-linear-equation", "2*3x+4=10", "MT left", "CltPmWholeSide=true", "PERFORM_MULTIPLICATION", "6x+4", "6x+4=10"},
		{"solve-linear-equation", "2x+3x=10", "CLT left", "", "COMBINE_LIKE_TERMS", "5x", "5x=10"},
		{"solve-linear-equation", "x=1/5+2/5", "CLT right", "", "COMBINE_LIKE_TERMS_RATIONAL", "3/5", "x=3/5"},
		{"solve-linear-equation", "3(2x+4x)=36", "CLT left", "CltPmWholeSide=true", "COMBINE_LIKE_TERMS", "3(6x)", "3(6x)=36"},
		{"solve-linear-equation", "2(x+3)=10", "DISTRIBUTE left", "", "DISTRIBUTE_TOOL", "2x+6", "2x+6=10"},
		{"solve-linear-equation", "2(x+3)+4=10", "DISTRIBUTE left", "", "DISTRIBUTE_TOOL", "2x+6", "2x+6+4=10"},
		{"solve-linear-equation", "6x/2=12", "RF left", "", "SIMPLIFY_FRACTIONS", "3x", "3x=12"},
		{"solve-linear-equation", "x/2+x/3=5", "LCD left", "ShowRationalOps=true", "LEAST_COMMON_DENOMINATOR", "3x/6+2x/6", "3x/6+2x/6=5"},
		{"solve-quad-cubic-equation", "x^2+2x=0", "FACT left", "", "FACTOR_TOOL", "x(x+2)", "x(x+2)=0"},
		{"solve-quad-cubic-equation", "x^2-5x+6=0", "FQ left", "", "FACTOR_QUADRATIC", "(x-2)(x-3)", "(x-2)(x-3)=0"},
	};

	/**
	 * For each row: a hint request, a wrong 999, the row's answer, then Scratchpad_finished. For
	 * example, "MT left" on 2*3x=12 opens PERFORM_MULTIPLICATION, 6x is approved, and the
	 * equations read "2*3x=12 | 6x=12".
	 */
	@Test
	public void eachScratchpadWorksTheStep() throws Exception {
		for (int i = 0; i < KINDS.length; i++) {
			String[] k = KINDS[i];
			String pad = "SCRATCHPAD." + k[4], answer = pad + "/FinalAnswer";
			String out = lesson(k[0], k[1], steps(k[2], answer + " RequestHint", answer + " NoteValueSet 999",
				answer + " NoteValueSet " + k[5], "EQ1 ActionRequest Scratchpad_finished"), "TypeInMode=true", k[3]);
			// The Create message must list FinalAnswer among the pad's nodes.
			assertTrue(out, out.contains(". Create " + pad + " {") && out.contains("FinalAnswer]}"));
			assertEquals(k[4], "ShowHintMessage Flag Approve", verbs(out, answer));
			assertEquals(k[4], k[1] + " | " + k[6], equations(out));
			// Finishing the pad must also delete it.
			assertTrue(out, out.contains(pad + " Delete"));
		}
	}

	/** scratchpad, equation, step, its nodes whose names hold a space with their values, its answer */
	static final String[][] SPACED = {
		{"COMBINE_LIKE_TERMS", "2x+3+4x+5=20", "CLT left", "constant terms1R1=3;constant terms2R1=5;constant termsR2=8", "6x+8"},
		{"PERFORM_MULTIPLICATION", "3*4x=24", "MT left", "constant factors1R1=3;constant factors2R1=4;constant factorsR2=12", "12x"},
		{"SIMPLIFY_FRACTIONS", "8x/4=12", "RF left", "row1-N-constant factors=8;row1-D-constant factors=4;"
			+ "row2constant factors=4;row3-N-constant factors=2;row3-D-constant factors=1", "2x"},
	};

	@Test
	public void nodesWhoseNamesHoldASpaceAreFilledOnTheConsole() throws Exception {
		for (int i = 0; i < SPACED.length; i++) {
			String pad = "SCRATCHPAD." + SPACED[i][0] + "/";
			// Each entry is "name=value", and a name may contain spaces, such as "constant
			// terms1R1=3".
			String[] nodes = SPACED[i][3].split(";");
			StringBuffer script = new StringBuffer(steps(SPACED[i][2]));
			for (int j = 0; j < nodes.length; j++)
				script.append(pad + nodes[j].replace("=", " NoteValueSet ") + "\n");
			String out = lesson("solve-linear-equation", SPACED[i][1], script + pad + "FinalAnswer NoteValueSet " + SPACED[i][4],
				"TypeInMode=true");
			for (int j = 0; j < nodes.length; j++)
				assertTrue(out, out.contains(pad + nodes[j].split("=")[0] + " Approve\n"));
			assertTrue(out, out.contains(pad + "FinalAnswer Approve\n"));
		}
	}

	@Test
	public void theSidePadNamesAddingFirstAndAWrongSign() throws Exception {
		String answer = "SCRATCHPAD.PERFORM_MULTIPLICATION/FinalAnswer";
		// On 5*2x-3=17, the answer 10x-15 multiplies -3 as well, which draws the message to
		// multiply first; -10x-3 draws the sign message.
		String out = lesson("solve-linear-equation", "5*2x-3=17", steps("MT left", answer + " NoteValueSet 10x-15",
			answer + " NoteValueSet -10x-3"), "TypeInMode=true", "CltPmWholeSide=true");
		assertTrue(out, out.contains(answer + " ShowJITMessage {Messages=[Multiply 5*2x first. Add only after that.]"));
		assertTrue(out, out.contains(answer + " ShowJITMessage {Messages=[Check the sign of your answer.]"));
	}

	@Test
	public void thePadsShowTheRowsOfTheFactorChosenEachFactorAndTheFirstNumeratorsSign() throws Exception {
		// the factor to distribute shows a row 1 node for each term it multiplies
		String pad = "SCRATCHPAD.DISTRIBUTE_TOOL/";
		String out = lesson("solve-linear-equation", "2(x+3)=10", steps("DISTRIBUTE left", pad + "di-expr NoteValueSet 2"), "TypeInMode=true");
		// Choosing 2 in 2(x+3) shows one row 1 node for each of the two terms, x and 3.
		assertTrue(out, out.contains(pad + "row1-1-term0 SetProperty {visible=true}\n" + pad + "row1-1-term1 SetProperty {visible=true}\n"));
		// a product of three is shown with a sign between each two factors
		out = lesson("solve-linear-equation", "x=2/3*x*3/4", steps("MT right"), "TypeInMode=true");
		// The lone x in 2/3*x*3/4 is shown as [x/1] between the two fractions.
		assertTrue(out, out.contains("INITIALEXPRESSION=[2/3] * [x/1] * [3/4],"));
		// the numerators are named as they are summed, the first with its sign
		pad = "SCRATCHPAD.COMBINE_LIKE_TERMS_RATIONAL/numerator";
		// In -2/5+1/5, the hint names -2 with its sign, then gives the sum -1.
		out = lesson("solve-linear-equation", "x=-2/5+1/5", steps("CLT right", pad + " RequestHint"), "TypeInMode=true");
		assertTrue(out, out.contains("numerators: <expression>-2</expression> plus <expression>1</expression>., The numerator is -1.]"));
	}

	@Test
	public void theQuadraticFormulaGivesTheSolutionsAndACanceledPadNone() throws Exception {
		String pad = "SCRATCHPAD.APPLY_QUADRATIC_FORMULA/";
		// For x^2+3x+1=0, a=1, b=3, c=1: -b is -3, b^2-4ac is 9-4=5 and 2a is 2, which gives
		// x=([-3] ± sqrt(5))/[2].
		String out = lesson("solve-quad-cubic-equation", "x^2+3x+1=0", steps("QFT left", pad + "num1-factor-node NoteValueSet -3",
			pad + "num2-factor-node RequestHint", pad + "num2-factor-node NoteValueSet 5", pad + "den1-factor-node NoteValueSet 2",
			"EQ1 ActionRequest Scratchpad_finished"), "TypeInMode=true");
		assertTrue(out, out.contains(pad + "num2-factor-node ShowHintMessage {Messages=[Under the square root is b^2 minus 4 times a times c."));
		assertEquals("x^2+3x+1=0 | x=([-3] \u00b1 sqrt(5))/[2]", equations(out));
		// without a linear term b is 0
		out = lesson("solve-quad-cubic-equation", "x^2-5=0", steps("QFT left", pad + "b-factor-node NoteValueSet 0",
			pad + "num1-factor-node NoteValueSet 0", pad + "num2-factor-node NoteValueSet 20", pad + "den1-factor-node NoteValueSet 2",
			"EQ1 ActionRequest Scratchpad_finished"), "TypeInMode=true");
		assertEquals("Approve Approve", verbs(out, pad + "b-factor-node") + " " + verbs(out, pad + "num2-factor-node"));
		assertEquals("x^2-5=0 | x=([0] \u00b1 sqrt(20))/[2]", equations(out));
		// Canceling deletes the pad and leaves only the starting equation.
		out = lesson("solve-linear-equation", "2x+3x=10", steps("CLT left", "EQ1 ActionRequest Scratchpad_canceled", "RequestHint"),
			"TypeInMode=true");
		assertTrue(out, out.contains("SCRATCHPAD.COMBINE_LIKE_TERMS Delete"));
		assertEquals("2x+3x=10", equations(out));
	}
}
