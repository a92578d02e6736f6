/*
 * Builds one record per student or tool transaction and hands it to the current Session for
 * saving. Every public static record method first checks doSaveProtocol(), returns at once when
 * saving is off, and otherwise fills a fresh instance through a private constructor. It then sets
 * the transaction type and tutor outcome and passes the record to saveTutoringTransaction
 * (solving, error and hint events) or saveToolTransaction (glossary and diagram events). The
 * session is shared through a static field, so setCurrentSession must run before any record is
 * kept. toProperties later flattens a record into string key/value pairs, and list fields are
 * rendered by output_list.
 */
package cl.tutors.tre;

import cl.common.CL_TutorMessage;
import cl.common.SolverOperation;
import cl.launcher.Session;
import cl.tutors.solver.SolverTutorProblem;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.SkillRule;
import cl.utilities.CollectionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A record of each student transaction.
**/

public class ResearchProtocol {

    // Common variables
    private ActionType action_d = null;
    /**
     * Every record method sets this, and toProperties calls toString on it without a null check.
     */
    private TransactionType transaction_type_d = null;
    private String student_input_d = "";
    private String student_selection_d = "";

    // tutor outcome: OK, BUG, ERROR, INITIAL HINT, NEXT HINT
    private TutorOutcome tutor_outcome_d = null;

    // help level, if it's a help
    private String help_level_d = null;

    // Student action
    private SolverOperation student_action_d = null;
    /**
     * Only the side-based solver constructor fills this; it is mutually exclusive with
     * student_action_d in the factories.
     */
    private String student_side_d = null; // side of tutor

    // Hint or feedback text output by tutor.
    private String help_text_d = "";
    /**
     * Holds either rule-name Strings (goal-node path) or Rule objects (solver path); output_list
     * prints each element through toString either way.
     */
    private java.util.List rule_list_d = new ArrayList ();
    private java.util.List skill_list_d = new ArrayList ();

    // intermediate values used for collecting data
    private GoalNode goal_node_d = null;
    /**
     * Set only by the GoalNodeCondition constructor; the goal-node factories read the answer, bug
     * or hint object from it after construction.
     */
    private GoalNodeCondition matched_condition_d = null;
    private SolverTutorProblem current_problem_d = null;

    // a pointer to the current session used for saving the protocol
    private static Session session = null;

    /**
     * Must be called with a live session before anything is recorded; passing null turns every
     * record method into a no-op.
     */
    public static void setCurrentSession(Session session) {
	ResearchProtocol.session = session;
    }

    /**
     * Both conditions are needed: a session to save into, and the Session-wide flag that enables
     * protocol saving.
     */
    private static boolean doSaveProtocol() {
	return session != null && Session.doSaveProtocol();
    }

    /**
     * Tutoring records are cycle, error and hint events; tool records go to saveToolTransaction
     * instead.
     */
    private static void saveTutoringTransaction(ResearchProtocol rp) {
	if (session != null) {
	    session.saveTutoringTransaction(rp);
	}
    }

    private static void saveToolTransaction(ResearchProtocol rp) {
	if (session != null) {
	    session.saveToolTransaction(rp);
	}
    }
    
    // Factory methods


    /**
     * Record an correct StudentAction transaction.
     */
    public static void recordCorrectTransaction(GoalNodeCondition conditionValue) {
	// Returning before construction avoids touching the condition's goal node when nothing will be
	// saved.
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol(conditionValue);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.OK;
	// The answer's rule is added unconditionally, unlike the bug and hint variants, which skip a
	// null rule name.
	rp.rule_list_d.add(rp.matched_condition_d.getAnswer().getRule());
	saveTutoringTransaction(rp);
    }

    /**
     * Solver variant keyed by an operation; the rule and skills are copied into the lists by the
     * constructor.
     */
    public static void recordCorrectTransaction(

				  SolverTutorProblem problem,

				  SolverOperation s_act,
				  String stu_input,
				  Rule rule,
				  SkillRule[] skills) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 s_act,
				 stu_input,
				 rule,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.OK;
	saveTutoringTransaction(rp);
    }

    /**
     * Same as the operation variant, but records the tutor side instead of an opcode.
     */
    public static void recordCorrectTransaction(

				  SolverTutorProblem problem,

				  String side,
				  String stu_input,
				  Rule rule,
				  SkillRule[] skills) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 side,
				 stu_input,
				 rule,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.OK;
	saveTutoringTransaction(rp);
    }

    /**
     * Record a Buggy Cycle transaction.
     */
    public static void recordBuggyTransaction(GoalNodeCondition conditionValue,
					      String help_attr) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol(conditionValue);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.BUG;
	rp.help_text_d = help_attr;
	// Sometimes no rule
	String rulename =
	    rp.matched_condition_d.getBugObject().getBugRule();
	// A bug match may carry no rule, so the rule list may stay empty and print as "{0}".
	if (rulename != null) {
	    rp.rule_list_d.add(rulename);
	}
	saveTutoringTransaction(rp);
    }

    /**
     * The messages become help text via concat_messages, for example two messages "a" and "b" give
     * "{2 (a) (b)}".
     */
    public static void recordBuggyTransaction(SolverTutorProblem problem,
					SolverOperation s_act,
					       String stu_input,
					       Rule rule,
					       SkillRule[] skills,
					       CL_TutorMessage[] messages) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 s_act,
				 stu_input,
				 rule,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.BUG;
	rp.help_text_d = concat_messages(messages);
	saveTutoringTransaction(rp);
    }

    public static void recordBuggyTransaction(SolverTutorProblem problem,
					      String side,
					      String stu_input,
					      Rule rule,
					      SkillRule[] skills,
					      CL_TutorMessage[] messages) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 side,
				 stu_input,
				 rule,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.BUG;
	rp.help_text_d = concat_messages(messages);
	saveTutoringTransaction(rp);
    }

    /**
     * Record an Error transaction.
     */
    public static void recordErrorTransaction(GoalNodeCondition conditionValue) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol(conditionValue);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.ERROR;
	saveTutoringTransaction(rp);
    }

    /**
     * Error records pass a null rule, so only skills end up in the lists.
     */
    public static void recordErrorTransaction(SolverTutorProblem problem,
					      SolverOperation s_act,
					      String stu_input,
					      SkillRule[] skills) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 s_act,
				 stu_input,
				 null,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.ERROR;
	saveTutoringTransaction(rp);
    }

    public static void recordErrorTransaction(SolverTutorProblem problem,
					      String side,
					      String stu_input,
					      SkillRule[] skills) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 side,
				 stu_input,
				 null,
				 skills);
	rp.transaction_type_d = TransactionType.CYCLE;
	rp.tutor_outcome_d = TutorOutcome.ERROR;
	saveTutoringTransaction(rp);
    }

    /**
     * Record a hint transaction; automatic help is recorded as AUTOHELP.
     */
    public static void recordHintTransaction(GoalNodeCondition conditionValue, String[] message, boolean of_auto_help, int help_level) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol(conditionValue);
	// Automatic help and a requested hint differ only in transaction type; both get INITIAL_HINT
	// as outcome.
	if (of_auto_help) {
	    rp.transaction_type_d = TransactionType.AUTOHELP;
	} else {
	    rp.transaction_type_d = TransactionType.HINT;
	}
	rp.tutor_outcome_d = TutorOutcome.INITIAL_HINT;
	rp.help_text_d = concat_messages(message);
	// Stored as a string so toProperties can put it directly, for example level 2 becomes "2".
	rp.help_level_d = Integer.toString(help_level);

	// Sometimes no rule
	String rulename =
	    rp.matched_condition_d.getHintObject().getRule();
	if (rulename != null) {
	    rp.rule_list_d.add(rulename);
	}
	saveTutoringTransaction(rp);
    }

    /**
     * Records only a follow-up hint level with no goal node, problem or input attached.
     */
    public static void recordHintLevelTransaction(String help_level) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.HINT; 
	rp.tutor_outcome_d = TutorOutcome.NEXT_HINT;
	rp.help_level_d = help_level;
	saveTutoringTransaction(rp);
    }

    public static void recordHintTransaction(SolverTutorProblem problem,
					     Rule rule,
					     SkillRule[] skills,
					     CL_TutorMessage[] messages) {
	if (!doSaveProtocol())
	    return;
	// The cast to String selects the side-based constructor; the side stays null and the input is
	// empty, since a hint has no student entry.
	ResearchProtocol rp =
	    new ResearchProtocol(problem,
				 (String) null,
				 "",
				 rule,
				 skills);
	rp.transaction_type_d = TransactionType.HINT;
	rp.tutor_outcome_d = TutorOutcome.INITIAL_HINT;
	rp.help_text_d = concat_messages(messages);
	saveTutoringTransaction(rp);
    }

    /**
     * Diagram and glossary events go to the tool stream and carry an action instead of an outcome.
     */
    public static void recordShowPictureTransaction() {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.DIAGRAM; 
	rp.action_d = ActionType.SHOWPICTURE;
	saveToolTransaction(rp);
    }

    /**
     * The double-clicked text goes into the selection field, not the input field.
     */
    public static void recordDoubleClickSend(String stu_selection) {
        if (!doSaveProtocol())
            return;
        ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.DIAGRAM;
        rp.action_d = ActionType.SEND;
        rp.student_selection_d = stu_selection;
	saveToolTransaction(rp);
    }

    public static void recordOpenGlossaryTransaction() {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.OPEN;
	saveToolTransaction(rp);
    }

    public static void recordCloseGlossaryTransaction() {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.CLOSE;
	saveToolTransaction(rp);
    }

    public static void recordInspectGlossaryTransaction(String glossary_entry) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.INSPECT;
	// Glossary records reuse the input field for the entry, search term or index term the student
	// used.
	rp.student_input_d = glossary_entry;
	saveToolTransaction(rp);
    }

    public static void recordSendGlossaryTransaction(String glossary_entry) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.SEND;
	rp.student_input_d = glossary_entry;
	saveToolTransaction(rp);
    }

    public static void recordSearchGlossaryTransaction(String search_term) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.SEARCH;
	rp.student_input_d = search_term;
	saveToolTransaction(rp);
    }

    public static void recordIndexGlossaryTransaction(String index_term) {
	if (!doSaveProtocol())
	    return;
	ResearchProtocol rp = new ResearchProtocol();
	rp.transaction_type_d = TransactionType.GLOSSARY;
	rp.action_d = ActionType.INDEX;
	rp.student_input_d = index_term;
	saveToolTransaction(rp);
    }

    /**
     * Null fields are skipped because Properties cannot hold null values. Help text, rules and
     * skills are always written, and the transaction type is written under the key
     * transaction_type_d.
     */
    public final Properties toProperties() {
	Properties p = new Properties();
	
	if (goal_node_d != null) {
	    p.put("GoalNode", goal_node_d.getInternalName());
	}
	
	if (current_problem_d != null) {
	    p.put("equation", current_problem_d.toString());
	}
	
	// Convert all the data to strings and save it
	p.put("transaction_type_d", transaction_type_d.toString());

	// Both the tool action and the solver opcode use the key "action"; if both were set, the
	// opcode put later would replace the action.
	if (action_d != null) {
	    p.put("action", action_d.toString());
	}
	
	if (student_input_d != null) {
	    p.put("input", student_input_d);
	}
	if (student_selection_d != null) {
	    p.put("selection", student_selection_d);
	}
	
	if (help_level_d != null) {
	    p.put("helplevel", help_level_d);
	}

	// Only the opcode of the operation is kept, not the whole operation.
	if (student_action_d != null) {
	    p.put("action", student_action_d.getOpcode());
	}

	if (student_side_d != null) {
	    p.put("side", student_side_d);
	}

	if (tutor_outcome_d != null) {
	    p.put("outcome", tutor_outcome_d.toString());
	}

	// Defaults to "" for records that never set help text.
	p.put("helptext", help_text_d);

	// Empty lists still produce an entry, "{0}", so every record has both keys.
	p.put("rules", output_list(rule_list_d));
	p.put("skills", output_list(skill_list_d));

	return p;
    }

    /**
     * Produces the count followed by each element in parentheses, for example [x, y] gives "{2 (x)
     * (y)}". A null list counts as 0 and gives "{0}".
     */
    private static String output_list(java.util.List l) {
	int count = 0;
	if (l != null) {
	    count = l.size();
	}
	StringBuffer buffer = new StringBuffer();
	buffer.append('{');
	buffer.append(count);
	for (int i = 0; i < count; ++i) {
	    buffer.append(" (");
	    buffer.append(l.get(i)); // Will call toString() implicitly
	    buffer.append(')');
	}
	buffer.append('}');
	return buffer.toString();
    }

    private static String concat_messages(CL_TutorMessage[] message_list) {
	// Null or empty message arrays give "" rather than "{0}", so hint records without text show an
	// empty help text.
	if (message_list == null || message_list.length == 0) {
	    return "";
	}
	java.util.List l = new ArrayList();
	for (int i = 0; i < message_list.length; ++i) {
	    l.add(message_list[i].getMessageText());
	}
	return output_list(l);
    }

    private static String concat_messages(String[] message_list) {
	if (message_list == null || message_list.length == 0) {
	    return "";
	}
	// The array is wrapped as a list view and formatted with the same "{count (item)...}" layout
	// as the message objects.
	return output_list(Arrays.asList(message_list)); 
    }

    // CONSTRUCTORS

    /**
     * Construct a ResearchProtocol based on a GoalNodeCondition.
     */
    private ResearchProtocol(GoalNodeCondition conditionValue) {
	// The condition must be non-null and have a goal node, since both are dereferenced right away.
	matched_condition_d = conditionValue;
	// The goal node
	goal_node_d = matched_condition_d.getGoalNode();
	// Student input is "unknown" if the goal node holds no student value
	Object stu_input_obj = goal_node_d.getProperty("StudentValue");
	// A goal node with no StudentValue property is recorded with input "unknown" instead of the
	// default "".
	if(stu_input_obj == null) {
	    student_input_d = "unknown";
	}
	else
	    student_input_d = stu_input_obj.toString();
	// The skills
	skill_list_d.addAll(CollectionUtils.convert2List(matched_condition_d.getSkills()));
    }

    /**
     * Construct a basic ResearchProtocol object.
     */
    private ResearchProtocol() { }

    /**
     * Records a solver operation; a null rule is left out, and null or empty skills leave the
     * skill list empty.
     */
    private ResearchProtocol(SolverTutorProblem problem,
			     SolverOperation s_act,
			     String stu_input,
			     Rule rule,
			     SkillRule[] skills) {
	student_input_d = stu_input;
	student_action_d = s_act;
	current_problem_d = problem;
	// The rule
	if (rule != null) {
	    rule_list_d.add(rule);
	}
	if (skills != null && skills.length != 0) {
	    skill_list_d.addAll(Arrays.asList(skills));
	}
    }

    /**
     * Same as the operation constructor, but the side string replaces the operation, so the
     * "action" key comes only from action_d.
     */
    private ResearchProtocol(SolverTutorProblem problem,
			     String side,
			     String stu_input,
			     Rule rule,
			     SkillRule[] skills) {
	student_input_d = stu_input;
	student_side_d = side;
	current_problem_d = problem;
	// The rule
	if (rule != null) {
	    rule_list_d.add(rule);
	}
	if (skills != null && skills.length != 0) {
	    skill_list_d.addAll(Arrays.asList(skills));
	}
    }

    /**
     * Allowed types of entries
     */
    public static class ActionType {
	/**
	 * Each type uses a private constructor and fixed constants, so instances can be compared by
	 * identity, and toString gives the text written to the protocol.
	 */
	public static final ActionType OPEN = new ActionType("OPEN");
	public static final ActionType CLOSE = new ActionType("CLOSE");
	public static final ActionType SEARCH = new ActionType("SEARCH");
	public static final ActionType INDEX = new ActionType("INDEX");
	public static final ActionType INSPECT = new ActionType("INSPECT");
	public static final ActionType SEND = new ActionType("SEND");
	public static final ActionType SHOWPICTURE = new ActionType("SHOWPICTURE");
	private String typestring_d;
	private ActionType(String value) { typestring_d = value; }
	public final String toString() { return typestring_d; }
    }

    /**
     * The type of transaction.
     */
    public static class TransactionType {
	/**
	 * CYCLE marks a checked student step; HINT and AUTOHELP mark requested or automatic help;
	 * GLOSSARY and DIAGRAM mark tool use.
	 */
	public static final TransactionType CYCLE = new TransactionType("CYCLE");
	public static final TransactionType HINT = new TransactionType("HINT");
	public static final TransactionType AUTOHELP = new TransactionType("AUTOHELP");
	public static final TransactionType GLOSSARY = new TransactionType("GLOSSARY");
	public static final TransactionType DIAGRAM = new TransactionType("DIAGRAM");
	private String typestring_d;
	private TransactionType(String value) { typestring_d = value; }
	public final String toString() { return typestring_d; }
    }

    /**
     * The tutor's outcome.
     */
    public static class TutorOutcome {
	/**
	 * OK, BUG and ERROR come from checking a step, while INITIAL_HINT and NEXT_HINT mark the first
	 * hint and later hint levels.
	 */
	public static final TutorOutcome OK = new TutorOutcome("OK");
	public static final TutorOutcome BUG = new TutorOutcome("BUG");
	public static final TutorOutcome ERROR = new TutorOutcome("ERROR");
	public static final TutorOutcome INITIAL_HINT = new TutorOutcome("INITIAL_HINT");
	public static final TutorOutcome NEXT_HINT = new TutorOutcome("NEXT_HINT");

	private String typestring_d;
	private TutorOutcome(String value) { typestring_d = value; }
	public final String toString() { return typestring_d; }
    }

}
