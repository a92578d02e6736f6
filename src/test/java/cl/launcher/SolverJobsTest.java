package cl.launcher;

import static cl.launcher.Console.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** The solver tool's jobs, run through Session and the console messages. */
public class SolverJobsTest {
	/** Runs a lesson on the equation with the goal; options are NAME=VALUE. */
	static String lesson(String goal, String equation, String script, String... options) throws Exception {
		String[] args = new String[8 + 2 * options.length];
		String[] fixed = {"-tool", "EQ1,Solver,Solver", "-option", "Subtype=LESSON", "-option", "Goal=" + goal};
		System.arraycopy(fixed, 0, args, 0, fixed.length);
		for (int i = 0; i < options.length; i++) {
			args[fixed.length + 2 * i] = "-option";
			args[fixed.length + 2 * i + 1] = options[i];
		}
		args[args.length - 2] = "-tool";
		args[args.length - 1] = "SK,Skillometer,Skills";
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = file("<<EQ1>>", equation, "<</EQ1>>");
		return run(script, all);
	}

	/** The equations the solver showed, parted by " | ". */
	static String equations(String out) {
		StringBuffer sb = new StringBuffer();
		String[] lines = out.split("\n");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].startsWith("EQ1/Solver SetProperty {Equation="))
				sb.append(sb.length() == 0 ? "" : " | ").append(lines[i].substring(33, lines[i].length() - 1));
		return sb.toString();
	}

	@Test
	public void aProblemStartsWithTheMenusOfItsGoal() throws Exception {
		String out = lesson("solve-linear-equation", "2x+3=7", "");
		assertTrue(out, out.contains("EQ1/Transformations Create menuitem {name=ADD}\n"));
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=DISTRIBUTE}\n"));
		assertTrue(out, out.contains("EQ1/Classify Solution Create menuitem {name=DONENOSOLUTION}\n"));
		assertEquals("2x+3=7", equations(out));
		out = lesson("solve-quad-cubic-equation", "x^2=9", "");
		assertTrue(out, out.contains("EQ1 Create menuitem {name=SPLIT}\nEQ1 Create menuitem {name=SEPPM}\n"));
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=FQ}\n"));
		out = lesson("solve-trig-equation", "2sin(x)=1", "", "AngleMode=Degree");
		assertTrue(out, out.contains("EQ1/Transformations/Trig Create menuitem {name=ARCSIN}\n"));
		out = lesson("solve-logexp-equation", "10^x=100", "");
		assertTrue(out, out.contains("EQ1/Transformations/Log Create menuitem {name=CONVLOG}\n"));
		out = lesson("simplify-addsub-mixed-expression", "1 1/2+2 1/3", "");
		assertTrue(out, out.contains("EQ1/Simplify Create menuitem {name=REGROUP}\n"));
		assertFalse(out, out.contains("Transformations"));
		// an expression gets the one Done item
		assertTrue(out, out.contains("EQ1 Create menuitem {name=DONE}\n"));
		// a tool's own equation comes with RequestCreate
		String[] tool = {"-tool", "EQ1,Solver,Solver", "-option", "Subtype=TOOL", "-option", "Goal=solve-linear-equation",
			file(tool("OTHER", "0"))};
		out = run("EQ1 RequestCreate Equation Equation=3x=12\nEQ1/Solver ActionRequest ERASE", tool);
		assertTrue(out, out.contains("EQ1/Classify Create menuitem {name=DONE}\n"));
		assertEquals("3x=12", equations(out));
		// nothing to erase yet
		assertEquals("SetProperty Flag", verbs(out, "EQ1/Solver"));
	}
}
