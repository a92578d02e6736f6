/*
 * Defines the solver's operations as constants of a final class with a private constructor, so
 * each operation exists once and can be compared with ==. While the class initializes, each
 * constant's constructor registers it in a static map keyed by its opcode. getOperation looks
 * opcodes up in that map, and readResolve uses the same lookup so that a deserialized operation
 * becomes the matching constant again. The opcode is the identity used for lookup and
 * serialization, while the label is display text only and may repeat between operations.
 */
package cl.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The operations of the equation solver: the items of its menus and the actions its rules name.
 * A typesafe enumeration, so operations are compared with ==. The opcode is the name of the
 * operation's menu item and the action the tool reports when the item is chosen.
 */
public final class SolverOperation implements Serializable {

	/**
	 * Must stay declared above the constants, because static fields initialize in textual order
	 * and every constructor call puts into this map. If it were moved below them, the first
	 * constant's constructor would find the map still null and class initialization would fail
	 * with a NullPointerException.
	 */
	private static final Map opcodeMap = new HashMap();

	// both-sides transformations
	public static final SolverOperation ADD = new SolverOperation("ADD", "Add");
	public static final SolverOperation SUBTRACT = new SolverOperation("SUBTRACT", "Subtract");
	public static final SolverOperation MULTIPLY = new SolverOperation("MULTIPLY", "Multiply");
	public static final SolverOperation DIVIDE = new SolverOperation("DIVIDE", "Divide");
	/**
	 * APROOT below has this same label, so the two operations can be told apart only by their
	 * opcode.
	 */
	public static final SolverOperation SQUAREROOT = new SolverOperation("SQUAREROOT", "Take square root");
	public static final SolverOperation CUBEROOT = new SolverOperation("CUBEROOT", "Take cube root");
	public static final SolverOperation POWERBASE = new SolverOperation("POWERBASE", "Raise to power");
	public static final SolverOperation POWEREXP = new SolverOperation("POWEREXP", "Raise base to both sides");
	public static final SolverOperation LOG = new SolverOperation("LOG", "Take log");
	public static final SolverOperation LN = new SolverOperation("LN", "Take ln");
	public static final SolverOperation LOGBASE = new SolverOperation("LOGBASE", "Take log, arbitrary base");
	public static final SolverOperation APINVFUN = new SolverOperation("APINVFUN", "Apply inverse function");
	public static final SolverOperation CM = new SolverOperation("CM", "Cross multiply");
	public static final SolverOperation QFT = new SolverOperation("QFT", "Apply Quadratic Formula");
	public static final SolverOperation SPLIT = new SolverOperation("SPLIT", "Set factors equal to zero");
	public static final SolverOperation SEPPM = new SolverOperation("SEPPM", "Separate the Roots");
	public static final SolverOperation SIN = new SolverOperation("SIN", "sin");
	public static final SolverOperation COS = new SolverOperation("COS", "cos");
	public static final SolverOperation TAN = new SolverOperation("TAN", "tan");
	public static final SolverOperation CSC = new SolverOperation("CSC", "csc");
	public static final SolverOperation SEC = new SolverOperation("SEC", "sec");
	public static final SolverOperation COT = new SolverOperation("COT", "cot");
	public static final SolverOperation ARCSIN = new SolverOperation("ARCSIN", "arcsin");
	public static final SolverOperation ARCCOS = new SolverOperation("ARCCOS", "arccos");
	public static final SolverOperation ARCTAN = new SolverOperation("ARCTAN", "arctan");
	public static final SolverOperation ARCCSC = new SolverOperation("ARCCSC", "arccsc");
	public static final SolverOperation ARCSEC = new SolverOperation("ARCSEC", "arcsec");
	public static final SolverOperation ARCCOT = new SolverOperation("ARCCOT", "arccot");

	// logarithmic forms
	public static final SolverOperation CONVLOG = new SolverOperation("CONVLOG", "Convert to logarithmic form");
	public static final SolverOperation CONVEXP = new SolverOperation("CONVEXP", "Convert to exponential form");
	public static final SolverOperation LOGEXP = new SolverOperation("LOGEXP", "Apply the definition of the logarithm");
	public static final SolverOperation LOGPOW = new SolverOperation("LOGPOW", "Log power rule");

	// simplifications
	public static final SolverOperation SIMP = new SolverOperation("SIMP", "Simplify");
	public static final SolverOperation CLT = new SolverOperation("CLT", "Add/Subtract Terms");
	public static final SolverOperation MT = new SolverOperation("MT", "Perform Multiplication");
	public static final SolverOperation RF = new SolverOperation("RF", "Simplify Fraction");
	public static final SolverOperation RDS = new SolverOperation("RDS", "Simplify Signs");
	public static final SolverOperation DISTRIBUTE = new SolverOperation("DISTRIBUTE", "Distribute");
	public static final SolverOperation FACT = new SolverOperation("FACT", "Factor: common factor");
	public static final SolverOperation FQ = new SolverOperation("FQ", "Factor: quadratic");
	public static final SolverOperation SC = new SolverOperation("SC", "Substitute Constants");
	public static final SolverOperation APROOT = new SolverOperation("APROOT", "Take square root");
	public static final SolverOperation EXPON = new SolverOperation("EXPON", "Apply Exponent");
	public static final SolverOperation EVAL = new SolverOperation("EVAL", "Evaluate functions");
	public static final SolverOperation LCD = new SolverOperation("LCD", "Rewrite with common denominator");
	public static final SolverOperation IVM = new SolverOperation("IVM", "Invert and Multiply");
	public static final SolverOperation TRIG_IDENT = new SolverOperation("TRIG_IDENT", "Apply trig identity");
	public static final SolverOperation REGROUP = new SolverOperation("REGROUP", "Regroup");
	public static final SolverOperation REWRITE_AS_MIXED = new SolverOperation("REWRITE_AS_MIXED", "Rewrite as Mixed Number");
	public static final SolverOperation REWRITE_AS_IMPROPER = new SolverOperation("REWRITE_AS_IMPROPER", "Rewrite as Improper Fraction");
	public static final SolverOperation SIMP_ACROSS_FRACS = new SolverOperation("SIMP_ACROSS_FRACS", "Simplify Across Fractions");
	public static final SolverOperation FACTOR_IN_TESTMODE = new SolverOperation("FACTOR_IN_TESTMODE", "Factor");

	// done and classify
	public static final SolverOperation DONE = new SolverOperation("DONE", "Unique Solution");
	public static final SolverOperation DONE_NO_MENU = new SolverOperation("DONE_NO_MENU", "Done");
	public static final SolverOperation DONENOSOLUTION = new SolverOperation("DONENOSOLUTION", "No Solution");
	public static final SolverOperation DONEINFINITESOLUTIONS = new SolverOperation("DONEINFINITESOLUTIONS", "Infinite Solutions");
	public static final SolverOperation ALLDONE = new SolverOperation("ALLDONE", "All Done");

	// user interface
	public static final SolverOperation ERASE = new SolverOperation("ERASE", "Erase");
	public static final SolverOperation NEW = new SolverOperation("NEW", "New equation");
	public static final SolverOperation NEWEX = new SolverOperation("NEWEX", "New expression");

	/**
	 * The two instance fields are the only state written when an operation is serialized; the
	 * static map is not part of the serialized form.
	 */
	private final String opcode;
	private final String label;

	/**
	 * Registration happens here, once per constant. A second constant with an opcode already used
	 * would replace the first in the map, so getOperation and readResolve would then return the
	 * later one. Every opcode is written in upper case, which the upper-casing lookup in
	 * getOperation relies on.
	 */
	private SolverOperation(String opcode, String label) {
		this.opcode = opcode;
		this.label = label;
		opcodeMap.put(opcode, this);
	}

	/** The name of the operation's menu item, and the action the tool reports for it. */
	public String getOpcode() {
		return opcode;
	}

	/** The text the tool may show for the menu item. */
	public String getLabel() {
		return label;
	}

	/**
	 * Answers the operation with the given opcode, ignoring case.
	 *
	 * @return the operation, or null if no operation has that opcode.
	 */
	public static SolverOperation getOperation(String opcode) {
		// The key is upper-cased before lookup, so "add", "Add" and "ADD" all return ADD.
		// "trig_ident" returns TRIG_IDENT. A null opcode or an unknown text returns null rather
		// than throwing.
		return opcode == null ? null : (SolverOperation) opcodeMap.get(opcode.toUpperCase());
	}

	/** Keeps the identity of the constants when an operation is deserialized. */
	private Object readResolve() {
		// Serialization creates a new object, and this swaps it for the constant held in the map,
		// so == comparisons keep working after a round trip. An opcode not present in the map
		// resolves to null.
		return getOperation(opcode);
	}

	public String toString() {
		// Gives the opcode, not the label; for example, CM prints as "CM", not "Cross multiply".
		return opcode;
	}
}
