/*
 * Defines the bracketed placeholder strings that appear in template text and stand in for values
 * supplied when a template is filled. Each token starts with "[" and ends with "]", and no token
 * contains any other bracket. As a result, one token never occurs inside a different one; for
 * example, "[numerator]" cannot match within "[numerator1]". Several constants share the same
 * value, so they denote a single placeholder. The interface has no access modifier, so only code
 * in cl.tutors.tre.solver can use it, and its fields are implicitly public, static and final.
 */
package cl.tutors.tre.solver;

interface ScratchpadTokenConstants {
	/*
	 * The following are substitutable tokens appearing in the Scratchpad and other
	 * templates. These strings will be replaced by other values when the template is
	 * used.
	 */
	static final String NAME_TOKEN = "[name]";
	static final String GROUP_TOKEN = "[group]";
	static final String TUTORNAME_TOKEN = "[tutorname]";
	static final String ANSWER_TOKEN = "[answer]";
	static final String NEGATIVE_ANSWER_TOKEN = "[negativeanswer]";
	static final String FA_TOKEN = "[finalanswer]";
	static final String ORIG_EXPR_TOKEN = "[originalexpression]";
	static final String FACTOR_TOKEN = "[factor]";
	static final String COMPLEXFACTOR_TOKEN = "[complexfactor]";
	static final String FACTORTYPE_TOKEN = "[factortype]";
	static final String ROW1GNREF_TOKEN = "[row1gnref]";
	static final String ROW2GNREF_TOKEN = "[row2gnref]";
	static final String ROW1_ANSWER_TOKEN = "[row1answer]";
	/**
	 * This value reads "termlist" and ANDED_EXPONENTS_TOKEN reads "coefflist", so the placeholder
	 * written in a template follows the value, not the constant name.
	 */
	static final String ANDED_FACTORS_TOKEN = "[andedtermlist]";
	static final String ANDED_EXPONENTS_TOKEN = "[andedcoefflist]";
	static final String MULT_EXPONENTS_TOKEN = "[multipliedexponents]";
	/**
	 * TERM_TOKEN, COMPLEXTERM_TOKEN, TERMTYPE_TOKEN, ANDED_TERMS_TOKEN and ANDED_COEFFS_TOKEN are
	 * equal to FACTOR_TOKEN, COMPLEXFACTOR_TOKEN, FACTORTYPE_TOKEN, ANDED_FACTORS_TOKEN and
	 * ANDED_EXPONENTS_TOKEN, in that order. A template cannot tell each pair apart, so a value
	 * substituted under either name fills the same placeholder.
	 */
	static final String TERM_TOKEN = "[factor]";
	static final String COMPLEXTERM_TOKEN = "[complexfactor]";
	static final String TERMTYPE_TOKEN = "[factortype]";
	static final String ANDED_TERMS_TOKEN = "[andedtermlist]";
	static final String ANDED_COEFFS_TOKEN = "[andedcoefflist]";
	static final String A_AND_C_TOKEN = "[aandc]";
	static final String SET_OR_PAIR_TOKEN = "[setorpair]";
	static final String COEFF_NAME_TOKEN = "[coefficientname]";
	static final String COEFF_NAME_2_TOKEN = "[coefficientname2]";
	static final String COEFF_VAL_TOKEN = "[coefficientval]";
	static final String FIRST_A_TOKEN = "[firsta]";
	static final String FIRST_C_TOKEN = "[firstc]";
	static final String SECOND_A_TOKEN = "[seconda]";
	static final String SECOND_C_TOKEN = "[secondc]";
	static final String A_TERM_TOKEN = "[aterm]";
	static final String C_TERM_TOKEN = "[cterm]";
	static final String B_TERM_TOKEN = "[bterm]";
	static final String NUM_FACTOR_GNS_TOKEN = "[numfactorgns]";
	static final String PARTNER_GN_ANSWER_TOKEN = "[partnergnanswer]";
	static final String PARTNER_GN_REF_TOKEN = "[partnergnref]";
	static final String TROUBLE_HINT_TOKEN = "[troublehint]";
	static final String ALL_FACTORS_TOKEN = "[allfactors]";
	static final String TRIGGER_COUNT_TOKEN = "[triggercount]";
	static final String DIST_TERM_TOKEN = "[distributeterm]";
	/**
	 * "[second-level-hint]" here and "[secondlevelhint]" in SEC_LVL_HINT_TOKEN are different
	 * strings, so a template must use the spelling that belongs to the constant being substituted.
	 */
	static final String SECOND_LVL_HINT_TOKEN = "[second-level-hint]";
	static final String SIDE_TOKEN = "[side]";
	/**
	 * This value differs from that of DIST_ROW1GNREF_TOKEN ("[di-row1a-1-node]"), despite the
	 * near-identical names, so the two are separate placeholders.
	 */
	static final String DIST_ROW1_GN_REF_TOKEN = "[di-row1-gn-ref]";
	/**
	 * "[row1-node]" is distinct from ROW1GNREF_TOKEN's "[row1gnref]" and from
	 * FA_ROW1_GN_REF_TOKEN's "[fa-row1-node]".
	 */
	static final String ROW1_NAME_TOKEN = "[row1-node]";
	static final String FIRST_EXPR_TOKEN = "[firstexpr]";
	static final String SECOND_EXPR_TOKEN = "[secondexpr]";
	static final String DIST_ROW1GNREF_TOKEN = "[di-row1a-1-node]";
	static final String FIRST_ANSWER_TOKEN = "[firstanswer]";
	static final String EXPR_GN_REF_TOKEN = "[exprgnref]";
	static final String EXPRESSION_TOKEN = "[expression]";
	static final String ABOVE_FRACTION_TOKEN = "[abovefraction]";
	static final String ANCESTOR_ANSWER_TOKEN = "[ancestoranswer]";
	static final String COMMON_FACTOR_TOKEN = "[commonfactor]";
	static final String DENOMINATOR_TOKEN = "[denominator]";
	static final String DENOMINATOR_DRAG_TOKEN = "[denominatordrag]";
	static final String FRACTION_PART_TOKEN = "[fractionpart]";
	static final String NUMERATOR_TOKEN = "[numerator]";
	static final String NUMERATOR_DRAG_TOKEN = "[numeratordrag]";
	static final String ROW1_ANSWER_NUM_TOKEN = "[row1answernum]";
	static final String ROW1_ANSWER_DEN_TOKEN = "[row1answerden]";
	static final String ROW2_NAME_TOKEN = "[row2name]";
	static final String ROW2_COEFF_NAME_TOKEN = "[row2coeffname]";
	static final String ROW2_DUPE_NAME_TOKEN = "[row2duplicatename]";
	static final String ROW3_NAME_TOKEN = "[row3name]";
	static final String SEC_LVL_HINT_TOKEN = "[secondlevelhint]";
	/**
	 * This is a separate placeholder from DENOMINATOR_TOKEN's "[denominator]". Filling one leaves
	 * the other untouched.
	 */
	static final String SF_DENOMINATOR_TOKEN = "[sf-denominator]";
	static final String TERM_GROUP_TOKEN = "[termgroup]";
	static final String ROW1_OTHER_NAME_TOKEN = "[row1othername]";
	static final String ROW2_OTHER_NAME_TOKEN = "[row2othername]";
	static final String DENOM_LIST_TOKEN = "[denominatorlist]";
	static final String FRACTION_LIST_TOKEN = "[fractionlist]";
	static final String LCD_ROW2_DEN_TOKEN = "[lcd-row2-den]";
	static final String LCD_ROW2_NUM_TOKEN = "[lcd-row2-num]";
	static final String LCD_ROW3_NUM_TOKEN = "[lcd-row3-num]";
	static final String NEW_FRAC_LIST_TOKEN = "[newfractionlist]";
	static final String NUMERATOR_1_TOKEN = "[numerator1]";
	static final String NUMERATOR_2_TOKEN = "[numerator2]";
	static final String ORIG_FRACTION_TOKEN = "[originalfraction]";
	static final String FORM_OF_1_TOKEN = "[formof1]";
	static final String ABOVE_GROUP_TOKEN = "[abovegroup]";
	static final String FA_ROW1_GN_REF_TOKEN = "[fa-row1-node]";
	static final String FA_ROW1_ANY_TOKEN = "[fa-row1-any]";
	static final String FA_ROW1_INSIDE_TOKEN = "[fa-row1-inside]";
	static final String FA_ROW1_OUTSIDE_TOKEN = "[fa-row1-outside]";
	static final String FACTOR_ANSWER_TOKEN = "[factoranswer]";
	static final String FACTORED_EXPR_TOKEN = "[factoredexpr]";
	static final String FACTOR_GN_REF_TOKEN = "[factorgnref]";
	static final String INSIDE_GROUP_TOKEN = "[insidegroup]";
	static final String OUTSIDE_GROUP_TOKEN = "[outsidegroup]";
	static final String PANE_TOKEN = "[pane]";
	static final String SAME_EXPR_TOKEN = "[sameexpr]";
	/**
	 * The value is "[term]", not TERM_TOKEN's value, which is "[factor]".
	 */
	static final String FA_TERM_TOKEN = "[term]";
	static final String OP1_TOKEN = "[operator1]";
	static final String OP3_TOKEN = "[operator3]";
	static final String CLT_R_NUMERATORS_TOKEN = "[cltnumphrase]";
	static final String PM_R_NUMERATORS_TOKEN = "[pmnumphrase]";
	static final String PM_R_DENOMINATORS_TOKEN = "[pmdenphrase]";
	/**
	 * The space inside the brackets is part of the token, so "[a term]" and A_TERM_TOKEN's
	 * "[aterm]" are different placeholders, as are "[b term]" and "[bterm]".
	 */
	static final String QFT_A_TERM_TOKEN = "[a term]";
	static final String QFT_B_TERM_TOKEN = "[b term]";
	static final String EXPR_TO_MULT_TOKEN = "[exprtomult]";
	static final String ADDED_ANSWER_TOKEN = "[addedanswer]";
	static final String SIMP_ANSWER_TOKEN = "[simplifiedanswer]";
	static final String MULT_ANSWER_TOKEN = "[multanswer]";
	static final String EXPR_TO_CLT_TOKEN = "[exprtoclt]";
}
