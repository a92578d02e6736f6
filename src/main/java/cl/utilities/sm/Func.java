package cl.utilities.sm;

import java.util.Map;

/**
 * A function application: sqrt(x), ln(x), log(x) (base 10), log(b:x) (args base first), the six
 * trig and six arc-trig functions. Trig works in the angle mode of SymbolManipulator.
 */
public class Func extends Expression {
	/** Every name the parser can know; all but sqrt need SymbolManipulator.activateFunction. */
	static final String[] NAMES = {"arcsin", "arccos", "arctan", "arccsc", "arcsec", "arccot",
			"sqrt", "log", "ln", "sin", "cos", "tan", "csc", "sec", "cot"};

	final String name;
	final Expression[] args;

	/** Whether a function name begins with the letters (so that printing them side by side would read as the function). */
	static boolean startsName(String letters) {
		for (int i = 0; i < NAMES.length; i++)
			if (NAMES[i].regionMatches(true, 0, letters, 0, letters.length())) return true;
		return false;
	}

	public Func(String name, Expression[] args) {
		this.name = name;
		this.args = args.clone();
	}

	public String getName() {
		return name;
	}

	/** The arguments (a copy); for log(b:x) the base first. */
	public Expression[] getArgs() {
		return args.clone();
	}

	public Expression[] children() {
		return args.clone();
	}

	public Expression rebuild(Expression[] c) {
		return new Func(name, c);
	}

	int level() {
		return ATOM;
	}

	String tag() {
		return name;
	}

	void print(StringBuffer b, PrintFormat f) {
		b.append(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) b.append(':');
			args[i].print(b, f);
		}
		b.append(')');
	}

	public Value value() {
		if (name.equals("sqrt")) {
			Value v = args[0].value();
			if (v.signum() < 0) throw new ArithmeticException("sqrt of a negative number");
			return v.pow(Value.of(java.math.BigInteger.ONE, java.math.BigInteger.valueOf(2)));
		}
		double[] a = new double[args.length];
		for (int i = 0; i < args.length; i++) a[i] = args[i].value().doubleValue();
		return Value.of(clean(apply(a)));
	}

	public double eval(Map vars) {
		double[] a = new double[args.length];
		for (int i = 0; i < args.length; i++) a[i] = args[i].eval(vars);
		return apply(a);
	}

	/** Rounds away the last-bit noise of a whole result (log(8:2) is 3). */
	static double clean(double d) {
		return Math.abs(d - Math.rint(d)) < 1e-12 ? Math.rint(d) : d;
	}

	double apply(double[] a) {
		double x = a[a.length - 1];
		double deg = SymbolManipulator.angleMode == 1 ? Math.PI / 180 : 1;
		double r;
		if (name.equals("sqrt")) r = Math.sqrt(x);
		else if (name.equals("ln")) r = Math.log(x);
		else if (name.equals("log")) r = a.length > 1 ? Math.log(x) / Math.log(a[0]) : Math.log10(x);
		else if (name.equals("sin")) r = Math.sin(x * deg);
		else if (name.equals("cos")) r = Math.cos(x * deg);
		else if (name.equals("tan")) r = Math.tan(x * deg);
		else if (name.equals("csc")) r = 1 / Math.sin(x * deg);
		else if (name.equals("sec")) r = 1 / Math.cos(x * deg);
		else if (name.equals("cot")) r = 1 / Math.tan(x * deg);
		else if (name.equals("arcsin")) r = Math.asin(x) / deg;
		else if (name.equals("arccos")) r = Math.acos(x) / deg;
		else if (name.equals("arctan")) r = Math.atan(x) / deg;
		else if (name.equals("arccsc")) r = Math.asin(1 / x) / deg;
		else if (name.equals("arcsec")) r = Math.acos(1 / x) / deg;
		else r = Math.atan(1 / x) / deg;
		if (Double.isNaN(r)) throw new ArithmeticException(name + " of " + x + " is not defined");
		if (Double.isInfinite(r)) throw new DivideByZeroException(toString());
		return r;
	}
}
