package cl.common;

import java.util.Properties;

/**
 * A tool as one problem set uses it: the tool and the options the problem set gives it.
 */
public class CL_ToolSpec {
	private String specId;
	private CL_Tool tool;
	private Properties problemSetOptions;

	/** The fields a spec is made from. */
	public static class State {
		private CL_Tool tool;
		private Properties problemSetOptions;

		public State() {
		}

		public void setTool(CL_Tool tool) {
			this.tool = tool;
		}

		public void setProblemSetOptions(Properties options) {
			problemSetOptions = options;
		}
	}

	private CL_ToolSpec(String specId, State state) {
		this.specId = specId;
		tool = state.tool;
		problemSetOptions = state.problemSetOptions;
	}

	public static CL_ToolSpec create(String specId, State state) {
		return new CL_ToolSpec(specId, state);
	}

	public CL_Tool getTool() {
		return tool;
	}

	/** May be null. */
	public Properties getProblemSetOptions() {
		return problemSetOptions;
	}

	public String toString() {
		return "[ToolSpec " + specId + ": " + tool + "; options: " + problemSetOptions + "]";
	}
}
