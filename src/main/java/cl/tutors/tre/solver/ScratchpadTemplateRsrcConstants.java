package cl.tutors.tre.solver;

/**
 * Each value is a bare file name with no directory, so it resolves in ScratchpadCreator's
 * package. The pm and clt families each have a base file plus "-r-" and "-side-" variants.
 */
interface ScratchpadTemplateRsrcConstants {
	static final String PM_SCRATCHPAD_TEMPLATES = "pm-sp-tmpl.tre.properties";
	static final String PM_R_SCRATCHPAD_TEMPLATES = "pm-r-sp-tmpl.tre.properties";
	static final String PM_SIDE_SCRATCHPAD_TEMPLATES = "pm-side-sp-tmpl.tre.properties";
	static final String FQ_SCRATCHPAD_TEMPLATES = "fq-sp-tmpl.tre.properties";
	static final String CLT_SCRATCHPAD_TEMPLATES = "clt-sp-tmpl.tre.properties";
	static final String CLT_R_SCRATCHPAD_TEMPLATES = "clt-r-sp-tmpl.tre.properties";
	static final String CLT_SIDE_SCRATCHPAD_TEMPLATES = "clt-side-sp-tmpl.tre.properties";
	static final String DIST_SCRATCHPAD_TEMPLATES = "di-sp-tmpl.tre.properties";
	static final String SF_SCRATCHPAD_TEMPLATES = "sf-sp-tmpl.tre.properties";
	static final String LCD_SCRATCHPAD_TEMPLATES = "lcd-sp-tmpl.tre.properties";
	static final String FACT_SCRATCHPAD_TEMPLATES = "fa-sp-tmpl.tre.properties";
	static final String QFT_SCRATCHPAD_TEMPLATES = "qft-sp-tmpl.tre.properties";
}
