package cl.utilities.sm;

/**
 * The position of a sub-expression in an expression tree: the child indexes from the root down.
 */
public class SubexpressionIdentifier {
	protected int[] path;

	public SubexpressionIdentifier(int[] path) {
		this.path = path;
	}

	public int[] getPath() {
		return path;
	}

	public String toString() {
		StringBuffer b = new StringBuffer("[");
		for (int i = 0; i < path.length; i++) {
			if (i > 0) b.append(',');
			b.append(path[i]);
		}
		return b.append(']').toString();
	}
}
