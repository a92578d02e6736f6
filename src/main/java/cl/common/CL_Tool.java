package cl.common;

import cl.tutors.tre.Tutor;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Holds description of a tutorable object: a tool with its id, name, type, subtype and default
 * options (params).
 */
public class CL_Tool implements java.io.Serializable{
  /**
   * Every field may stay null when the no-argument constructor is used.
   */
  private String id = null;
  private String name = null;
  private String type = null;
  private String subType = null;

  //can hold extra info that this particular tutor depends on
  private java.util.Hashtable params = new java.util.Hashtable();

  public CL_Tool(){
  }

  public CL_Tool(String id, String name, String type,String subType){
    this();
    this.id = id;
    this.name = name;
    this.type = type;
    this.subType = subType;
    // Only this constructor mirrors the subtype into params, stored under "SUBTYPE"; setSubType
    // changes the field alone.
    if(subType != null){
      //make sure we add subtype as param also
      setParam("SubType", subType);
    }
  }

  public CL_Tool(String id, String name, String type){
    this(id, name, type,null);
  }

  /** The changes mergeUpdates makes; fields left null change nothing. */
  public static class State {
    private String type = null;

    public State() {
    }

    public void setType(String type) {
      this.type = type;
    }
  }

  public static CL_Tool create(String id, String name, String type, String subType) {
    return new CL_Tool(id, name, type, subType);
  }

  public String getID(){
    return this.id;
  }

  public Object getId(){
    return getID();
  }

  public void mergeUpdates(State state) {
    if (state.type != null)
      setType(state.type);
  }

  public void setName(String name){
    this.name = name;
  }

  public String getName(){
    return this.name;
  }

  public void setType(String type){
    this.type = type;
  }

  public String getType(){
    return this.type;
  }

  public void setSubType(String subType){
    this.subType = subType;
  }

  public String getSubType(){
    return this.subType;
  }

  public void setParam(String name, Object value){
    // Names are upper-cased, so "SubType" and "SUBTYPE" share one entry. Hashtable throws
    // NullPointerException on a null value, and a null name fails here.
    params.put(name.toUpperCase(), value);
  }

  /**
   * inserts into internal table the parameter names and values in
   * the passed hashtable (keys are strings for names, value objects)
   */
  public void addParams(java.util.Hashtable options){
    if(options == null) return;
    java.util.Enumeration names, values;
    names = options.keys();
    values = options.elements();
    while(names.hasMoreElements()){
      // Values are stored as their toString() text, unlike the List overload, which stores the
      // objects themselves.
      setParam((String)names.nextElement(),values.nextElement().toString());
    }
  }

  /**
   * inserts into internal table the parameter names and values in
   * the passed lists; names should be strings, values objects
   */
  public void addParams(java.util.List names, java.util.List values){
    if(names == null) return;
    int size = names.size();
    // On a size mismatch nothing is added.
    if(size != values.size()){
      Tutor.outputError("For " + this.name + " the size of option names : " + names + " must be equal to the size of option values : " + values);
      return;
    }
    for(int i=0;i < size;i++){
      setParam((String)names.get(i),values.get(i));
    }
  }

  /** The params as tool options, a copy. */
  public Properties getDefaultOptions(){
    Properties options = new Properties();
    options.putAll(params);
    return options;
  }

  public Hashtable getParams(){
    // Returns the live table, so changes made by callers show up here.
    return this.params;
  }

  public String toString(){
    return "[ToolDesc: " + this.name + "; type: " + this.type + ", " + this.subType + "; params: " + this.params.toString() + "]";
  }

}
