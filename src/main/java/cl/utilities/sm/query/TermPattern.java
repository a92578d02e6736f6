package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Num;
import cl.utilities.sm.Term;
import cl.utilities.sm.Var;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "term matching PATTERN": the first term of the form of the pattern, as in "ax^2", "ax", "a". In
 * a pattern the letters a, b, c, d, f, g stand for the term's numeric coefficient (any number,
 * signed, 1 when none is written), another letter for a variable (the same letter for the same
 * variable) and a number for itself.
 */
final class TermPattern {
	private static final String CONSTANTS = "abcdfg";

	private TermPattern() {
	}

	static Expression find(String pattern, Expression[] terms, Expression in) throws NoSuchFieldException, BadExpressionError {
		Term p = Term.of(QueryEngine.SM.parse(pattern));
		boolean anyCoefficient = false;
		List rest = new ArrayList();
		for (int i = 0; i < p.rest.length; i++) {
			if (p.rest[i] instanceof Var && CONSTANTS.indexOf(((Var) p.rest[i]).getName()) >= 0) anyCoefficient = true;
			else rest.add(p.rest[i]);
		}
		for (int i = 0; i < terms.length; i++) {
			Term t = Term.of(terms[i]);
			if (t.rest.length != rest.size() || !anyCoefficient && !t.coefficient.equals(p.coefficient)) continue;
			Map vars = new HashMap();
			boolean all = true;
			for (int k = 0; all && k < t.rest.length; k++) all = matches((Expression) rest.get(k), t.rest[k], vars);
			if (all) return terms[i];
		}
		throw new NoSuchFieldException("no term matching " + pattern + " in " + in);
	}

	private static boolean matches(Expression p, Expression e, Map vars) {
		p = p.unwrap();
		e = e.unwrap();
		if (p instanceof Var) {
			if (!(e instanceof Var)) return false;
			Object bound = vars.get(((Var) p).getName());
			if (bound == null) vars.put(((Var) p).getName(), ((Var) e).getName());
			return bound == null || bound.equals(((Var) e).getName());
		}
		if (p instanceof Num) return p.equals(e);
		Expression[] pc = p.children(), ec = e.children();
		if (p.getClass() != e.getClass() || pc.length != ec.length) return false;
		for (int i = 0; i < pc.length; i++)
			if (!matches(pc[i], ec[i], vars)) return false;
		return true;
	}
}
