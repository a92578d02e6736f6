package cl.launcher;

import cl.common.CL_Tool;
import cl.common.CL_ToolSpec;
import cl.communication.MessageCommunicator;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.tutors.SectionSkill;
import cl.tutors.tre.FileLoader;
import cl.tutors.tre.LMSTutorManager;
import cl.tutors.tre.ResearchProtocol;
import cl.tutors.tre.StudentDataToSave;
import cl.tutors.tre.Tutor;
import cl.utilities.Logging.Logger;
import cl.utilities.TestableTutor.SAI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

/**
 * A student's session: it starts the tutors on the problem files one after the other and passes
 * the tool's messages to them. The tool is the console: its messages are read one a line
 * (ADDRESS VERB [ARGUMENT], see MessageCommunicator) and the tutors' messages are written one a
 * line.
 *
 * <pre>
 * java -jar tre.jar [-protocol FILE] [-skills FILE] [-student NAME] [-replay]
 *                   -tool ID,TYPE,NAME [-option NAME=VALUE ...] ... PROBLEMFILE...
 * </pre>
 */
public class Session {
	static final String USAGE = "usage: Session [-protocol FILE] [-skills FILE] [-student NAME] [-replay] "
			+ "-tool ID,TYPE,NAME [-option NAME=VALUE ...] ... PROBLEMFILE...";

	private static boolean saveProtocol = false;

	private Vector tools = new Vector();
	// the options of each tool, in the order of tools
	private Vector toolOptions = new Vector();
	private Vector problemFiles = new Vector();
	private int problemIndex = 0;
	private File protocolFile = null;
	// skill names and their levels, from the skill-levels file
	private Vector skillNames = new Vector();
	private Vector skillLevels = new Vector();
	private String student = "student";
	// a replay: entries are echoed and graded, no hint or bug is counted, no skill update is sent
	private boolean replay = false;
	private LMSTutorManager tm;
	private MessageCommunicator communicator;
	private boolean finished = false;
	// 1 once a later problem could not be loaded
	private int status = 0;

	public static void main(String[] args) throws IOException {
		System.exit(new Session().run(args, new BufferedReader(new InputStreamReader(System.in)), System.out));
	}

	/**
	 * Starts the session on the arguments, then delivers the tool's lines from in until the last
	 * problem is done or in ends; the tutors' messages go to out. Returns the exit status: 0, 1
	 * if a problem cannot be loaded, 2 on bad arguments.
	 */
	public int run(String[] args, BufferedReader in, PrintStream out) throws IOException {
		try {
			readArguments(args);
		} catch (IllegalArgumentException | IOException e) {
			System.err.println(e.getMessage());
			System.err.println(USAGE);
			return 2;
		}
		try {
			start(out);
		} catch (RuntimeException e) {
			System.err.println("Cannot load " + problemFiles.elementAt(0) + ": " + e.getMessage());
			return 1;
		}
		String line;
		while (!finished && (line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
				continue;
			try {
				communicator.receive(line);
			} catch (MessageDeliveryException e) {
				System.err.println(e.getMessage());
			}
		}
		return status;
	}

	private void readArguments(String[] args) throws IOException {
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-") && i + 1 == args.length)
				throw new IllegalArgumentException("No value after " + args[i]);
			if (args[i].equals("-tool")) {
				tools.addElement(args[++i]);
				toolOptions.addElement(new Properties());
			} else if (args[i].equals("-option"))
				option(args[++i]);
			else if (args[i].equals("-protocol"))
				protocolFile = new File(args[++i]);
			else if (args[i].equals("-skills"))
				readSkillLevels(new File(args[++i]));
			else if (args[i].equals("-student"))
				student = args[++i];
			else if (args[i].equals("-replay"))
				replay = true;
			else if (args[i].startsWith("-"))
				throw new IllegalArgumentException("Unknown option " + args[i]);
			else
				problemFiles.addElement(new File(args[i]).getAbsoluteFile());
		}
		if (tools.size() == 0 || problemFiles.size() == 0)
			throw new IllegalArgumentException("Name at least one tool and one problem file.");
		for (int i = 0; i < tools.size(); i++)
			tools.setElementAt(toolSpec((String) tools.elementAt(i), (Properties) toolOptions.elementAt(i)), i);
	}

	/** NAME=VALUE, an option of the tool named last. */
	private void option(String text) {
		int eq = text.indexOf('=');
		if (tools.size() == 0 || eq <= 0)
			throw new IllegalArgumentException("An option is NAME=VALUE after its -tool: " + text);
		((Properties) toolOptions.lastElement()).put(text.substring(0, eq), MessageCommunicator.typedValue(text.substring(eq + 1)));
	}

	/** ID,TYPE,NAME and the tool's options; the option Subtype is the tool's subtype. */
	private CL_ToolSpec toolSpec(String text, Properties options) {
		String[] parts = text.split(",");
		if (parts.length != 3)
			throw new IllegalArgumentException("A tool is ID,TYPE,NAME: " + text);
		Object subType = options.remove("Subtype");
		CL_ToolSpec.State state = new CL_ToolSpec.State();
		state.setTool(CL_Tool.create(parts[0], parts[2], parts[1], subType == null ? null : subType.toString()));
		state.setProblemSetOptions(options);
		return CL_ToolSpec.create(parts[0] + "-1", state);
	}

	/** One skill a line: its name, then its level (0 to 1); lines starting with # are skipped. */
	private void readSkillLevels(File file) throws IOException {
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int space = line.lastIndexOf(' ');
				if (space <= 0)
					throw new IllegalArgumentException(file + ": expected SKILL LEVEL: " + line);
				skillNames.addElement(line.substring(0, space).trim());
				skillLevels.addElement(Float.valueOf(line.substring(space + 1)));
			}
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(file + ": " + e.getMessage());
		} finally {
			reader.close();
		}
	}

	private void start(PrintStream out) {
		// the runtime's shared state belongs to this session from now on
		Tutor.skillsManager = null;
		Tutor.autoHelp = true;
		Tutor.setTutorReplayMode(false);
		saveProtocol = protocolFile != null;
		tm = new LMSTutorManager();
		tm.setSession(this);
		ResearchProtocol.setCurrentSession(this);
		communicator = new MessageCommunicator(tm, out);
		tm.setCommunicator(communicator);
		tm.setProperty("toolsUsed", tools.toArray(new CL_ToolSpec[tools.size()]));
		tm.resetBugAndHintCounts();
		loadProblem();
	}

	private void loadProblem() {
		File file = (File) problemFiles.elementAt(problemIndex);
		Vector data = new FileLoader(file.getPath()).readFileContents(true);
		if (data == null)
			throw new RuntimeException("cannot read the file");
		Logger.log("tre.run", "Session: loading " + file);
		tm.setProblemData(data);
		// after the load, as starting the Skillometer switches the skill updates on
		if (replay)
			Tutor.setTutorReplayMode(true);
	}

	/** All tools are done: saves the student's data, then starts the next problem or ends. */
	public void noteDone() {
		StudentDataToSave data = new StudentDataToSave(tm.getStateString(), Tutor.numOfBugs, Tutor.numOfHints);
		Logger.log("tre.run", "Session: done " + problemFiles.elementAt(problemIndex) + " " + data);
		Properties p = new Properties();
		p.put("problem", problemFiles.elementAt(problemIndex).toString());
		p.put("state", data.getCurProblemState());
		p.put("bugs", String.valueOf(data.getNumOfBugs()));
		p.put("hints", String.valueOf(data.getNumOfHints()));
		writeRecord("done", p);
		if (++problemIndex < problemFiles.size()) {
			tm.resetTutors();
			tm.resetBugAndHintCounts();
			try {
				loadProblem();
			} catch (RuntimeException e) {
				System.err.println("Cannot load " + problemFiles.elementAt(problemIndex) + ": " + e.getMessage());
				status = 1;
				finished = true;
			}
		} else
			finished = true;
	}

	/** Gives the Skillometer the section's skills and the student's levels from the skill-levels file. */
	public void setSkills() {
		for (int i = 0; i < skillNames.size(); i++) {
			String skill = (String) skillNames.elementAt(i);
			tm.addSectionSkill(new SectionSkill(skill));
			tm.setStudentSkill(skill, student, ((Float) skillLevels.elementAt(i)).floatValue());
		}
	}

	/**
	 * Works the tool's problem through its next steps, entering each step's input as the student
	 * would, until the tool has no next step or a step is not taken.
	 */
	public void solveIt(String toolId) {
		Tutor tutor = tm.getIncludedTutorByID(toolId);
		String last = null;
		int approvals = -1;
		while (tutor != null && !finished) {
			SAI[] steps = tutor.getNextSteps(1);
			if (steps == null)
				break;
			String selection = steps[0].getSelection() == null ? toolId : steps[0].getSelection();
			String action = steps[0].getAction(), input = steps[0].getInput();
			// a goal node's step is a verb (NoteValueSet); the solver's is an action with its input
			String line = new MessageObject(null, action).getVerb() != null ? selection + " " + action + " " + input
					: selection + " ActionRequest " + action + (input == null ? "" : " Input=" + input);
			// the same step again is taken only when the last one was approved (CLT on one side, then the other)
			if (line.equals(last) && communicator.getApprovals() == approvals)
				break;
			last = line;
			approvals = communicator.getApprovals();
			try {
				communicator.receive(line);
			} catch (MessageDeliveryException e) {
				Logger.log(e);
				break;
			}
		}
	}

	/** True while a protocol file is named. */
	public static boolean doSaveProtocol() {
		return saveProtocol;
	}

	public void saveTutoringTransaction(ResearchProtocol rp) {
		writeRecord("tutoring", rp.toProperties());
	}

	public void saveToolTransaction(ResearchProtocol rp) {
		writeRecord("tool", rp.toProperties());
	}

	/** Appends the record to the protocol file as one line: its kind, then name=value parted by tabs. */
	private void writeRecord(String kind, Properties record) {
		if (protocolFile == null)
			return;
		StringBuffer sb = new StringBuffer(kind);
		for (Iterator it = new TreeMap(record).entrySet().iterator(); it.hasNext();) {
			java.util.Map.Entry e = (java.util.Map.Entry) it.next();
			sb.append('\t').append(e.getKey()).append('=').append(String.valueOf(e.getValue()).replace("\n", "\\n"));
		}
		try {
			PrintWriter w = new PrintWriter(new FileWriter(protocolFile, true));
			w.println(sb);
			w.close();
		} catch (IOException e) {
			Logger.log(e);
		}
	}
}
