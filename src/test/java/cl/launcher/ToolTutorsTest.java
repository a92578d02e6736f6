package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The other tool tutors' jobs, on the problem files under examples/. */
public class ToolTutorsTest {
	static final String WALK = "examples/walk.tre";
	static final String[] WORKSHEET = { "-tool", "WS1,Worksheet,Table", WALK };

	@Test
	public void worksheetWantsLabelsFirstAndFollowsTheirOrder() throws Exception {
		String out = run(lines("WS1/R2C2 NoteValueSet x", "WS1/R1C2 NoteValueSet distance", "WS1/R1C3 NoteValueSet time",
				"WS1/R2C3 NoteValueSet x"), WORKSHEET);
		assertTrue(out, out.contains(". Create Worksheet {id=WS1, name=Table, GOALNODES=[R1C2, R1C3, R2C2, R2C3, R3C2, R3C3], numberofrows=3, numberofcolumns=2}"));
		assertTrue(out, out.contains("WS1/R2C2 Flag\nWS1/R2C2 ShowHintMessage {Messages=[Please label the column first], StartFrom=1}"));
		// distance came first: the columns are swapped, so the time variable now goes in C3
		assertEquals("SetValue Approve", verbs(out, "WS1/R1C2").replaceFirst("^SetProperty ", ""));
		assertEquals("SetValue Approve", verbs(out, "WS1/R2C3").replaceFirst("^SetProperty ", ""));
		// a hint asked below an unlabelled column is the hint to label it
		out = run(lines("WS1/R1C2 NoteValueSet time", "WS1/R2C3 RequestHint"), WORKSHEET);
		assertTrue(out, out.endsWith("WS1/R1C3 ShowHintMessage {Messages=[Label the column first.], StartFrom=1}\n"));
	}

	@Test
	public void worksheetCalculatesTheRowOnceTheVariableIsSet() throws Exception {
		String out = run(lines("WS1/R1C2 NoteValueSet time", "WS1/R1C3 NoteValueSet distance", "WS1/R2C2 NoteValueSet x",
				"WS1/R2C3 NoteValueSet 3x", "WS1/R2C3 NoteValueSet 3x+2", "WS1/R3C2 NoteValueSet 4"), WORKSHEET);
		assertTrue(out, out.contains("WS1/R2C3 ShowJITMessage {Messages=[Do not forget the 2 miles you had already walked: add 2.], StartFrom=0}"));
		// answering the time of row 3 fills in its distance
		assertTrue(out, out.endsWith("WS1/R3C2 Approve\nWS1/R3C3 SetValue {Value=14}\nWS1/R3C3 Approve\n"));
		// with the expression row at the bottom, row 2 is the question row; it is filled in once the expression comes
		out = run(lines("WS1/R1C2 NoteValueSet time", "WS1/R1C3 NoteValueSet distance", "WS1/R2C2 NoteValueSet 4",
				"WS1/R3C2 NoteValueSet x", "WS1/R3C3 NoteValueSet 3x+2"), "-tool", "WS1,Worksheet,Table", "-option",
				"FormulaRowPos=Bottom", WALK);
		assertTrue(out, out.contains("WS1/R2C3 SetValue {Value=14}\nWS1/R2C3 Approve\n"));
	}

	@Test
	public void grapherBoundsComeFromTheOptionOrTheDefaults() throws Exception {
		String[] grapher = { "-tool", "GR1,Grapher,Graph", "examples/grapher.tre" };
		String out = run("GR1 RequestHint", grapher);
		assertTrue(out, out.contains("initialbounds=-10.0,10.0,-10.0,10.0,1.0,1.0}"));
		assertTrue(out, out.contains("GR1/xMax ShowHintMessage"));
		// with xMax's bound already right, the next step is yMax
		out = run("GR1 RequestHint", "-tool", "GR1,GraphSetup,Graph", "-option", "initialbounds=0,20,0,70,2,10",
				"examples/grapher.tre");
		assertTrue(out, out.contains(". Create GraphSetup {initialbounds=0,20,0,70,2,10,"));
		assertTrue(out, out.contains("GR1/yMax ShowHintMessage"));
	}

	@Test
	public void scenarioStatesTheProblemOnceAndUpdatesItLater() throws Exception {
		String out = run(". NoteDone", "-tool", "SC1,SCENARIO,Problem", "-option", "PROBLEMNAME=walk", WALK, WALK);
		String statement = "PROBLEMSTATEMENT=You walk at 3 miles per hour. You have already walked 2 miles. How far have you walked after 4 hours?";
		assertTrue(out, out.contains(". Create ProblemStatement {PROBLEMNAME=walk, id=SC1, name=Problem, GOALNODES=[], " + statement + "}"));
		// the second problem keeps the tool: its statement is sent as tool properties
		assertTrue(out, out.contains("SC1 Reset\n"));
		assertTrue(out, out.contains("SC1 SetToolProperties {PROBLEMNAME=walk, id=SC1, name=Problem, GOALNODES=[], " + statement + "}"));
		assertEquals(1, out.split("Create ProblemStatement").length - 1);
		// no anchor, and an anchor with no text: the statement is empty
		String[] scenario = { "-tool", "SC1,SCENARIO,Problem", "-option", "PROBLEMNAME=walk" };
		for (String anchors : new String[] { "0", lines(1, "intro", "<A name=intro>", "</A name=intro>") }) {
			out = run("", scenario[0], scenario[1], scenario[2], scenario[3], file(lines("<<SC1>>", "Version 2",
					"<<tutor-specific data>>", anchors, "<</tutor-specific data>>", "<<general data>>", 0, 0, "<</general data>>", "<</SC1>>")));
			assertTrue(out, out.contains("GOALNODES=[], PROBLEMSTATEMENT=}"));
		}
	}

	@Test
	public void ctatToolSaysWhenItIsDone() throws Exception {
		String out = run(lines(". NoteDone", "CT1 RequestHint", "CT1 NoteValueSet done", "CT1 NoteValueSet notdone", ". NoteDone",
				"CT1 NoteValueSet done", ". NoteDone", "CT1 RequestHint"),
				"-tool", "CT1,CTAT,Fractions", "-option", "requireDoneMessage=\"true\"", "-option",
				"PREDONEHINT=Finish the fractions first.", "-option", "POSTDONEHINT=You are done.",
				"examples/ctat.tre", "examples/ctat.tre");
		// before done and after notdone, Done is refused
		assertEquals(out, 3, out.split(". ShowHintMessage \\{Messages=\\[Finish the fractions first.\\\\n\\]").length);
		assertTrue(out, out.contains("CT1 ShowHintMessage {Messages=[Finish the fractions first.], StartFrom=0}"));
		// done: the next problem starts, and it wants its own done again
		assertTrue(out, out.contains("CT1 Delete\n"));
		assertTrue(out, out.endsWith("CT1 ShowHintMessage {Messages=[Finish the fractions first.], StartFrom=0}\n"));
	}

	@Test
	public void glossaryWithoutSectionGetsItsInterface() throws Exception {
		String out = run("", "-tool", "GL1,Glossary,Glossary", "-tool", "CT1,CTAT,Fractions", "examples/ctat.tre");
		assertTrue(out, out.contains(". Create Glossary {id=GL1}"));
	}
}
