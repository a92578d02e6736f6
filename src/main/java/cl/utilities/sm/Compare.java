package cl.utilities.sm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Structure comparisons. exact: the same tree up to parentheses and where a minus sign of a
 * product or quotient stands. similar: besides, up to the order and grouping of terms and factors,
 * with numbers equal to the compare decimal places. Letters compare without regard to case.
 */
final class Compare {
	private Compare() {
	}

	static boolean exact(Expression a, Expression b) {
		return same(light(a), light(b), -1);
	}

	static boolean similar(Expression a, Expression b, int places) {
		return same(canon(a), canon(b), places);
	}

	/** Without parentheses, with a leading minus of a product's first factor or a numerator in front. */
	static Expression light(Expression e) {
		return e.stripGroups().map(Compare::signOut);
	}

	private static Expression signOut(Expression e) {
		if (e instanceof Product && ((Product) e).factors[0] instanceof Sign && ((Sign) ((Product) e).factors[0]).op == '-') {
			Expression[] f = ((Product) e).getFactors();
			f[0] = ((Sign) f[0]).arg;
			return new Sign('-', new Product(f));
		}
		if (e instanceof Quotient && ((Quotient) e).num instanceof Sign && ((Sign) ((Quotient) e).num).op == '-')
			return new Sign('-', new Quotient(((Sign) ((Quotient) e).num).arg, ((Quotient) e).den));
		return e;
	}

	/** light, with nested sums and products flattened, minus signs of factors in front, and children sorted. */
	static Expression canon(Expression e) {
		return light(e).map(Compare::flattenAndSort);
	}

	private static Expression flattenAndSort(Expression e) {
		if (e instanceof Sign && ((Sign) e).op == '+') return ((Sign) e).arg;
		if (!(e instanceof Sum || e instanceof Product)) return e;
		boolean sum = e instanceof Sum;
		List items = new ArrayList();
		int minus = 0;
		Expression[] c = e.children();
		for (int i = 0; i < c.length; i++) {
			Expression x = c[i];
			while (!sum && x instanceof Sign && ((Sign) x).op == '-') {
				minus++;
				x = ((Sign) x).arg;
			}
			if (x.getClass() == e.getClass()) items.addAll(Arrays.asList(x.children()));
			else items.add(x);
		}
		Collections.sort(items, ORDER);
		Expression r = sum ? Expression.sumOf(items) : Expression.productOf(items);
		for (int i = 0; i < minus; i++) r = new Sign('-', r);
		return r;
	}

	private static final Comparator ORDER = (a, b) -> {
		String x = masked((Expression) a), y = masked((Expression) b);
		int c = x.compareTo(y);
		return c != 0 ? c : ((Expression) a).debugForm().compareTo(((Expression) b).debugForm());
	};

	private static String masked(Expression e) {
		return e.debugForm().replaceAll("\\(num [^)]*\\)", "(num)").toUpperCase();
	}

	/** Same tags and children; numbers equal exactly (places &lt; 0) or to the places; letters in any case. */
	static boolean same(Expression a, Expression b, int places) {
		if (a instanceof Num && b instanceof Num)
			return places < 0 ? ((Num) a).value.equals(((Num) b).value) : ((Num) a).value.near(((Num) b).value, places);
		if (!a.tag().equalsIgnoreCase(b.tag())) return false;
		Expression[] x = a.children(), y = b.children();
		if (x.length != y.length) return false;
		for (int i = 0; i < x.length; i++)
			if (!same(x[i], y[i], places)) return false;
		return true;
	}
}
