package cl.utilities.Logging;

/**
 * The tutor's log. While logging is on, every entry goes to standard error.
 * The flag is on when the system property "tre.logging" is "true", or when a caller sets it.
 */
public final class Logger {
	/** Callers test this before building a log text. */
	public static boolean LoggingOn = Boolean.getBoolean("tre.logging");

	private Logger() {
	}

	public static boolean isLoggingOn() {
		return LoggingOn;
	}

	/** Logs a text or an exception. */
	public static void log(Object msg) {
		if (!LoggingOn) return;
		System.err.println(msg);
		if (msg instanceof Throwable) ((Throwable) msg).printStackTrace();
	}

	/** Logs a text or an object under a category such as "tre.run" or "hint". */
	public static void log(String category, Object msg) {
		if (!LoggingOn) return;
		System.err.println("[" + category + "] " + msg);
	}
}
