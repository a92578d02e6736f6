package cl.tutors.tre;

import java.util.EventListener;

/**
 * Listener for updates to skills
**/
public interface SkillListener extends EventListener {
  /**
   * Called with the name of the skill that was updated and the gradient: "1" right, "0" wrong,
   * "2" a hint.
   */
  public void skillUpdated(String skill_name, String gradient);
}
