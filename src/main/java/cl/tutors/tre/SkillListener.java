package cl.tutors.tre;

import java.util.EventListener;

/**
 * Listener for updates to skills
**/
public interface SkillListener extends EventListener {
  /**
   * Called with the names of the skill and the unit that were updated.
   */
  public void skillUpdated(String skill_name, String unit_name);
}
