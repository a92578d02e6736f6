package cl.utilities.Logging;

/**
 * An object that can describe itself for the log.
 */
public interface Loggable {
	String toShortDebugString(int padding);

	String toLongDebugString(int padding);
}
