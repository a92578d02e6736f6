package cl.tutors.solver;

import cl.common.CL_TutorMessage;
import cl.common.SolverOperation;
import cl.communication.ActionRequestVerbRecipient;
import cl.communication.AddressableNode;
import cl.communication.MessageDeliveryException;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.MessagingNode;
import cl.communication.MessagingNodeChildren;
import cl.communication.SendMessage;
import cl.tutors.solver.rule.BugRule;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefiner;
import cl.tutors.solver.rule.RuleMatchInfo;
import cl.tutors.solver.rule.SideRule;
import cl.tutors.solver.rule.SkillRule;
import cl.tutors.solver.rule.SolverGoal;
import cl.tutors.solver.test.Test;
import cl.tutors.tre.ResearchProtocol;
import cl.tutors.tre.TREConstants;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.TutoredStep;
import cl.tutors.tre.solver.TRESolverTutor;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.TestableTutor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The equation solver: a messaging node under the Solver tool's tutor (TRESolverTutor), named
 * "Solver". The tool reports each step as ActionRequest with the operation's opcode and, for
 * most operations, an Input property (the operand, or the side "left", "right", "both", or a
 * subexpression); a typed-in result comes as NoteValueSet, and RequestHint asks for a hint. A
 * step is right when a rule of the goal fires (it is then carried out, or in typein mode its
 * result is asked for), a known mistake when a bug rule fires (its message is shown), and an
 * error otherwise. The solver keeps the problem's history, so ERASE takes back the last step.
 */
public class SolverTutor implements AddressableNode, ActionRequestVerbRecipient, TutoredStep, TestableTutor {
	public static final String NAME = "Solver";
	/** The property of an ActionRequest that holds the step's input. */
	public static final String INPUT = "Input";

	/** The steps whose typed-in result is worked in a scratchpad. */
	private static final Set SCRATCHPAD_OPERATIONS = new HashSet(Arrays.asList(new SolverOperation[] {
		SolverOperation.MT, SolverOperation.CLT, SolverOperation.DISTRIBUTE, SolverOperation.RF, SolverOperation.LCD,
		SolverOperation.FACT, SolverOperation.FQ, SolverOperation.QFT}));

	private static final Set DONE_OPERATIONS = new HashSet(Arrays.asList(new SolverOperation[] {
		SolverOperation.DONE, SolverOperation.DONE_NO_MENU, SolverOperation.DONENOSOLUTION,
		SolverOperation.DONEINFINITESOLUTIONS, SolverOperation.ALLDONE}));

	private MessagingNode parent = null;
	private String messagingName = NAME;
	private MessagingNodeChildren children = new MessagingNodeChildren(this);

	private SolverGoal goal = SolverGoal.DEFAULT_GOAL;
	private boolean useTypein = false;
	private boolean autoSimplify = false;
	private boolean cltPmWholeSide = false;

	/** The current state; null until a problem is started. */
	private State state = null;
	/** The earlier states, for ERASE. */
	private Vector history = new Vector();
	/** The step whose result the student is to type in or work in a scratchpad, or null. */
	private Step pending = null;
	/** The rule of the last hint given. */
	private Rule hintRule = null;

	/** The problem, the equations of a split still to solve and whether all is classified. */
	private static class State {
		final SolverTutorProblem problem;
		final Vector branches;
		final boolean finished;

		State(SolverTutorProblem problem, Vector branches, boolean finished) {
			this.problem = problem;
			this.branches = branches;
			this.finished = finished;
		}
	}

	/** A right step whose result is still to come. */
	private static class Step {
		final SolverOperation operation;
		final Rule rule;
		final SolverTutorProblem expected;

		Step(SolverOperation operation, Rule rule, SolverTutorProblem expected) {
			this.operation = operation;
			this.rule = rule;
			this.expected = expected;
		}
	}

	public SolverTutor() {
	}

	// ---------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------

	public void setGoal(SolverGoal goal) {
		this.goal = goal;
	}

	public SolverGoal getGoal() {
		return goal;
	}

	/** In typein mode the student types each step's result (or works it in a scratchpad). */
	public void setUseTypein(boolean useTypein) {
		this.useTypein = useTypein;
	}

	/** With auto-simplify both sides are simplified after each transformation. */
	public void setAutoSimplify(boolean autoSimplify) {
		this.autoSimplify = autoSimplify;
	}

	/** Whether combining and multiplying work on a whole side in their scratchpads. */
	public void setCltPmWholeSide(boolean cltPmWholeSide) {
		this.cltPmWholeSide = cltPmWholeSide;
	}

	// ---------------------------------------------------------------
	// The problem
	// ---------------------------------------------------------------

	/** Starts the equation or expression: a new problem with no history. */
	public void startProblem(String text) {
		SolverTutorProblem problem = new SolverTutorProblem(text, null);
		String preferred = getTutor() == null ? null : (String) getTutor().getProperty("Variable");
		if (preferred != null && !preferred.equalsIgnoreCase(problem.getTargetVariable()) && holds(text, preferred))
			problem = new SolverTutorProblem(text, preferred);
		history.removeAllElements();
		pending = null;
		state = new State(problem, new Vector(), false);
		Test.clearHash();
		if (getTutor() != null)
			getTutor().setDoneMenuMode(!problem.isEquation() ? TRESolverTutor.DONE_SIMP
				: "TOOL".equalsIgnoreCase((String) getTutor().getProperty("Subtype")) ? TRESolverTutor.DONE_TOOL : TRESolverTutor.DONE_SINGLE_EQ);
		sendProblem();
	}

	private static boolean holds(String text, String variable) {
		return !new SolverTutorProblem(text, variable).getVariableSide().equals("none");
	}

	/** The problem the rules look at, or null before one is started. */
	public SolverTutorProblem getCurrentProblem() {
		return state == null ? null : state.problem;
	}

	/** Whether some solution is still to be found or classified. */
	public boolean hasUnclassifiedSolutions() {
		return state != null && !state.finished;
	}

	// ---------------------------------------------------------------
	// Steps
	// ---------------------------------------------------------------

	/**
	 * Checks the student's step and answers it: a right step is carried out (or its result asked
	 * for), a known mistake gets its message, an error is flagged.
	 *
	 * @param input the operand, or the side or subexpression; null when the step has none
	 * @return whether the step was right
	 */
	public boolean checkStudentAction(SolverOperation op, String input) {
		if (state == null || op == null)
			return false;
		if (op == SolverOperation.ERASE)
			return erase();
		if (op == SolverOperation.NEW || op == SolverOperation.NEWEX)
			return true;
		if (state.finished && op == SolverOperation.ALLDONE) {
			SendMessage.sendApprove(getMessagingAddress());
			return true;
		}
		if (state.finished)
			return actionAfterDone(op, input);
		SolverOperation[] legal = getLegalActions();
		RuleMatchInfo match = RuleDefiner.getRules(goal).findRuleToFire(state.problem, op, input, legal);
		if (match != null)
			return rightStep(op, input, match);
		RuleMatchInfo bug = RuleDefiner.getStrategicBugRules(true, goal).findRuleToFire(state.problem, op, input, legal);
		if (bug != null)
			buggyStep(op, input, bug);
		else
			errorStep(op, input);
		return false;
	}

	private boolean rightStep(SolverOperation op, String input, RuleMatchInfo match) {
		Rule rule = match.getRule();
		SkillRule[] skills = {new SkillRule(rule.getName())};
		updateSkills(skills, TREConstants.SKILL_CORRECT);
		ResearchProtocol.recordCorrectTransaction(state.problem, op, input, rule, skills);
		SendMessage.sendApprove(getMessagingAddress());
		pending = null;
		try {
			if (DONE_OPERATIONS.contains(op))
				classify();
			else if (op == SolverOperation.SPLIT || op == SolverOperation.SEPPM)
				split(op);
			else if (useTypein && SCRATCHPAD_OPERATIONS.contains(op) && getTutor() != null)
				openScratchpad(op, input, match);
			else if (useTypein) {
				pending = new Step(op, rule, carryOut(op, input, match));
				SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("TypeinStep", op.getOpcode()));
			} else
				moveTo(carryOut(op, input, match), state.branches);
		} catch (Exception e) {
			Logger.log("SolverTutor: cannot carry out " + op + " " + input + " on " + state.problem + ": " + e);
		}
		return true;
	}

	/** The problem after the step: a transformation of both sides or a simplification. */
	private SolverTutorProblem carryOut(SolverOperation op, String input, RuleMatchInfo match) throws Exception {
		if (SolverSteps.isTransformation(op))
			return SolverSteps.transform(state.problem, op, input != null ? input : match.getRule().getValue(state.problem), autoSimplify);
		String side = match.getSide() != null ? match.getSide() : SideRule.chosenSide(state.problem, input);
		boolean namesSide = input == null || input.length() == 0 || SideRule.isSideName(input);
		return SolverSteps.simplify(state.problem, op, side == null ? "both" : side, namesSide ? null : input);
	}

	/** Hands the step to a scratchpad on what it works on: a side, a subexpression, or for QFT the equation. */
	private void openScratchpad(SolverOperation op, String input, RuleMatchInfo match) throws Exception {
		SolverTutorProblem problem = state.problem;
		String side = match.getSide() != null && match.getSide().length() > 0 ? match.getSide()
			: input != null && problem.sideOf(input) != null ? problem.sideOf(input) : "left";
		String data = op == SolverOperation.QFT ? problem.toString()
			: input != null && input.length() > 0 && problem.sideOf(input) != null ? input
			: !problem.isEquation() ? problem.getLeft() : problem.getSide("right".equals(side) ? "right" : "left");
		// the distribute pad works on one product: the first on the side that can be distributed
		if (op == SolverOperation.DISTRIBUTE)
			try {
				String product = SolverSteps.query("item 1 of components with property canDistributeWhole", data);
				if (data.indexOf(product) >= 0)
					data = product;
			} catch (Exception none) {
				// the pad takes the data as it is
			}
		pending = new Step(op, match.getRule(), null);
		getTutor().startScratchpad(op, data, false, "right".equals(side) ? 1 : 0);
	}

	/**
	 * Takes the result the scratchpad's student worked out in place of what it worked on; for
	 * QFT the answer is the target's value.
	 */
	public void finishScratchpad(SolverOperation op, String originalData, String answer, String answer2) {
		if (state == null)
			return;
		if (pending != null)
			updateSkills(typeinSkills(pending.rule), TREConstants.SKILL_CORRECT);
		pending = null;
		SolverTutorProblem problem = state.problem;
		SolverTutorProblem next = op == SolverOperation.QFT ? problem.next(problem.getTargetVariable() + "=" + answer)
			: SolverSteps.replace(problem, originalData, answer);
		// a scratchpad closed without its answer leaves the problem as it was
		if (SolverSteps.readable(next))
			moveTo(next, state.branches);
		else
			Logger.log("SolverTutor: no result from the scratchpad for " + op + ": " + answer);
	}

	/** A typed-in result of the pending step. */
	public void noteValueSet(Object value) {
		if (state == null || pending == null || pending.expected == null) {
			flag();
			return;
		}
		String typed = String.valueOf(value);
		SkillRule[] skills = typeinSkills(pending.rule);
		if (SolverSteps.sameProblem(pending.expected, typed)) {
			updateSkills(skills, TREConstants.SKILL_CORRECT);
			ResearchProtocol.recordCorrectTransaction(state.problem, pending.operation, typed, pending.rule, skills);
			SendMessage.sendApprove(getMessagingAddress());
			pending = null;
			moveTo(state.problem.next(typed), state.branches);
		} else {
			updateSkills(skills, TREConstants.SKILL_ERROR);
			ResearchProtocol.recordErrorTransaction(state.problem, pending.operation, typed, skills);
			flag();
		}
	}

	/** The typein skills of a rule's step: those named for it, else the rule's own. */
	private static SkillRule[] typeinSkills(Rule rule) {
		SkillRule[] skills = RuleDefiner.getTypeinSkillRules().findSkillRules(rule.getName());
		return skills.length > 0 ? skills : new SkillRule[] {new SkillRule(rule.getName())};
	}

	private void buggyStep(SolverOperation op, String input, RuleMatchInfo match) {
		Rule rule = match.getRule();
		CL_TutorMessage[] messages = CL_TutorMessage.makeMessageArray(rule.getMessages(match.getContext()));
		SkillRule[] skills = expectedSkills(rule);
		updateSkills(skills, TREConstants.SKILL_ERROR);
		ResearchProtocol.recordBuggyTransaction(state.problem, op, input, rule, skills, messages);
		flag();
		SendMessage.sendShowJITMessage(getMessagingAddress(), messages, 0);
		// a transformation the rule names is shown done, for the student to see and erase
		if (rule.getAction() != null && SolverSteps.isTransformation(op) && input != null && input.length() > 0)
			try {
				moveTo(SolverSteps.transform(state.problem, op, input, autoSimplify), state.branches);
			} catch (Exception e) {
				Logger.log("SolverTutor: cannot show " + op + " " + input + ": " + e);
			}
	}

	private void errorStep(SolverOperation op, String input) {
		SkillRule[] skills = expectedSkills(null);
		updateSkills(skills, TREConstants.SKILL_ERROR);
		ResearchProtocol.recordErrorTransaction(state.problem, op, input, skills);
		flag();
	}

	/** The skill of the step that was due: the one a bug rule names, else the one a hint gives. */
	private SkillRule[] expectedSkills(Rule bug) {
		Rule due = dueRule();
		if (bug instanceof BugRule && ((BugRule) bug).getCorrectAction() != null)
			return new SkillRule[] {new SkillRule(((BugRule) bug).getCorrectAction().getLabel())};
		return due == null ? new SkillRule[0] : new SkillRule[] {new SkillRule(due.getName())};
	}

	/** An action on a finished problem: the rules for it say why it is not needed. */
	private boolean actionAfterDone(SolverOperation op, String input) {
		RuleMatchInfo after = RuleDefiner.getStrategicBugRules(false, goal).findRuleToFire(state.problem, op, input, getLegalActions());
		flag();
		if (after != null)
			SendMessage.sendShowJITMessage(getMessagingAddress(),
				CL_TutorMessage.makeMessageArray(after.getRule().getMessages(after.getContext())), 0);
		return false;
	}

	/** The solution is classified: the next equation of a split is taken up, or all is done. */
	private void classify() {
		if (state.branches.isEmpty())
			setState(new State(state.problem, state.branches, true));
		else {
			Vector rest = new Vector(state.branches);
			moveTo((SolverTutorProblem) rest.remove(0), rest);
		}
	}

	/** Splits the equation; the equations it stands for are solved one after the other. */
	private void split(SolverOperation op) throws Exception {
		SolverTutorProblem[] parts = SolverSteps.split(state.problem, op);
		Vector rest = new Vector(Arrays.asList(parts));
		rest.addAll(state.branches);
		if (getTutor() != null)
			getTutor().setDoneMenuMode(TRESolverTutor.DONE_SIMULT_EQ);
		moveTo((SolverTutorProblem) rest.remove(0), rest);
	}

	private boolean erase() {
		if (history.isEmpty()) {
			flag();
			return false;
		}
		pending = null;
		state = (State) history.remove(history.size() - 1);
		Test.clearHash();
		sendProblem();
		return true;
	}

	private void moveTo(SolverTutorProblem next, Vector branches) {
		setState(new State(next, branches, false));
	}

	private void setState(State next) {
		boolean changed = !next.problem.equals(state.problem);
		history.addElement(state);
		state = next;
		Test.clearHash();
		if (changed)
			sendProblem();
	}

	// ---------------------------------------------------------------
	// Hints
	// ---------------------------------------------------------------

	/**
	 * The next step as the rules would take it: the operation's opcode and its input. A finished
	 * problem gives Done; a problem no rule applies to gives an empty action.
	 */
	public SAI getNextStep(String selection) {
		if (state == null)
			return null;
		String address = getMessagingAddress().toDorminString();
		if (state.finished)
			return new SAI(address, SolverOperation.DONE.getOpcode(), null);
		Rule rule = dueRule();
		if (rule == null || rule.getAction() == null)
			return new SAI(address, "", null);
		return new SAI(address, rule.getAction().getOpcode(), rule.getValue(state.problem));
	}

	/**
	 * The rule of the step due: the first that applies, passing over a step that only gives back
	 * the problem before the last step (a trig identity applied the other way again); splitting and
	 * classifying rewrite nothing, so they are not put to that test.
	 */
	private Rule dueRule() {
		SolverOperation[] legal = getLegalActions();
		Rule rule = RuleDefiner.getRules(goal).findRuleForHelp(state.problem, legal);
		if (rule == null || rule.getAction() == null || history.isEmpty() || DONE_OPERATIONS.contains(rule.getAction())
			|| rule.getAction() == SolverOperation.SPLIT || rule.getAction() == SolverOperation.SEPPM)
			return rule;
		try {
			String input = rule.getValue(state.problem);
			RuleMatchInfo match = RuleDefiner.getRules(goal).findRuleToFire(state.problem, rule.getAction(), input, legal);
			String before = ((State) history.lastElement()).problem.toString();
			if (match == null || before.equals(state.problem.toString()) || !carryOut(rule.getAction(), input, match).toString().equals(before))
				return rule;
		} catch (Exception e) {
			return rule;
		}
		List others = new Vector(Arrays.asList(legal));
		others.remove(rule.getAction());
		return RuleDefiner.getRules(goal).findRuleForHelp(state.problem, (SolverOperation[]) others.toArray(new SolverOperation[others.size()]));
	}

	/** Whether the step is to declare the problem done (or there is no step). */
	public boolean isDoneStep(SAI sai) {
		return sai == null || DONE_OPERATIONS.contains(SolverOperation.getOperation(sai.getAction()));
	}

	/** The hint texts of the step, one per level. */
	public String[] getHintMessage(SAI sai) throws InvalidStepException {
		if (state == null || sai == null)
			throw new InvalidStepException("no problem to hint on");
		Rule rule = dueRule();
		if (rule == null || rule.getAction() == null || !rule.getAction().getOpcode().equals(sai.getAction()))
			throw new InvalidStepException("no rule for the step " + sai);
		hintRule = rule;
		return rule.getMessages(state.problem);
	}

	/** The tool's hint request: the tutor gives the hint, and it is counted against the step's skill. */
	public void requestHint() {
		if (getTutor() == null || state == null)
			return;
		hintRule = null;
		getTutor().getAHint();
		if (hintRule == null)
			return;
		SkillRule[] skills = {new SkillRule(hintRule.getName())};
		updateSkills(skills, TREConstants.SKILL_HINT);
		Tutor.incrementNumOfHints();
		ResearchProtocol.recordHintTransaction(state.problem, hintRule, skills,
			CL_TutorMessage.makeMessageArray(hintRule.getMessages(state.problem)));
	}

	// ---------------------------------------------------------------
	// The tool
	// ---------------------------------------------------------------

	/** A step chosen at the tool: the action is the operation's opcode, its Input the operand, side or subexpression. */
	public void actionRequest(String actionName, StringMap params) {
		SolverOperation op = SolverOperation.getOperation(actionName);
		if (op == null) {
			Logger.log("SolverTutor: unknown operation " + actionName);
			flag();
			return;
		}
		Object input = params == null ? null : params.getProperty(INPUT);
		checkStudentAction(op, input == null ? null : input.toString());
	}

	/**
	 * The actions the student can take: the tool's menu items, and the operations that stand
	 * behind them (applying an inverse function behind the inverse trig items).
	 */
	private SolverOperation[] getLegalActions() {
		if (getTutor() == null)
			return new SolverOperation[0];
		List legal = new Vector(Arrays.asList(getTutor().getValidActions()));
		if (legal.contains(SolverOperation.ARCSIN))
			legal.add(SolverOperation.APINVFUN);
		return (SolverOperation[]) legal.toArray(new SolverOperation[legal.size()]);
	}

	private TRESolverTutor getTutor() {
		return parent instanceof TRESolverTutor ? (TRESolverTutor) parent : null;
	}

	private void sendProblem() {
		SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("Equation", state.problem.toString()));
	}

	private void flag() {
		Tutor.incrementNumOfBugs();
		SendMessage.sendFlag(getMessagingAddress());
	}

	private static void updateSkills(SkillRule[] skills, String gradient) {
		for (int i = 0; i < skills.length; i++)
			Tutor.updateSkillometer(skills[i].toString(), gradient);
	}

	// ---------------------------------------------------------------
	// Messaging node
	// ---------------------------------------------------------------

	public MessagingNode getMessagingParent() {
		return parent;
	}

	public void setParent(MessagingNode newParent) {
		if (newParent != null && newParent.getChildByName(messagingName) != null)
			Logger.log("SolverTutor: " + newParent + " already has a child named " + messagingName);
		else
			parent = newParent;
	}

	public void deliverMessage(MessageObject message) throws MessageDeliveryException {
		children.deliverMessage(message);
	}

	public void addChild(MessagingNode child) {
		children.addChild(child);
	}

	public void removeChild(MessagingNode child) {
		children.removeChild(child);
	}

	public AddressableNode getChildByName(String name) {
		return children.getChildByName(name);
	}

	public Set getChildNames() {
		return children.getChildNames();
	}

	public void setMessagingName(String name) {
		if (!MessagingNodeChildren.hasSiblingNameConflicts(this, name))
			messagingName = name;
	}

	public String getMessagingName() {
		return messagingName;
	}

	public MessagingAddress getMessagingAddress() {
		return MessagingAddress.getMessagingAddress(this);
	}

	public String toString() {
		return "[SolverTutor " + goal.getName() + " " + (state == null ? "" : state.problem.toString()) + "]";
	}
}
