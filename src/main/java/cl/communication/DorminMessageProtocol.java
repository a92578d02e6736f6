package cl.communication;

import java.util.List;
import java.util.Vector;

/**
 * The quoting of values inside message and problem-file texts: a text is written S:length:text,
 * a list L:count: followed by its elements joined by ",". The length prefixes let texts hold any
 * character, commas too.
 */
public class DorminMessageProtocol {
	private DorminMessageProtocol() {
	}

	public static String toDorminString(String s) {
		return "S:" + s.length() + ":" + s;
	}

	/** Elements that are lists are quoted as lists, any other as the text of toString(). */
	public static String toDorminString(List l) {
		StringBuffer sb = new StringBuffer("L:").append(l.size()).append(':');
		for (int i = 0; i < l.size(); i++) {
			if (i > 0) sb.append(',');
			Object o = l.get(i);
			sb.append(o instanceof List ? toDorminString((List) o) : toDorminString(String.valueOf(o)));
		}
		return sb.toString();
	}

	/** The text or list a quoted text stands for; a text not quoted is taken as it is. */
	public static Object fromDorminString(String s) {
		if (s == null || !(s.startsWith("S:") || s.startsWith("L:")))
			return s;
		int[] pos = { 0 };
		try {
			Object value = read(s, pos);
			return pos[0] == s.length() ? value : s;
		} catch (RuntimeException e) {
			return s;
		}
	}

	private static Object read(String s, int[] pos) {
		int colon = s.indexOf(':', pos[0] + 2);
		int n = Integer.parseInt(s.substring(pos[0] + 2, colon));
		boolean list = s.charAt(pos[0]) == 'L';
		pos[0] = colon + 1;
		if (!list) {
			pos[0] += n;
			return s.substring(colon + 1, pos[0]);
		}
		Vector v = new Vector();
		for (int i = 0; i < n; i++) {
			if (i > 0) pos[0]++; // the comma
			v.addElement(read(s, pos));
		}
		return v;
	}
}
