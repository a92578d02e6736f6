package cl.utilities;

/**
 * Text helpers.
 */
public final class StringUtils {
	private StringUtils() {
	}

	/** Replaces every occurrence of target; a null replacement counts as empty text. */
	public static String replaceSubstring(String src, String target, String with) {
		if (src == null || target == null || target.length() == 0) return src;
		if (with == null) with = "";
		StringBuffer sb = new StringBuffer();
		int from = 0, at;
		while ((at = src.indexOf(target, from)) != -1) {
			sb.append(src, from, at).append(with);
			from = at + target.length();
		}
		return sb.append(src.substring(from)).toString();
	}

	/** "1,000" gives "1000". */
	public static String stripCommas(String s) {
		return replaceSubstring(s, ",", "");
	}

	/** Appends n spaces. */
	public static void pad(StringBuffer sb, int n) {
		for (int i = 0; i < n; i++) sb.append(' ');
	}
}
