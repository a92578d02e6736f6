package cl.utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * List helpers.
 */
public final class CollectionUtils {
	private CollectionUtils() {
	}

	/** null gives an empty list, a List itself, an array its elements, a text its words. */
	public static List convert2List(Object o) {
		if (o == null) return new ArrayList();
		if (o instanceof List) return (List) o;
		if (o instanceof Object[]) return new ArrayList(Arrays.asList((Object[]) o));
		List l = new ArrayList();
		if (o instanceof String) {
			StringTokenizer st = new StringTokenizer((String) o, " ,\t");
			while (st.hasMoreTokens()) l.add(st.nextToken());
		} else l.add(o);
		return l;
	}

	/** The index of s in the list, ignoring case, or -1. */
	public static int indexOfString(List l, String s) {
		if (l == null) return -1;
		for (int i = 0; i < l.size(); i++)
			if (l.get(i) != null && l.get(i).toString().equalsIgnoreCase(s)) return i;
		return -1;
	}

	public static String list2String(List l) {
		if (l == null) return "null";
		StringBuffer sb = new StringBuffer("[");
		for (Iterator it = l.iterator(); it.hasNext();) {
			sb.append(it.next());
			if (it.hasNext()) sb.append(", ");
		}
		return sb.append(']').toString();
	}
}
