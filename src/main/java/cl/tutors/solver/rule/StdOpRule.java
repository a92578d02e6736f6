package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.test.Test;
import cl.utilities.sm.query.Queryable;

/**
 * A transformation of both sides with an operand. The step also fires when written the other
 * standard way: adding the negative instead of subtracting, multiplying by the reciprocal instead
 * of dividing (and the reverse), or, for applying an inverse function, choosing that inverse
 * function's own item (arcsin for sin).
 */
public class StdOpRule extends Rule {
	public StdOpRule(String name, Test[] tests, SolverOperation action, String value, String[] messages) {
		super(name, tests, action, value, messages);
	}

	public RuleMatchInfo canFire(Queryable input, SolverOperation studentAction, String goalpath) {
		RuleMatchInfo direct = super.canFire(input, studentAction, goalpath);
		if (direct != null || studentAction == null || studentAction == action || !testConditions(input))
			return direct;
		String[] values = getValues(input);
		for (int i = 0; i < values.length; i++)
			if (isEquivalent(studentAction, values[i], goalpath))
				return new RuleMatchInfo(true, this, input, null, goalpath);
		return null;
	}

	private boolean isEquivalent(SolverOperation studentAction, String ruleValue, String input) {
		try {
			if ((action == SolverOperation.SUBTRACT && studentAction == SolverOperation.ADD)
				|| (action == SolverOperation.ADD && studentAction == SolverOperation.SUBTRACT))
				return input != null && sameInput(sm.negate(ruleValue), input);
			if ((action == SolverOperation.DIVIDE && studentAction == SolverOperation.MULTIPLY)
				|| (action == SolverOperation.MULTIPLY && studentAction == SolverOperation.DIVIDE))
				return input != null && sameInput(sm.divide("1", ruleValue), input);
		} catch (Exception e) {
			return false;
		}
		return action == SolverOperation.APINVFUN && studentAction.getOpcode().equalsIgnoreCase(inverseFunction(ruleValue));
	}

	/** The name of the function's inverse: arcsin for sin, sin for arcsin. */
	public static String inverseFunction(String function) {
		return function.toLowerCase().startsWith("arc") ? function.substring(3) : "arc" + function;
	}
}
