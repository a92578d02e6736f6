package cl.launcher;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

/**
 * Runs sessions in-process, as the console would, and writes the small problem files they load.
 * Parts of a problem file are built from lines; a count line leads each list, as in the file.
 */
public class Console {
	/** Runs a session on the tool's lines; returns the lines the tutors wrote. */
	public static String run(String script, String... args) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int status = new Session().run(args, new BufferedReader(new StringReader(script)), new PrintStream(bytes, true));
		assertEquals("exit status", 0, status);
		return bytes.toString();
	}

	/** The verbs of the messages sent to the address, in order, parted by spaces. */
	public static String verbs(String out, String address) {
		StringBuffer sb = new StringBuffer();
		String[] lines = out.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith(address + " "))
				sb.append(sb.length() == 0 ? "" : " ").append(lines[i].split(" ")[1]);
		return sb.toString();
	}

	/** A problem file of the given parts after the version line; returns its path. */
	public static String file(String... parts) throws IOException {
		File f = File.createTempFile("problem", ".tre");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(lines("Version 5", lines((Object[]) parts)) + "\n");
		w.close();
		return f.getPath();
	}

	/** A generic tool's section: its variables (count first), then its goal nodes. */
	public static String tool(String id, String variables, String... nodes) {
		return lines("<<" + id + ">>", "Version 5", "<<tutor-specific data>>", "<</tutor-specific data>>",
				"<<general data>>", variables, nodes.length, lines((Object[]) nodes), "<</general data>>",
				"<</" + id + ">>");
	}

	/** A goal node with its conditions and no node triggers. */
	public static String node(String name, String... conditions) {
		return lines(name, "Version 5", 0, "none", "TextField", "none", "none", "none", conditions.length,
				lines((Object[]) conditions), 0);
	}

	/** A required condition with no subconditions, auto-help, bugs, skills or triggers. */
	public static String condition(String checks, String hints) {
		return condition("0", 0, checks, "0", hints, "0", "0");
	}

	/** A required condition; each part starts with its count (checks: count and check types). */
	public static String condition(String subconditions, int autoHelp, String checks, String bugs, String hints,
			String skills, String triggers) {
		return lines("cond", subconditions, 1, autoHelp, "answer", checks, bugs, hints, skills, triggers);
	}

	/** Bugs from pairs of check types (count first) and message. */
	public static String bugs(String... checksAndMessages) {
		StringBuffer sb = new StringBuffer().append(checksAndMessages.length / 2);
		for (int i = 0; i < checksAndMessages.length; i += 2)
			sb.append('\n').append(lines("bug", checksAndMessages[i], checksAndMessages[i + 1], 0, 0));
		return sb.toString();
	}

	/** Hint levels. */
	public static String hints(String... texts) {
		StringBuffer sb = new StringBuffer("hints\n").append(texts.length);
		for (int i = 0; i < texts.length; i++)
			sb.append('\n').append(lines(texts[i], 0, 0));
		return sb.toString();
	}

	/** One exact check type (code 2) for the value. */
	public static String exact(String value) {
		return lines(1, 2, value);
	}

	/** The parts as lines. */
	public static String lines(Object... parts) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
			sb.append(i == 0 ? "" : "\n").append(parts[i]);
		return sb.toString();
	}
}
