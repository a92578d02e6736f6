package cl.tutors.tre;

import cl.communication.AddressableNode;
import cl.communication.MessageObject;
import cl.communication.MessagingAddress;
import cl.communication.SendMessage;
import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;
import cl.utilities.basic.PositionedVector;

import java.util.ArrayList;
import java.util.List;

/** 
 * trigger action that sends a message to a set of tools/addresses
 */
public class ToolMessageTriggerAction implements TriggerActionable, java.io.Serializable {
  /**
   * Filled only by readInData, which must run before performAction.
   */
  private MessagingAddress[] addrs;
  private AddressableNode[] nodes;

  private Trigger trigger; //the trigger this is associated with
  private String verb;
  private List parameterNames, parameterValues,parameterTypes;
  private TutorManager topTutor;

  /** 
   * pass in trigger that this is to be attached to; its goalnode
   * supplies the values substituted into the message parameters
   *
   * we also need a reference to top level tutor, so we can get references to
   * included tutors
   */
  public ToolMessageTriggerAction(Trigger trigger, TutorManager topTutor) {
    this.trigger = trigger ;
    parameterNames = new ArrayList();
    parameterValues = new ArrayList();
    parameterTypes = new ArrayList();
    this.topTutor = topTutor;
  }

  public Trigger getTrigger() { return trigger; }

  /**
   * reads message trigger
   */
  public void readInData(PositionedVector inFile) {
    verb = ValueExtractor.getStrValue(inFile.nextElement());
    Logger.log("tre.construct", "message verb is " + verb);

    int cnt = 0;
    try{
      cnt = ValueExtractor.getIntValue(inFile.nextElement());
    }catch (NumberFormatException ne){
      // On a bad count Tutor.outputError throws, so nothing more is read.
      Tutor.outputError(inFile.getExceptionDesc("ToolMessageTriggerAction : " + ne.getMessage()));
    }
    Logger.log("tre.construct", "will send message to " + cnt + " objects");

    int addrCnt = 0;
    int nodeCnt = 0;
    Object[] refs = new Object[cnt];
    //first read all refs as objects, then move into correct arrays
    for (int i = 0; i < cnt; i++) {
      refs[i] = FileLoader.readObjectReference(inFile, topTutor);
      // References that are neither kind, such as null, are counted in neither array and are
      // dropped. Counting first sizes both arrays exactly.
      if (refs[i] instanceof MessagingAddress) {addrCnt++;}
      else if (refs[i] instanceof AddressableNode) {nodeCnt++;}
    }
    //now constuct arrays of addresses and nodes
    addrs = new MessagingAddress[addrCnt];
    nodes = new AddressableNode[nodeCnt];
    int ai = 0;
    int ni = 0;
    for (int i = 0; i < refs.length; i++) {
      if (refs[i] instanceof MessagingAddress) {addrs[ai++] = (MessagingAddress) refs[i];}
      else if (refs[i] instanceof AddressableNode) {nodes[ni++] = (AddressableNode) refs[i];}
    }
    
    // A bad number here is not caught, and the NumberFormatException reaches the caller.
    int parameterNum = ValueExtractor.getIntValue(inFile.nextElement());
    Logger.log("tre.construct", parameterNum + " parameters in message");
    for (int i = 0; i < parameterNum; i++) {
      parameterNames.add(ValueExtractor.getStrValue(inFile.nextElement()));
      parameterTypes.add(ValueExtractor.getStrValue(inFile.nextElement()));
      // Values are kept as templates and filled in from the goal node each time performAction
      // runs.
      parameterValues.add(new ParameterizedValue(ValueExtractor.getStrValue(inFile.nextElement()), this.getTrigger().getGoalNode()));
    }
  }

  /**
   * this is called by the goalnode when the condition(s) associated with the goalnode are
   * satisfied
   */
  public void performAction(TutorManager topLevelTutor) {
    Logger.log("tre.run", "performing toolMessage trigger for " +
               trigger.getName());

    //first put all tutors into one array
    MessagingAddress allAddr[] = new MessagingAddress[addrs.length + nodes.length];
    System.arraycopy(addrs, 0, allAddr, 0, addrs.length);
    for (int i = 0; i < nodes.length; i++) {
      allAddr[addrs.length + i] = nodes[i].getMessagingAddress();
    }
    //now send message to each of them    
    for (int i = 0; i < allAddr.length; i++) {
      try {
        if (Logger.LoggingOn) Logger.log("tre.run", "ToolMessage trigger : sending " + verb + " message to " + allAddr[i]);
      } catch (Exception e3) {
        Logger.log("Exception while logging: " + e3.getMessage());
      }

      MessageObject mo = new MessageObject(allAddr[i], verb);
    // An unknown verb skips only this recipient; the others still get their message.
    if (mo.getVerb() == null) {
      //this means the verb could not be looked up in the verbs table
        if (Logger.LoggingOn)
            Logger.log("ToolMessageTriggerAction.performAction: could not create message object for verb: " + verb);
        continue; //continue with next tutor address, if any
    }
      //now set the parameters, but letting specially handled things go thru as already recognized params
      StringMap misc = null;  //used only if needed -- otherwise setProperties() overwrites the properties
      String propNames = null; //property names and values used together for setting properties
      String propValues = null;
      Object goalVal = trigger.getGoalNode().getValue();//pick up value from goalnode
      // A null goal value passes null into every substitution.
      String strGoalVal = (goalVal!=null)?goalVal.toString():null;
      for (int paramCt = 0; paramCt < parameterNames.size(); paramCt++) {
        String paramName = parameterNames.get(paramCt).toString();
        String val = ((ParameterizedValue)parameterValues.get(paramCt)).evaluate(strGoalVal);
        // These three names match in any case and never go into misc.
        if (paramName.equalsIgnoreCase("OBJECTYPE")) {
          mo.setObjectType(val);
        }
        else if (paramName.equalsIgnoreCase("PROPERTYNAMES")) {
          propNames = val;
        }
        else if (paramName.equalsIgnoreCase("PROPERTYVALUES")) {
          propValues = val;
        }
        else {
          if (misc==null) misc = new StringMap();
          misc.setProperty(paramName, val);
        }
      }//end foreach param
      // If both PROPERTYNAMES and PROPERTYVALUES are given they win and misc is dropped. If only
      // one is given, it is ignored and misc is used.
      if ((propNames!=null) && (propValues!=null)) mo.setPropertyNamesValues(propNames,propValues);
      else if (misc != null) mo.setProperties(misc);
      SendMessage.sendMessageToTool(mo);
    }
  }

  public void delete() {
  }

  /**
   *  extends ParameterizedMessage to handle substitition of variables with their values for this trigger
   */
  private static class ParameterizedValue extends ParameterizedMessage {
    /**
     * One template can give a different string on each call as the goal value changes.
     */
    String _parameterized_string;
    ParameterizedValue(String parameterized, GoalNode gn) {
      super(gn);
      _parameterized_string = parameterized;
    }
    //do the variable substitutions and return a string
    public String evaluate(String arg) {
      return doMessageSubstitutions(_parameterized_string, arg);
    }
  }

}
