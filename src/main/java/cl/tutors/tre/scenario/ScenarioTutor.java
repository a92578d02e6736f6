package cl.tutors.tre.scenario;

import cl.communication.SendMessage;
import cl.tutors.tre.Tutor;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.StringMap;

import java.util.ArrayList;
import java.util.List;

/**
 * handles the parse of a scenario node and maps the result into the
 * tool's problem statement properties
 */
public class ScenarioTutor extends Tutor {
  /**
   * Parallel lists: the name at index i belongs to the value at index i.
   */
  private List _anchor_names = new ArrayList();
  private List _anchor_values = new ArrayList();
  private boolean _tool_exists = false;


  public ScenarioTutor() {
    super();
    // With a single instance, a later start reuses the tool that already exists instead of
    // creating a new one.
    this.setSingletonTutorInstance(true);

  } //end constructor


  /**
   * deletes objects associated with this tutor.
   */
  public void deleteObject() {
    //this include anchor_names/values
    _anchor_names = null;
    _anchor_values = null;
    super.deleteObject();
  }//end deleteObject

  /**
   * is called after the base tutor class set this tutor's
   * version. (it neads to call super first)
   */
  public void setVersion() {
    super.setVersion();
    // Any version string that does not contain "Version 2" is reported as an error.
    if( this.version.indexOf("Version 2") == -1 ) {
      this.outputError( ValueExtractor.getExceptionDesc( data, 1,
  "Scenario problem section: unsupported version :" + this.version ) );
    }
  }//setVersion()

  /**
   * called after data has been input from the external tutor scource node,
   * this method will extract the <Scenario> node data and set up this tutor
   * with the data.
   */
  public void setSpecificData() {
    String str;
    String anchor_name;
    StringBuffer anchor_value;
    int i;

    // Expected layout after the start label: anchor count, the anchor names, then for each anchor
    // an "<A name=NAME" label, its value elements and a "</A name=NAME" label.
    stPos =  data.indexOf(getSpecificDataStart() );
    stPos++;

    //get the number of anchors
    int numOfAnchors = 0;
    try {
      numOfAnchors =
        ValueExtractor.getIntValue( data.elementAt(stPos) );
    }
    catch( NumberFormatException nfe ) {
      // If outputError returns, numOfAnchors keeps 0 and the method returns below as for an empty
      // scenario.
      outputError( ValueExtractor.getExceptionDesc( data, stPos,
                                                    "Scenario : numOfAnchors MUST be an int." ) );
    }
    this.outputString( "Scenario : numOfAnchors = " + numOfAnchors );

    // skip empty scenarios - assume no more needs to happen
    if(numOfAnchors == 0)
      return;

    if( numOfAnchors > 1 ) {
      // just for now - should just flog them with an error!
      this.outputString( "WARNING  multiple anchors "+ numOfAnchors+" for scenario but parse handles only 1" );
    }

    // The first stPos++ steps past the count element onto the first name.
    for( stPos++, i = 0; i < numOfAnchors; i++ ) {
      str = ValueExtractor.getStrValue( data.elementAt(stPos) );
      this._anchor_names.add( str );
      this.outputString( "Scenario : anchor_names = " + str );
      stPos++;
    }

    str = null;
    anchor_value = null;
    int listSize = data.size();
    for( i = 0; i < numOfAnchors; i++ ) {
      int j;
      anchor_value = new StringBuffer();
      anchor_name = ( String ) _anchor_names.get(i);
      //find and skip the start label
      String anch = "<A name=" + anchor_name;
      // This is a substring match, so the name "a" also accepts a label for "ab".
      if( ValueExtractor.getStrValue( data.elementAt( stPos ) )
          .indexOf( anch ) != -1 ) {
        stPos++;
      }
      else {
        this.outputError( ValueExtractor.getExceptionDesc( data, stPos,
            "Scenario : can't find anchor which name is " + anchor_name ) );
      }

      /* get data from start label to end label */
      for( j = 0; j < listSize; j++ ) {
        String line =  ValueExtractor.getStrValue( data.elementAt( stPos ) );
        stPos++;
        if(line.indexOf( "</A name=" + anchor_name ) != -1) {
          break;
        }
        anchor_value.append( line );
      }

      this.outputString( "Scenario : anchorValue = " + anchor_value );
      _anchor_values.add( anchor_value.toString() );
    }
  }//end Scenario.setSpecificData


  /**
   * overrides the parent definition to add the PROBLEMSTATEMENT
   * and PROBLEMNAME properties.
   */
  protected StringMap getInitialToolProperties() {
    // Only the first anchor becomes the problem statement. An empty scenario adds no values, and
    // its statement is empty.
    StringMap props = super.getInitialToolProperties();
    props.setProperty( "PROBLEMSTATEMENT",
                       this._anchor_values.isEmpty() ? "" : this._anchor_values.get(0) );
    props.setProperty( "PROBLEMNAME", getProperty( "PROBLEMNAME" ) );
    return props;
  }//end getInitialToolProperties

  /**
   * @see Tutor#start.
   * if the tool already exists, only its initial properties are sent again;
   * otherwise the tutor is started normally.
   */
  public void start() {
    // Later starts only resend the properties, which reflect the data parsed since then.
    if ( this._tool_exists ) {
      StringMap props = this.getInitialToolProperties();
      SendMessage.sendSetToolProperties( this.getMessagingAddress(), props );
    }
    else {
      super.start();
      this._tool_exists = true;
    }

  }

  /**
   * @return the tool type associated with this problem.
   */
  public String getType() {
    return "ProblemStatement";
  }

  /**
   * clears the anchors and resets the tutor.
   */
  public void reset() {
    // The lists are null after deleteObject.
    this._anchor_names.clear();
    this._anchor_values.clear();
    super.reset();
  }

}//end ScenarioTutor
