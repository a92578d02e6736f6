/*
 * Gathers the scratchpad constants by extending three constant interfaces, and adds the group
 * labels and completion hint shared by scratchpad creators.
 */
package cl.tutors.tre.solver;

public interface ScratchpadConstants extends ScratchpadTemplateRsrcConstants, ScratchpadTemplateConstants, ScratchpadTokenConstants {

  // common scratchpad constants
  String CONSTANT_TERM_LABEL = "constant terms";
  /**
   * SFScratchpadCreator uses this as the key for numeric factors and shortens it to "constant" in
   * hints.
   */
  String CONSTANT_FACTOR_LABEL = "constant factors";
  String OTHER_TERM_LABEL = "other terms";
  String OTHER_FACTOR_LABEL = "other factors";
  String SCRATCHPAD_COMPLETE_HINT = "You have completed this scratchpad. Press the 'OK' button to return to the solver.";

}
