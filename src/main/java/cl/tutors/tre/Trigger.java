package cl.tutors.tre;

import cl.tutors.tre.trigger.CompoundSkillTriggerAction;
import cl.tutors.tre.trigger.TutorVariableTriggerAction;
import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Base class for triggers that perform some action (such as the GoalNodeTriggerAction)
 */

public abstract class Trigger implements java.io.Serializable {

  protected TriggerActionable action = null;

  protected TutorManager topTutor;
  protected GoalNode goalNode = null;

  private GoalNodeCondition condition = null;

  private String name = "unknown";

  public Trigger() {
  }
  public Trigger(GoalNodeCondition cond) {
    this.condition = cond;
  }
   
  public Trigger(GoalNodeCondition cond, String name) {
    this(cond);
    this.name = name;
  }
  
  /**
   * NOTE: must set associated goalnode and top level tutor node before calling perform()
   */
	public void readInCondition(PositionedVector inFile) {
		int actionType;

		try {
			actionType = ValueExtractor.getIntValue(inFile.nextElement());
			Tutor.outputString("Trigger: actionType = " + actionType
					+ " stPos = " + inFile.getPosition());
			
			switch (actionType) {
			case 3: //value mod by const
				this.action = new ValueModTriggerAction(true, this);
				break;
			case 14:
				this.action = new ValueMod_MD_TriggerAction("MULTIPLY", this);
				break;
			case 15:
				this.action = new ValueMod_MD_TriggerAction("DIVIDE", this);
				break;
			case 17:
				this.action = new ValueModByVarTriggerAction(this);
				break;
			case 12: //value mod by old const
				this.action = new OldValueModByVarTriggerAction(true, this);
				break;
			case 4: // value mod by di const
				this.action = new ValueModTriggerAction(false, this);
				break;
			case 13: // value mod by old di const
				this.action = new OldValueModByVarTriggerAction(false, this);
				break;
			case 16: // value mod by the current entry
				this.action = new ValueModCurrentEntryTriggerAction(this);
				break;
			case 10:
				this.action = new ListModTriggerAction(true, this);
				break;
			case 11:
				this.action = new ListModTriggerAction(false, this);
				break;
			case 8: //send msg to features/tools
			case TREConstants.TOOL_MESSAGE_TRIGGER:
			   // topTutor is captured now, so setTopTutor must be called before readInCondition;
			   // later calls do not reach this action.
			   this.action = new ToolMessageTriggerAction(this, topTutor);
			   break;
			case 9: // reset the goal node
				this.action = new ResetGoalNodeTriggerAction(this);
				break;
			case 1:
			case TREConstants.SET_GOALNODE_PROPERTY_TRIGGER:
		    this.action = new GoalNodeTriggerAction(this);
				break;
			case 2:
				this.action = new VarTriggerAction(this);
				break;
			case TREConstants.COMPOUND_SKILL_TRIGGER: // special case for compound skills
			  this.action = new CompoundSkillTriggerAction(this);
			  break;
			case TREConstants.TUTOR_VARIABLE_TRIGGER: // assignment to variable on top tutors
				this.action = new TutorVariableTriggerAction(this);
				break;
			
			}

			// The code must be one of the cases above. Otherwise action keeps its old value, and
			// if that is null this throws NullPointerException, which is not caught below.
			this.action.readInData(inFile);
		} catch (java.lang.NumberFormatException ne) {
			// This also catches NumberFormatException thrown while the action reads its data. That
			// data may then be only partly read.
			Tutor.outputError( inFile.getExceptionDesc("actionType in Trigger : "
					+ ne.getMessage()));
		}

	}


  public void setTopTutor(TutorManager node){
    this.topTutor = node ;
  }

  public void setGoalNode(GoalNode node){
    this.goalNode = node;
  }
  
  public GoalNode getGoalNode(){return goalNode;}

  /**
   * performs the action; topTutor must have been set via setTopTutor
   */
  public void perform() {
    Logger.log("tre.run", "performing trigger...");


    try {
      // Only NoSuchFieldException is caught and logged; other exceptions propagate.
      this.action.performAction(topTutor);
    } catch (NoSuchFieldException e) {
      if (Logger.LoggingOn) {
        Logger.log("tre.run", "TRIGGER "+ toString() +"  on condition "+ getName()+
                   "  got exception : " + e.toString());
      }
    }

  }

  public String getDescription() {
    return "trigger of unknown type";
  }

  public String getName() {
    // Built from the description and condition, while toString uses the name.
    return ((this.condition == null) ? "<" + getDescription() + " for <null goal condition> >" : "<" + getDescription() + " for " + condition + ">");
  }

  public String toString() {
    return "<Trigger: " + name + ">";
  }

  /**
   * The on* hooks do nothing here.
   */
  public void onCompletion() {}

  public void onError(int errorID) {}

  public void onHint(int level) {}

  public void onSpecialCondition() {}

  /**
   * The condition and name are kept; only the action and references are released.
   */
  public void delete() {
    if(action != null){
      action.delete();
    }
    topTutor = null;
    goalNode = null;
  }
}
