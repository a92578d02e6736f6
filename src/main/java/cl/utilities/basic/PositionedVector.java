package cl.utilities.basic;

import java.util.Vector;

import cl.tutors.tre.ValueExtractor;

/**
 * A cursor over a Vector of lines that are read in sequence.
 */
public class PositionedVector {
	private Vector lines;
	private int position;

	public PositionedVector(Vector lines, int startPos) {
		this.lines = lines;
		this.position = startPos;
	}

	public PositionedVector(Vector lines) {
		this(lines, 0);
	}

	/** Returns the line at the cursor and moves past it. */
	public Object nextElement() {
		return lines.elementAt(position++);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/** The message with the lines around the last line read. */
	public String getExceptionDesc(String msg) {
		int at = Math.max(0, Math.min(position - 1, lines.size() - 1));
		if (lines.size() == 0) return msg;
		return ValueExtractor.getExceptionDesc(lines, at, msg);
	}
}
