/*
 * Checks rule sets against small problems built for each case. findRuleForHelp picks the rule
 * whose hints fit the current state, and findRuleToFire matches a student's operation and input
 * against the rules, giving a RuleMatchInfo or null. Each problem has target x and comes from an
 * original equation moved to its current state. MENU is passed as the operations on offer to every
 * four-argument lookup.
 */
package cl.tutors.solver.rule;

import static org.junit.Assert.*;

import cl.common.SolverOperation;
import cl.tutors.solver.SolverTutorProblem;
import cl.tutors.solver.rule.definers.DoneRules;
import cl.tutors.solver.rule.definers.EquationSolvingBugRules;

import org.junit.Test;

/** Present rule sets on problems written for the test: help, firing, filled messages, bugs. */
public class RuleTest {
	/**
	 * The operations on offer, passed to each lookup that takes a menu.
	 */
	static final SolverOperation[] MENU = {SolverOperation.ADD, SolverOperation.SUBTRACT, SolverOperation.MULTIPLY,
		SolverOperation.DIVIDE, SolverOperation.CLT, SolverOperation.MT, SolverOperation.RF, SolverOperation.DISTRIBUTE,
		SolverOperation.DONE, SolverOperation.DONENOSOLUTION, SolverOperation.DONEINFINITESOLUTIONS};
	/**
	 * Loaded once and shared by every test in the class.
	 */
	static final RuleSet LINEAR = RuleDefiner.getRules(SolverGoal.SOLVE_LINEAR_EQUATION);

	/**
	 * When original and now are the same text, the problem is at its start with no step yet taken.
	 */
	static SolverTutorProblem problem(String original, String now) {
		return new SolverTutorProblem(original, "x").next(now);
	}

	/**
	 * Gives the fired rule's name, or null when no rule matches, so tests can assert on the name
	 * directly.
	 */
	static String fired(RuleSet rules, SolverTutorProblem p, SolverOperation op, String input) {
		RuleMatchInfo match = rules.findRuleToFire(p, op, input, MENU);
		return match == null ? null : match.getRule().getName();
	}

	@Test
	public void doneRulesHintAndFireOnASolvedEquation() {
		SolverTutorProblem solved = problem("2x=8", "x=4");
		// On x=4 the help rule is the one for a solved equation, and its messages carry the value
		// 4.
		Rule help = DoneRules.getDefinedRules().findRuleForHelp(solved, MENU);
		assertEquals("doneleft", help.getName());
		assertArrayEquals(new String[] {"You have solved the equation. x is 4.", "Select 'Classify Solution: Unique Solution'."},
			help.getMessages(solved));
		assertEquals("doneleft", fired(DoneRules.getDefinedRules(), solved, SolverOperation.DONE, null));
		// On the unsolved 2x=8, choosing Done matches no done rule.
		assertNull(fired(DoneRules.getDefinedRules(), problem("2x=8", "2x=8"), SolverOperation.DONE, null));
		// 1=2 has no solution and 1=1 holds for every x, so each is matched only by its own
		// classification operation.
		assertEquals("Done No Solution", fired(DoneRules.getDefinedRules(), problem("x+1=x+2", "1=2"), SolverOperation.DONENOSOLUTION, null));
		assertEquals("Done Infinite Solutions",
			fired(DoneRules.getDefinedRules(), problem("x+1=x+1", "1=1"), SolverOperation.DONEINFINITESOLUTIONS, null));
	}

	@Test
	public void aKnownMistakeIsMatchedWithItsMessage() {
		SolverTutorProblem p = problem("x+3=7", "x+3=7");
		// Adding 3 to remove +3 is a known mistake, and its message names the correct subtraction.
		RuleMatchInfo bug = EquationSolvingBugRules.getDefinedRules().findRuleToFire(p, SolverOperation.ADD, "3", MENU);
		assertEquals("add positive term", bug.getRule().getName());
		assertEquals("Since 3 is positive, you should subtract to remove it from the left side. "
			+ "Erase your last step and subtract 3 from both sides.", bug.getRule().getMessages(p)[0]);
		// the five-argument form answers the rule, for Done taken too early
		assertNull(EquationSolvingBugRules.getDefinedRules().findRuleToFire(p, SolverOperation.SUBTRACT, "3", null, ""));
		// Adding 1 to the already solved x=4 is matched by the strategic bug rules.
		assertNotNull(RuleDefiner.getStrategicBugRules(true, SolverGoal.SOLVE_LINEAR_EQUATION)
			.findRuleToFire(problem("x=4", "x=4"), SolverOperation.ADD, "1", null, ""));
	}

	@Test
	public void transformationsFireWrittenEitherWay() {
		SolverTutorProblem p = problem("x+3=7", "x+3=7");
		// Subtracting 3 and adding -3 are the same move, so both fire the rule, while adding 3
		// fires none.
		assertEquals("Isolate positive", fired(LINEAR, p, SolverOperation.SUBTRACT, "3"));
		assertEquals("Isolate positive", fired(LINEAR, p, SolverOperation.ADD, "-3"));
		assertNull(fired(LINEAR, p, SolverOperation.ADD, "3"));
		assertEquals("Isolate positive", LINEAR.findRuleForHelp(p, MENU).getName());
		SolverTutorProblem q = problem("3x=12", "3x=12");
		// Multiplying by 1/3 counts as removing the coefficient 3, just like dividing by 3.
		assertEquals("Remove coefficient", fired(LINEAR, q, SolverOperation.MULTIPLY, "1/3"));
		// Index 2 is the third and most specific hint message.
		assertEquals("Divide both sides by 3.", LINEAR.findRuleForHelp(q, MENU).getMessages(q)[2]);
	}

	@Test
	public void sideRulesFireOnTheSidesTheyApplyTo() {
		SolverTutorProblem p = problem("2x+3x=10", "2x+3x=10");
		// For Combine Terms the input is the side name; only the left side has like terms, so
		// "both" and "right" fire nothing.
		assertEquals("Select Combine Terms", fired(LINEAR, p, SolverOperation.CLT, "left"));
		assertNull(fired(LINEAR, p, SolverOperation.CLT, "both"));
		assertNull(fired(LINEAR, p, SolverOperation.CLT, "right"));
		Rule help = LINEAR.findRuleForHelp(p, MENU);
		assertEquals("Add/Subtract terms on the left side.", help.getMessages(p)[2]);
		// The help rule's value is the side the step applies to.
		assertEquals("left", help.getValue(p));
	}
}
