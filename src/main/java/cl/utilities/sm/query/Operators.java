package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Equation;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Quotient;
import cl.utilities.sm.Relation;
import cl.utilities.sm.Transformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bracket operators: "[op] [arg] [arg]", each argument a query on the current queryable
 * ("self" being the queryable itself) or an operator application of its own. "[divide] [a] [b]"
 * is a/b as written; the other operators transform their one argument (both sides of a relation).
 */
final class Operators {
	/** Transformer's steps by name: everywhere, and (where Transformer has it) as a whole. */
	private static final Map STEPS = new HashMap(), WHOLE = new HashMap();

	static {
		step("multiplyThrough", Transformer::multiplyThrough, Transformer::multiplyThroughWhole);
		step("combineLikeTerms", Transformer::combineLikeTerms, Transformer::combineLikeTermsWhole);
		step("reduceFractions", Transformer::reduceFractions, Transformer::reduceFractionsWhole);
		step("distribute", e -> Transformer.distribute(e, false), e -> Transformer.distributeWhole(e, false));
		step("removeDoubleSigns", Transformer::removeDoubleSigns, Transformer::removeDoubleSignsWhole);
		step("factor", Transformer::factor, Transformer::factorWhole);
		step("factorQuadratic", Transformer::factorQuadratic, Transformer::factorQuadraticWhole);
		step("rewriteLCD", Transformer::rewriteLCD, Transformer::rewriteLCDWhole);
		step("removeZeroTerms", Transformer::removeZeroTerms, null);
		step("remove1xCoeffs", Transformer::remove1xCoeffs, null);
		step("logPower", e -> identity(e, "-power"), null);
		step("logExp", e -> identity(e, "-exp"), null);
		step("trigIdentity", e -> identity(e, "id-trig-"), null);
	}

	private static void step(String name, Expression.Rewrite everywhere, Expression.Rewrite whole) {
		STEPS.put(name, everywhere);
		if (whole != null) WHOLE.put(name, whole);
	}

	private Operators() {
	}

	/** Applies the operator application to the queryable its arguments are asked of. */
	static Queryable apply(Queryable current, String application) throws NoSuchFieldException, BadExpressionError {
		List groups = QueryEngine.groups(application);
		if (groups.size() < 2) throw new NoSuchFieldException("an operator without argument: " + application);
		String op = ((String) groups.get(0)).trim();
		Queryable[] args = new Queryable[groups.size() - 1];
		for (int i = 0; i < args.length; i++) {
			String arg = ((String) groups.get(i + 1)).trim();
			args[i] = arg.equals("self") ? current : current.evalQuery(arg);
		}
		if (op.equals("self")) return args[0];
		if (op.equals("divide")) {
			if (args.length != 2) throw new NoSuchFieldException("divide takes two arguments: " + application);
			return new Quotient(QueryEngine.expression(args[0]), QueryEngine.expression(args[1]));
		}
		Queryable arg = args[0] instanceof Expression || args[0] instanceof Relation ? args[0] : QueryEngine.expressionOf(args[0]);
		if (arg instanceof Relation) {
			Relation r = (Relation) arg;
			return new Equation(transform(op, r.getLeft()), r.getType(), transform(op, r.getRight()));
		}
		return transform(op, (Expression) arg);
	}

	/** The expression after the named transformation. */
	static Expression transform(String op, Expression e) throws NoSuchFieldException, BadExpressionError {
		if (op.equals("unfence")) return e.unwrap();
		if (op.equals("sort")) return QueryEngine.SM.parse(QueryEngine.SM.sort(QueryEngine.SM.print(e)));
		Expression.Rewrite s = step(op);
		if (s == null) throw new NoSuchFieldException("no operator " + op);
		return s.apply(e);
	}

	/** The transformation of the name, applied everywhere, or null. */
	static Expression.Rewrite step(String op) {
		Expression.Rewrite s = (Expression.Rewrite) STEPS.get(op);
		if (s != null) return s;
		Expression.Rewrite node = Steps.named(op);
		return node == null ? null : e -> e.map(node);
	}

	/** Transformer's transformation of the name applied to an expression as a whole, or null. */
	static Expression.Rewrite wholeStep(String op) {
		return (Expression.Rewrite) WHOLE.get(op);
	}

	/** The first identity of the kind (a name part) that applies, applied (forward, else in reverse); the expression when none does. */
	private static Expression identity(Expression e, String kind) {
		String[] names = Transformer.identityNames();
		for (int i = 0; i < 2 * names.length; i++) {
			if (names[i % names.length].indexOf(kind) < 0) continue;
			try {
				Expression r = Transformer.applyIdentity(e, names[i % names.length], i >= names.length);
				if (r != null) return r;
			} catch (BadExpressionError unknown) {
				// not an identity Transformer knows
			}
		}
		return e;
	}
}
