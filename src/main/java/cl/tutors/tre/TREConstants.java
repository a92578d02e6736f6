package cl.tutors.tre;

/**
 * Names and codes shared across the tutor engine. String values are matched as written and their
 * casing varies ("IsVisible", "isCalculatable", "numOfRows"), so refer to the constants rather
 * than retyping the text.
 */
public final class TREConstants {

    //  The TreeNodeSymbolicName of the XML attribute used to determine which hint number a specific hint tag represents
    public static final String HINTNUMBER = "HINTNUMBER";

    public static final String INTERNALNAME = "INTERNALNAME";

    public static final String VERSION = "VERSION";
    public static final String VERSION_1 = "Version 1";
    public static final String VERSION_2 = "Version 2";
    public static final String VERSION_3 = "Version 3";
    public static final String VERSION_4 = "Version 4";
    public static final String VERSION_5 = "Version 5";

    //  The TreeNodeSymbolicName of the XML attribute used to get the value of the GoalNode
    public static final String VALUE = "Value";

    //  The TreeNodeSymbolicName of the XML attribute used to determine if the GoalNode is visible
    public static final String IS_VISIBLE = "IsVisible";

    //  The TreeNodeSymbolicName of the XML attribute used to determine if the GoalNode is enabled
    public static final String IS_ENABLED = "IsEnabled";

    //  The TreeNodeSymbolicName of the XML attribute used to determine if the GoalNode is editable
    public static final String IS_EDITABLE = "IsEditable";

    //  The TreeNodeSymbolicName of the XML attribute used to determine if the GoalNode is required
    public static final String IS_REQUIRED = "IsRequired";

    //  The TreeNodeSymbolicName of the custom attribute used to determine if a specific GoalNode is answered
    public static final String IS_ANSWERED = "IsAnswered";

    //  The TreeNodeSymbolicName of the custom attribute used to determine if a specific Tool is completed
    public static final String IS_COMPLETED = "IsCompleted";

    /**
     * Holds the <b>most</b> corrected value of the attribute being represented.
     * Consumers of this must follow business logic from the data model to know when this value
     * is valid.
     */
    public static final String CORRECTED_STUDENT_VALUE = "CorrectedStudentValue";

    //  The TreeNodeSymbolicName of the XML attribute used to store the StudentValue
    public static final String STUDENT_VALUE = "StudentValue";

    //  The TreeNodeSymbolicName of the XML attribute used to determine whether the GoalNode is locked
    public static final String LOCKED = "Locked";

    //  The TreeNodeSymbolicName of the XML attribute used to determine whether the associated tool's skills have been updated
    public static final String SKILLS_UPDATED = "SkillsUpdated";

    //  The TreeNodeSymbolicName of the XML attribute used to determine whether a student attempted to answer the GoalNode explicitly
    public static final String WAS_ATTEMPTED = "WasAttempted";

    //  The TreeNodeSymbolicName of the XML attribute used to determine whether the TRE replaced a user entry in a GoalNode
    public static final String CORRECTED_VALUE = "CorrectedValue";

    //  The TreeNodeSymbolicName of the XML attribute used to identify the most recently reviewed hint for the associated GoalNode
    public static final String HINT_WITHOUT_FOCUS = "HintWithoutFocus";

    //  The TreeNodeSymbolicName of the XML attribute used to identify the hint previously displayed to the user for the specified GoalNode
    public static final String NTH_HINT = "NthHint";

    //  The TreeNodeSymbolicName of the XML attribute used to identify the error message previously displayed to the user for the specified GoalNode
    public static final String NthError = "NthError";

    /**
     * Check-type codes start at 100.
     */
    public static final int BOOLEAN_CHECKTYPE = 100;

    /**
     * Compares the input text against the Expression.
     */
    public static final int EXPRESSION_FORM_CHECKTYPE = 101;

    /**
     * An Input with a Denominator. If no denominator, assume a default of "1"
     */
    public static final int DENOMINATOR_INPUT_CHECKTYPE = 102;

    /**
     * The node will set some property of one of its connecting nodes
     */
    public static final int SET_GOALNODE_PROPERTY_TRIGGER = 101;

    /**
     * When this goal node is set to true an element in the tool will be highlighted with
     * the message associated.
     */
    public static final int TOOL_MESSAGE_TRIGGER = 102;

    /**
     * When this goal node is set to either true (correct skill) or false (incorrect skill)
     * the compound skill will be updated in the corresponding manner.
     */
    public static final int COMPOUND_SKILL_TRIGGER = 103;

    /**
     * When this goal node is set an associated tutor-level variable is set to the contents of this goal
     * node.
     */
    public static final int TUTOR_VARIABLE_TRIGGER = 104;

    //  ------- Tutor variable operand constants -------
    public static final int TV_SET = 20;         // set value of variable to calling goalnode's value (default)
    public static final int TV_INCREMENT = 30;
    public static final int TV_DECREMENT = 40;
    public static final int TV_MULTIPLY = 50;
    public static final int TV_DIVIDE = 60;
    public static final int TV_PUSH = 70;
    public static final int TV_POP = 80;


    //  ------- reftype constants -------
    public static final int REFTYPE_CONSTANT = 0;  //  refers to a constant data
    public static final int REFTYPE_TUTOR_VAR = 1;  //  refers to a tutor-level variable
    public static final int REFTYPE_GN_AS_ENTERED = 2;  //  GN reference to the user-specified entry (i.e. actual input vs. the value reflected in the GoalNode)
    public static final int REFTYPE_GN_AS_DISPLAYED = 3;  //  GN reference to the current value displayed in the GoalNode
    public static final int REFTYPE_GN_ENTERED_OR_DISPLAYED = 4;  //  Attempt the REFTYPE_GN_AS_ENTERED first and resolve against that; if 'isempty' then attempt resolving against the REFTYPE_GN_AS_DISPLAYED
    public static final int REFTYPE_STUDENT_INPUT = 5;  //  Used for matching the input actually entered by the student regardless if it was a legal Goal Input

    /**
     * Form codes run contiguously from 200 to 213 and share no values with the check-type or
     * trigger codes.
     */
    public static final int FORM_FRACTION_EXPR = 200;
    public static final int FORM_NUMERIC_FRACTION = 201;
    public static final int FORM_PROPER_FRACTION = 202;
    public static final int FORM_IMPROPER_FRACTION = 203;
    public static final int FORM_NON_NUMERIC_FRACTION = 204;
    public static final int FORM_RATIO_EXPR = 205;
    public static final int FORM_NUMERIC_RATIO = 206;
    public static final int FORM_NON_NUMERIC_RATIO = 207;
    public static final int FORM_MIXED_NUMBER = 208;
    public static final int FORM_DECIMAL = 209;
    public static final int FORM_SIMPLIFIED = 210;
    public static final int FORM_PATHOLOGICAL = 211;
    public static final int FORM_TERM_POLY_EXPR = 212;
    public static final int FORM_INTEGER = 213;

    public static final String NONE = "none";

    /**
     * Boolean.toString yields lowercase "true" and "false", and equals comparisons against these
     * are case-sensitive.
     */
    public static final String TRUE = Boolean.TRUE.toString();
    public static final String FALSE = Boolean.FALSE.toString();

    //  Type to uniquely identify a variable vs. a GN
    public static final String VARIABLE = "Variable";

    //  Values to send to skillometer
    public static final String SKILL_ERROR = "0";
    public static final String SKILL_CORRECT = "1";
    public static final String SKILL_HINT = "2";
    
    public static final String CREATE = "CREATE";
    public static final String CAN_SET_ANSWER = "CanSetAnswer";
    //  Type to uniquely identify a Column within a Spreadsheet
    public static final String COLUMN = "Column";
    public static final String RANGE = "Range";
    public static final String ROW = "Row";
    public static final String ISCALCULATABLE="isCalculatable";
    public static final String CANSIMPLIFY = "CanSimplify";
    public static final String MATCHED = "Matched";
    
    public static final String VARIABLE_COLUMN = "VariableColumn";
    public static final String EXPRESSION = "Expression";
    public static final String VARIABLE_SET = "VariableSet";
    public static final String LABEL_SET = "LabelSet";
    public static final String NUM_OF_COLUMNS_MATCHED = "numOfColumnsMatched"; 

    public static final String COLUMNS_MATCHED = "ColumnsMatched"; 
    public static final String ISSPREADSHEET="isSpreadsheet";

    //  Position of formula bars in spreadsheet tools
    public static final String FORMULA_ROW_POS = "FormulaRowPos";
    /**
     * "Top" and "BOTTOM" differ in case, so compare against these constants rather than a
     * respelled value.
     */
    public static final String FORMULA_ROW_TOP = "Top";
    public static final String FORMULA_ROW_BOT = "BOTTOM";
    
    public static final String TOOLNAME = "ToolName";
    public static final String NUM_OF_ROWS = "numOfRows";
    public static final String NUM_OF_COLS = "numOfColumns";
    public static final String IS_INIT_VISIBLE = "isInitVisible";

    
    //Used to check if we have a worksheetWithaddRow
    public static final String SUBTYPE = "SubType";
    public static final String WORKSHEET_ADD_ROW_SUBTYPE = "WorksheetWithAddRow";

    public static final String HASBOUNDS = "HasBounds";
    public static final String HASFOCUS = "hasFocus";
    public static final String GROW = "Grow";
    public static final String GROW_HORIZONTAL = "Horizontal";
    public static final String GROW_VERTICAL = "Vertical";
    
    /**
     * This differs from NONE ("none") only in case, so the two are not interchangeable under
     * equals.
     */
    public static final String NO_DIV_CLASS = "NONE";

    public static final String AUTOHELP = "AUTOHELP";

    //  TRE tag prefixes/suffixes
    public static final String TRE_TAG_START_PREFIX = "<<";
    public static final String TRE_TAG_END_PREFIX = "<</";
    public static final String TRE_TAG_SUFFIX = ">>";


    //  'Metadata' tag names
    private static final String META_DATA = "Meta";

    /**
     * Yields "<<Meta>>"; the matching end tag is "<</Meta>>".
     */
    public static final String TRE_META_DATA_START = TRE_TAG_START_PREFIX + META_DATA + TRE_TAG_SUFFIX;

    public static final String TRE_META_DATA_END = TRE_TAG_END_PREFIX + META_DATA + TRE_TAG_SUFFIX;


    private static final String GENERAL_DATA = "general data";

    /**
     * Tag names may contain spaces and hyphens; this one yields "<<general data>>".
     */
    public static final String TRE_GENERAL_DATA_START = TRE_TAG_START_PREFIX + GENERAL_DATA + TRE_TAG_SUFFIX;

    public static final String TRE_GENERAL_DATA_END = TRE_TAG_END_PREFIX + GENERAL_DATA + TRE_TAG_SUFFIX;


    private static final String TUTOR_SPECIFIC_DATA = "tutor-specific data";

    public static final String TRE_TUTOR_SPECIFIC_DATA_START = TRE_TAG_START_PREFIX + TUTOR_SPECIFIC_DATA + TRE_TAG_SUFFIX;

    public static final String TRE_TUTOR_SPECIFIC_DATA_END = TRE_TAG_END_PREFIX + TUTOR_SPECIFIC_DATA + TRE_TAG_SUFFIX;


    private static final String TOOL_SPECIFIC_DATA = "tool-specific data";

    public static final String TRE_TOOL_SPECIFIC_DATA_START = TRE_TAG_START_PREFIX + TOOL_SPECIFIC_DATA + TRE_TAG_SUFFIX;

    public static final String TRE_TOOL_SPECIFIC_DATA_END = TRE_TAG_END_PREFIX + TOOL_SPECIFIC_DATA + TRE_TAG_SUFFIX;


    private static final String INITIAL_TOOL_SETTINGS = "Initial Tool Settings";

    public static final String TRE_INITIAL_TOOL_SETTINGS_START = TRE_TAG_START_PREFIX + INITIAL_TOOL_SETTINGS + TRE_TAG_SUFFIX;

    public static final String TRE_INITIAL_TOOL_SETTINGS_END = TRE_TAG_END_PREFIX + INITIAL_TOOL_SETTINGS + TRE_TAG_SUFFIX;


    private static final String COMPOUND_SKILLS_SETTINGS = "Compound Skills";

    public static final String TRE_COMPOUND_SKILLS_SETTINGS_START = TRE_TAG_START_PREFIX + COMPOUND_SKILLS_SETTINGS + TRE_TAG_SUFFIX;

    public static final String TRE_COMPOUND_SKILLS_SETTINGS_END = TRE_TAG_END_PREFIX + COMPOUND_SKILLS_SETTINGS + TRE_TAG_SUFFIX;


    //  tutor-specific variable
    public static final String VARIABLES = "VARIABLES";

    public static final String UNIQUE_MESSAGE_TARGET = "uniqueMessageTarget";
    public static final String ISREALTUTOR = "isRealTutor";
    public static final String TOOLSUSED = "toolsUsed";

    public static final String UPDATE_SKILLOMETER = "UpdateSkillometer";

    /**
     * The TreeNodeSymbolicName of the attribute naming the
     * Calibrator implementation that should be created to map
     * student input to GoalNodes
     */
    public static final String CALIBRATOR = "Calibrator";
    /**
     * A fully qualified class name kept as a string. Renaming or moving that class does not fail
     * compilation here, so this value must be updated by hand.
     */
    public static final String CALIBRATOR_CLASS = "cmu.calibrator.Calibrator";

}
