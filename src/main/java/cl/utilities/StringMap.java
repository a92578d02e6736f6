package cl.utilities;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The properties of a message: names match ignoring case, and a value may be null.
 */
public class StringMap {
	// upper-cased name -> {name as given, value}
	private LinkedHashMap entries = new LinkedHashMap();

	public StringMap() {
	}

	public StringMap(String name, Object value) {
		setProperty(name, value);
	}

	/** Pairs the names with the values of the same index. */
	public StringMap(List names, List values) {
		for (int i = 0; i < names.size(); i++)
			setProperty((String) names.get(i), i < values.size() ? values.get(i) : null);
	}

	public void setProperty(String name, Object value) {
		entries.put(name.toUpperCase(), new Object[] { name, value });
	}

	public Object getProperty(String name) {
		Object[] entry = (Object[]) entries.get(name.toUpperCase());
		return entry == null ? null : entry[1];
	}

	public void unsetProperty(String name) {
		entries.remove(name.toUpperCase());
	}

	public void clear() {
		entries.clear();
	}

	public void putAll(Hashtable table) {
		for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			setProperty(e.getKey().toString(), e.getValue());
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			Object[] entry = (Object[]) it.next();
			sb.append(entry[0]).append('=').append(entry[1]);
			if (it.hasNext()) sb.append(", ");
		}
		return sb.append('}').toString();
	}
}
