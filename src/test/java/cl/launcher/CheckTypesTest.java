package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Every check type code of CheckTypeCreator, grouped by family: each answers a goal node c<code>
 * that first gets a wrong input (Flag), then a right one (Approve).
 */
public class CheckTypesTest {
	/** A node c<code> whose answer is the check type with its data lines. */
	static String check(int code, Object... data) {
		return node("c" + code, condition(lines(1, code, lines(data)), hints("h")));
	}

	/** A node that takes any value, for the values other check types read. */
	static String any(String name) {
		return node(name, condition(lines(1, 11), hints("h")));
	}

	/** Runs the problem, sends each code's wrong then right input; asserts Flag, then Approve. */
	static String grade(String problem, String before, Object... codeWrongRight) throws Exception {
		StringBuffer script = new StringBuffer(before);
		for (int i = 0; i < codeWrongRight.length; i += 3)
			script.append(lines("", "EQ1/c" + codeWrongRight[i] + " NoteValueSet " + codeWrongRight[i + 1],
					"EQ1/c" + codeWrongRight[i] + " NoteValueSet " + codeWrongRight[i + 2]));
		String out = run(script.toString(), "-tool", "EQ1,Generic,Equations", problem);
		for (int i = 0; i < codeWrongRight.length; i += 3)
			assertEquals(out + "\ncode " + codeWrongRight[i], "Flag Approve",
					verbs(out, "EQ1/c" + codeWrongRight[i]).replaceAll("\\w*Message|Set\\w*", "").trim().replaceAll(" +", " "));
		return out;
	}

	@Test
	public void textChecks() throws Exception {
		String problem = file(tool("EQ1", "0", check(0, "distance"), check(2, "yes"), check(3, "x"),
				node("c11", condition("0", 0, exact("yes"), bugs(lines(1, 11), "Not <*>."), hints("h"), "0", "0")),
				check(16, "mile"), check(17, "rate"), node("c0b", condition(lines(2, 0, "hour", 0, "four"), hints("h")))));
		// 0b: "four" one letter off "hour", which allows none, is still found as the later "four"
		String out = grade(problem, "", 0, "time", "distanse", 2, "no", "YES", 3, "12", "t", 11, "no", "yes", 16,
				"feet", "3 miles", 17, "ratex", "the rate is", "0b", "five", "the four");
		// the spelling is corrected to the stored form; anything else gets the catch-all bug
		assertTrue(out, out.contains("EQ1/c0 SetValue {Value=DISTANCE}"));
		assertTrue(out, out.contains("EQ1/c11 ShowJITMessage {Messages=[Not no.], StartFrom=0}"));
	}

	@Test
	public void rangesAndInequalities() throws Exception {
		String problem = file(tool("EQ1", "0", check(5, 1, 10), check(6, 1, 2, "#.##", 5), check(7, 1, 2, "#.##", 5),
				check(8, 1, 2, "#.##", 5), check(9, 1, 2, "#.##", 5), check(30, 0, 1, 1, 0, 5, 0),
				node("c6n", condition(lines(1, 6, 0, 2, "#.##", 5), hints("h"))),
				node("c30n", condition(lines(1, 30, 0, -5, 1, 0, 0, 1), hints("h")))));
		// 6 to 9 put the etalon on the left: 5 > input, 5 >= input, 5 < input, 5 <= input; 6n is 6 negated;
		// 30n is -5 to 0, which a text is not in
		grade(problem, "", 5, "20", "2*3", 6, "7", "3", 7, "6", "5", 8, "3", "7", 9, "4", "5", 30, "7", "3", "6n",
				"lots", "7", "30n", "abc", "-1");
	}

	@Test
	public void algebraChecks() throws Exception {
		// 18's tag <n> is the tutor variable n, whose value is the letter first offered for it
		String problem = file(tool("EQ1", lines(1, "n", 2, "n"), check(1, 0, 2, "#.##", "2x+6"), check(4, 2, "#.##", "3<v>+2"),
				check(10, 2, "#.##", "3<v>+2=14"), check(13, 2, "#.##", "3<v>+2"), check(14, 2, "#.##", "y=2x+1"),
				check(15, 2, "#.##", "2x+6"), check(18, 2, "#.##", "2<n>+1"), check(22, 2, "2x+6"),
				check(23, 2, "2x+6"), check(24, 2, "2x+6"), check(26, "2x+6")));
		grade(problem, "", 1, "2x+3", "6+2x", 4, "3t+5", "3t+2", 10, "3t=14", "3t+2=14", 13, "3q+5", "3q+2", 14, "y=2x",
				"y=1+2x", 15, "2(x+3)", "2x+6", 18, "3t+1", "2t+1", 22, "2(x+3)", "2x+6", 23, "2x+5", "6+2x", 24,
				"2x+5", "6+2x", 26, "x+6", "2x+6");
		// a division by zero, an equation without a variable, or a formula without a letter, is flagged
		// as any wrong entry is
		grade(problem, "", 22, "1/0", "2x+6", 23, "1/0", "6+2x", 10, "14=14", "3t+2=14", 14, "3", "y=1+2x");
		// an equation for 15's expression keeps the shared precision, so 10 still tells 14.4 from 14;
		// 18 with its tag twice
		grade(file(tool("EQ1", lines(1, "n", 2, "n"), check(15, 0, "#", "2x+6"), check(10, 2, "#.##", "3<v>+2=14"),
				check(18, 2, "#.##", "2<n>+<n>^2"))), "", 15, "2x+6=0", "2x+6", 10, "3t+2=14.4", "3t+2=14", 18,
				"2t+s^2", "2t+t^2");
	}

	@Test
	public void pointChecks() throws Exception {
		String range = lines("<<Initial Tool Settings>>", 1, 2, "tool", "Name", "EQ1", "goalnode", "Name", "c12",
				"Range", "0.5 0.5");
		String problem = file(tool("EQ1", "0", any("xmin"), any("xmax"), any("ymin"), any("ymax"), any("px"),
				any("py"), any("ox"), any("oy"), check(12, "1 2"), check(19, "2x+1", "X", "py", 1, "ox", "oy"),
				check(20, "px", "py", "xmin", "xmax", "ymin", "ymax"), check(21, "slope 2"),
				check(25, "1 2", "xmin", "xmax", "ymin", "ymax")), range);
		String values = lines("EQ1/xmin NoteValueSet -10", "EQ1/xmax NoteValueSet 10", "EQ1/ymin NoteValueSet -10",
				"EQ1/ymax NoteValueSet 10", "EQ1/px NoteValueSet 1", "EQ1/py NoteValueSet 2");
		// 19: x of a point on y=2x+1 whose y is py's 2
		grade(problem, values, 12, "3 3", "1.2 2", 19, "abc", "0.5", 20, "3 3", "1 2", 21, "slope 3", "slope 2.05",
				25, "3 3", "1 2");
		// entries that do not compute (a letter, 1/0, one value) are flagged, and the session goes on
		grade(problem, values, 12, "1", "1.2 2", 19, "1/0", "0.5", 21, "slope x", "slope 2.05", 25, "1/0 2", "1 2");
		grade(problem, values, 12, "1,2", "1.2 2", 21, "slope 1/0", "slope 2.05");
		// on a vertical line (x = 3) solve-it enters 3, by the other point's y (c19) or the partner's y (c19v)
		String out = run(lines("EQ1/oy NoteValueSet 5", "EQ1 ActionRequest solveit"), "-tool", "EQ1,Generic,Equations",
				file(tool("EQ1", "0", any("oy"), check(19, "3Y", "X", "py", 1, "ox", "oy"), any("py"),
						node("c19v", condition(lines(1, 19, "3Y", "X", "py", 1, "ox", "oy"), hints("h"))), any("ox"))));
		assertTrue(out, out.contains("EQ1/c19 SetValue {Value=3}\nEQ1/c19 Approve\n")
				&& out.contains("EQ1/c19v SetValue {Value=3}\nEQ1/c19v Approve\n"));
		// a Range of one value is a radius for the first coordinate
		grade(file(tool("EQ1", "0", check(12, "1 2")), range.replace("0.5 0.5", "0.5")), "", 12, "2 2", "1.4 9");
	}

	@Test
	public void referenceChecks() throws Exception {
		// 27: 2*x with x = 3 echoes 6; 28: 2*x = 10 solved for x echoes 5; 29: 3*x+2 with x the tutor's letter t
		String problem = file(tool("EQ1", lines(2, "letter", 2, "t", "letterSet", 2, "true"),
				check(27, 0, "2*x", 1, 0, "x", 0, 3, 2, 6), check(28, 0, "2*x", 0, 10, 0, "x", 0, 2, 5),
				check(29, "3*x+2", 1, "x", "EQ1", "letter", "letterSet", 2, "#.##")));
		grade(problem, "", 27, "7", "6", 28, "4", "5", 29, "3t+5", "3t+2");
		// no letter set yet: each entry's letter is taken anew (a, then b), then set; r, not listed, is a constant
		String unset = lines("EQ1", "letter", "letterSet", 2, "#.##");
		grade(file(tool("EQ1", lines(1, "letter", 2, "t"), check(29, "3*x+2", 1, "x", unset),
				node("c29r", condition(lines(1, 29, lines("3*x+2*r", 1, "x", unset)), hints("h"))))), "", 29, "3a+5",
				"3b+2", "29r", "3b+r", "3b+2r");
	}

	@Test
	public void generalTutorChecks() throws Exception {
		String problem = file(tool("EQ1", "0", check(100, "OR", 2, 2, "yes", 2, "yeah"), check(101, 213, 0),
				check(102, 4, 0), node("c100s", condition(lines(1, 100, "OR", 2, 0, "distance", 2, "yeah"), hints("h")))));
		// c100s: a spelling check inside the OR
		grade(problem, "", 100, "no", "yeah", 101, "1.5", "12", 102, "3/5", "3/4", "100s", "time", "distanse");
	}
}
