package cl.utilities.sm.query;

import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.Equation;
import cl.utilities.sm.Expression;
import cl.utilities.sm.Quotient;
import cl.utilities.sm.Relation;
import cl.utilities.sm.Transformer;

import java.util.Arrays;
import java.util.List;

/**
 * The bracket operators: "[op] [arg] [arg]", each argument a query on the current queryable
 * ("self" being the queryable itself) or an operator application of its own. "[divide] [a] [b]"
 * is a/b as written; the other operators transform their one argument (both sides of a relation).
 */
final class Operators {
	private static final List TRANSFORMER = Arrays.asList(new String[] {"unfence", "sort", "factor", "factorQuadratic",
		"multiplyThrough", "combineLikeTerms", "reduceFractions", "removeZeroTerms", "remove1xCoeffs", "removeDoubleSigns", "distribute"});

	private Operators() {
	}

	/** Applies the operator application to the queryable its arguments are asked of. */
	static Queryable apply(Queryable current, String application) throws NoSuchFieldException, BadExpressionError {
		List groups = groups(application);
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
		if (op.equals("unfence")) return Steps.unfence(e);
		if (op.equals("sort")) return byText(QueryEngine.SM::sort, e);
		if (op.equals("factor")) return byText(QueryEngine.SM::factor, e);
		if (op.equals("factorQuadratic")) return byText(QueryEngine.SM::factorQuadratic, e);
		if (op.equals("multiplyThrough")) return Transformer.multiplyThrough(e);
		if (op.equals("combineLikeTerms")) return Transformer.combineLikeTerms(e);
		if (op.equals("reduceFractions")) return Transformer.reduceFractions(e);
		if (op.equals("removeZeroTerms")) return Transformer.removeZeroTerms(e);
		if (op.equals("remove1xCoeffs")) return Transformer.remove1xCoeffs(e);
		if (op.equals("removeDoubleSigns")) return Transformer.removeDoubleSigns(e);
		if (op.equals("distribute")) return Transformer.distribute(e, false);
		Expression.Rewrite s = Steps.named(op);
		if (s == null) throw new NoSuchFieldException("no operator " + op);
		return e.map(s);
	}

	/** Whether the name is an operator that transforms one argument. */
	static boolean knows(String op) {
		return TRANSFORMER.contains(op) || Steps.named(op) != null;
	}

	/** A SymbolManipulator member from text to text. */
	private interface TextStep {
		String apply(String expr) throws BadExpressionError;
	}

	private static Expression byText(TextStep step, Expression e) throws BadExpressionError {
		return QueryEngine.SM.parse(step.apply(QueryEngine.SM.print(e)));
	}

	/** The contents of the top-level bracket groups: "[a] [[b] [c]]" is "a", "[b] [c]". */
	private static List groups(String text) throws NoSuchFieldException {
		List groups = new java.util.ArrayList();
		int depth = 0, start = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '[' && depth++ == 0) start = i + 1;
			else if (c == ']' && --depth == 0) groups.add(text.substring(start, i));
			else if (depth == 0 && !Character.isWhitespace(c)) throw new NoSuchFieldException("text outside brackets in " + text);
		}
		if (depth != 0) throw new NoSuchFieldException("unbalanced brackets in " + text);
		return groups;
	}
}
