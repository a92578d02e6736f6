package cl.common;

import cl.utilities.Logging.Logger;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The labels of the solver's menus, read from the resource file SolverKeys.properties beside this
 * class.
 */
public final class SolverKeys {
	private static final ResourceBundle bundle = ResourceBundle.getBundle("cl.common.SolverKeys");

	private SolverKeys() {
	}

	/** Returns the text for the key, or the key itself when the resource file lacks it. */
	public static String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			Logger.log("SolverKeys: no text for key " + key);
			return key;
		}
	}
}
