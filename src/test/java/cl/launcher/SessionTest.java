package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutorManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/** The generic tutor's jobs, run through Session and the console messages. */
public class SessionTest {
	static final String TOOL = "-tool";
	static final String EQ1 = "EQ1,Generic,Equations";

	/** Two nodes: a (right "yes", a bug "no", two hint levels, auto-help after 2), b (right "4"). */
	static String twoNodes() throws Exception {
		return file(tool("EQ1", "0",
				node("a", condition("0", 2, exact("yes"), bugs(exact("no"), "You wrote <*>, but <a> is the answer."),
						hints("First level.", "It is <a>."), "0", "0")),
				node("b", condition(exact("4"), hints("Four.")))));
	}

	@Test
	public void loadCreatesTheToolAndAppliesInitialToolSettings() throws Exception {
		String settings = lines("<<Initial Tool Settings>>", 1, 2, "tool", "Name", "EQ1", "goalnode", "Name", "b",
				"Value", 4);
		String problem = file(tool("EQ1", "0", node("b", condition(exact("4"), hints("Four.")))), settings);
		String out = run("", TOOL, EQ1, problem);
		assertTrue(out, out.contains(". Create Generic {id=EQ1, name=Equations, GOALNODES=[b]}"));
		// the setting is sent, and a value is graded as if entered
		assertEquals("SetProperty Approve", verbs(out, "EQ1/b"));
	}

	@Test
	public void valuesAreApprovedOrFlaggedAndBugsExplained() throws Exception {
		String out = run(lines("EQ1/a NoteValueSet no", "EQ1/a NoteValueSet maybe", "EQ1/a NoteValueSet yes",
				"EQ1/b NoteValueSet 4"), TOOL, EQ1, twoNodes());
		assertTrue(out, out.contains("EQ1/a ShowJITMessage {Messages=[You wrote no, but yes is the answer.], StartFrom=0}"));
		// the bug and the other wrong value make two: auto-help
		assertEquals("Flag ShowJITMessage Flag ShowHintMessage Approve", verbs(out, "EQ1/a"));
		assertEquals("Approve", verbs(out, "EQ1/b"));
		// a1 (associated group A) takes its group mate a2's answer, though a2 is in no associated group
		String a1 = node("a1", condition(exact("1"), hints("h"))).replace("TextField\nnone\nnone\nnone", "TextField\nnone\nG\nA");
		String a2 = node("a2", condition(exact("2"), hints("h"))).replace("TextField\nnone\nnone", "TextField\nnone\nG");
		out = run("EQ1/a1 NoteValueSet 2", TOOL, EQ1, file(tool("EQ1", "0", a1, a2)));
		assertEquals("Approve", verbs(out, "EQ1/a1"));
	}

	@Test
	public void autoHelpAfterTheSetNumberOfDistinctWrongValues() throws Exception {
		String out = run(lines("EQ1/a NoteValueSet x", "EQ1/a NoteValueSet x", "EQ1/a NoteValueSet z"), TOOL, EQ1,
				twoNodes());
		// the repeated x does not count; the second distinct one brings the hint
		assertEquals("Flag Flag Flag ShowHintMessage", verbs(out, "EQ1/a"));
		// a bug counts too: the hint comes once, at the next value that is no bug
		out = run(lines("EQ1/a NoteValueSet maybe", "EQ1/a NoteValueSet no", "EQ1/a NoteValueSet perhaps",
				"EQ1/a NoteValueSet other"), TOOL, EQ1, twoNodes());
		assertEquals("Flag Flag ShowJITMessage Flag ShowHintMessage Flag", verbs(out, "EQ1/a"));
		// the tool turns auto-help off
		out = run(lines("EQ1 NotePropertySet AUTOHELP=false", "EQ1/a NoteValueSet x", "EQ1/a NoteValueSet z"), TOOL, EQ1,
				twoNodes());
		assertEquals("Flag Flag", verbs(out, "EQ1/a"));
	}

	@Test
	public void hintLevelsFollowTheLevelTheToolReports() throws Exception {
		String out = run(lines("EQ1/a RequestHint", ". NotePropertySet currentmessagenumber=2", "EQ1/a RequestHint",
				"EQ1 RequestHint"), TOOL, EQ1, twoNodes());
		String[] lines = out.split("\n");
		assertEquals("EQ1/a ShowHintMessage {Messages=[First level., It is yes.], StartFrom=1}", lines[2]);
		assertEquals("EQ1/a ShowHintMessage {Messages=[First level., It is yes.], StartFrom=2}", lines[3]);
		// the tool asks for the next step's hint
		assertTrue(lines[4], lines[4].startsWith("EQ1/a ShowHintMessage"));
	}

	@Test
	public void hintAndBugPointersGoWithTheirMessages() throws Exception {
		String toB = lines(1, 2, "tool", "Name", "EQ1", "goalnode", "Name", "b", "Pointer", 1);
		String problem = file(tool("EQ1", "0",
				node("a", condition("0", 0, exact("yes"), bugs(exact("no"), "Look at b."), hints("Here.", "It is yes."), "0", "0")),
				node("b", condition(exact("4"), hints("Four."))))
				.replace("Look at b.\n0", "Look at b.\n" + toB).replace("Here.\n0", "Here.\n" + toB.replace("\nb\n", "\na\n")));
		String out = run(lines("EQ1/a NoteValueSet no", "EQ1/a RequestHint"), TOOL, EQ1, problem);
		assertTrue(out, out.contains("EQ1/a ShowJITMessage {Messages=[Look at b.], Pointers=[[EQ1/b]], StartFrom=0}"));
		// a pointer to the node the hint is about is shown too
		assertTrue(out, out.contains("EQ1/a ShowHintMessage {Messages=[Here., It is yes.], Pointers=[[EQ1/a], []], StartFrom=1}"));
	}

	@Test
	public void doneWithWorkLeftThenTheNextProblem() throws Exception {
		String problem = twoNodes();
		String out = run(lines("EQ1/a NoteValueSet yes", ". NoteDone", "EQ1/b NoteValueSet 4", ". NoteDone",
				"EQ1/b NoteValueSet 4", "EQ1/a NoteValueSet yes", ". NoteDone", "EQ1/a NoteValueSet no"), TOOL, EQ1,
				problem, problem);
		assertTrue(out, out.contains(". ShowHintMessage {Messages=[You need to complete the Equations.\\n], StartFrom=1}"));
		// the first problem's tutor is deleted, the second's is reachable; after the last, the session ends
		assertTrue(out, out.contains("EQ1 Delete\n. SetProperty {statustext=Setting up Equations}\n. Create Generic"));
		assertEquals("Approve Approve", verbs(out, "EQ1/a"));
		assertEquals("Approve Approve", verbs(out, "EQ1/b"));
	}

	@Test
	public void skillsGoToTheSkillometerWithTheStudentsLevels() throws Exception {
		File levels = File.createTempFile("skills", ".txt");
		levels.deleteOnExit();
		Files.writeString(levels.toPath(), "# skill level\nsay yes 0.25\n");
		String compound = lines("<<Compound Skills>>", 1, "both", 2, "a", "b", "<</Compound Skills>>");
		String problem = file(tool("EQ1", "0",
				node("a", condition("0", 0, exact("yes"), "0", hints("h"), lines(1, "say yes"), "0")),
				node("b", condition("0", 0, exact("4"), "0", hints("h"), lines(1, "four"), "0")))
				.replace("<</general data>>", compound + "\n<</general data>>"));
		String out = run(lines("EQ1/a NoteValueSet yes", "EQ1/a NoteValueSet yes", "EQ1/b NoteValueSet 5",
				"EQ1/b NoteValueSet 4"), "-skills", levels.getPath(), "-student", "Ann", TOOL, EQ1, TOOL,
				"SK,Skillometer,Skills", problem);
		assertEquals(lines("SetProperty {AddSkill=say yes}", "SetProperty {SkillLevel=[say yes, Ann, 0.25]}",
				"SetProperty {UpdateSkill=[say yes, 1]}", "SetProperty {UpdateSkill=[four, 0]}",
				"SetProperty {UpdateSkill=[both, 0]}"), skillometer(out));
		// an empty compound-skills section
		run("", TOOL, EQ1, file(tool("EQ1", "0", node("a", condition(exact("yes"), hints("h"))))
				.replace("<</general data>>", "<<Compound Skills>>\n<</Compound Skills>>\n<</general data>>")));
	}

	private static String skillometer(String out) {
		StringBuffer sb = new StringBuffer();
		for (String line : out.split("\n"))
			if (line.startsWith("Skillometer "))
				sb.append(sb.length() == 0 ? "" : "\n").append(line.substring(12));
		return sb.toString();
	}

	@Test
	public void theConditionIsChosenByItsSubconditions() throws Exception {
		// b wants 1 while a is empty, 2 once a is filled
		String aFilled = lines(1, 1, 1, "EQ1", "a");
		String problem = file(tool("EQ1", "0", node("a", condition(exact("yes"), hints("h"))),
				node("b", condition(aFilled, 0, exact("2"), "0", hints("h"), "0", "0"),
						condition(exact("1"), hints("h")))));
		String out = run(lines("EQ1/b NoteValueSet 2", "EQ1/a NoteValueSet yes", "EQ1/b NoteValueSet 2"), TOOL, EQ1,
				problem);
		assertEquals("Flag Approve", verbs(out, "EQ1/b"));
		// a subcondition of an unknown type is skipped
		out = run("EQ1/c NoteValueSet 3", TOOL, EQ1, file(tool("EQ1", "0",
				node("c", condition(lines(1, 99), 0, exact("3"), "0", hints("h"), "0", "0")))));
		assertEquals("Approve", verbs(out, "EQ1/c"));
	}

	@Test
	public void triggersPerformTheirActions() throws Exception {
		String triggers = lines(5,
				"on-error", 2, 1, 2, "EQ1", "mode", "wrong", // after 1 error: set variable mode
				"on-hint", 3, 1, 8, "SetProperty", 1, 2, "tool", "Name", "EQ1", "goalnode", "Name", "a", 1, "Color",
				"S", "red", // after 1 hint: send a message
				"on-done", 1, 1, 1, "EQ1", "b", "Highlight", "true", // when right: set b's property
				"special", 4, 1, 99, 2, "EQ1", "mode", "wrong", // a subcondition of an unknown type is skipped
				"unknown", 5); // a trigger of an unknown type is skipped
		String modeWrong = lines(1, 5, 1, "EQ1", "mode", 1, 2, "wrong");
		String problem = file(tool("EQ1", lines(1, "mode", 2, "none"),
				node("a", condition("0", 0, exact("yes"), "0", hints("h"), "0", triggers)),
				node("b", condition(modeWrong, 0, exact("after"), "0", hints("h"), "0", "0"),
						condition(exact("before"), hints("h")))));
		String out = run(lines("EQ1/b NoteValueSet after", "EQ1/a NoteValueSet no", "EQ1/b NoteValueSet after",
				"EQ1/a RequestHint", "EQ1/a NoteValueSet yes"), TOOL, EQ1, problem);
		assertEquals("Flag Approve SetProperty", verbs(out, "EQ1/b"));
		assertTrue(out, out.contains("EQ1/a SetProperty {Color=red}"));
		assertTrue(out, out.contains("EQ1/b SetProperty {Highlight=true}"));
	}

	@Test
	public void triggersChangeListsAndVariables() throws Exception {
		// when n is right: remove red from the list colors, set count to the constant 99, add n's value
		String triggers = lines(3, "remove", 1, 11, "EQ1", "colors", 2, "red", "set", 1, 104, 2, "EQ1", "count", 0, 99,
				"add", 1, 104, 3, "EQ1", "count", 2, "EQ1", "n");
		String problem = file(tool("EQ1", lines(2, "colors", 3, 2, "red", "blue", "count", 1, 0),
				node("n", condition("0", 0, exact("4"), "0", hints("h"), "0", triggers))));
		run("EQ1/n NoteValueSet 4", TOOL, EQ1, problem);
		Tutor eq1 = TutorManager.theTutorManager.getIncludedTutorByID("EQ1");
		assertEquals("[blue]", eq1.getIncludedObject("colors").toString());
		assertEquals("103", eq1.getIncludedObject("count"));
		// count divided by the entry 0, the list colors doubled: both are left as they are
		String leave = lines(2, "divide", 1, 16, 15, "EQ1", "count", "double", 1, 14, "EQ1", "colors", 2);
		run("EQ1/n NoteValueSet 4\nEQ1/z NoteValueSet 0", TOOL, EQ1, file(tool("EQ1", lines(2, "colors", 3, 2, "red", "blue", "count", 1, 0),
				node("n", condition("0", 0, exact("4"), "0", hints("h"), "0", triggers)),
				node("z", condition("0", 0, exact("0"), "0", hints("h"), "0", leave)))));
		eq1 = TutorManager.theTutorManager.getIncludedTutorByID("EQ1");
		assertEquals("[blue]", eq1.getIncludedObject("colors").toString());
		assertEquals("103", eq1.getIncludedObject("count"));
	}

	@Test
	public void badStartsAreRefused() throws Exception {
		java.io.PrintStream out = new java.io.PrintStream(new java.io.ByteArrayOutputStream());
		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.StringReader(""));
		assertEquals(2, new Session().run(new String[] { "missing.tre" }, in, out));
		assertEquals(2, new Session().run(new String[] { TOOL, "EQ1,Generic" , "p.tre"}, in, out));
		assertEquals(1, new Session().run(new String[] { TOOL, EQ1, "/no/such/file.tre" }, in, out));
		// a problem without the tool's section
		assertEquals(1, new Session().run(new String[] { TOOL, EQ1, file(tool("OTHER", "0")) }, in, out));
		// a later problem that cannot be read ends the session
		in = new java.io.BufferedReader(new java.io.StringReader(". NoteDone\nEQ1/a NoteValueSet x"));
		assertEquals(1, new Session().run(new String[] { TOOL, EQ1, file(tool("EQ1", "0")), "/no/such/file.tre" }, in, out));
	}
}
