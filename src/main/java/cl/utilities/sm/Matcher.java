package cl.utilities.sm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Transformer's structure matching and substitution: a pattern's letters stand for parts of an
 * expression, with terms and factors in any order (getSubstMappings, the identities); a part put
 * in place of a variable or a position goes in as one unit.
 */
final class Matcher {
	private Matcher() {
	}

	/** The identities: name, left side, right side. Letters stand for any part, but e for itself. */
	private static final String[][] IDENTITIES = {
			{"log-power", "log(b:a^x)", "x*log(b:a)"},
			{"log10-power", "log(a^x)", "x*log(a)"},
			{"ln-power", "ln(a^x)", "x*ln(a)"},
			{"log-exp", "log(b:b^x)", "x"},
			{"log10-exp", "log(10^x)", "x"},
			{"ln-exp", "ln(e^x)", "x"},
			{"id-trig-pythag-sincos", "sin(x)^2+cos(x)^2", "1"},
			{"id-trig-pythag-tansec", "1+tan(x)^2", "sec(x)^2"},
			{"id-trig-pythag-cotcsc", "1+cot(x)^2", "csc(x)^2"},
			{"id-trig-sin-sum", "sin(a+b)", "sin(a)cos(b)+cos(a)sin(b)"},
			{"id-trig-sin-diff", "sin(a-b)", "sin(a)cos(b)-cos(a)sin(b)"},
			{"id-trig-cos-sum", "cos(a+b)", "cos(a)cos(b)-sin(a)sin(b)"},
			{"id-trig-cos-diff", "cos(a-b)", "cos(a)cos(b)+sin(a)sin(b)"},
			{"id-trig-tan-sum", "tan(a+b)", "(tan(a)+tan(b))/(1-tan(a)tan(b))"},
			{"id-trig-tan-diff", "tan(a-b)", "(tan(a)-tan(b))/(1+tan(a)tan(b))"},
			{"id-trig-sin-dbl", "sin(2x)", "2sin(x)cos(x)"},
			{"id-trig-cos-dbl-1", "cos(2x)", "cos(x)^2-sin(x)^2"},
			{"id-trig-cos-dbl-2", "cos(2x)", "2cos(x)^2-1"},
			{"id-trig-cos-dbl-3", "cos(2x)", "1-2sin(x)^2"},
			{"id-trig-sin-half", "sin(x/2)", "\u00b1sqrt((1-cos(x))/2)"},
			{"id-trig-cos-half", "cos(x/2)", "\u00b1sqrt((1+cos(x))/2)"}};

	private static final Set IDENTITY_LITERALS = Collections.singleton("e");
	private static final Hashtable parsed = new Hashtable();

	// ---- matching

	/** The bindings (letter to part) that make the pattern match e, extending b; null when they do not match. Both are light (Compare.light). */
	static Map match(Expression p, Expression e, Map b, Set literals) {
		if (p instanceof Var && !literals.contains(((Var) p).name.toLowerCase())) {
			String n = ((Var) p).name;
			Expression old = (Expression) b.get(n);
			if (old != null) return Compare.same(old, e, -1) ? b : null;
			Map r = new LinkedHashMap(b);
			r.put(n, e);
			return r;
		}
		if (p instanceof Num) return e instanceof Num && ((Num) p).value.equals(((Num) e).value) ? b : null;
		Expression[] pc = p.children(), ec = e.children();
		if (!p.tag().equalsIgnoreCase(e.tag()) || pc.length != ec.length) return null;
		if (p instanceof Sum || p instanceof Product) return matchAll(Arrays.asList(pc), Arrays.asList(ec), b, literals, false, null);
		for (int i = 0; i < pc.length && b != null; i++) b = match(pc[i], ec[i], b, literals);
		return b;
	}

	/**
	 * Each pattern child matched to another of the children es (all of them unless partial), a
	 * child of the same text first (so x stays x in a*x against x*m); the matched children go to
	 * used.
	 */
	private static Map matchAll(List ps, List es, Map b, Set literals, boolean partial, List used) {
		if (ps.isEmpty()) return partial || es.isEmpty() ? b : null;
		int first = 0, twin = -1;
		for (int k = 0; twin < 0 && k < ps.size(); k++)
			for (int i = 0; twin < 0 && i < es.size(); i++)
				if (Compare.same((Expression) ps.get(k), (Expression) es.get(i), -1)) {
					first = k;
					twin = i;
				}
		List order = new ArrayList(es);
		if (twin > 0) order.add(0, order.remove(twin));
		Expression p = (Expression) ps.get(first);
		List ps2 = new ArrayList(ps);
		ps2.remove(first);
		for (int i = 0; i < order.size(); i++) {
			Expression e = (Expression) order.get(i);
			Map r = match(p, e, b, literals);
			if (r == null) continue;
			List rest = new ArrayList(order);
			rest.remove(i);
			r = matchAll(ps2, rest, r, literals, partial, used);
			if (r != null) {
				if (used != null) used.add(0, e);
				return r;
			}
		}
		return null;
	}

	/** The letters of the pattern text mapped to parts of the input (sides of relations in either order); null when they do not match. */
	static Map mappings(SymbolManipulator sm, String pattern, String input) throws BadExpressionError {
		Set none = Collections.EMPTY_SET;
		if (!SymbolManipulator.isRelation(pattern))
			return match(Compare.light(sm.parse(pattern)), Compare.light(sm.parse(input)), new LinkedHashMap(), none);
		Relation p = sm.parseRelation(pattern), i = sm.parseRelation(input);
		Expression pl = Compare.light(p.left), pr = Compare.light(p.right), il = Compare.light(i.left), ir = Compare.light(i.right);
		Map b = null;
		if (p.type == i.type) b = match(pl, il, new LinkedHashMap(), none);
		if (b != null) b = match(pr, ir, b, none);
		if (b == null && Relation.typesReverseMatch(p.type, i.type)) {
			b = match(pl, ir, new LinkedHashMap(), none);
			if (b != null) b = match(pr, il, b, none);
		}
		return b;
	}

	// ---- identities

	/** The identity applied at the first place (top down) its one side matches, or null. */
	static Expression applyIdentity(Expression e, String name, boolean reverse) throws BadExpressionError {
		Expression[] id = identity(name);
		Expression from = id[reverse ? 1 : 0], to = id[reverse ? 0 : 1];
		if (from instanceof Var || from.isConstant()) return null;
		return applyAt(Compare.light(e), from, to);
	}

	static String[] identityNames() {
		String[] n = new String[IDENTITIES.length];
		for (int i = 0; i < n.length; i++) n[i] = IDENTITIES[i][0];
		return n;
	}

	private static Expression[] identity(String name) throws BadExpressionError {
		Expression[] id = (Expression[]) parsed.get(name);
		for (int i = 0; id == null && i < IDENTITIES.length; i++) {
			if (!IDENTITIES[i][0].equals(name)) continue;
			Set functions = new HashSet(Arrays.asList(Func.NAMES));
			id = new Expression[2];
			for (int k = 0; k < 2; k++)
				id[k] = Compare.light(new Parser(IDENTITIES[i][k + 1], SMParserSettings.MIXED_NUMBERS_E_AS_VAR, functions).expression());
			parsed.put(name, id);
		}
		if (id == null) throw new BadExpressionError("no identity " + name);
		return id;
	}

	/** from matched at e or below and replaced by to; a sum or product pattern may match some of the terms or factors. */
	private static Expression applyAt(Expression e, Expression from, Expression to) {
		List used = new ArrayList();
		Map b;
		if ((from instanceof Sum || from instanceof Product) && from.tag().equals(e.tag()) && e.children().length > from.children().length)
			b = matchAll(Arrays.asList(from.children()), Arrays.asList(e.children()), new LinkedHashMap(), IDENTITY_LITERALS, true, used);
		else
			b = match(from, e, new LinkedHashMap(), IDENTITY_LITERALS);
		if (b != null) {
			final Map bound = b;
			Expression r = to.map(x -> x instanceof Var && bound.containsKey(((Var) x).name) ? (Expression) bound.get(((Var) x).name) : x);
			if (used.isEmpty()) return r;
			List c = new ArrayList();
			Expression[] ec = e.children();
			for (int i = 0; i < ec.length; i++) {
				boolean matched = false;
				for (int k = 0; k < used.size(); k++) matched |= used.get(k) == ec[i];
				if (!matched) c.add(ec[i]);
				else if (r != null) c.add(r);
				if (matched) r = null;
			}
			return e.rebuild((Expression[]) c.toArray(new Expression[c.size()]));
		}
		Expression[] c = e.children();
		for (int i = 0; i < c.length; i++) {
			Expression r = applyAt(c[i], from, to);
			if (r != null) {
				c[i] = r;
				return e.rebuild(c);
			}
		}
		return null;
	}

	// ---- substitution

	/** The places of the variable (any case) below e at path, in written order. */
	static void findVariable(Expression e, String name, int[] path, List ids) {
		if (e instanceof Var && ((Var) e).name.equalsIgnoreCase(name)) ids.add(new SubexpressionIdentifier(path));
		Expression[] c = e.children();
		for (int i = 0; i < c.length; i++) {
			int[] p = Arrays.copyOf(path, path.length + 1);
			p[path.length] = i;
			findVariable(c[i], name, p, ids);
		}
	}

	/** A replacement of the node at the path by r (null for every other node). */
	static Expression.Rewrite at(Expression e, int[] path, Expression r) throws BadExpressionError {
		for (int i = 0; i < path.length; i++) {
			Expression[] c = e.children();
			if (path[i] < 0 || path[i] >= c.length) throw new BadExpressionError("no sub-expression at " + Arrays.toString(path));
			e = c[path[i]];
		}
		final Expression node = e;
		return x -> x == node ? r : null;
	}

	/** e with the replacements r gives (null for no replacement), printed; replacements go in parentheses where their text would not read back as one unit. */
	static String unitPrint(SymbolManipulator sm, Expression e, Expression.Rewrite r) throws BadExpressionError {
		Expression bare = replace(e, r, false);
		String s = sm.print(bare);
		return sm.parse(s).equals(bare) ? s : sm.print(replace(e, r, true));
	}

	/** e with the outermost nodes r gives a replacement for (not null) replaced, in parentheses when group is set and they need them. */
	static Expression replace(Expression e, Expression.Rewrite r, boolean group) {
		Expression x = r.apply(e);
		if (x != null) return group && x.level() < Expression.ATOM ? new Group(x) : x;
		Expression[] c = e.children();
		boolean changed = false;
		for (int i = 0; i < c.length; i++) {
			Expression m = replace(c[i], r, group);
			changed |= m != c[i];
			c[i] = m;
		}
		return changed ? e.rebuild(c) : e;
	}
}
