/*
 * Holds the names of the entries in the Scratchpad template files, one string constant per entry.
 * The interface has no access modifier, so only types in cl.tutors.tre.solver can implement it or
 * refer to it. Each field is implicitly public, static and final. Each value must match an entry
 * name in a template file character for character, case included, because property names are
 * case-sensitive.
 */
package cl.tutors.tre.solver;

interface ScratchpadTemplateConstants {
	/*
	 * Names of keys from Scratchpad template files for templates.
	 */
	static final String OTHER_GN_KEY = "othergn";
	static final String ROW1_GN_KEY = "row1gn";
	/**
	 * Constants named CONST have values containing "coeff", as here and in
	 * ROW1_CONST_INC_COND_KEY, ROW1_CONST_COMP_COND_KEY and ROW2_CONST_GN_PREAMBLE_KEY. When
	 * writing a file entry, copy the value rather than deriving it from the constant name.
	 */
	static final String ROW1_CONST_GN_KEY = "row1coeffgn";
	static final String ROW1_INC_COND_KEY = "row1incompletecond";
	static final String ROW1_CONST_INC_COND_KEY = "row1coeffincompletecond";
	static final String ROW1_SINGLETON_INC_COND_KEY = "row1singletonincompletecond";
	static final String ROW1_COMP_COND_KEY = "row1completecond";
	static final String ROW1_CONST_COMP_COND_KEY = "row1coeffcompletecond";
	static final String ROW1_SINGLETON_COMP_COND_KEY = "row1singletoncompletecond";
	static final String ROW2_GN_PREAMBLE_KEY = "row2gnpreamble";
	static final String ROW2_CONST_GN_PREAMBLE_KEY = "row2coeffgnpreamble";
	static final String ROW2_INC_COND_KEY = "row2incompletecond";
	static final String ROW2_COMP_COND_KEY = "row2completecond";
	static final String FA_GN_PREAMBLE_KEY = "fagnpreamble";
	static final String ALG_EQ_ANS_KEY = "algebraequalanswer";
	static final String CHECK_BUTTON_GN_PREAMBLE_KEY = "checkbuttongnpreamble";
	static final String COMP_PARTNER_COND_KEY = "completedpartnercond";
	static final String DEF_COND_BUGS_KEY = "defaultcondbugs";
	static final String DEF_COND_HINTS_TRIGGERS_KEY = "defaultcondhintstriggers";
	static final String DEF_COND_PREAMBLE_KEY = "defaultcondpreamble";
	static final String FACTOR_GN_PREAMBLE_KEY = "factorgnpreamble";
	static final String FA_GN_KEY = "fagn";
	static final String GOOD_SOLN_COND_POSTAMBLE_KEY = "goodsolutioncondpostamble";
	static final String GOOD_SOLN_SUBCOND_KEY = "goodsolutionsubcond";
	static final String TROUBLE_HINT_GENERIC_KEY = "troublehintgeneric";
	static final String TROUBLE_HINT_A_KEY = "troublehinta";
	static final String TROUBLE_HINT_C_KEY = "troublehintc";
	/**
	 * The value ends in "preamble", although the constant name does not.
	 */
	static final String TRY_AGAIN_GN_DEFAULT_COND_KEY = "tryagaingndefaultcondpreamble";
	static final String TRY_AGAIN_POSTAMBLE_KEY = "tryagainpostamble";
	static final String TRY_AGAIN_PREAMBLE_KEY = "tryagainpreamble";
	static final String TUTOR_VARS_KEY = "tutorvars";
	static final String EXPR_GN_PREAMBLE_KEY = "exprgnpreamble";
	static final String EXPR_GN_HINTS_KEY = "exprgnhints";
	static final String SEC_LVL_HINT_SINGLE_KEY = "secondlevelhintsingle";
	static final String SEC_LVL_HINT_DOUBLE_KEY = "secondlevelhintdouble";
	static final String MAKE_PANEL_VISIBLE_KEY = "makepanelvisibletrigger";
	static final String MAKE_GN_VISIBLE_KEY = "makegoalnodevisibletrigger";
	static final String EXPR_INC_COND_PREAMBLE_KEY = "exprincompletecondpreamble";
	static final String EXPR_INC_COND_POSTAMBLE_KEY = "exprincompletecondpostamble";
	static final String DIST_ANS_KEY = "distributeanswer";
	static final String SEC_LVL_HINT_STD_KEY = "secondlevelhintstandard";
	/**
	 * The row2 and row3 goal-node keys spell out "goalnode" in full, unlike the "gn" ending of
	 * ROW1_GN_KEY, so "row2gn" is not a key defined here.
	 */
	static final String ROW2_GN_KEY = "row2goalnode";
	static final String ROW2_COEFF_GN_KEY = "row2coeffgoalnode";
	static final String ROW2_DUPE_GN_KEY = "row2duplicategoalnode";
	static final String ROW3_GN_KEY = "row3goalnode";
	static final String INC_ABOVE_COND_KEY = "incompleteabovecond";
	/**
	 * These two values end in the full word "condition", while the other condition keys here use
	 * the short form "cond".
	 */
	static final String FA_DEF_COND_KEY = "fadefaultcondition";
	static final String FA_ZERO_COND_KEY = "fazerocondition";
	/**
	 * Unlike OTHER_GN_KEY, whose value is "othergn", the row-specific variants spell out
	 * "goalnode".
	 */
	static final String ROW1_OTHER_GN_KEY = "row1othergoalnode";
	static final String ROW2_OTHER_GN_KEY = "row2othergoalnode";
	static final String ENTER_1_HINT_KEY = "enter1hint";
	static final String DRAG_HINT_NUM_KEY = "draghintnum";
	static final String DRAG_HINT_DEN_KEY = "draghintden";
	/**
	 * This value starts with upper-case letters, as do the CLTR, PMR and QFT keys below. Because
	 * lookup is case-sensitive, an entry named "lcdgoalnode" would not match it.
	 */
	static final String LCD_GN_KEY = "LCDgoalnode";
	/*
	 * Key for matching answers which are algebraically equal but not textually
	 * the same.
	 */
	static final String ALG_SIMILAR_ANS_KEY = "algsimilaranswer";
	static final String CF_GN_PREAMBLE_KEY = "cfgnpreamble";
	static final String CF_GN_HINTS_KEY = "cfgnhints";
	/**
	 * The inside and outside variants shorten the words to "in" and "out" in their values
	 * ("row1ingn", "row1outgn").
	 */
	static final String ROW1_INSIDE_GN_KEY = "row1ingn";
	static final String ROW1_OUTSIDE_GN_KEY = "row1outgn";
	static final String FACTOR_NOT_COMPLETE_COND_PREAMBLE_KEY = "factornotcompletecondpreamble";
	static final String FACTOR_NOT_COMPLETE_COND_POSTAMBLE_KEY = "factornotcompletecondpostamble";
	static final String ROW1_INCOMPLETE_KEY = "row1incomplete";
	static final String ROW1_COMPLETE_KEY = "row1complete";
	static final String CLT_R_NUM_KEY = "CLTRnum";
	static final String CLT_R_DEN_KEY = "CLTRden";
	static final String CLT_R_FA_KEY = "CLTRfa";
	static final String PM_R_NUM_KEY = "PMRnum";
	static final String PM_R_DEN_KEY = "PMRden";
	static final String PM_R_FA_KEY = "PMRfa";
	static final String QFT_A_FACTOR_KEY = "QFTafactor";
	static final String QFT_B_FACTOR_KEY = "QFTbfactor";
	static final String QFT_C_FACTOR_KEY = "QFTcfactor";
	static final String QFT_NUM1_KEY = "QFTnum1";
	static final String QFT_NUM2_KEY = "QFTnum2";
	/**
	 * The value carries a trailing "1" that the constant name lacks, so the file entry must be
	 * named "QFTden1".
	 */
	static final String QFT_DEN_KEY = "QFTden1";
}
