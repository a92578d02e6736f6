package cl.tutors.tre.ctat;

import cl.communication.SendMessage;
import cl.tutors.tre.Message;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.Logging.Logger;

import java.util.Iterator;
import java.util.Vector;

/**
 * defines a Pseudo-Tutor that reads a tutor label and a problem name label,
 * and tracks whether a set-value node with value 'done' has been received.
 */
public class CTATTutor extends Tutor {

  public CTATTutor() {
    super();
  }//end constructor


  /**
   * read the input data specific to this type of tutor.
   * @param pData reference to vector holding external node data.
   */
  synchronized public void readData( Vector pData ) {
    Iterator it = pData.iterator();

    //read the begin tutor label but ignore the data.
    it.next(); //forget it
    // The first element is the begin-tutor label and is skipped, so pData must hold at least two
    // elements; the second is taken as the problem name.
    problemName = ValueExtractor.getStrValue(it.next());
    toolProperties.put("problemName", problemName);

  }//end readData

  private String problemName;

  private boolean amDone = false;

  public boolean foundNextStep(boolean nextStepIsDone) {
    Logger.log("findNextStep: amDone = " + this.amDone + ", given done = " + nextStepIsDone);
    Object requireDoneProperty = getProperty("requireDoneMessage");
    // a missing property counts as requiring the done message
    if(!amDone && (requireDoneProperty == null || Boolean.parseBoolean((String) requireDoneProperty)))
      return true;
    this.amDone = !nextStepIsDone;
    return super.foundNextStep(nextStepIsDone);
  }

  public void noteValueSet(Object value) {
    // Only String values are expected. "done" and "notdone" match in any case and only switch the
    // flag; they are never passed to the parent.
    String valueAsString = (String) value;
    if(valueAsString.equalsIgnoreCase("done"))
      this.amDone = true;
    else if(valueAsString.equalsIgnoreCase("notdone"))
      this.amDone = false;
    else
      super.noteValueSet(value);  // only do this if they've entered a non-nextstep value
  }

  public boolean sendNextHint() {
    Message message = null;
    // Here a missing requireDoneMessage parses as false, so the post-done hint is sent, unlike
    // foundNextStep where a missing property counts as required.
    if(!amDone && Boolean.parseBoolean((String) getProperty("requireDoneMessage")))
      message = new Message((String) getProperty("PREDONEHINT"));
    else  // send post-done message even if the tutor wasn't supposed to require a nextstep
      message = new Message((String) getProperty("POSTDONEHINT"));
    SendMessage.sendShowHintMessage(getMessagingAddress(),
                                    message.getTutorMessagesAsArray(), 0);
    return true;  // always succeed
  }

  public String getNotDoneJITMessage() {
    String message = null;
    if(!amDone && Boolean.parseBoolean((String) getProperty("requireDoneMessage")))
      message = (String) getProperty("PREDONEHINT");
    else
      message = ""; // don't do not-done messages if the user has started
    return message;
  }

  public void start() {
    super.start();
    // A tutor that does not require the done message starts as already done.
    amDone = !Boolean.parseBoolean((String) getProperty("requireDoneMessage"));
  }
}//end CTATTutor class
