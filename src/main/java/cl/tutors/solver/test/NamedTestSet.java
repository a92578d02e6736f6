package cl.tutors.solver.test;

/** This is a set of tests that is named  */
public class NamedTestSet
{
  /** list of test that make up set */

  public Test[] tests;

  /** name of set for debugging reasons */

  public String myName;

  /** Constructor takes name of test and an array of
      tests. */

  public NamedTestSet(String name, Test[] tests) {
    // The array is copied so later changes to the caller's array do not alter this set; the Test
    // objects themselves are shared.
    this.tests = new Test[tests.length];
    for (int i = 0; i < tests.length;i++) {
      this.tests[i] = tests[i];
    }
    myName = name;
  }
}
