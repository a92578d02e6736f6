package cl.tutors.tre;

/**
 * StudentDataToSave contains the data that gets saved
 * for each Student
 */
public class StudentDataToSave {
  // The current state of the Problem
  private String curProblemState = "";
  private int numOfBugs;
  private int numOfHints;

  /**
   * study becomes the problem state and must not be null, because toString reads its length.
   */
  public StudentDataToSave(String study, int bugs, int hints) {
    this.curProblemState = study;
    this.numOfBugs = bugs;
    this.numOfHints = hints;
  }

  /**
   * @return the problem state
   */
  public String getCurProblemState() {
    return curProblemState;
  }
  /**
   * @return the Number Of Bugs
   */
  public int getNumOfBugs() {
    return numOfBugs;
  }
  /**
   * @return the Number Of Hints
   */
  public int getNumOfHints() {
    return numOfHints;
  }
  /**
   * Reports only the state's length, not its content.
   */
  public String toString() {
    return "[StudentDataToSave: " + 
             numOfHints + " hints; " + 
             numOfBugs + " bugs; " + 
             curProblemState.length() + " bytes of problem state]";
  }
}
