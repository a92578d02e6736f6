package cl.utilities.sm;

import org.apache.commons.math3.fraction.BigFraction;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A number: an exact rational where the text or the arithmetic is exact, a double otherwise.
 * decimal tells whether it reads as a decimal (written so, or computed from one); an exact value
 * that is not decimal prints as a fraction.
 */
public final class Value implements Comparable {
	public static final Value ZERO = new Value(BigFraction.ZERO, false);
	public static final Value ONE = new Value(BigFraction.ONE, false);

	final BigFraction exact;
	final double approx;
	final boolean decimal;

	Value(BigFraction exact, boolean decimal) {
		this.exact = exact;
		this.approx = exact.doubleValue();
		this.decimal = decimal;
	}

	Value(double approx) {
		this.exact = null;
		this.approx = approx;
		this.decimal = true;
	}

	public static Value of(long n) {
		return new Value(new BigFraction(n), false);
	}

	public static Value of(BigInteger num, BigInteger den) {
		if (den.signum() == 0) throw new DivideByZeroException(num + "/0");
		return new Value(new BigFraction(num, den), false);
	}

	/** A decimal as written, such as "0.42", ".5" or "1,234"; exact. */
	public static Value parseDecimal(String text) {
		BigDecimal d = new BigDecimal(text.replace(",", ""));
		boolean dec = d.scale() > 0;
		d = d.stripTrailingZeros();
		if (d.scale() <= 0) return new Value(new BigFraction(d.toBigIntegerExact()), dec);
		return new Value(new BigFraction(d.unscaledValue(), BigInteger.TEN.pow(d.scale())), dec);
	}

	/** A computed double: exact when it is a whole number. */
	public static Value of(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) throw new ArithmeticException("not a number");
		if (d == Math.rint(d) && Math.abs(d) < 1e15) return new Value(new BigFraction((long) d), false);
		return new Value(d);
	}

	/** The same value, reading as a decimal. */
	public Value asDecimal() {
		return exact != null ? new Value(exact, true) : this;
	}

	public boolean isExact() {
		return exact != null;
	}

	/** Written or computed as a decimal. */
	public boolean isDecimal() {
		return decimal && !isInteger();
	}

	public boolean isInteger() {
		return exact != null ? exact.getDenominator().equals(BigInteger.ONE) : approx == Math.rint(approx);
	}

	public boolean isZero() {
		return signum() == 0;
	}

	public boolean isOne() {
		return exact != null ? exact.equals(BigFraction.ONE) : approx == 1;
	}

	public int signum() {
		return exact != null ? exact.getNumerator().signum() : (int) Math.signum(approx);
	}

	public double doubleValue() {
		return approx;
	}

	/** Numerator of the exact value (the value itself for a double). */
	public BigInteger numerator() {
		return exact != null ? exact.getNumerator() : BigInteger.valueOf(Math.round(approx));
	}

	public BigInteger denominator() {
		return exact != null ? exact.getDenominator() : BigInteger.ONE;
	}

	public Value add(Value v) {
		if (exact != null && v.exact != null) return new Value(exact.add(v.exact), decimal || v.decimal);
		return new Value(approx + v.approx);
	}

	public Value subtract(Value v) {
		return add(v.negate());
	}

	public Value multiply(Value v) {
		if (exact != null && v.exact != null) return new Value(exact.multiply(v.exact), decimal || v.decimal);
		return new Value(approx * v.approx);
	}

	public Value divide(Value v) {
		if (v.isZero()) throw new DivideByZeroException("division by zero");
		if (exact != null && v.exact != null) return new Value(exact.divide(v.exact), decimal || v.decimal);
		return new Value(approx / v.approx);
	}

	public Value negate() {
		return exact != null ? new Value(exact.negate(), decimal) : new Value(-approx);
	}

	public Value abs() {
		return signum() < 0 ? negate() : this;
	}

	/** This to the power e: exact for a whole exponent and for exact roots of exact values. */
	public Value pow(Value e) {
		if (exact != null && e.exact != null && e.isInteger() && e.exact.abs().compareTo(new BigFraction(10000)) < 0) {
			int n = e.exact.intValue();
			if (n < 0 && isZero()) throw new DivideByZeroException("0^" + n);
			return new Value(n >= 0 ? exact.pow(n) : exact.pow(-n).reciprocal(), decimal);
		}
		if (exact != null && e.exact != null && signum() >= 0 && e.numerator().abs().intValue() < 100) {
			BigInteger q = e.denominator();
			BigInteger rn = root(exact.getNumerator(), q), rd = root(exact.getDenominator(), q);
			if (rn != null && rd != null) return new Value(new BigFraction(rn, rd), decimal).pow(new Value(new BigFraction(e.numerator()), false));
		}
		double r = Math.pow(approx, e.approx);
		if (Double.isNaN(r)) throw new ArithmeticException(this + "^" + e);
		if (approx == 0 && e.approx < 0) throw new DivideByZeroException("0^" + e);
		return of(r);
	}

	/** The exact q-th root of n, or null. */
	private static BigInteger root(BigInteger n, BigInteger q) {
		if (q.bitLength() > 8) return null;
		int k = q.intValue();
		BigInteger r = BigInteger.valueOf(Math.round(Math.pow(n.doubleValue(), 1.0 / k)));
		for (BigInteger c = r.subtract(BigInteger.ONE); c.compareTo(r.add(BigInteger.ONE)) <= 0; c = c.add(BigInteger.ONE))
			if (c.signum() >= 0 && c.pow(k).equals(n)) return c;
		return null;
	}

	/** Equal when they differ by less than half a unit in the given decimal place. */
	public boolean near(Value v, int places) {
		if (exact != null && v.exact != null && exact.equals(v.exact)) return true;
		return near(approx, v.approx, places);
	}

	public static boolean near(double a, double b, int places) {
		return Math.abs(a - b) < 0.5 * Math.pow(10, -places) + 1e-12 * Math.max(1, Math.abs(a));
	}

	public int compareTo(Object o) {
		Value v = (Value) o;
		if (exact != null && v.exact != null) return exact.compareTo(v.exact);
		return Double.compare(approx, v.approx);
	}

	public boolean equals(Object o) {
		return o instanceof Value && compareTo(o) == 0;
	}

	public int hashCode() {
		return Double.valueOf(approx).hashCode();
	}

	/** The number in the print settings: at most max and at least min decimal places, commas. */
	public String format(PrintFormat f) {
		BigDecimal d = exact != null && exact.getDenominator().equals(BigInteger.ONE) ? new BigDecimal(exact.getNumerator())
				: exact != null ? exact.bigDecimalValue(Math.max(f.maxPlaces, 0) + 2, BigDecimal.ROUND_HALF_UP)
				: new BigDecimal(approx);
		DecimalFormat df = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
		df.setRoundingMode(RoundingMode.HALF_UP);
		df.setMaximumFractionDigits(Math.max(f.maxPlaces, f.minPlaces));
		df.setMinimumFractionDigits(f.minPlaces);
		df.setGroupingUsed(f.commas);
		df.setGroupingSize(3);
		String s = df.format(d);
		return s.startsWith("-") && s.matches("-[0.,]*") ? s.substring(1) : s;
	}

	public String toString() {
		return format(PrintFormat.DEFAULT);
	}
}
