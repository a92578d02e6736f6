package cl.tutors;

/**
 * A skill of the curriculum section the student works in, as the Skillometer lists it.
 */
public class SectionSkill {
	private String name;

	public SectionSkill(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return name;
	}
}
