package cl.utilities;

/**
 * A tutor whose next steps can be listed and replayed.
 */
public interface TestableTutor {
	/** One step: the selection (the object's address), the action and the input. */
	public static class SAI {
		private String selection;
		private String action;
		private String input;

		public SAI(String selection, String action, String input) {
			this.selection = selection;
			this.action = action;
			this.input = input;
		}

		public String getSelection() {
			return selection;
		}

		public void setSelection(String selection) {
			this.selection = selection;
		}

		public String getAction() {
			return action;
		}

		public String getInput() {
			return input;
		}

		public void setInput(String input) {
			this.input = input;
		}

		public String toString() {
			return "[" + selection + ", " + action + ", " + input + "]";
		}
	}

	/** A step that the tutor cannot take. */
	public static class InvalidStepException extends Exception {
		public InvalidStepException(String msg) {
			super(msg);
		}
	}
}
