package cl.utilities.sm;

/**
 * An equation "left = right" (or another relation) as the solver sees it.
 */
public class Equation extends Relation {
	public Equation(String text) throws BadExpressionError {
		super(text);
	}

	public Equation(Relation r) {
		super(r);
	}

	public Equation(Expression left, int type, Expression right) {
		super(left, type, right);
	}
}
