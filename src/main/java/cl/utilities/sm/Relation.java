package cl.utilities.sm;

import cl.utilities.sm.query.Queryable;

/**
 * A relation "left REL right" with one of the relation signs = &lt; &gt; &lt;= &gt;=.
 */
public class Relation implements Queryable {
	public static final int EQ = 0, LT = 1, GT = 2, LE = 3, GE = 4;
	/** The sign of each type: left + relString[type] + right rebuilds the relation. */
	public static final String[] relString = {"=", "<", ">", "<=", ">="};

	protected Expression left, right;
	protected int type;

	/** Parses the text with the default parser settings. */
	public Relation(String text) throws BadExpressionError {
		this(new Parser(text, SMParserSettings.MIXED_NUMBERS_E_AS_VAR, SymbolManipulator.activeFunctions).relation());
	}

	Relation(Relation r) {
		this(r.left, r.type, r.right);
	}

	public Relation(Expression left, int type, Expression right) {
		this.left = left;
		this.type = type;
		this.right = right;
	}

	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}

	public int getType() {
		return type;
	}

	/** True when the types are mirror images: &lt; and &gt;, &lt;= and &gt;=, = and =. */
	public static boolean typesReverseMatch(int t1, int t2) {
		return t1 == EQ ? t2 == EQ : t1 == LT ? t2 == GT : t1 == GT ? t2 == LT : t1 == LE ? t2 == GE : t2 == LE;
	}

	public String debugForm() {
		return "(" + relString[type] + " " + left.debugForm() + " " + right.debugForm() + ")";
	}

	public String toString() {
		return left + relString[type] + right;
	}

	public String getStringValue() {
		return toString();
	}

	public Number getNumberValue() {
		throw new NumberFormatException(toString());
	}

	public boolean getBooleanValue() {
		return false;
	}

	public Queryable[] getArrayValue() {
		return new Queryable[] {this};
	}
}
