/*
 * Runs sessions on a small two-node problem and checks the research protocol, solve-it, a second
 * problem in one run, the open next steps, replay, and the logged messaging tree. Node a wants
 * "yes", turns "no" into a bug message, has two hint levels and the skill "say yes"; node b wants
 * "4". Some tests read TutorManager.theTutorManager after run returns, so they rely on its state
 * from the latest session.
 */
package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import cl.tutors.tre.TutorManager;
import cl.utilities.Logging.Logger;
import cl.utilities.TestableTutor.SAI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** Research protocol, solve-it and the jobs callers start on a running tutor. */
public class RuntimeJobsTest {
	static final String[] EQ1 = { "-tool", "EQ1,Generic,Equations" };

	/**
	 * Each call writes a new temporary problem file.
	 */
	static String problem() throws Exception {
		return file(tool("EQ1", "0",
				node("a", condition("0", 0, exact("yes"), bugs(exact("no"), "You wrote <*>."), hints("First.", "It is <a>."),
						lines(1, "say yes"), "0")),
				node("b", condition(exact("4"), hints("Four.")))));
	}

	/**
	 * With a null protocol the -protocol option is left out entirely.
	 */
	static String[] args(String protocol, String problem) {
		return protocol == null ? new String[] { EQ1[0], EQ1[1], problem }
				: new String[] { "-protocol", protocol, EQ1[0], EQ1[1], problem };
	}

	@Test
	public void protocolRecordsEachTransactionOnlyWhenNamed() throws Exception {
		File protocol = File.createTempFile("protocol", ".txt");
		// The file is deleted right after it is created, so its existence after the first run
		// would show that a protocol was written without being asked for.
		protocol.delete();
		protocol.deleteOnExit();
		// Each line gives one record, 7 in all: a bug, an unknown input (ERROR), the first hint,
		// the next hint chosen through currentmessagenumber, the right answer, b's answer and
		// done.
		String script = lines("EQ1/a NoteValueSet no", "EQ1/a NoteValueSet maybe", "EQ1/a RequestHint",
				". NotePropertySet currentmessagenumber=2", "EQ1/a NoteValueSet yes", "EQ1/b NoteValueSet 4", ". NoteDone");
		run(script, args(null, problem()));
		assertFalse(protocol.exists());
		run(script, args(protocol.getPath(), problem()));
		String[] records = Files.readString(protocol.toPath()).split("\n");
		assertEquals(7, records.length);
		assertTrue(records[0], records[0].matches("tutoring\tGoalNode=a\thelptext=You wrote no.\tinput=no\toutcome=BUG\trules=\\{1 \\(bug\\)\\}.*\tskills=\\{1 \\(say yes\\)\\}\ttransaction_type_d=CYCLE"));
		assertTrue(records[1], records[1].contains("input=maybe\toutcome=ERROR"));
		assertTrue(records[2], records[2].contains("helplevel=1\thelptext={2 (First.) (It is yes.)}\tinput=maybe\toutcome=INITIAL_HINT"));
		assertTrue(records[3], records[3].startsWith("tutoring\thelplevel=2\t") && records[3].contains("outcome=NEXT_HINT"));
		assertTrue(records[4], records[4].contains("input=yes\toutcome=OK\trules={1 (answer)}"));
		// The done record counts 2 bugs (both "no" and "maybe") and 1 hint, and marks both nodes
		// as solved.
		assertTrue(records[6], records[6].matches("done\tbugs=2\thints=1\tproblem=.*\tstate=\\[EQ1: \\+a, \\+b\\]"));
	}

	@Test
	public void solveItAnswersEachNextStep() throws Exception {
		// The value sent after NoteDone gets no reply, so the output ends with the two approvals.
		String out = run(lines("EQ1 ActionRequest solveit", ". NoteDone", "EQ1/a NoteValueSet no"), EQ1[0], EQ1[1], problem());
		// both steps are taken; Done then ends the session
		assertTrue(out, out.endsWith("EQ1/a Approve\nEQ1/b Approve\n"));
		// a step that comes again is taken again after an approval: DONE on each root's branch
		out = SolverJobsTest.lesson("solve-quad-cubic-equation", "x^2-2x-1=0", "EQ1 ActionRequest solveit\n");
		// Splitting on the skill update and subtracting one counts its occurrences: one per root
		// of x^2-2x-1=0.
		assertEquals(out, 2, out.split("UpdateSkill=\\[doneleft, 1\\]").length - 1);
	}

	@Test
	public void aSecondProblemKeepsTheSolverAndTheStatement() throws Exception {
		// The example's version line is dropped because file() writes its own first. Passing the
		// same path twice makes the session load a second problem.
		String walk = Files.readString(new File("examples/walk.tre").toPath()).replaceFirst("Version 5\n", "");
		String problem = file(walk, "<<EQ1>>", "2x+3=7", "<</EQ1>>");
		String out = run(lines("WS1 ActionRequest solveit", "EQ1 ActionRequest solveit", ". NoteDone", "EQ1/Solver RequestHint",
				"WS1/R1C2 NoteValueSet time"), "-tool", "SC1,SCENARIO,Problem", "-tool", "EQ1,Solver,Solver", "-option",
				"Subtype=LESSON", "-option", "Goal=solve-linear-equation", "-tool", "WS1,Worksheet,Table", problem, problem);
		// This Reset and Delete sequence marks where the second problem begins; everything before
		// it belongs to the first.
		int reset = out.indexOf("SC1 Reset\nEQ1 Reset\nWS1 Delete\n");
		// solve-it takes the solver's steps as its actions, Done included
		assertEquals("Approve Approve Approve Approve Approve", verbs(out.substring(0, reset), "EQ1/Solver").replaceAll("SetProperty ", ""));
		String second = out.substring(reset);
		// the kept solver still knows its menus' operations; the new worksheet is reachable
		assertTrue(second, second.contains("EQ1/Solver SetProperty {Equation=2x+3=7}\n"));
		assertTrue(second, second.contains("EQ1 ShowHintMessage {Messages=[What can you do to both sides"));
		assertTrue(second, second.endsWith("WS1/R1C2 SetValue {Value=TIME}\nWS1/R1C2 Approve\n"));
	}

	@Test
	public void nextStepsListTheAnswersStillOpen() throws Exception {
		run("EQ1/a NoteValueSet no", EQ1[0], EQ1[1], problem());
		// After the wrong "no", both answers are still open, and each step carries the value its
		// node expects.
		SAI[] steps = TutorManager.theTutorManager.getIncludedTutorByID("EQ1").getNextSteps(0);
		assertEquals(2, steps.length);
		assertEquals("[EQ1/a, NOTEVALUESET, yes]", steps[0].toString());
		assertEquals("[EQ1/b, NOTEVALUESET, 4]", steps[1].toString());
		// A new run answers a correctly, which leaves only b's step.
		run("EQ1/a NoteValueSet yes", EQ1[0], EQ1[1], problem());
		assertEquals(1, TutorManager.theTutorManager.getIncludedTutorByID("EQ1").getNextSteps(1).length);
	}

	@Test
	public void replayEchoesValuesAndCountsNoHints() throws Exception {
		File protocol = File.createTempFile("protocol", ".txt");
		protocol.deleteOnExit();
		String out = run(lines("EQ1/a RequestHint", "EQ1/a NoteValueSet yes", "EQ1/b NoteValueSet 4", ". NoteDone"), "-replay",
				"-protocol", protocol.getPath(), "-tool", "EQ1,Generic,Equations", "-tool", "SK,Skillometer,Skills", problem());
		// the value is echoed to the tool before it is graded; the Skillometer gets no update
		assertTrue(out, verbs(out, "EQ1/a").matches("ShowHintMessage SetValue.* Approve"));
		assertEquals(out, "", verbs(out, "Skillometer"));
		assertTrue(Files.readString(protocol.toPath()).contains("done\tbugs=0\thints=0"));
		// the next session is no replay
		out = run("EQ1/a NoteValueSet yes", "-tool", "EQ1,Generic,Equations", "-tool", "SK,Skillometer,Skills", problem());
		// Without -replay, the same input gives the Skillometer its SetProperty update.
		assertEquals(out, "SetProperty", verbs(out, "Skillometer"));
	}

	@Test
	public void proxyTreeLogsTheMessagingTree() throws Exception {
		run("", "-tool", "EQ1,Generic,Equations", "-tool", "SK,Skillometer,Skills", problem());
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err and Logger.LoggingOn are global, so both are swapped only around the call and
		// restored in finally for the tests that follow.
		PrintStream err = System.err;
		boolean on = Logger.LoggingOn;
		System.setErr(new PrintStream(log, true));
		Logger.LoggingOn = true;
		try {
			TutorManager.showTutorProxyTree();
		} finally {
			Logger.LoggingOn = on;
			System.setErr(err);
		}
		// Each level is indented by two more spaces, and the trailing "" stands for the log's
		// final newline.
		assertEquals(lines(". (cl.tutors.tre.LMSTutorManager)", "  EQ1 (cl.tutors.tre.GenericTRETutor)",
				"    a (cl.tutors.tre.GoalNode)", "    b (cl.tutors.tre.GoalNode)", "  Skillometer (cl.tutors.SkillsManager)", ""),
				log.toString());
	}
}
