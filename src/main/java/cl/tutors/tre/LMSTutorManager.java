package cl.tutors.tre;

import cl.common.CL_Tool;
import cl.common.CL_ToolSpec;
import cl.common.CommonKeys;
import cl.communication.AddressableNode;
import cl.communication.MessagingAddress;
import cl.communication.SendMessage;
import cl.tutors.tre.ctat.CTATTutor;
import cl.tutors.tre.scenario.ScenarioTutor;
import cl.tutors.tre.solver.TRESolverTutor;
import cl.tutors.tre.worksheettutor.WorksheetTutor;
import cl.ui.core.TutorToolManagerImpl;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.basic.PositionedVector;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * LMS version of the TutorManager
 */
public class LMSTutorManager extends TutorManager {

	/**
	 * @param actionName
	 * @param inputs
	 */
	public void actionRequest(String actionName, StringMap inputs) {
		Logger.log("Unrecognized action for TutorManager: " + actionName);
	}
	
	/**
	 * evaluate compound skill data
	 */
	public List<String> getIncompleteTutors(boolean evaluateCompoundSkillData) {
		
		if (Logger.LoggingOn) { Logger.log("tre.run" , "TutorManager.getIncompleteTutors : "); }
		
		CL_ToolSpec spec_ar[];
		try {
			// A NullPointerException from getProperty is treated as having no tools.
			spec_ar = (CL_ToolSpec[])getProperty("toolsUsed");
		} catch(NullPointerException x) {
			// no tools??
			Logger.log("TutorManager: No Tools found");
			return null;
		}
		if(spec_ar==null) {
			return null;
		}
		
		int numTools = spec_ar.length;
		
		if (numTools==0)
			return null;
		
		List<String> notDone = new ArrayList<String>();
		
		for (int i=0; i<numTools; i++) {
			
			CL_Tool tool_desc = spec_ar[i].getTool();
			Tutor subtutor = getTutorByDesc(tool_desc.getType(), tool_desc.getName());
			
			if (Logger.LoggingOn && subtutor != null) { Logger.log("tre.run" , "TutorManager.getIncompleteTutors : checking " + subtutor.getID()); }
			
			if (subtutor != null) {
				if (subtutor.foundNextStep(evaluateCompoundSkillData)) {
					notDone.add(subtutor.getID());
					
					if (Logger.LoggingOn) { Logger.log("skill" , "===== TutorManager.cycleDone  found NOT DONE TUTOR: " + subtutor.getClass()); }
					
					if (evaluateCompoundSkillData)
						subtutor.evaluateCompoundSkillsAtDone("0");
				} else 
					if (evaluateCompoundSkillData) {
						
						if (Logger.LoggingOn) { Logger.log("skill" , "===== TutorManager.cycleDone  found DONE TUTOR: " + subtutor.getClass()); }
						
						subtutor.evaluateCompoundSkillsAtDone("1");
					}
			
			}
			
		}
		
		return notDone;
	}
	
	/**
	 * reports done, or shows the "not done yet" message
	*/
	public void cycleDone() {	
	
		if (Logger.LoggingOn) { Logger.log("tre.run" , "===== TutorManager (aka Top Tutor) cycleDone "); }
	
		List<String> notDone = getIncompleteTutors(true);
		
		// Null and empty both count as finished, so a problem with no tools is reported done.
		if (notDone == null || notDone.size() == 0) {
			// all is done!!
			if (Logger.LoggingOn) { 
				Logger.log( "tre.run", "TutorManager.cycleDone :  all tutors are finished ");
			}

			session_d.noteDone();
		} else {
			sendNotDoneMessage(notDone);
		}
		
	}
	
	/**
	 * shows the "not done yet" message
	 */
	private void sendNotDoneMessage(List<String>notDoneTutors) {
		Tutor child;
		int numNotDone = notDoneTutors.size();

		if (numNotDone > 0) {
			StringBuffer noDone = new StringBuffer();
			for(int i=0; i<numNotDone; i++) {
				String mess;
				child = getIncludedTutorByID(notDoneTutors.get(i));
				Logger.log("sendNotDoneMessage: tutor = "+ child);
				mess = "";
				if (child != null) {
					mess = child.getNotDoneJITMessage();
				}
				noDone.append(mess);
				// The newline goes only after a non-empty message, so tutors with no message add
				// nothing.
				if (mess.length() > 0) {
					noDone.append("\n");
				}
			}
			// Every not-done attempt sets the Done skill to 0 and counts as a bug.
			Tutor.updateSkillometer("Done", "0");
			Tutor.incrementNumOfBugs();
			// Falls back to the generic message when no unfinished tutor supplied text.
			if (!(noDone == null) && noDone.length() > 0) {
				sendJITMessage(null, noDone.toString());
			} else {
				sendJITMessage(null, CommonKeys.getString("NOT_DONE.message"));
			}
		}		
	}
	
	
	/**
	 * @param nodeName
	 */
	public void startProblem(String nodeName) {
		Logger.log("tre.run","top of TutorManager.startProblem");

		// Does nothing once an error has been flagged.
		if(foundErrors()) {
			return;
		}
		
		// lets first make sure we have data and stuff setup correctly
		
		Vector problemVector = problem_data_d;
		if (problemVector == null) {
			Logger.log("!!!  BUG  !!!  TutorManager has no problem data");
			return;
		}
		
		parseInitialState(problemVector);
	}
	
	/**
	 * stores the problem data and parses it
	 */
	public void setProblemData(Vector problemVector) {
		super.setProblemData(problemVector);
		parseInitialState(problemVector);
	}
	
	/**
	 * reads the file version and splits the problem data per tool
	 */
	protected void parseInitialState(Vector problemVector) {		
		// get file version string
		treFileVersion = (String)problemVector.elementAt(0);
		Logger.log("tre.construct" , "tre file version: " + treFileVersion);
		
		// note: not parsing for any other global info here.
		// specifically, there is no problem-specific global info in the .tre file
			
		// now split up the file into chunks based on tutor IDs
		
		if(problemVector!=null) {
			splitText(problemVector);
		}	
	}
	

	/**
	 * starts a tutor for each tool, passing it the tool's section of the problem data
	*/
	public void splitText(java.util.Vector problemVector) {
		// Each tool other than Skillometer and Calibrator receives its own section of the problem
		// data, delimited by <<id>> and <</id>> lines compared ignoring case. Afterwards the
		// passed vector is emptied.
		if (Logger.LoggingOn) { Logger.log( "tre.construct" ,"TutorManager.splitText   vector has " + problemVector.size() + " lines"); }
        String toolType;
        String toolID;
				
			CL_ToolSpec spec_ar[];
			try {
				// A NullPointerException from getProperty is treated as having no tools.
				spec_ar = (CL_ToolSpec[])getProperty("toolsUsed"); // as NOT a vector
			} catch(NullPointerException x) {
				// no tools??
				return;
			}
			
			int numTools = spec_ar.length;
			
			if(numTools==0) {
				return;
			}
			Vector subtutorSpec;
			CL_Tool tool_desc;
			
			CL_ToolSpec spec;
			
			// One vector is reused for every tool and cleared before each section is gathered.
			subtutorSpec = new Vector();

			// this loop here is for each tool that this tutor uses
			for (int i = 0; i < numTools; i++) {
				spec = spec_ar[i];

				if(spec!=null) {
					// Stops at the first flagged error, so the remaining tools are not started.
					if (foundErrors()) {
						break;
					}

					tool_desc = spec.getTool();
					toolType = tool_desc.getType();
					toolID = tool_desc.getId().toString();
					if (Logger.LoggingOn) { Logger.log("Tutor:  ID=" + toolID + " type=" + toolType); }

					// show setup status
					SendMessage.sendSetProperty(getMessagingAddress(), new StringMap("statustext", ("Setting up "+tool_desc.getName())));
					if (toolType.equalsIgnoreCase("Skillometer")) {
						startSkillometer(spec);
					} else if (toolType.equalsIgnoreCase("Calibrator")) {
						startTutor("cmu.calibrator.Calibrator", spec,null); // not from file
					} else {
						subtutorSpec.removeAllElements();
						final String startTag = "<<" + toolID + ">>";
						final String endTag = "<</" + toolID + ">>";			
						int startTagPos = -1;
						int endTagPos = -1;
						// The scan ends as soon as both a start tag and an end tag have been seen.
						for (int p = 0; (startTagPos == -1 || endTagPos == -1) && p < problemVector.size(); p++) {
							if (((String)problemVector.elementAt(p)).equalsIgnoreCase(startTag))
								startTagPos = p;
							if (((String)problemVector.elementAt(p)).equalsIgnoreCase(endTag))
								endTagPos = p;
						}
						// Only Solver (started with no section) and Glossary (interface created,
						// no tutor) may lack a section. Any other type is an error and stops
						// setup.
						if (startTagPos == -1) {
							// a missing section is only allowed for the Solver and the Glossary
							if (toolType.equalsIgnoreCase("Solver") || toolType.equalsIgnoreCase("Glossary")) {
								if (toolType.equalsIgnoreCase("Solver")) {
									startTutor(TRESolverTutor.class, spec, null);
								} else if (toolType.equalsIgnoreCase("Glossary")) {
									StringMap properties = new StringMap();
									properties.setProperty("id", toolID);
									TutorToolManagerImpl.createInterface().create("Glossary", properties);
								}
							} else {
								Tutor.outputError("Can't find Tool section <<" + toolID + ">> in a problem file");
								foundErrors();
								break;
							}
						} else {
							// Without an end tag, the section runs to the end of the data.
							if (endTagPos == -1) {
								Logger.log(">>>>>>>>>>>>>> didn't find end tag in TRE file : " + endTag);
								endTagPos = problemVector.size();
							}
							// The section includes the start tag line but not the end tag line.
							// With the start at 10 and the end at 25, lines 10 to 24 are passed,
							// 15 lines.
							for (int v = startTagPos; v < endTagPos; v++) {
								subtutorSpec.addElement(problemVector.elementAt(v));
							}
							if (toolType.equalsIgnoreCase("Worksheet")) {
								startTutor(WorksheetTutor.class, spec, subtutorSpec);
							}
							else if (toolType.equalsIgnoreCase("SCENARIO")) {
								CL_Tool.State state = new CL_Tool.State();
								state.setType("ProblemStatement");
								spec.getTool().mergeUpdates(state);						
								startTutor(ScenarioTutor.class, spec, subtutorSpec);								
							}							
							else if (toolType.equalsIgnoreCase("Grapher")) { 
								startTutor(GenericGrapherTutor.class, spec, subtutorSpec);
							}
							else if (toolType.equalsIgnoreCase("GraphSetup")) { 
								startTutor(GenericGrapherTutor.class, spec, subtutorSpec);
							}
							else if (toolType.equalsIgnoreCase("Solver")) {
								startTutor(TRESolverTutor.class, spec, subtutorSpec);
							}							
							else if (toolType.equalsIgnoreCase("CTAT")) {
								startTutor(CTATTutor.class, spec, subtutorSpec);							
							}
							else {		
								Logger.log("tre.run" , "=======  STARTING GENERIC TUTOR ======");
								startTutor(GenericTRETutor.class, spec, subtutorSpec);

							}
							
							// Errors raised while starting this tutor stop the remaining tools.
							if (foundErrors()) {
								Logger.log("TutorManager splitText  found errors");								
								break;
							}
						}
					} // if not the calibrator
				}
			} // of for <<tool_id>>, for each spec
			
			// check for and set problemvector-specific initial tool properties				
			setInitialProperties(problemVector);
			
			// Empties the caller's vector. The tool sections and initial properties have already
			// been taken from it.
			problemVector.removeAllElements();
	}
	
	/**
	 * @return whether an error has been flagged
	 */
	protected boolean foundErrors() {
		// True only when Tutor.foundError has been set.
		return Tutor.foundError;
	}
	
	/**
	 * checks problemVector for initial tool properties to set.
	 * e.g., set up spreadsheet tabs for this particular problem,
	 * set Graphsetup/QuadTutor points, etc.
	 * @param problemVector
	 */
	private void setInitialProperties(Vector problemVector) {
		// Layout: the token line, a count line, then for each property an object reference, a name
		// line and a value line. indexOf matches the token exactly, case included, unlike the tool
		// tags.
		final String TOOL_PROPERTY_TOKEN = "<<Initial Tool Settings>>";
		int toolPropertyTokenLineIndex = problemVector.indexOf(TOOL_PROPERTY_TOKEN);
		// don't send down a bunch of empty string updates to spreadsheet, etc if no properties specified
		if (Logger.LoggingOn) { Logger.log
					("tre.construct" , "LMSTutorManager.set(Tool)InitialProperties:  " +
							TOOL_PROPERTY_TOKEN + " at line " + toolPropertyTokenLineIndex); }
		if(toolPropertyTokenLineIndex > -1) {
			int toolPropertyLineIndex = toolPropertyTokenLineIndex+1;
			int numToolProperties = ValueExtractor.getIntValue(problemVector.elementAt(toolPropertyLineIndex++));
			Logger.log("tre.construct" , numToolProperties +  " properties to set");
			PositionedVector iv = new PositionedVector(problemVector, toolPropertyLineIndex);		
			MessagingAddress toolMessagingAddress;
			Object resolved;
			String propertyName, propertyValue;
			for (int i = 0; i < numToolProperties; i++) {
				toolMessagingAddress = null;
				resolved = FileLoader.readObjectReference(iv, this);
				propertyName = ValueExtractor.getStrValue(iv.nextElement());
				propertyValue = ValueExtractor.getStrValue(iv.nextElement());
				if (Logger.LoggingOn) { Logger.log
							("tre.construct" , "LMSTutorManager.setInitialProperties : " + propertyName + " = " + propertyValue); }
				// if this refers to a tutor tool or a path within a tutor tool
				if (resolved instanceof AddressableNode) {
					toolMessagingAddress = ((AddressableNode)resolved).getMessagingAddress();
				}
				else if (resolved instanceof MessagingAddress) {
					toolMessagingAddress = (MessagingAddress)resolved;

				}
				if (toolMessagingAddress != null) {
					// check if it is an optional tool, and if tutor does not have 
					// an included tool by this ID, skip sending it
					// NOTE that depth 0 is just the tutor itself.
					if (toolMessagingAddress.getDepth() >= 1
							&& getIncludedTutorByID(toolMessagingAddress.getNameAtDepth(1)) == null) {
						if (Logger.LoggingOn) { Logger.log
									(">>>>> LMSTutorManager.setInitialProperties:  >>>>>   unrecognized (possibly optional?) tool : " +
											toolMessagingAddress.getNameAtDepth(1)); }
					} else {
						SendMessage.sendSetProperty(toolMessagingAddress, new StringMap(propertyName, propertyValue));
					}
				}
				// if this refers to a GoalNode property
				if (resolved instanceof GoalNode) {
					// "Value", in any case, sets the goal node's initial value. Any other name is
					// set as a property.
					if (propertyName.equalsIgnoreCase("Value")) {
						((GoalNode)resolved).setInitValue(propertyValue);
					}
					else {
						((GoalNode)resolved).setProperty(propertyName, propertyValue);
					}
				}
			
			}
		}
	}
	
	
	/**
	 * @param spec
	 */
	public void startSkillometer(CL_ToolSpec spec) {
		
		// if there is no Skills Manager yet, we must be at top level:
		// create and initialize the SkillsManager
		
		if (Tutor.skillsManager == null) {
			Tutor.startSkillsManager();
		}
		
		session_d.setSkills();
	}
	
	

	/**
	 * clears out and restores "natural" tutors that a new problem requires
	 */
	public void resetTutors() {
		// Solver and ProblemStatement tutors are reset and kept, with the solver first in tutorsV.
		// Skillometer tutors are neither deleted nor re-added. All other tutors are deleted.
		int size = tutorsV.size();
		Enumeration tutorEnum = tutorsV.elements();
		Tutor solver = null;	// solver must be first 
		Tutor statement = null;
		
		if (Logger.LoggingOn) { Logger.log( "reset","top of TutorManager.resetTutors; there are "+size+" tutors"); }
		
		GeneralFormulaCheckType.reset();
		
		while(tutorEnum.hasMoreElements()) {
			Tutor tutor = (Tutor)tutorEnum.nextElement();
			String type = tutor.getType();
			
			Logger.log( "reset","resetting tutor "+type);
			
			// If several tutors share a kept type, all are reset but only the last one stays in
			// tutorsV.
			if("SOLVER".equalsIgnoreCase(type) || "PROBLEMSTATEMENT".equalsIgnoreCase(type)) {
				tutor.reset();
				if("SOLVER".equalsIgnoreCase(type)) {
					solver = tutor;
				} else {
					statement = tutor;
				}
			} else if (!"SKILLOMETER".equalsIgnoreCase(type) ) {
				// remove all except Solver, problem statement and Skillometer
				SendMessage.sendDelete(tutor.getMessagingAddress());	
				tutor.deleteObject();
				removeChild(tutor);
			}	
		}
		
		tutorsV.removeAllElements();
		
		if (solver!=null) {
			tutorsV.addElement(solver);
		}
		if(statement!=null) {
			tutorsV.addElement(statement);
		}
		
		if (Logger.LoggingOn) {
			Logger.log
					("reset" , "at end of resetTutors, there are "+tutorsV.size()+" tutors");
			TutorManager.showTutorProxyTree();
		}
	}

	public void solveIt(String file) {
		session_d.solveIt(file);
	}


}
