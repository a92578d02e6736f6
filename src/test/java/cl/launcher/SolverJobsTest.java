package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The solver tool's jobs, run through Session and the console messages. */
public class SolverJobsTest {
	/** Runs a lesson on the equation with the goal and a Skillometer; options are NAME=VALUE ("" for none). */
	static String lesson(String goal, String equation, String script, String... options) throws Exception {
		java.util.List args = new java.util.ArrayList(java.util.Arrays.asList(
			new String[] {"-tool", "EQ1,Solver,Solver", "-option", "Subtype=LESSON", "-option", "Goal=" + goal}));
		for (int i = 0; i < options.length; i++)
			if (options[i].length() > 0) {
				args.add("-option");
				args.add(options[i]);
			}
		args.addAll(java.util.Arrays.asList(new String[] {"-tool", "SK,Skillometer,Skills", file("<<EQ1>>", equation, "<</EQ1>>")}));
		return run(script, (String[]) args.toArray(new String[args.size()]));
	}

	/** The equations the solver showed, parted by " | ". */
	static String equations(String out) {
		StringBuffer sb = new StringBuffer();
		String[] lines = out.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith("EQ1/Solver SetProperty {Equation="))
				sb.append(sb.length() == 0 ? "" : " | ").append(lines[i].substring(33, lines[i].length() - 1));
		return sb.toString();
	}

	/** The run showed these equations, and the solver sent these verbs. */
	static void assertSolver(String out, String equations, String verbs) {
		assertEquals(out, equations, equations(out));
		assertEquals(out, verbs, verbs(out, "EQ1/Solver"));
	}

	@Test
	public void aProblemStartsWithTheMenusOfItsGoal() throws Exception {
		String out = lesson("solve-linear-equation", "2x+3=7", "");
		assertTrue(out, out.contains("EQ1/Transformations Create menuitem {name=ADD}\n"));
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=DISTRIBUTE}\n"));
		assertTrue(out, out.contains("EQ1/Classify Solution Create menuitem {name=DONENOSOLUTION}\n"));
		assertEquals("2x+3=7", equations(out));
		out = lesson("solve-quad-cubic-equation", "x^2=9", "");
		assertTrue(out, out.contains("EQ1 Create menuitem {name=SPLIT}\nEQ1 Create menuitem {name=SEPPM}\n"));
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=FQ}\n"));
		out = lesson("solve-trig-equation", "2sin(x)=1", "", "AngleMode=Degree");
		assertTrue(out, out.contains("EQ1/Transformations/Trig Create menuitem {name=ARCSIN}\n"));
		out = lesson("solve-logexp-equation", "10^x=100", "");
		assertTrue(out, out.contains("EQ1/Transformations/Log Create menuitem {name=CONVLOG}\n"));
		out = lesson("simplify-addsub-mixed-expression", "1 1/2+2 1/3", "");
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=REGROUP}\n"));
		assertFalse(out, out.contains("Transformations"));
		// an expression gets the one Done item
		assertTrue(out, out.contains("EQ1 Create menuitem {name=DONE}\n"));
		// a tool's own equation comes with RequestCreate
		String[] tool = {"-tool", "EQ1,Solver,Solver", "-option", "Subtype=TOOL", "-option", "Goal=solve-linear-equation",
			file(tool("OTHER", "0"))};
		out = run("EQ1 RequestCreate Equation Equation=3x=12\nEQ1/Solver ActionRequest ERASE", tool);
		assertTrue(out, out.contains("EQ1/Classify Create menuitem {name=DONE}\n"));
		assertEquals("3x=12", equations(out));
		// nothing to erase yet
		assertEquals("SetProperty Flag", verbs(out, "EQ1/Solver"));
	}

	/**
	 * A lesson's script: each item is OPCODE [INPUT] (an ActionRequest to the solver), RequestHint
	 * or NoteValueSet VALUE (to the solver), or a whole line (its address names a tool or ".").
	 */
	static String steps(String... items) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			String[] word = items[i].split(" ", 2);
			if (word[0].indexOf('/') > 0 || word[0].equals(".") || word[0].equals("EQ1"))
				sb.append(items[i]);
			else if (word[0].equals("RequestHint") || word[0].equals("NoteValueSet"))
				sb.append("EQ1/Solver ").append(items[i]);
			else
				sb.append("EQ1/Solver ActionRequest ").append(word[0]).append(word.length > 1 ? " Input=" + word[1] : "");
			sb.append('\n');
		}
		return sb.toString();
	}

	@Test
	public void transformationsAndSimplificationsLeadToDone() throws Exception {
		String out = lesson("solve-linear-equation", "2x+3=7",
			steps("SUBTRACT 3", "CLT left", "DIVIDE 2", "RF both", "DONE", ". NoteDone"));
		assertSolver(out, "2x+3=7 | 2x+3-3=4 | 2x=4 | 2x/2=4/2 | x=2", "SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve");
		// each right step raises the skill of its rule; Done leaves no work, so the session ends
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[Isolate positive, 1]}"));
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[doneleft, 1]}"));
		assertFalse(out, out.contains("You need to complete"));
		// adding 3 here is no step; simplifying the side without the variable is a known mistake
		out = lesson("solve-linear-equation", "x/2=3/4", steps("ADD 3", "CM", "MT left", "CLT right"), "ShowCrossMultiply=true");
		assertSolver(out, "x/2=3/4 | x*4=6 | 4x=6", "SetProperty Flag Approve SetProperty Approve SetProperty Flag ShowJITMessage");
		assertTrue(out, out.contains("[Focus on the side of the equation with the variable. The variable is on the left side.]"));
	}

	@Test
	public void hintsGiveTheFilledLevelsOfTheNextStep() throws Exception {
		String out = lesson("solve-linear-equation", "2x+3x=10", steps("RequestHint", "CLT left", "RequestHint"));
		assertTrue(out, out.contains("EQ1 ShowHintMessage {Messages=[Put the equation in its simplest form., "
			+ "There are like terms on the left side. You can add or subtract them., Add/Subtract terms on the left side.], StartFrom=1}"));
		assertTrue(out, out.contains("EQ1 ShowHintMessage {Messages=[What can you do to both sides to get x by itself?, "
			+ "In 5x, x is multiplied by 5. How do you undo multiplication?, Divide both sides by 5.], StartFrom=1}"));
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[Select Combine Terms, 2]}"));
		// a solved, classified problem has no hint left
		out = lesson("solve-linear-equation", "x=4", steps("DONE", "RequestHint"));
		assertTrue(out, out.contains(". ShowHintMessage {Messages=[You have finished this problem. Press Done to go on.], StartFrom=1}"));
	}

	@Test
	public void aKnownMistakeIsExplainedShownAndErased() throws Exception {
		String out = lesson("solve-linear-equation", "x+3=7", steps("ADD 3", "ERASE", "ERASE", "ADD 7", "SUBTRACT 3"));
		assertTrue(out, out.contains("EQ1/Solver ShowJITMessage {Messages=[Since 3 is positive, you should subtract to remove it "
			+ "from the left side. Erase your last step and subtract 3 from both sides.], StartFrom=0}"));
		assertEquals("x+3=7 | x+3+3=10 | x+3=7 | x+3-3=4", equations(out));
		// the bug, the erase, nothing more to erase, a bug that names no step (not shown done), the right step
		assertEquals("SetProperty Flag ShowJITMessage SetProperty SetProperty Flag Flag ShowJITMessage Approve SetProperty",
			verbs(out, "EQ1/Solver"));
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[Isolate positive, 0]}"));
	}

	@Test
	public void typedInResultsAreChecked() throws Exception {
		String out = lesson("solve-linear-equation", "3x=12", steps("DIVIDE 3", "NoteValueSet x=5", "NoteValueSet x=4"),
			"TypeInMode=true");
		assertSolver(out, "3x=12 | x=4", "SetProperty Approve SetProperty Flag Approve SetProperty");
		assertTrue(out, out.contains("EQ1/Solver SetProperty {TypeinStep=DIVIDE}"));
		// the typein skill of the rule's selection
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[Multiply/Divide, 0]}"));
		assertTrue(out, out.contains("Skillometer SetProperty {UpdateSkill=[Multiply/Divide, 1]}"));
		// a step worked in a scratchpad comes back in place of what it worked on
		out = lesson("solve-linear-equation", "2x+3x=10", steps("CLT left", "SCRATCHPAD.COMBINE_LIKE_TERMS/FinalAnswer NoteValueSet 5x",
			"EQ1 ActionRequest Scratchpad_finished"), "TypeInMode=true");
		assertTrue(out, out.contains(". Create SCRATCHPAD.COMBINE_LIKE_TERMS {"));
		assertEquals("2x+3x=10 | 5x=10", equations(out));
	}

	@Test
	public void aStepWithoutInputHasNoOperand() throws Exception {
		// a transformation without its operand is an error, the rule's own operand or its equivalent's is not taken
		String out = lesson("solve-linear-equation", "x/3=4", steps("MULTIPLY"));
		assertSolver(out, "x/3=4", "SetProperty Flag");
		out = lesson("solve-linear-equation", "x+3=7", steps("ADD", "DONE"));
		assertSolver(out, "x+3=7", "SetProperty Flag Flag");
		// nor is an item that is no step here taken for one on the side without the variable
		out = lesson("solve-logexp-equation", "3^x=20", steps("LOG"));
		assertSolver(out, "3^x=20", "SetProperty Flag");
	}

	@Test
	public void aSimplificationIsOnTheSideItsInputNames() throws Exception {
		// one side simplified where both can be is a mistake with its own message; an input in neither side is an error
		String out = lesson("solve-linear-equation", "2x+6-4x=4x-4x", steps("CLT left", "CLT both"));
		assertSolver(out, "2x+6-4x=4x-4x | -2x+6=0", "SetProperty Flag ShowJITMessage Approve SetProperty");
		assertTrue(out, out.contains("You can also add/subtract like terms on the right side."));
		out = lesson("solve-linear-equation", "2x/2=4/2", steps("RF left", "RF both"));
		assertSolver(out, "2x/2=4/2 | x=2", "SetProperty Flag ShowJITMessage Approve SetProperty");
		out = lesson("solve-linear-equation", "3x+5-2x=2x-4-2x", steps("CLT 7y"));
		assertSolver(out, "3x+5-2x=2x-4-2x", "SetProperty Flag");
		out = lesson("simplify-expression", "2x*3x+x^2", steps("MT y+1"));
		assertSolver(out, "2x*3x+x^2", "SetProperty Flag");
	}

	@Test
	public void doneClassifiesTheSolution() throws Exception {
		String out = lesson("solve-linear-equation", "x+1=x+2",
			steps("DONE", "SUBTRACT x", "CLT both", "DONE", "DONENOSOLUTION", "ADD 1"));
		assertSolver(out, "x+1=x+2 | x+1-x=x+2-x | 1=2", "SetProperty Flag Approve SetProperty Approve SetProperty Flag Approve Flag ShowJITMessage");
		// an action after the problem is done says so
		assertTrue(out, out.contains("EQ1/Solver ShowJITMessage {Messages=[You already solved the equation. 1 can never be equal to 2, "
			+ "so there is no solution to this equation.]"));
		out = lesson("solve-linear-equation", "2x+2=2(x+1)", steps("DISTRIBUTE right", "MT right", "DONEINFINITESOLUTIONS", ". NoteDone"));
		assertSolver(out, "2x+2=2(x+1) | 2x+2=2x+2*1 | 2x+2=2x+2", "SetProperty Approve SetProperty Approve SetProperty Approve");
		// Done pressed at the tool before the solver is done
		out = lesson("solve-linear-equation", "2x=8", steps(". NoteDone"));
		assertTrue(out, out.contains(". ShowHintMessage {Messages=["));
	}

	@Test
	public void allDoneIsApprovedOnceEachBranchIsClassified() throws Exception {
		String out = lesson("solve-quad-cubic-equation", "x^2-5x+6=0", steps("FQ left", "SPLIT", "ADD 2", "CLT left", "DONE", "ALLDONE",
			"ADD 3", "CLT left", "DONE", "ALLDONE", "DONE", ". NoteDone"));
		assertSolver(out, "x^2-5x+6=0 | (x-2)(x-3)=0 | x-2=0 | x-2+2=2 | x=2 | x-3=0 | x-3+3=3 | x=3",
			"SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Flag "
			+ "Approve SetProperty Approve SetProperty Approve Approve Flag ShowJITMessage");
		assertTrue(out, out.contains("EQ1/Solver ShowJITMessage {Messages=[You already solved the equation. x is 3.], StartFrom=0}"));
	}

	@Test
	public void oneEquationOfEachGoal() throws Exception {
		String out = lesson("solve-quad-cubic-equation", "x^2-5x+6=0",
			steps("FQ left", "SPLIT", "ADD 2", "CLT left", "DONE", "ADD 3", "CLT left", "DONE", ". NoteDone"));
		assertEquals("x^2-5x+6=0 | (x-2)(x-3)=0 | x-2=0 | x-2+2=2 | x=2 | x-3=0 | x-3+3=3 | x=3", equations(out));
		assertTrue(out, out.contains("EQ1 Create menuitem {name=ALLDONE}"));
		assertFalse(out, out.contains("Flag"));
		out = lesson("solve-quad-cubic-equation", "x^2=9", steps("SQUAREROOT", "SEPPM", "EXPON right", "DONE", "EXPON right", "DONE"),
			"ShowSqrt=true", "ShowApplyExponent=true");
		assertEquals("x^2=9 | x=\u00b1sqrt(9) | x=sqrt(9) | x=3 | x=-sqrt(9) | x=-3", equations(out));
		// a coefficient's root stays in front, roots that divide go under one root
		out = lesson("solve-quad-cubic-equation", "2x^2=50", "EQ1 ActionRequest solveit\n", "ShowSqrt=true", "ShowApplyExponent=true");
		assertEquals("2x^2=50 | sqrt(2)x=\u00b1sqrt(50) | sqrt(2)x=sqrt(50) | sqrt(2)x/sqrt(2)=sqrt(50)/sqrt(2) | x=sqrt(25) | x=5 "
			+ "| sqrt(2)x=-sqrt(50) | sqrt(2)x/sqrt(2)=-sqrt(50)/sqrt(2) | x=-sqrt(25) | x=-5", equations(out));
		// a root on the variable side raised to its power; the cube root of a cube
		out = lesson("solve-quad-cubic-equation", "sqrt(x+1)=3", steps("POWERBASE 2", "SUBTRACT 1", "CLT left", "DONE"), "ShowRaiseToPower=true");
		assertEquals("sqrt(x+1)=3 | x+1=9 | x+1-1=8 | x=8", equations(out));
		assertFalse(out, out.contains("Flag"));
		out = lesson("solve-quad-cubic-equation", "x^3=8", steps("CUBEROOT", "EXPON right", "DONE"), "CubeRoot=true", "ShowApplyExponent=true");
		assertEquals("x^3=8 | x=(8)^(1/3) | x=2", equations(out));
		assertFalse(out, out.contains("Flag"));
		// irrational roots of the formula are answers as they stand, without its brackets
		out = lesson("solve-quad-cubic-equation", "x^2+2x-1=0", steps("QFT", "SEPPM", "DONE", "DONE", ". NoteDone"));
		assertEquals("x^2+2x-1=0 | x=([-2] \u00b1 sqrt(8))/[2] | x=(-2+sqrt(8))/2 | x=(-2-sqrt(8))/2", equations(out));
		assertFalse(out, out.contains("Flag"));
		// a decimal over a number is divided out
		out = lesson("solve-linear-equation", "2x=0.5", steps("DIVIDE 2", "RF both", "DONE"));
		assertSolver(out, "2x=0.5 | 2x/2=0.5/2 | x=0.25", "SetProperty Approve SetProperty Approve SetProperty Approve");
		// a sum over a number is reduced (hinted)
		out = lesson("solve-linear-equation", "(2x+4)/2=5", steps("RequestHint", "RF left"));
		assertTrue(out, out.contains("Simplify the fraction (2x+4)/2.], StartFrom=1}"));
		assertEquals("(2x+4)/2=5 | x+2=5", equations(out));
		// a common factor is taken out; an irrational root is an answer once its zero term goes
		out = lesson("solve-quad-cubic-equation", "x^2-4x=0", steps("FACT x", "SPLIT", "DONE"));
		assertEquals("x^2-4x=0 | x(x-4)=0 | x=0 | x-4=0", equations(out));
		out = lesson("solve-quad-cubic-equation", "x^2-7=0", steps("QFT", "SEPPM", "DONE", "DONE", ". NoteDone"));
		assertEquals("x^2-7=0 | x=([0] \u00b1 sqrt(28))/[2] | x=(0+sqrt(28))/2 | x=(0-sqrt(28))/2", equations(out));
		assertFalse(out, out.contains("Flag"));
		// the variable in a denominator is multiplied up
		out = lesson("solve-linear-equation", "2/x=4", steps("RequestHint", "MULTIPLY x"));
		assertTrue(out, out.contains(", Multiply both sides by x.], StartFrom=1}"));
		assertEquals("2/x=4 | 2/x*x=4x", equations(out));
		out = lesson("solve-linear-equation", "2/(3x)=4", steps("RequestHint"));
		assertTrue(out, out.contains(", Multiply both sides by 3x.], StartFrom=1}"));
		out = lesson("solve-logexp-equation", "10^x=100", steps("CONVLOG", "EVAL right", "DONE"));
		assertEquals("10^x=100 | x=log(100) | x=2", equations(out));
		// ln or a log of the base taken of both sides, then a log rule; a log back in exponential form
		out = lesson("solve-logexp-equation", "e^x=5", steps("LN", "LOGEXP left", "DONE"));
		assertEquals("e^x=5 | ln(e^x)=ln(5) | x=ln(5)", equations(out));
		assertFalse(out, out.contains("Flag"));
		out = lesson("solve-logexp-equation", "2^x=8", steps("LOGBASE 2", "LOGPOW left", "EVAL both", "MT left", "DONE"));
		assertEquals("2^x=8 | log(2:2^x)=log(2:8) | xlog(2:2)=log(2:8) | x*1=3 | x=3", equations(out));
		assertFalse(out, out.contains("Flag"));
		out = lesson("solve-logexp-equation", "ln(x)=3", steps("CONVEXP", "DONE"));
		assertSolver(out, "ln(x)=3 | x=e^3", "SetProperty Approve SetProperty Approve");
		out = lesson("solve-trig-equation", "2sin(x)=1", steps("DIVIDE 2", "RF left", "RequestHint", "ARCSIN", "EVAL right", "DONE"),
			"AngleMode=Degree");
		assertEquals("2sin(x)=1 | 2sin(x)/2=1/2 | sin(x)=1/2 | x=arcsin(1/2) | x=30", equations(out));
		// the inverse trig item applies the inverse function the rules name
		assertTrue(out, out.contains("EQ1 ShowHintMessage {Messages=[Apply the inverse of the sine function to both sides.], StartFrom=1}"));
		assertFalse(out, out.contains("Flag"));
		// an inverse function of an exact root is evaluated
		out = lesson("solve-trig-equation", "tan(x)=sqrt(3)", "EQ1 ActionRequest solveit\n", "AngleMode=Degree");
		assertEquals("tan(x)=sqrt(3) | x=arctan(sqrt(3)) | x=60", equations(out));
		// an identity that applies right to left; then the inverse function comes before another identity
		out = lesson("trig-id", "2sin(x)cos(x)=1", steps("TRIG_IDENT left", "RequestHint", "ARCSIN"), "AngleMode=Degree");
		assertEquals("2sin(x)cos(x)=1 | sin(2x)=1 | 2x=arcsin(1)", equations(out));
		assertTrue(out, out.contains("[Apply the inverse of the sine function to both sides.]"));
		// nor is an identity hinted that gives back the equation before
		out = lesson("trig-id", "1+tan(x)^2=2", steps("TRIG_IDENT left", "RequestHint"), "AngleMode=Degree");
		assertEquals("1+tan(x)^2=2 | sec(x)^2=2", equations(out));
		assertFalse(out, out.contains("A trig identity applies"));
	}

	@Test
	public void aDueSplitOrDoneIsHintedAfterFactoring() throws Exception {
		String out = lesson("solve-quad-cubic-equation", "x^2=4x", "EQ1 ActionRequest solveit\n");
		assertEquals("x^2=4x | x^2-4x=4x-4x | x^2-4x=0 | x(x-4)=0 | x=0 | x-4=0 | x-4+4=4 | x=4", equations(out));
		assertFalse(out, out.contains("Flag"));
		out = lesson("simplify-quadratic", "x^2+5x+6", steps("FQ x^2+5x+6", "RequestHint"), "ShowQuadraticOps=true", "ShowFactor=true");
		assertTrue(out, out.contains("EQ1 ShowHintMessage {Messages=[You have factored the quadratic expression., "));
	}

	@Test
	public void aFactoredNumeratorIsNotHintedBackOut() throws Exception {
		String out = lesson("simplify-rational", "(x^2-9)/(x^2+5x+6)", steps("FQ x^2-9", "RequestHint"), "ShowQuadraticOps=true");
		assertEquals("(x^2-9)/(x^2+5x+6) | ((x+3)(x-3))/(x^2+5x+6)", equations(out));
		assertTrue(out, out.contains("EQ1 ShowHintMessage {Messages=[You need to factor the quadratic in x^2+5x+6.], StartFrom=1}"));
	}

	@Test
	public void oneExpressionOfEachGoal() throws Exception {
		String out = lesson("simplify-expression", "2(x+3)+4x", steps("DISTRIBUTE", "CLT", "MT", "DONE", "CLT"));
		assertEquals("2(x+3)+4x | 2x+2*3+4x | 6x+2*3 | 6x+6", equations(out));
		assertTrue(out, out.contains("EQ1/Solver ShowJITMessage {Messages=[You already simplified the expression.], StartFrom=0}"));
		out = lesson("simplify-addsub-mixed-expression", "1/2+1/3", steps("LCD", "CLT", "DONE"));
		assertEquals("1/2+1/3 | 3/6+2/6 | 5/6", equations(out));
		// an improper fraction is not called fully simplified
		out = lesson("simplify-addsub-mixed-expression", "7/1", steps("DONE"));
		assertSolver(out, "7/1", "SetProperty Flag");
		out = lesson("simplify-multdiv-mixed-expression", "1 1/2*2/3", steps("RequestHint", "REWRITE_AS_IMPROPER", "MT", "RF", "DONE"));
		assertSolver(out, "1 1/2*2/3 | 3/2*2/3 | 6/6 | 1", "SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve");
		assertTrue(out, out.contains("[Convert 1 1/2 to an improper fraction., "));
		out = lesson("simplify-rational", "x/2+x/3", steps("LCD", "CLT", "DONE"));
		assertEquals("x/2+x/3 | 3x/6+2x/6 | 5x/6", equations(out));
		// fractions over one number are added into one fraction, the standard form (not reduced back)
		out = lesson("simplify-rational", "x/2+1/3", steps("LCD", "RequestHint", "CLT", "DONE"));
		assertSolver(out, "x/2+1/3 | 3x/6+2/6 | (3x+2)/6", "SetProperty Approve SetProperty Approve SetProperty Approve");
		assertTrue(out, out.contains("[Put the expression in its simplest form., Add/Subtract terms.]"));
		out = lesson("simplify-rational", "1/x+1/(x+1)", steps("LCD", "DISTRIBUTE", "MT", "RequestHint", "CLT", "CLT", "DONE"));
		assertEquals("1/x+1/(x+1) | (x+1)/(x(x+1))+x/(x(x+1)) | (x+1)/(x*x+x*1)+x/(x*x+x*1) | (x+1)/(x^2+x)+x/(x^2+x) "
			+ "| (x+1+x)/(x^2+x) | (2x+1)/(x^2+x)", equations(out));
		assertTrue(out, out.contains("[Put the expression in its simplest form., Add/Subtract terms.]"));
		assertFalse(out, out.contains("Flag"));
		// a fraction over letters that cancel is reduced; with the factoring items, a factor above cancels
		out = lesson("simplify-rational", "x/(x+1)+1/(x+1)", steps("CLT", "RequestHint", "RF", "DONE"));
		assertSolver(out, "x/(x+1)+1/(x+1) | (x+1)/(x+1) | 1", "SetProperty Approve SetProperty Approve SetProperty Approve");
		assertTrue(out, out.contains("Simplify the fraction (x+1)/(x+1).]"));
		out = lesson("simplify-rational", "(x^2+5x+6)/(x+2)", steps("RequestHint", "FQ x^2+5x+6", "RequestHint", "RF", "DONE"), "ShowQuadraticOps=true");
		assertSolver(out, "(x^2+5x+6)/(x+2) | ((x+2)(x+3))/(x+2) | x+3", "SetProperty Approve SetProperty Approve SetProperty Approve");
		assertTrue(out, out.contains("[You need to factor the quadratic in x^2+5x+6.]"));
		// like terms only after multiplying: multiplication first
		out = lesson("simplify-expression", "2x*3x+x^2", steps("RequestHint", "MT", "CLT", "DONE"));
		assertSolver(out, "2x*3x+x^2 | 6x^2+x^2 | 7x^2", "SetProperty Approve SetProperty Approve SetProperty Approve");
		assertTrue(out, out.contains("[Put the expression in its simplest form., Perform multiplication.]"));
		out = lesson("simplify-quadratic", "x^2+5x+6", steps("FQ x^2+5x+6", "DONE"));
		assertSolver(out, "x^2+5x+6 | (x+2)(x+3)", "SetProperty Approve SetProperty Approve");
	}

	@Test
	public void theQuadCubicGoalFindsNoSolutionOutsideTheDomainAndFactorsACubic() throws Exception {
		// a root of a negative number is no solution: Done on it is flagged
		String out = lesson("solve-quad-cubic-equation", "x^2+1=0", steps("QFT", "SEPPM", "DONE", "DONENOSOLUTION"),
			"ShowQuadraticOps=true");
		assertSolver(out, "x^2+1=0 | x=([0] \u00b1 sqrt(-4))/[2] | x=(0+sqrt(-4))/2 | x=(0-sqrt(-4))/2",
			"SetProperty Approve SetProperty Approve SetProperty Flag Approve SetProperty");
		// a cubic's common factor is taken out
		out = lesson("solve-quad-cubic-equation", "x^3-4x=0", steps("FACT x"));
		assertSolver(out, "x^3-4x=0 | x(x^2-4)=0", "SetProperty Approve SetProperty");
	}

	@Test
	public void theTrigGoalsFindNoSolutionOutsideTheRangeAndTakeTheRootOfASquare() throws Exception {
		String out = lesson("solve-trig-equation", "sin(x)=2", steps("ARCSIN", "DONENOSOLUTION"));
		assertSolver(out, "sin(x)=2", "SetProperty Flag Approve");
		out = lesson("solve-trig-equation", "x=arcsin(2)", steps("RequestHint", "DONE", "DONENOSOLUTION"));
		assertSolver(out, "x=arcsin(2)", "SetProperty Flag ShowJITMessage Approve");
		assertTrue(out, out.contains("[Does arcsin(2) have a definite value?, "));
		// an identity that leaves a square: its root, the roots separated, each solved
		out = lesson("trig-id", "1+tan(x)^2=2", steps("TRIG_IDENT left", "RequestHint", "SQUAREROOT", "SEPPM", "ARCSEC", "EVAL right",
			"DONE", "ARCSEC", "EVAL right", "DONE", ". NoteDone"), "AngleMode=Degree", "ShowSqrt=true", "ShowQuadraticOps=true");
		assertEquals("1+tan(x)^2=2 | sec(x)^2=2 | sec(x)=\u00b1sqrt(2) | sec(x)=sqrt(2) | x=arcsec(sqrt(2)) | x=45 "
			+ "| sec(x)=-sqrt(2) | x=arcsec(-sqrt(2)) | x=135", equations(out));
		assertTrue(out, out.contains("[Remove the square on the left side., Take the square root of both sides.]"));
		assertFalse(out, out.contains("Flag"));
	}

	@Test
	public void theLogExpGoalKeepsEAndNamesTheBaseOfALog() throws Exception {
		String out = lesson("solve-logexp-equation", "2e^x=10", steps("RequestHint", "DIVIDE 2", "RF both", "CONVLOG", "DONE"));
		assertTrue(out, out.contains(", Divide both sides by 2.], StartFrom=1}"));
		assertSolver(out, "2e^x=10 | 2e^x/2=10/2 | e^x=5 | x=ln(5)",
			"SetProperty Approve SetProperty Approve SetProperty Approve SetProperty Approve");
		// a log without a base has base 10
		out = lesson("solve-logexp-equation", "log(x+1)=2", steps("RequestHint", "CONVEXP"));
		assertTrue(out, out.contains(", log(x+1)=2 means that when you raise <expression>10</expression> to the power of 2 the result will be x+1., "));
		assertEquals("log(x+1)=2 | x+1=100", equations(out));
		// e is raised to both sides of ln, not of log
		out = lesson("solve-logexp-equation", "ln(x)=3", steps("POWEREXP e"));
		assertSolver(out, "ln(x)=3 | e^ln(x)=e^3", "SetProperty Approve SetProperty");
		out = lesson("solve-logexp-equation", "log(x)=3", steps("POWEREXP e"));
		assertSolver(out, "log(x)=3", "SetProperty Flag");
	}

	@Test
	public void aBugMessageNamesTheExpression() throws Exception {
		String out = lesson("simplify-rational", "x/2+1/3", steps("LCD", "LCD"));
		assertTrue(out, out.contains("[You can place the expression in a more-simplified form by combining like terms.]"));
		out = lesson("solve-linear-equation", "x/2+1/3=5", steps("LCD left", "LCD left"));
		assertTrue(out, out.contains("[You can place the equation on the left side in a more-simplified form by combining like terms.]"));
	}
}
