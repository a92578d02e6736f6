package cl.common;

import java.util.ResourceBundle;

/**
 * The texts the tutors show that no problem file gives, from CommonKeys.properties.
 */
public class CommonKeys {
	private static final ResourceBundle texts = ResourceBundle.getBundle("cl.common.CommonKeys");

	private CommonKeys() {
	}

	public static String getString(String key) {
		return texts.getString(key);
	}
}
