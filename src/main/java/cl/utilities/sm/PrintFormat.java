package cl.utilities.sm;

/**
 * How numbers print: at most maxPlaces and at least minPlaces decimal places, with thousands
 * commas or without.
 */
public final class PrintFormat {
	public static final PrintFormat DEFAULT = new PrintFormat(4, 0, false);

	public final int maxPlaces;
	public final int minPlaces;
	public final boolean commas;

	public PrintFormat(int maxPlaces, int minPlaces, boolean commas) {
		this.maxPlaces = maxPlaces;
		this.minPlaces = minPlaces;
		this.commas = commas;
	}
}
