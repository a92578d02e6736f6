package cl.utilities.sm.query;

import static org.junit.Assert.*;

import cl.utilities.sm.SymbolManipulator;

/** Table checks of queries through SymbolManipulator.runScript, as the scratchpads ask them. */
final class Queries {
	static final SymbolManipulator SM = new SymbolManipulator();

	static {
		try {
			for (String f : new String[] {"log", "ln", "sin", "cos"}) SymbolManipulator.activateFunction(f);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private Queries() {
	}

	/** Triples of a query, an expression and the text the query must give on it. */
	static void check(String... t) throws Exception {
		for (int i = 0; i < t.length; i += 3) assertEquals(t[i] + " of " + t[i + 1], t[i + 2], SM.runScript(t[i], t[i + 1]));
	}

	/** Pairs of a query and an expression it does not apply to. */
	static void fails(String... t) throws Exception {
		for (int i = 0; i < t.length; i += 2)
			try {
				fail(t[i] + " of " + t[i + 1] + " gave " + SM.runScript(t[i], t[i + 1]));
			} catch (NoSuchFieldException expected) {
				// does not apply
			}
	}
}
