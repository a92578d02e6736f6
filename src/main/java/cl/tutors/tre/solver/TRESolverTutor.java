package cl.tutors.tre.solver;

import cl.common.CL_TutorMessage;
import cl.common.SolverConstants;
import cl.common.SolverKeys;
import cl.common.SolverOperation;
import cl.communication.MessagingAddress;
import cl.communication.SendMessage;
import cl.tutors.solver.SolverTutor;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefiner;
import cl.tutors.solver.rule.SolverGoal;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.Message;
import cl.tutors.tre.NextStep;
import cl.tutors.tre.SkillListener;
import cl.tutors.tre.TREConstants;
import cl.tutors.tre.Tutor;
import cl.utilities.CollectionUtils;
import cl.utilities.DataConverter;
import cl.utilities.DataFormattingException;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.TestableTutor.InvalidStepException;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Wraps a SolverTutor child. Builds the tool's menus with create messages and records every item
 * sent as an active operation. Routes scratchpad operations to their creator tutors, and as a
 * SkillListener records which operation/data pairs have already updated skills.
 */
public class TRESolverTutor	extends Tutor implements SolverConstants, SkillListener {
    
	public static final String NEW_EQ_GOAL_NODE_NAME = "ValidEquations";
	public static final String BUG_MESSAGE = "Bug Message";
	
	// the solver tutor, to which most of the activity is delegated
	private SolverTutor solverTutor = null;

	// the currently-active scratchpad creator tutor
	private Tutor scratchpadTutor = null;
	
	// the operation in the scratchpad (if it is active)
	private SolverOperation scratchpadOperation = null;
	
	/**
	 * Data the current scratchpad was started on (for QFT, the nonzero side). It forms the skill
	 * key and is passed back to finishScratchpad.
	 */
	private Object scratchpadData = null;
	
	// keeps track of the operations for the scratchpad tutor updates
	private HashSet skilledExpressions = new HashSet();

	// the problem equation, if this is a lesson-subtype tutor
	private String problem_equation = null;
	
	// flag to keep track of whether or not we've sent the tool to the browser
	private boolean tool_created = false;
		
	// flag set from cognitive model
	private boolean cltPmWholeSide = false;
	
	// the list of operations for which we have a menu item enabled/active
	private Set activeOperations = new HashSet();
	
	/** these are used by the setDoneMenuMode method: Simplify, literal equation, single-var equation, simultaneous equation */
	public static final int DONE_SIMP = 0;
	public static final int DONE_LIT_EQ = 1;
	public static final int DONE_SINGLE_EQ = 2;
	public static final int DONE_SIMULT_EQ = 3;
	public static final int DONE_TOOL = 4;
	/**
	 * This mode creates no menu; it only marks DONE_NO_MENU active.
	 */
	public static final int DONE_NO_MENU = 5;
	
	// the addresses for the current done and All Done menus (of which only one will ever be active for any given underlying tutor)
	private MessagingAddress[] doneMenuAddr = new MessagingAddress[] {null, null};
	
	
	/** Takes no parameters. */
	public TRESolverTutor () {
		super();
		setType("Solver");

		initSolverTutor();
	}

	
	/** Takes the tutor name. */	
	public TRESolverTutor (String name) {
		super (name);
		tool_created = false;

		initSolverTutor();
	}

	
	/** Creates the solver tutor. */
	private void initSolverTutor() {
		// Created in every constructor, so the rest of the class uses solverTutor without null
		// checks.
		solverTutor = new SolverTutor();
		addChild (solverTutor);
	}
	
	
	/**
	 * Returns this tutor's solver tutor.
	 * 
	 * @return this tutor's solver tutor
	 */
	public SolverTutor getSolverTutor() {
		return solverTutor;
	}
	
	
	/**
	 * Sets the appropriate parsing position in data vector.
	 */
	public void setSpecificData() {
		// ignore the type
		stPos++;

		// ignore the title
		stPos++;		
	}


	/** Returns the initial set of properties to send when creating the tool. */
	protected StringMap getInitialToolProperties() {
		StringMap initialToolProperties = super.getInitialToolProperties();
		
		// Subtype must be present; every equalsIgnoreCase on it here and in start,
		// createSolverMenuItems and getNextStep throws on null.
		String subtype = (String)getProperty ("Subtype");
		initialToolProperties.setProperty ("name", getDisplayName());
		initialToolProperties.setProperty ("id", getID());
		initialToolProperties.setProperty ("Subtype", subtype);
		
		// if this is a lesson or standalone, don't do anything with the equation (handled by separate request)
		if (subtype.equalsIgnoreCase ("LESSON") || subtype.equalsIgnoreCase ("STANDALONE"))
			initialToolProperties.setProperty ("SendNewEquation", Boolean.FALSE);
		else
			initialToolProperties.setProperty ("SendNewEquation", Boolean.TRUE);
		
		// if this tool has not been created yet, leave tool editing in tact...
		if (!tool_created) {
			// "setting Lesson to false" means allow editing of equation
			if (subtype.equalsIgnoreCase ("LESSON"))
				initialToolProperties.setProperty ("AllowUserNewEquation", Boolean.FALSE);
			else
				initialToolProperties.setProperty ("AllowUserNewEquation", Boolean.TRUE);
		}

		if (subtype.equalsIgnoreCase ("LESSON")) {
			initialToolProperties.setProperty ("SendSkills", Boolean.TRUE);
		} else {
			initialToolProperties.setProperty ("SendSkills", Boolean.FALSE);
		}

		// if we are supposed to start off in Type In mode, set the flag now -
		// the following method propagates it to the cognitive model
		if (getBooleanProperty ("TypeInMode")) {
			// This only turns type-in on. A missing or false TypeInMode leaves the solver's
			// setting as it was and omits the key.
			solverTutor.setUseTypein (true);
			initialToolProperties.setProperty ("TypeInMode", Boolean.TRUE);
		}
		
		// ditto for auto-simplify
		boolean auto_simplify = getBooleanProperty ("AutoSimplify");
		// Unlike TypeInMode, AutoSimplify is always sent and pushed to the solver, so a missing
		// property turns it off.
		initialToolProperties.setProperty ("AutoSimplify", auto_simplify ? Boolean.TRUE : Boolean.FALSE);
		solverTutor.setAutoSimplify (auto_simplify);
		
		return initialToolProperties;
	}


	/** Starts the tutor. */
	public void start () {
		// check the goal
		String goal_name = (String)getProperty ("Goal");
		// Set before the menus are built below, because createSolverMenuItems chooses items by
		// goal. With no Goal property, the solver keeps whatever goal it already has.
		if (goal_name != null)
			solverTutor.setGoal (SolverGoal.getGoalByName (goal_name));
		
		// create or start the tutor
		if (tool_created) {
			// the tool already exists, so just send the properties
			StringMap initToolProperties = getInitialToolProperties();
			// Menus are built only on the first start. Later starts resend properties but do not
			// rebuild menus, so menu-related property changes then have no effect.
			SendMessage.sendSetToolProperties (getMessagingAddress(), initToolProperties);
		} else {
			// need to send the entire create
			super.start();
			
			// make note of the fact that the tool has now been created
			tool_created = true;
		
			// set up the tutor
			createSolverMenuItems();
		}
		
		// if this is a lesson, start the problem
		if (((String) getProperty ("Subtype")).equalsIgnoreCase ("LESSON"))
			solverTutor.startProblem (problem_equation);
	}


	/** Returns the type of this tutor. */
	public String getType() {
		// Always "Solver", whichever constructor ran.
		return "Solver";
	}


	/** Creates the goal node that checks the equations entered in the tool. */
	public void setGoalNodes() {
		if( Logger.LoggingOn ) Logger.log("tre.construct", "========== TRESolverTutor.setGoalNodes : expecting  " + numOfGoalNodes + " nodes");
		
		// The node data starts at stPos, which setSpecificData advances past the type and title
		// entries. One node is always created, whatever numOfGoalNodes says.
		PositionedVector node_data = new PositionedVector (data, stPos);
		GoalNode new_eq_goal_node = new GoalNode (this);
		new_eq_goal_node.setNodeData (node_data);
		new_eq_goal_node.setMessagingName (NEW_EQ_GOAL_NODE_NAME);
		// setOwnProperty finds this node by this name, upper-cased.
		addChild (new_eq_goal_node);
	}


	/** Starts a new problem with the equation stored under the given property name. */
	public void requestCreate (String property_name, StringMap properties) {
		if( Logger.LoggingOn ) Logger.log("TRESolverTutor.requestCreate: " + property_name + "; " + properties);
		// The named property must be present; a missing one throws on toString.
		solverTutor.startProblem (properties.getProperty (property_name).toString());
	}
	
		
	/**
	 * Builds the menubar for the simplification operations.
	 */
	protected void createSolverMenuItems() {
		// get the flags which control menu item visibility
		boolean useTopXformMenu = getBooleanProperty ("ShowTransformMenu");
		boolean useSimp = getBooleanProperty ("ShowSimplify");
		
		// always create the ERASE menu item
		sendCreateItem (SolverOperation.ERASE);

		// if this is a transformations-required goal (or the menu is requested), create the transformations menu
		if (isTransformationSolverGoal (solverTutor.getGoal()) || useTopXformMenu) {
			// create menu headings
			createTopLevelTransformationAndItems();
			
			// Forced true so a goal that needs transformations also gets the extra transformation
			// items below, not just the heading.
			useTopXformMenu = true;
		}
			
		// create the "Simplification" menu
		if( Logger.LoggingOn ) Logger.log("solverdebug", "TRESolverTutor.createSolverMenuItems. :: useTopXformMenu==[" + useTopXformMenu + "]");
		// The heading must be created before any item is addressed under the "simpmenu" label.
		sendCreateTopLevelMenu (SolverKeys.getString ("simpmenu"));
		
		// The two mixed-fraction goals return here. They get only their own Simplify items, with
		// none of the optional items or New equation items below. ERASE and any Transformations
		// menu are already created.
		if (solverTutor.getGoal().equals (SolverGoal.SIMPLIFY_ADDSUB_MIXED_EXPRESSION)) {
			createAddSubtractSimplificationMenuItems();
			return;
		} else if (solverTutor.getGoal().equals (SolverGoal.SIMPLIFY_MULTDIV_MIXED_EXPRESSION)) {
			createMultiplyDivideSimplificationMenuItems();
			return;
		} else
			createBaseSimplificationItems (useSimp);
		
		// create the rest of the normal menu items
		if (useTopXformMenu) {
			// transformations, this is all the normal, non-special other submenus
			
			if (solverTutor.getGoal().equals (SolverGoal.SOLVE_LOGEXP_EQUATION) || getBooleanProperty ("ShowSqrt"))
				sendCreateTransformationItem (SolverOperation.SQUAREROOT);
				
			// Items sent through sendCreateTransformationItem are addressed under the
			// Transformations heading, so they are only sent inside this block, where that heading
			// exists.
			if (getBooleanProperty ("CubeRoot"))
				sendCreateTransformationItem (SolverOperation.CUBEROOT);
				
			// used in solving quadratic/cubic equations?
			if (solverTutor.getGoal().equals (SolverGoal.SOLVE_QUAD_CUBIC_EQUATION) || getBooleanProperty ("ShowQuadraticOps")) {
				sendCreateTransformationItem (SolverOperation.QFT);
				// SPLIT and SEPPM are top-level items, not Transformations items.
				sendCreateItem (SolverOperation.SPLIT);
				sendCreateItem (SolverOperation.SEPPM);
			}
			
			if (getBooleanProperty ("ShowRaiseToPower"))
				sendCreateTransformationItem (SolverOperation.POWERBASE);
				
			// cross-multiply
			if (getBooleanProperty ("ShowCrossMultiply"))
				sendCreateTransformationItem (SolverOperation.CM);

			// log functions	
			if (solverTutor.getGoal().equals (SolverGoal.SOLVE_LOGEXP_EQUATION) || getBooleanProperty ("ShowLogFuncs"))
				createLogSubMenuAndItems();
				
			// trig functions
			if (solverTutor.getGoal().equals (SolverGoal.SOLVE_TRIG_EQUATION) || solverTutor.getGoal().equals (SolverGoal.TRIG_ID_SOLVE_EQUATION) || 
					getBooleanProperty ("ShowTrigFuncs")) {
				// Anything other than "Degree" (ignoring case), including a missing AngleMode,
				// means radians.
				String angle_mode = (String)getProperty ("AngleMode");
				boolean radians = true;
		
				if (angle_mode != null && angle_mode.equalsIgnoreCase ("Degree"))
					radians = false;
		
				createTrigSubMenuAndItems (!radians);
			}
		}

		// From here on, items go into the Simplify menu whether or not the Transformations menu
		// exists.
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_QUAD_CUBIC_EQUATION) || getBooleanProperty ("ShowFactor"))
			sendCreateSimplificationItem (SolverOperation.FACT);
	
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_QUAD_CUBIC_EQUATION) || getBooleanProperty ("ShowQuadraticOps"))
			sendCreateSimplificationItem (SolverOperation.FQ);
		
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_LOGEXP_EQUATION) || 
			solverTutor.getGoal().equals (SolverGoal.SOLVE_TRIG_EQUATION) || solverTutor.getGoal().equals (SolverGoal.TRIG_ID_SOLVE_EQUATION) || 
			getBooleanProperty ("ShowSubstConstants"))
			sendCreateSimplificationItem (SolverOperation.SC);
	
		if (getBooleanProperty ("RenameApplyExponent"))
			sendCreateSimplificationItem (SolverOperation.APROOT);
		
		if (getBooleanProperty ("ShowApplyExponent"))
			sendCreateSimplificationItem (SolverOperation.EXPON);

		if (solverTutor.getGoal().equals (SolverGoal.SIMPLIFY_RATIONAL_EXPRESSION) || 
			getBooleanProperty ("ShowRationalOps"))
			sendCreateSimplificationItem (SolverOperation.LCD);
	
		if (getBooleanProperty ("ShowRationalOps"))
			sendCreateSimplificationItem (SolverOperation.IVM);
	
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_LOGEXP_EQUATION) || getBooleanProperty ("ShowLogFuncs"))
			sendCreateSimplificationItem (SolverOperation.LOGPOW);
			
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_TRIG_EQUATION) || solverTutor.getGoal().equals (SolverGoal.TRIG_ID_SOLVE_EQUATION) || 
			getBooleanProperty ("ShowTrigFuncs"))
			sendCreateSimplificationItem (SolverOperation.TRIG_IDENT);
	
		if (solverTutor.getGoal().equals (SolverGoal.SOLVE_LOGEXP_EQUATION) ||
			solverTutor.getGoal().equals (SolverGoal.SOLVE_TRIG_EQUATION) || solverTutor.getGoal().equals (SolverGoal.TRIG_ID_SOLVE_EQUATION) ||  
			getBooleanProperty ("ShowLogFuncs") || getBooleanProperty ("ShowTrigFuncs"))
			sendCreateSimplificationItem (SolverOperation.EVAL);
			
		// If a standalone or a tool, enable the equation menu items.
		String subtype = (String)getProperty ("Subtype");
		if (subtype.equalsIgnoreCase ("STANDALONE") || subtype.equalsIgnoreCase ("TOOL")) {
			sendCreateItem (SolverOperation.NEW);
			sendCreateItem (SolverOperation.NEWEX);
		}
	}


	/**
	 * Returns true if this tutor's goal is a transformation solver goal
	 * (the student must manually transform in order to reach a solution).
	 * 
	 * @param goal the goal of this tutor
	 * @return true if this tutor's goal is a transformation solver goal
	 */
	private boolean isTransformationSolverGoal (SolverGoal goal) {
		// check each possible solver goal
		if (goal.equals (SolverGoal.DEFAULT_GOAL) ||
			goal.equals (SolverGoal.SOLVE_LINEAR_EQUATION) ||
			goal.equals (SolverGoal.SOLVE_LOGEXP_EQUATION) ||
			goal.equals (SolverGoal.SOLVE_TRIG_EQUATION) ||
			goal.equals (SolverGoal.TRIG_ID_SOLVE_EQUATION) || 
			goal.equals (SolverGoal.SOLVE_QUAD_CUBIC_EQUATION))
			return true;
			
		return false;
	}
	
	
	/** Creates the menu items for the 'Transformations' menu heading. */	
	private void createTopLevelTransformationAndItems() {
		// top level transformations
		sendCreateTopLevelMenu (SolverKeys.getString ("transmenu"));
		sendCreateTransformationItem (SolverOperation.ADD);
		sendCreateTransformationItem (SolverOperation.SUBTRACT);
		sendCreateTransformationItem (SolverOperation.MULTIPLY);
		sendCreateTransformationItem (SolverOperation.DIVIDE);
	}
	
	
	/**
	 * Creates the menu items for the base set of simplification
	 * commands.
	 * 
	 * @param useSimp true if the "Simplify" menu item is to be used
	 */
	private void createBaseSimplificationItems (boolean useSimp) {
		// Is the Simplify menu item to be used, or are there explicit menu items?
		if (useSimp) {
			sendCreateSimplificationItem (SolverOperation.SIMP);
		} else {
			sendCreateSimplificationItem (SolverOperation.CLT);
			sendCreateSimplificationItem (SolverOperation.MT);
			sendCreateSimplificationItem (SolverOperation.RF);
			sendCreateSimplificationItem (SolverOperation.RDS);
		}
		
		// The Distribute menu item may have to be supressed depending on the problem being solved.
		// If the exercise coder asks that this be supressed, then see if they've done so.
		// If not, then we add the menu item. If so, record that fact in case its on purpose.
		  
		if (!getBooleanProperty ("SupressDistribute")) {
			sendCreateSimplificationItem (SolverOperation.DISTRIBUTE);
		} else {
			if( Logger.LoggingOn ) Logger.log("solverdebug", "TRESolverTutor.createBaseSimplificationItems.useSimp :: Note: Distribute menu item supressed...");
		}
	}
	
	
	/**
	 * Create the simplification menu items used in the simplifying the addition and subtraction of fractions.
	 */
	private void createAddSubtractSimplificationMenuItems() {
		sendCreateSimplificationItem (SolverOperation.CLT);
		sendCreateSimplificationItem (SolverOperation.REGROUP);
		sendCreateSimplificationItem (SolverOperation.REWRITE_AS_MIXED);
		sendCreateSimplificationItem (SolverOperation.REWRITE_AS_IMPROPER);
		sendCreateSimplificationItem (SolverOperation.LCD);
		sendCreateSimplificationItem (SolverOperation.RF);
	}
	
	
	/**
	 * Create the simplification menu items used in the simplifying the multiplication and division of fractions.
	 */
	private void createMultiplyDivideSimplificationMenuItems() {
		sendCreateSimplificationItem (SolverOperation.REWRITE_AS_MIXED);
		sendCreateSimplificationItem (SolverOperation.REWRITE_AS_IMPROPER);
		sendCreateSimplificationItem (SolverOperation.RF);
		sendCreateSimplificationItem (SolverOperation.SIMP_ACROSS_FRACS);
		sendCreateSimplificationItem (SolverOperation.MT);
		sendCreateSimplificationItem (SolverOperation.IVM);
	}
	
	
	/**
	 * Create the menu items for the trigonometry sub-menu.
	 * 
	 * @param degree_mode should the angle mode be set to 'Degree'?
	 */
	private void createTrigSubMenuAndItems (boolean degree_mode) {
		sendCreateTransSubmenu (SolverKeys.getString ("trig"));
		sendCreateTrigTransItem (SolverOperation.SIN);
		sendCreateTrigTransItem (SolverOperation.COS);
		sendCreateTrigTransItem (SolverOperation.TAN);
		sendCreateTrigTransItem (SolverOperation.CSC);
		sendCreateTrigTransItem (SolverOperation.SEC);
		sendCreateTrigTransItem (SolverOperation.COT);
		sendCreateTrigTransDivider();
		sendCreateTrigTransItem (SolverOperation.ARCSIN);
		sendCreateTrigTransItem (SolverOperation.ARCCOS);
		sendCreateTrigTransItem (SolverOperation.ARCTAN);
		sendCreateTrigTransItem (SolverOperation.ARCCSC);
		sendCreateTrigTransItem (SolverOperation.ARCSEC);
		sendCreateTrigTransItem (SolverOperation.ARCCOT);
		
		// set the appropriate angle mode (1 is degree mode)
		if (degree_mode)
			SymbolManipulator.setAngleMode (1);
		
		// make sure that the solver symbol manipulator can handle all of the functions
		try {
			// The first failure skips the remaining activations, and it is only logged. The menu
			// items above stay in place.
			SymbolManipulator.activateFunction ("sin");
			SymbolManipulator.activateFunction ("cos");
			SymbolManipulator.activateFunction ("tan");
			SymbolManipulator.activateFunction ("csc");
			SymbolManipulator.activateFunction ("sec");
			SymbolManipulator.activateFunction ("cot");
			SymbolManipulator.activateFunction ("arcsin");
			SymbolManipulator.activateFunction ("arccos");
			SymbolManipulator.activateFunction ("arctan");
			SymbolManipulator.activateFunction ("arccsc");
			SymbolManipulator.activateFunction ("arcsec");
			SymbolManipulator.activateFunction ("arccot");
		} catch (BadExpressionError bee) {
			Logger.log ("TRESolverTutor.createTrigSubMenuAndItems: ***ERROR setting Trig functions within the SM: [" + bee + "]");
		}	
	}
	
	
	/**
	 * Create the menu items for the log sub-menu.
	 */
	private void createLogSubMenuAndItems() {
		sendCreateTransSubmenu (SolverKeys.getString ("log"));
		sendCreateLogItem (SolverOperation.CONVLOG);
		sendCreateLogItem (SolverOperation.CONVEXP);
		sendCreateLogDivider();
		sendCreateLogItem (SolverOperation.LOG);
		sendCreateLogItem (SolverOperation.LN);
		sendCreateLogItem (SolverOperation.LOGBASE);
	
		// now make sure that SM can handle the functions
		try {
			SymbolManipulator.activateFunction ("log");
			SymbolManipulator.activateFunction ("ln");
		} catch (BadExpressionError bee) {
			Logger.log ("TRESolverTutor.createLogSubMenuAndItems: ***ERROR setting LOG functions within the SM: [" + bee + "]");
		}	
	}
	
	
	/**
	 * Creates the appropriate Done menu items, based on the
	 * mode.  Also assigns the proper ALLDONE and DONE
	 * addresses.
	 * 
	 * @param doneMenuMode the mode to set in
	 */
	public void setDoneMenuMode (int doneMenuMode) {
		// clear out any existing done menu items
		clearExistingDoneMenu();
		
		// A single-variable equation in a literal-equation section is handled as DONE_LIT_EQ, so
		// it gets only the plain Done item and no classify menu.
		if (doneMenuMode == DONE_SINGLE_EQ && getBooleanProperty("LiteralEquationSection"))
			doneMenuMode = DONE_LIT_EQ;
					
		// put up the new mode
		String done_items_top_menu = SolverKeys.getString ("classifydone");
		
		// The cases fall through on purpose. DONE_SIMULT_EQ adds the All Done item, then takes the
		// shorter "classify" label from DONE_TOOL, then builds the classify menu in
		// DONE_SINGLE_EQ. So a simultaneous-equation tutor gets both All Done and the three
		// classify items, and only DONE_SINGLE_EQ keeps the "classifydone" label.
		switch (doneMenuMode) {
			case DONE_SIMP:
			case DONE_LIT_EQ: {
				// simply send the "Done" menu item
				sendCreateItem (SolverOperation.DONE);
				
				// store the address
				doneMenuAddr[0] = getMessagingAddress();
				// Kept so clearExistingDoneMenu can delete this item when the mode changes.
				doneMenuAddr[0].addAddressLevel (SolverOperation.DONE.getOpcode());
				
				break;
			} case DONE_SIMULT_EQ: {
				// send the "All Done" menu item
				sendCreateItem (SolverOperation.ALLDONE);

				// store the address
				doneMenuAddr[0] = getMessagingAddress();
				doneMenuAddr[0].addAddressLevel (SolverOperation.ALLDONE.getOpcode());
				// note the fall through
				
			} case DONE_TOOL: {
				// if we have a tool, everything will be the same except that we use the
				// simpler label for the menu
				done_items_top_menu = SolverKeys.getString ("classify");
				// note the fall through
				
			} case DONE_SINGLE_EQ: {
				// create the menu
				sendCreateTopLevelMenu (done_items_top_menu);
				
				// store the address
				doneMenuAddr[1] = getMessagingAddress();
				// The heading's address is kept so clearExistingDoneMenu can delete it; it must
				// match the label the menu was created with.
				doneMenuAddr[1].addAddressLevel (done_items_top_menu);
				
				// create the items
				sendCreateDoneItem (done_items_top_menu, SolverOperation.DONE);
				sendCreateDoneItem (done_items_top_menu, SolverOperation.DONEINFINITESOLUTIONS);
				sendCreateDoneItem (done_items_top_menu, SolverOperation.DONENOSOLUTION);
				break;
			} case DONE_NO_MENU: {
				// simply mark this operation as active, so that it is always available.
				activeOperations.add (SolverOperation.DONE_NO_MENU);
				break;
			} default: {
				if (Logger.LoggingOn)
					Logger.log ("TRESolverTutor.setDoneMenuMode: unsupported mode: " + doneMenuMode);
				// The old menu has already been cleared, so an unsupported mode leaves no Done
				// item of any kind.
				return;
			}
		}
	}
	
	
	/**
	 * Removes the existing Done, All Done, and Done menu items.
	 */
	private void clearExistingDoneMenu() {
		// remove any existing menu items
		for (int i = 0; i < doneMenuAddr.length; i++) {
			// Each slot is cleared after its delete, so a second call sends no further deletes.
			if (doneMenuAddr[i] != null) {
				SendMessage.sendDelete (doneMenuAddr[i]);
				doneMenuAddr[i] = null;
			}
		}

		// remove the associated operations from the active hash
		activeOperations.remove (SolverOperation.DONE);
		activeOperations.remove (SolverOperation.DONEINFINITESOLUTIONS);
		activeOperations.remove (SolverOperation.DONENOSOLUTION);
		activeOperations.remove (SolverOperation.ALLDONE);
	}
				
	
	/**
	 * Creates a top level menu with the specified label.
	 * 
	 * @param menu_label the label for the new menu heading
	 */
	private void sendCreateTopLevelMenu (String menu_label) {
		sendCreateMenu (getMessagingAddress(), menu_label);
	}


	/**
	 * Creates an item under the top-level menu.
	 * 
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateItem (SolverOperation opcode) {
		sendCreateMenuItem (getMessagingAddress(), opcode);
	}


	/**
	 * Creates an item under the Simplify menu heading.
	 * 
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateSimplificationItem (SolverOperation opcode) {
		MessagingAddress addr = getMessagingAddress();
		// The label must be the same "simpmenu" string the heading was created with, or the item
		// has no parent.
		addr.addAddressLevel (SolverKeys.getString ("simpmenu"));
		sendCreateMenuItem (addr, opcode);
	}
	
	
	/**
	 * Creates an item under the Transformations menu heading.
	 * 
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateTransformationItem (SolverOperation opcode) {
		MessagingAddress addr = getMessagingAddress();
		addr.addAddressLevel (SolverKeys.getString ("transmenu"));
		sendCreateMenuItem (addr, opcode);
	}
	
	
	/**
	 * Creates an item under the "Done?" menu heading.
	 * 
	 * @param menu_label the label of the menu heading
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateDoneItem (String menu_label, SolverOperation opcode) {
		MessagingAddress addr = getMessagingAddress();
		addr.addAddressLevel (menu_label);
		sendCreateMenuItem (addr, opcode);
	}


	/** Creates an item under the Trig submenu for the divider. */
	private void sendCreateTrigTransDivider() {
		sendCreateTrigTransItem (null);
	}

	
	/**
	 * Creates an item under the Trig submenu.
	 * 
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateTrigTransItem (SolverOperation opcode) {
		MessagingAddress addr = getMessagingAddress();
		addr.addAddressLevel (SolverKeys.getString ("transmenu"));
		// Two levels: the Transformations label, then the "trig" key label. They must match the
		// labels the menus were created under.
		addr.addAddressLevel (SolverKeys.getString ("trig"));
		sendCreateMenuItem (addr, opcode);
	}

	
	/** Creates an item under the Log submenu for the divider. */
	private void sendCreateLogDivider() {
		sendCreateLogItem (null);
	}
	
	
	/**
	 * Creates an item under the Log submenu.
	 * 
	 * @param opcode the opcode for this menu item
	 */
	private void sendCreateLogItem (SolverOperation opcode) {
		MessagingAddress addr = getMessagingAddress();
		addr.addAddressLevel (SolverKeys.getString ("transmenu"));
		addr.addAddressLevel (SolverKeys.getString ("log"));
		sendCreateMenuItem (addr, opcode);
	}
	
	
	/**
	 * Creates a submenu with the specified label.
	 * 
	 * @param submenu_label the label for the new menu heading
	 */
	private void sendCreateTransSubmenu (String submenu_label) {
		MessagingAddress addr = getMessagingAddress();
		addr.addAddressLevel (SolverKeys.getString ("transmenu"));
		sendCreateMenu (addr, submenu_label);
	}
	
	
	/**
	 * Creates a menu item with the appropriate opcode string.
	 * 
	 * @param addr the address to receive this message
	 * @param opcode the opcode for the requested menu item (or 'null' for a divider)
	 */
	private void sendCreateMenuItem (MessagingAddress addr, SolverOperation opcode) {
		// The String overload turns null into a divider with no name.
		sendCreateMenuItem (addr, opcode == null ? (String)null : opcode.getOpcode());
		// Dividers pass null, and null is added here too. HashSet accepts it, so getValidActions
		// may return a null element.
		activeOperations.add (opcode);
	}
	
	
	/** Creates a menu item with the appropriate opcode string. */
	private void sendCreateMenuItem (MessagingAddress addr, String opcode) {
		StringMap init_properties = new StringMap();
		
		if (opcode == null)
			init_properties.setProperty ("divider", Boolean.TRUE);
		else
			init_properties.setProperty ("name", opcode);
		
		SendMessage.sendCreate (addr, "menuitem", init_properties);
	}


	/** Sends the appropriate Create message to create a menu heading with the specified label. */
	private void sendCreateMenu (MessagingAddress addr, String label) {
		// create the initial properties out of the menu label
		StringMap init_properties = new StringMap ("name", label);
		
		// send the create
		SendMessage.sendCreate (addr, "menu", init_properties);
	}
	
	
	/** Sets the specified property to the specified value. */
	public void setOwnProperty (String param_name, Object param_value) {
		if( Logger.LoggingOn ) Logger.log("setproperty", "TRESolverTutor.setOwnProperty : " + param_name + " = " + param_value);
		// Stored through the superclass first, so the special handling below sees the property
		// already set.
		super.setOwnProperty (param_name, param_value);
		
		// The equation check runs only while sendSetProperty is false. If the goal node does not
		// match exactly, the tool's Equation is overwritten with the replacement string.
		if (param_name.equalsIgnoreCase ("Equation") && !sendSetProperty) {
			// make sure that the equation is okay and send off to exercise
			GoalNode new_eq_goal_node = (GoalNode)includedObjects.get (NEW_EQ_GOAL_NODE_NAME.toUpperCase());
			MatchResult result = new_eq_goal_node.noteValueSet (param_value.toString(), new_eq_goal_node);
			
			if (!result.isExact) {
				List proplist = new ArrayList();
				List proplist2 = new ArrayList();
				proplist.add ("Equation");
				proplist2.add (result.replacementString);
				// The two lists are paired by index: key "Equation" with the replacement value.
				SendMessage.sendSetProperty (getMessagingAddress(), new StringMap (proplist, proplist2));
			}
		} else if (param_name.equalsIgnoreCase ("UpdateSkill")) {
			// update the skillometer with two pieces of information:
			// skill name and skill value
			List proplist = CollectionUtils.convert2List (param_value);
			// param_value must convert to a list of at least two strings: skill name first, then
			// value.
			updateSkillometer ((String)proplist.get(0), (String)proplist.get(1));
		} else if (param_name.equalsIgnoreCase ("SetHintCount")) {
			// update the static count of the number of hints used
			Tutor.numOfHints = (Integer)param_value;
		} else if (param_name.equalsIgnoreCase ("SetBugCount")) {
			// update the static count of the number of bugs received
			Tutor.numOfBugs = (Integer)param_value;
		} else if (param_name.equalsIgnoreCase ("CltPmWholeSide")) {
			// On a format error the old flag is kept and the solver is not updated.
			try {
				// get the value
				cltPmWholeSide = DataConverter.getBooleanValue (param_name, param_value);
				// send it to the solver tutor
				solverTutor.setCltPmWholeSide (cltPmWholeSide);
			} catch (DataFormattingException e) { 
				Logger.log (e); 
			}
		}
	}


	/**
	 * Start a tutor to provide a scratchpad for the specified
	 * transformation operation, on the specified data.
	 * 
	 * @param operation the transformation operation to perform on the specified data
	 * @param opData the data from the solver, used to initialize the data in the pad
	 * @param side_by_side whether or not the scratchpad is side by side with the solver
	 * @param side the side in the solver (0 for the left side)
	 */
	public void startScratchpad (SolverOperation operation, Object opData, boolean side_by_side, int side) {
		// create the scratchpad and start it on the given data
		if( Logger.LoggingOn ) Logger.log("TREST.sS: operation: " + operation + "; opData: " + opData);
		
		Tutor scratchpad = null;
		
		// figure out which kind of scratchpad to create
		if (operation == SolverOperation.MT) {

			// These defaults mean that if removeExtraParens throws, the plain PM scratchpad is
			// chosen. If the exception comes later, whatever values were already computed still
			// count.
			boolean canCombineWhole=true;
			
			String is_whole_frac_str = "false";

			String operation_data = opData.toString();
			try{
				String remove_extra_parens = sm.removeExtraParens(operation_data);
				canCombineWhole = sm.canMultiplyThroughWhole(remove_extra_parens);
				// The script is run on the raw operation data, not on the paren-stripped string
				// used just above.
				is_whole_frac_str = sm.runScript ("SomeAre_WholeFractionOrRatio", opData.toString());
			}catch(Exception e){
				Logger.log("Ignoring exception while figuring out which form of combine like terms to use");
				Logger.log(e);
			}
				
			// The R scratchpad takes precedence. The side variant is used only when cltPmWholeSide
			// is set and the expression cannot be multiplied through whole.
			if( is_whole_frac_str.equalsIgnoreCase (TREConstants.TRUE) ) {
				scratchpad = PM_R_ScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
			}else if(cltPmWholeSide==true&&canCombineWhole==false){
				scratchpad = PMSideScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
			}else {
				scratchpad = PMScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );

			}
		}
		else if(operation == SolverOperation.FQ){
			scratchpad = FQScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
		}	
		else if( operation == SolverOperation.CLT ){
			 int CLTOption = 0;
				
			 boolean canCombineWhole = true;
			
			try{
				String opdata = sm.removeExtraParens(opData.toString());
				//can we do this in one step?
				canCombineWhole = sm.canCombineLikeTermsWhole(opdata);

				String is_whole_frac_or_rational_str = sm.runScript ("AllAre_WholeFractionOrRatio", opdata );
				
				String is_whole_frac_str = sm.runScript ("AllAre_WholeFraction", opdata );
				String is_lcd_str = sm.runScript ("canRewriteLCDWhole",opdata);
				
				// use the ratio scratchpad unless the fractions can all be rewritten over an LCD
				if( (is_whole_frac_str.equalsIgnoreCase("false") || is_lcd_str.equalsIgnoreCase("false")) &&
						is_whole_frac_or_rational_str.equalsIgnoreCase (TREConstants.TRUE)) {
					 // The ratio scratchpad is used when every term is whole, fraction or ratio,
					 // but the terms are not all whole-fraction or cannot all be rewritten over an
					 // LCD. For example, results "true", "true", "false" for the three scripts
					 // select ratio. All "true" keeps CLTOption at 0.
					 CLTOption = 1;
				 }
			
			}catch(Exception e){
				Logger.log("Ignoring exception while figuring out which form of combine like terms to use");
				Logger.log(e);
			}
				
			// If an exception was logged above, CLTOption is still 0 and canCombineWhole keeps its
			// last value, so one of the two non-ratio scratchpads is used.
			if( CLTOption==0  ) {
				if(cltPmWholeSide ==true&&canCombineWhole==false){
					scratchpad = CLTSideScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
				}else{
					scratchpad = CLTScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
				}
			}else{
				scratchpad = CLT_R_ScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
			}
		}
		else if( operation == SolverOperation.DISTRIBUTE ) {
			try {
				boolean onlyParensOrSigns = false;
				String dist_str = opData.toString();

				// When onlyParensOrSigns is true, no scratchpad is opened. The solver step is
				// finished at once with the expression after extra parens and double signs are
				// removed.
				if( sm.canRemoveExtraParens( dist_str ) || sm.canRemoveDoubleSigns( sm.removeExtraParens( dist_str ) ) ){ 
					onlyParensOrSigns=true;
				}
				
				String simpDist = sm.removeDoubleSigns(sm.removeExtraParens( dist_str ) );
				
				if(Logger.LoggingOn) Logger.log("TRESolverTutor.startScratchpad: simpDist: " + simpDist);
				
				
				if( onlyParensOrSigns ) {
					// scratchpad stays null on this path, so the "unable to create tutor" line at
					// the end is logged here as well.
					solverTutor.finishScratchpad( operation, dist_str, simpDist,simpDist );
				} else {
					scratchpad  = DistScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
				}
			}catch(BadExpressionError bee){
				Logger.log("tre.run",bee);
				scratchpad  = DistScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
			}
		}
		else if( operation == SolverOperation.RF ) {
			scratchpad = SFScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
		}
		else if( operation == SolverOperation.LCD ) {
			scratchpad = LCDScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
		}
		else if( operation == SolverOperation.FACT ||operation == SolverOperation.FACTOR_IN_TESTMODE ) {
			scratchpad = FAScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
		}
		else if( operation == SolverOperation.QFT ) {
			scratchpad = QFT_ScratchpadCreator.startScratchpad( opData, getTopTutor(), side_by_side );
			// This runs after the scratchpad has been built on the full data. From here on the stored
			// data, the skill key and the data passed back to finishScratchpad are the nonzero
			// side only.
			opData = QFT_ScratchpadCreator.getNonzeroSide(opData.toString());
			
		}
		// Any operation not matched above leaves scratchpad null, and nothing is stored or
		// started.
		if( scratchpad != null ) {
			// store this scratchpad
			scratchpadTutor = scratchpad;
			// keep track of the operation and original data
			scratchpadOperation = operation;
			scratchpadData = opData;
			
			// register solver tutor to listen for skillometer updates from the the scratchpad tutor
			scratchpad.addSkillListener( this );
			
			// if this operation/data combo has been seen before, tell the new tutor to not update the skillometer
			if( skilledExpressions.contains( scratchpadOperation + "$" + scratchpadData ) )
				scratchpad.setCanUpdateMySkillometer( false );
			
			//TODO the tutor should read the 'side' property to create
			// correct scratchpad when side by side
			if( side_by_side ) {
				// Side 0 is left. Any other value is treated as right.
				if( side == 0 ) 
					scratchpad.setToolProperty( "side", "left" );
				else
					scratchpad.setToolProperty( "side", "right" );
			}
			
			// Started last, so the listener, skillometer flag and side property are already set
			// when the tool is created.
			scratchpad.start();
		} else
			Logger.log("TREST.sS: unable to create tutor for operation: " + operation);
	}





	/** Keep track of skill/values for tutors created for scratchpads. */
	public void skillUpdated( String skill, String value ) {
		// The skill and value are ignored; only the current operation/data pair is recorded. With
		// no scratchpad active, the recorded key is "null$null".
		skilledExpressions.add( scratchpadOperation + "$" + scratchpadData);
	}





	/** Receives an action request from one of the tutors in this workspace. */
	public void actionRequest( String action_name, StringMap properties ) {
		// check for the "scratchpad finished" message
		if( action_name.equalsIgnoreCase("Scratchpad_finished") ) {
			Logger.log("tre.run","TRESolverTutor.actionRequest: got Scratchpad Finished action" );

			// get the final result
			String final_answer = null;
			
			// get the final scratchpad info (answer and intermediate node values, if qft)
         if( scratchpadOperation== SolverOperation.QFT ) {
				// A QFT scratchpad has no FinalAnswer node. The answer is assembled from three
				// sub-goal nodes instead.
				GoalNode num1_factor_answer_node = scratchpadTutor.getGoalNodeByInterName("num1-factor-node");
				GoalNode num2_factor_answer_node = scratchpadTutor.getGoalNodeByInterName("num2-factor-node");
				GoalNode den1_factor_answer_node = scratchpadTutor.getGoalNodeByInterName("den1-factor-node");
				
				try {
					String num1 = num1_factor_answer_node.getProperty("StudentValue").toString();
					String num2 = num2_factor_answer_node.getProperty("StudentValue").toString();
					String den1 = den1_factor_answer_node.getProperty("StudentValue").toString();
					
					// For example, num1 "3", num2 "5" and den1 "2" give "([3] ± sqrt(5))/[2]".
					final_answer = "([" + num1 + "] \u00b1 sqrt(" + num2 + "))/[" +
										den1 + "]";
					Logger.log("tre.run","TRESolverTutor.actionRequest: final answer: " + final_answer);
				} catch (NullPointerException npe) {
					Logger.log("tre.run","TRESolverTutor.actionRequest: no final answer sub-goal nodes in qft scratchpad: " + scratchpadTutor);
				}
			} else if (scratchpadTutor != null) {
				GoalNode fa_node = scratchpadTutor.getGoalNodeByInterName("FinalAnswer");
				
				if( fa_node != null ) {
					// Unlike the QFT branch, a missing StudentValue here is not caught.
					final_answer = fa_node.getProperty("StudentValue").toString();
					
					if( Logger.LoggingOn )
						Logger.log("tre.run", "TREST finish scratchpad: BEFORE final answer: " + final_answer);
					
					try{
						// Double signs are removed first, then 1x coefficients. If either fails,
						// the answer is kept exactly as the student entered it.
						final_answer = sm.remove1xCoeffs(sm.removeDoubleSigns(final_answer));
					}catch( BadExpressionError e){
						// keep the answer as the student entered it
					}
					
					if( Logger.LoggingOn )
						Logger.log("tre.run", "TREST finish scratchpad: AFTER final answer: " + final_answer);
				} else {
					Logger.log("tre.run","TRESolverTutor.actionRequest: no FinalAnswer goal node in scratchpad: " + scratchpadTutor);
				}
			}

			// finish the scratchpad and hand the student's result back to the solver		
			SolverOperation operation = scratchpadOperation;
			// Copied before deleteScratchpad clears the fields they come from.
			Object original_data = scratchpadData;
			
			deleteScratchpad();
			
			// With no answer, the solver is not told and its problem is left unchanged.
			if( final_answer != null )
				solverTutor.finishScratchpad( operation, original_data.toString(), final_answer,final_answer);
			
		// if the scratchpad was canceled, delete the scratchpad silently
		} else if( action_name.equalsIgnoreCase( "Scratchpad_canceled") ) {
			// Cancelling only removes the scratchpad; the solver is not called.
			deleteScratchpad();		
		} else
			super.actionRequest( action_name, properties );
	}


	/** Deletes the current scratchpad tutor. */	
	private void deleteScratchpad() {
		if( scratchpadTutor != null ) {
			// Unregistered first so the deleted tutor no longer reports to skillUpdated.
			scratchpadTutor.removeSkillListener( this );
			
			getTopTutor().deleteTutor( scratchpadTutor );
		}

		// Cleared even when no scratchpad existed, so foundNextStep and sendNextHint fall back to
		// the superclass.
		scratchpadTutor = null;
		scratchpadOperation = null;
		scratchpadData = null;
	}








	/**
	 * Overrides the Tutor version of this method, to grab the problem
	 * equation if this is a Lesson.
	 * 
	 * @param received the data received for this tutor
	 */
	public synchronized void readData (Vector received) {
		// get the subtype
		String subtype = (String)getProperty ("Subtype");
		
		// if we have no subtype, this is an error -- but not a severe one
		if (subtype == null) {
			// With no subtype, the received data is dropped entirely and the superclass never
			// parses it.
			Logger.log ("Subtype is null");
		} else if (subtype.equalsIgnoreCase ("LESSON")) {
			// take the expression at position 1 as the problem equation -- don't do anything yet -- wait until we
			// get the start question in order to be sure learning factors will be in place
			problem_equation = (String)received.elementAt (1);
		} else {
			// try the superclass method
			super.readData (received);
		}
	}


	/** Returns the value of the scratchpad found-next-step flag. */
	public boolean foundNextStep( boolean logOnly ) {
		// While a scratchpad is open, every step counts as found.
		if( scratchpadTutor == null )
			return super.foundNextStep( logOnly );
				
		// everything must be okay, since a scratchpad is active
		if( Logger.LoggingOn ) Logger.log("tre.run","TRESolverTutor.foundNextStep: scratchpad is active, so returning true: " + scratchpadTutor);
		return true;
	}


	
	/** Resets this tutor. */
	public void reset() {
		// skilledExpressions is replaced, so skillometer suppression starts fresh. An active
		// scratchpad tutor is not deleted here; only the references are dropped. The menus'
		// operations stay active: the tool keeps its menus, and a later start does not rebuild them.
		problem_equation = null;
		skilledExpressions = new HashSet ();
		scratchpadTutor = null;
		scratchpadOperation = null;
		scratchpadData = null;
		
		// Local state is cleared before the superclass reset.
		super.reset();
	}


	
	/**
	 * Overrides superclass method so that this can pass on the
	 * sendNextHint command if it's applicable.
	 */
	public boolean sendNextHint() {
		// While a scratchpad is active, the hint request always gets this fixed message at the
		// scratchpad's address instead of a solver hint.
		if( scratchpadTutor == null )
			return super.sendNextHint();
		
		// there is an active scratchpad -- send a message to it informing it that it is done
		Message hint = new Message( ScratchpadConstants.SCRATCHPAD_COMPLETE_HINT );
		if( Logger.LoggingOn ) Logger.log("tre.run","TRESolverTutor.sendNextHint: active scratchpad; sending message: " + hint);		
		SendMessage.sendShowHintMessage( scratchpadTutor.getMessagingAddress(), hint.getTutorMessagesAsArray(), 0 );
		
		return true;
	}





	/**
	 * This method is overridden for three reasons:
	 * 1) to release the student into the wild when the step is not required
	 * 2) to return correct values regarding Solver's done-ness
	 * 3) to pass the message structure, in order for special messages (eg., from SP) to be handled
	 */
	protected NextStep getNextStep( boolean which, boolean forceHint, boolean notRequired, GoalNode offending_goal_node ) {		
		String subtype = (String)getProperty ("Subtype");
		
		// 1a) if the step is not required and this is NOT a lesson, return null
		if( notRequired && (! subtype.equalsIgnoreCase ("LESSON")) ) {
			if( Logger.LoggingOn ) Logger.log("tre.run","TRESolverTutor.getNextStep: non-req'd case: returning null");
			return null;
		}
			
		// create a NextStep to return
		NextStep next_step = new NextStep();
		
		// 1b) try to get the next step; return null if it can't be determined
		try {
			// A NullPointerException from the solver is treated as "no next step can be
			// determined".
			next_step.saiMatched = solverTutor.getNextStep ("Solver");
		} catch (NullPointerException npe) {
			return null;
		}
		
		// 2) if the next step is a 'done' step and nothing is left to classify, return null
		if (solverTutor.isDoneStep(next_step.saiMatched) && !solverTutor.hasUnclassifiedSolutions()) {
			if( Logger.LoggingOn ) Logger.log("TRESolverTutor.getNextStep: solver is done; returning null");
			
			return null;
		} 
		
		// otherwise attach the hint messages
		else {
			// stick the text of the message in the Message structure for the 'next step'
			try {
				String[] hintMessages = solverTutor.getHintMessage (next_step.saiMatched);			
				
				// With no hint text, message stays unset and the step is returned without one.
				if (hintMessages != null && hintMessages.length > 0) {
					next_step.message = new Message();
                    
					for (int i = 0; i < hintMessages.length; i++)
						next_step.message.addMessage (hintMessages[i], null);
                }
			} catch (InvalidStepException ise) {
				// The step is still returned, without a message.
				Logger.log (ise);
			}
		}
			
		if( Logger.LoggingOn ) Logger.log("tre.run","TRESolverTutor.getNextStep: returning: " + next_step);
		return next_step;
	}




	/** Returns the value of the property as a boolean - or false if there is no property with the given name. */
	private boolean getBooleanProperty (String name) {
		// Parsed with Boolean.valueOf on the string form, so only "true" in any case gives true;
		// "yes" or "1" give false.
		Object propertyValue = getProperty (name);
		
		if (propertyValue == null)
			return false;
		else
			return (Boolean.valueOf (propertyValue.toString())).booleanValue();
	}


	
	/**
	 * Returns an array of the valid actions that the student
	 * could currently take, based on the current set of menus.
	 * 
	 * @return an array of the valid actions that the student could
	 *         currently take
	 */
	public SolverOperation[] getValidActions() {
		return (SolverOperation[])activeOperations.toArray (new SolverOperation [0]);
	}


	
	/**
	 * Returns the message explaining why the problem is not done yet.
	 */
	public String getNotDoneJITMessage() {
		Rule rule = null;
		String message = null;
				
		// what's the next step?
		String step = solverTutor.getNextStep ("Solver").getAction();
		
		// Unlike getNextStep above, a NullPointerException from solverTutor.getNextStep is not
		// caught here. Any of the three done actions means the work is finished but unclassified.
		if (step.equalsIgnoreCase (SolverOperation.DONE.getOpcode()) || step.equalsIgnoreCase (SolverOperation.DONENOSOLUTION.getOpcode()) ||
			step.equalsIgnoreCase (SolverOperation.DONEINFINITESOLUTIONS.getOpcode())) {
			// if this is 'done' (NS or IS), return a message indicating that the problem is not complete
			message = "You have to classify your solution(s) before this problem is considered 'Done'.";
		} else {
			// this is not a 'done' action -- that means that they're just not done -- get the JIT message
			rule = RuleDefiner.getStrategicBugRules (true, solverTutor.getGoal()).findRuleToFire (solverTutor.getCurrentProblem(), SolverOperation.DONE, null, null, "");
			
			// The strategic bug rules for the current goal are asked which rule would fire on a
			// Done action for the current problem.
			if (rule != null) {
				// match found - send off strategic bug message
				message = CL_TutorMessage.makeMessageArray (rule.getMessages (solverTutor.getCurrentProblem()))[0].getMessageText();
			} else {
				// return a general message
				message = "You need to complete the " + getID() + ".";
			}
		}
		
		return message;
	}


	
	/**
	 * Evaluates any compound skills at done.
	 * @param toClassifyOnly flag passed in by the caller (only logged)
	 */
	public void evaluateCompoundSkillsAtDone (String toClassifyOnly) {
		// The argument is only logged; a Done action is checked unless the solver is done already.
		if (Logger.isLoggingOn())
			Logger.log ("solverdebug", "TRESolverTutor.evaluateCompoundSkillsAtDone.flag :: Called with param [" + toClassifyOnly + "]");
			
		// check a 'done' action in the solver tutor
		if (solverTutor.hasUnclassifiedSolutions())
			solverTutor.checkStudentAction (SolverOperation.DONE, null);
	}
}
