/*
 * Starts each runnable main in a separate JVM, the way its users would, and checks the exit status
 * and what it prints. The java helper gives back three strings: the exit status, stdout and
 * stderr. The tests compare these with fixed text: logged ExactMatch results for Test_CheckTypes,
 * the self-test status of CompareStrings, result and usage lines for two check type mains, and a
 * silent start for WorksheetTutor.
 */
package cl.launcher;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The runnable mains, each run in its own JVM as its users run it. */
public class MainsTest {
	/** Runs java -cp <the test class path> [-Dtre.logging=true] CLASS ARGS; returns status, stdout and stderr. */
	static String[] java(boolean logging, String mainClass, String... args) throws Exception {
		// The child uses this JVM's own java binary and the test class path, so it finds the same
		// classes the tests were compiled against.
		List cmd = new ArrayList(Arrays.asList(new String[] { new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path") }));
		// Only the Test_CheckTypes runs ask for logging; the no-argument run at the end of that
		// test expects plain stdout.
		if (logging)
			cmd.add("-Dtre.logging=true");
		cmd.add(mainClass);
		cmd.addAll(Arrays.asList(args));
		// Output goes to files that are read only after waitFor returns, so nothing reads the
		// child's streams while it runs.
		File out = File.createTempFile("out", ".txt"), err = File.createTempFile("err", ".txt");
		out.deleteOnExit();
		err.deleteOnExit();
		int status = new ProcessBuilder(cmd).redirectOutput(out).redirectError(err).start().waitFor();
		return new String[] { String.valueOf(status), Files.readString(out.toPath()), Files.readString(err.toPath()) };
	}

	@Test
	public void testCheckTypesLogsItsResults() throws Exception {
		// stored tests that match (28's test 1 enters 78 for the root 78.0078, which two decimals tell apart)
		for (String[] test : new String[][] { { "28", "2" }, { "29" }, { "30" }, { "27", "4" }, { "28", "1" } }) {
			String[] r = java(true, "cl.tutors.tre.Test_CheckTypes", test);
			assertEquals(r[1], "0", r[0]);
			assertFalse(r[1], r[1].contains("Caught"));
			// A match is expected for each single-argument test and for each test whose second
			// argument is not "1"; for {"28","1"} the entered 78 misses the root 78.0078, so no
			// ExactMatch is logged.
			assertEquals(test[0] + ": " + r[2], test.length == 1 || !test[1].equals("1"),
					r[2].contains("Test_CheckTypes.testCheckType :: MatchResult : ExactMatch"));
		}
		assertEquals("No checktype to process...\n", java(false, "cl.tutors.tre.Test_CheckTypes")[1]);
	}

	@Test
	public void compareStringsPassesItsSelfTests() throws Exception {
		assertEquals("0", java(false, "cl.tutors.tre.CompareStrings")[0]);
	}

	@Test
	public void checkTypeMainsPrintTheirResultOrUsage() throws Exception {
		String denominator = "cl.tutors.tre.checktype.DenominatorInputCheckType";
		// Arguments are the denominator, a second number and the input: 4 accepts 3/4 and rejects
		// 3/5; a lone argument prints usage.
		assertEquals("Result :: [true]\n", java(false, denominator, "4", "0", "3/4")[1]);
		assertEquals("Result :: [false] returned as 'null'...\n", java(false, denominator, "4", "0", "3/5")[1]);
		assertTrue(java(false, denominator, "4")[1].startsWith("Invalid c-line usage:  DenominatorInputCheckType"));
		String form = "cl.tutors.tre.checktype.ExpressionFormCheckType";
		assertEquals("Result :: [true]\n", java(false, form, "213", "0", "12")[1]);
		assertEquals("Result :: [false] returned as 'null'...\n", java(false, form, "213", "1", "12")[1]);
		String usage = java(false, form)[1];
		assertTrue(usage, usage.startsWith("Invalid c-line usage:  ExpressionFormCheckType") && usage.contains("= 213;"));
	}

	@Test
	public void worksheetTutorMainStartsQuietly() throws Exception {
		assertArrayEquals(new String[] { "0", "", "" }, java(false, "cl.tutors.tre.worksheettutor.WorksheetTutor"));
	}
}
