package cl.tutors.tre;

import cl.utilities.Logging.Logger;

import java.util.Vector;

/**
 *  Simple run-able test driver for the check types.  It builds a tutor with
 *  hand-set goal nodes and data for a selected <strong>checktype</strong> and
 *  stored <strong>test</strong>, then runs the check against a fixed user input.
 * <p>
 *  For example, calling <pre>java cl.tutors.tre.Test_CheckTypes 28 5
 *      </pre> will run checktype "28", the SolveEquationType,
 *      initialized with hand-set values for test 5.
 * <p>
 *  Checktype numbers are:<pre>
 *      28   : SolveEquation
 *      29   : VariableSet
 *      30   : MultiTargetRange
 *      other: SubstituteSimplify
 *  </pre>
 */
public class Test_CheckTypes
{
    // main worker objects
    private Vector          data;
    /**
     * Replaced on every init call. Its ID, WORKSHEET, is the tutor id that every data vector
     * names.
     */
    private Tutor           tutor;
    /**
     * Replaced on every init call. The tutor is added to it only after the goal nodes are added to
     * the tutor.
     */
    private TutorManager    tutorManager;

    // actual string the user "entered" to be checked
    String  userInput;

    // ===============================================================
    // ==== INITIALIZATION ===========================================
    // ===============================================================

    /**
     * Default constructor and initializer for this class.
     * @param checktype - int with the checktype to run
     * @param testNumber - int with the test to run with that type of checktype
     */
    public Test_CheckTypes(int checktype, int testNumber)
    {
        // All the work runs in the constructor. Creating an instance runs the selected test once
        // and keeps no result.
        processChecktype(checktype, testNumber);
    }

    /**
     * Method to process the loading and running for a particular given test.
     * @param checktype - int value with the checktype number to run
     * @param testNumber - int value with information about which test to run
     */
    private void processChecktype(int checktype, int testNumber)
    {
        if (Logger.LoggingOn)
            Logger.log("Test_CheckTypes.Test_CheckTypes :: processing for checktype ["+checktype+"] using stored test: ["+testNumber+"]");
        testCheckType(checktype, testNumber);
    }



    // =================================================================
    // ==== Test Load Methods ==========================================
    // =================================================================

    /**
     * Method to initialize a SubstituteSimplifyType check type.
     * @param testNumber - int value with which test to initialize
     * @return SubstituteSimplfyType type to process a check type test with
     */
    private SubstituteSimplfyType initSubstituteSimplfyTypeData(int testNumber)
    {
        if (Logger.LoggingOn)
            Logger.log("Test_CheckTypes.initSubstituteSimplfyTypeData :: initializing stored test number ["+
                testNumber+"]");
        
        // working object
        SubstituteSimplfyType   simpType = null;

        // Cases 2 to 5 have their own setup. 0, 1 and every other number run test 1 through
        // default.
        switch (testNumber)  // select the test to run 
        {
            // ===============================================================
            // ==== Substitution tests.  These test Substitution and TVar replacement
            //
            // 4. and 5. have a TVar present that is replaced by a concrete value
            // 
            // ===============================================================

            case 2:
            {
                userInput = ".42(7)";
        
                data = new Vector(13);
                data.add("26");
                data.add("4");
                data.add("WORKSHEET");
                data.add("expressionName");
                data.add("1");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("2");
                data.add("2.92");
        
                // This ID must equal the WORKSHEET entries in data. The goal node names below must
                // equal the node names in data. targetName is not named in data; it is the node
                // the check type is built on.
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   expressionName = new TestingGoalNode("expressionName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(expressionName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SubstituteSimplifyType to check against the tutor values
                simpType = new SubstituteSimplfyType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);
        
                // Expression and variable-name nodes get a replacement string, so their results
                // are inexact. Purely numeric nodes such as the 7 below pass null and are marked
                // exact.
                configureNodeResultData(expressionName, new AlgEqualType(expressionName), ".42h", ".4167H");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(varSourceName, new AlgEqualType(varSourceName), "h", "H");
                configureNodeResultData(varValueName, new AlgEqualType(varValueName), "7", null);
            }; break;

            // Same as test 2 except for the sixth and ninth entries, which are 2 instead of 3.
            case 3:
            {
                userInput = ".42(7)";
        
                data = new Vector(13);
                data.add("26");
                data.add("4");
                data.add("WORKSHEET");
                data.add("expressionName");
                data.add("1");
                data.add("2");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("2");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("2");
                data.add("2.92");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   expressionName = new TestingGoalNode("expressionName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(expressionName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SubstituteSimplifyType to check against the tutor values
                simpType = new SubstituteSimplfyType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);
        
                configureNodeResultData(expressionName, new AlgEqualType(expressionName), ".42h", ".4167H");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(varSourceName, new AlgEqualType(varSourceName), "h", "H");
                configureNodeResultData(varValueName, new AlgEqualType(varValueName), "7", null);
            }; break;

            case 4:
            case 5:
            {
                // Tests 4 and 5 share all data and tutor values. They differ only in the
                // coefficient the input uses: .42, as in the expression, or 0.4167, as in the
                // replacement.
                if (testNumber == 4) {
                    userInput = ".42(7)+2(6)";
                }
                else {
                    userInput = "0.4167(7)+2(6)";
                }
        
                // Thirteen is only an initial capacity, and the Vector grows past it. This case
                // adds 18 entries, and Solve test 4 adds 24.
                data = new Vector(13);
                data.add("26");
                data.add("4");
                data.add("WORKSHEET");
                data.add("expressionName");
                data.add("2");
                data.add("2");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("2");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("0");
                data.add("Y");
                data.add("1");
                data.add("WORKSHEET");
                data.add("TVar_VariableValue");
                data.add("2");
                // The final entry agrees with the replacement .4167W+2Y. varValueName gives W = 7
                // and TVar_VariableValue gives Y = 6, so 2.9169 + 12 = 14.9169, which rounds to
                // 14.92 at two places. Both inputs use those two values in their products, (7) and
                // (6).
                data.add("14.92");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                // The key must match the TVar_VariableValue entry in data. Its value 6 is the Y
                // that the input's 2(6) uses.
                tutor.setIncludedObject("TVar_VariableValue", "6");
        
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   expressionName = new TestingGoalNode("expressionName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(expressionName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SubstituteSimplifyType to check against the tutor values
                simpType = new SubstituteSimplfyType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);
        
                configureNodeResultData(expressionName, new AlgEqualType(expressionName), ".42w+2y", ".4167W+2Y");
                configureNodeResultData(varSourceName, new AlgEqualType(varSourceName), "w", "W");
                // The 7 is the W value, matching the first product in both inputs.
                configureNodeResultData(varValueName, new AlgEqualType(varValueName), "7", null);

            }; break;

    
            // Differs from test 2 only in its second entry, 3 instead of 4. It is also run for 0
            // and any unlisted number.
            case 1:
            default: // same as 1
            {
                userInput = ".42(7)";
        
                data = new Vector(13);
                data.add("26");
                data.add("3");
                data.add("WORKSHEET");
                data.add("expressionName");
                data.add("1");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("2");
                // .4167 × 7 = 2.9169, which rounds to the final entry 2.92. The input .42(7) is
                // the same product written with the shorter .42 coefficient, and 7 is the value
                // configured on varValueName below.
                data.add("2.92");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   expressionName = new TestingGoalNode("expressionName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(expressionName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SubstituteSimplifyType to check against the tutor values
                simpType = new SubstituteSimplfyType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);
        
                configureNodeResultData(expressionName, new AlgEqualType(expressionName), ".42h", ".4167H");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(varSourceName, new AlgEqualType(varSourceName), "h", "H");
                configureNodeResultData(varValueName, new AlgEqualType(varValueName), "7", null);
            }
        };  // end of switch

        return simpType;
    }

    /**
     * Method to init the test values for Solve Equation Type
     * @param testNumber - int with the test to run
     * @return SolveEquationType type to process a check type test with
     */
    private SolveEquationType initSolveEquationTypeData(int testNumber)
    {
        if (Logger.LoggingOn)
            Logger.log("Test_CheckTypes.initSolveEquationTypeData :: initializing stored test number ["+
                testNumber+"]");
        
        SolveEquationType solveEquationType = null;
        // Tests 2 to 5 have their own setup. 0 and any other number run test 1 through default,
        // with input 78.
        switch (testNumber)
        {
        /*
         * Test #2.  Simple Case:  No TVar on either rightSideExpression or varSource.
         */
            case 2:
            {
                userInput = "78.01";
                data = new Vector(13);
                data.add("27");
                data.add("4");
                data.add("WORKSHEET");
                data.add("leftSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("rightSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("targetVariableName");
                data.add("0");
                data.add("2");
                data.add("78");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   leftSideExpName = new TestingGoalNode("leftSideExpName", tutor);
                TestingGoalNode   rightSideExpName = new TestingGoalNode("rightSideExpName", tutor);
                TestingGoalNode   targetVariableName = new TestingGoalNode("targetVariableName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(leftSideExpName);
                tutor.addGoalNode(rightSideExpName);
                tutor.addGoalNode(targetVariableName);
                tutor.addGoalNode(targetName);
        
                // set up the SolveEquationType to check against the tutor values
                solveEquationType = new SolveEquationType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);

                configureNodeResultData(leftSideExpName, new AlgEqualType(leftSideExpName), ".33w+14", "0.3333W+14");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(rightSideExpName, new AlgEqualType(rightSideExpName), "40", null);
                configureNodeResultData(targetVariableName, new AlgEqualType(targetVariableName), "w", "W");

                };break;
   
            /*
             * Test #3.  Left side with a substituted variable, exact right side.
             */
            case 3:
            {
                userInput = "90.01";
                data = new Vector(13);
                data.add("27");
                data.add("4");
                data.add("WORKSHEET");
                data.add("leftSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("rightSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("targetVariableName");
                data.add("1");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("2");
                // The final entry agrees with Y = 2 from varValueName. Then 0.3333W + 14 − 4 = 40,
                // so W = 30 / 0.3333 ≈ 90.009, which is 90 here. The input 90.01 sits at that
                // root.
                data.add("90");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   leftSideExpName = new TestingGoalNode("leftSideExpName", tutor);
                TestingGoalNode   rightSideExpName = new TestingGoalNode("rightSideExpName", tutor);
                TestingGoalNode   targetVariableName = new TestingGoalNode("targetVariableName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(leftSideExpName);
                tutor.addGoalNode(rightSideExpName);
                tutor.addGoalNode(targetVariableName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SolveEquationType to check against the tutor values
                solveEquationType = new SolveEquationType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);

                configureNodeResultData(leftSideExpName, new AlgEqualType(leftSideExpName), ".33w+14-2y", "0.3333W+14-2Y");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(rightSideExpName, new AlgEqualType(rightSideExpName), "40", null);
                configureNodeResultData(targetVariableName, new AlgEqualType(targetVariableName), "w", "W");
                // These two results are created with the targetVariableName node's check type, not
                // with their own nodes.
                configureNodeResultData(varSourceName, new AlgEqualType(targetVariableName), "y", "Y");
                configureNodeResultData(varValueName, new AlgEqualType(targetVariableName), "2", null);

            }; break;
            
            /*
             * Test #4.  Both sides take part in a variable substitution, with a TVar
             *  replaced by a concrete value.
             */
            case 4: 
            {
                userInput = "78.01";
                data = new Vector(13);
                data.add("27");
                data.add("4");
                data.add("WORKSHEET");
                data.add("leftSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("rightSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("targetVariableName");
                data.add("2");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("0");
                data.add("Z");
                data.add("1");
                data.add("WORKSHEET");
                data.add("TVar_VariableValue");
                data.add("2");
                // The final entry agrees with this case's values. varValueName gives Y = 6 and
                // TVar_VariableValue gives Z = 3, so 0.3333W + 14 − 12 = 40 − 12 and W = 26 /
                // 0.3333 ≈ 78.0078. That is the same root as test 1, and the input 78.01 sits at
                // it.
                data.add("78");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                // The key must match the TVar_VariableValue entry in data. It supplies Z = 3 for
                // the right side 40-4Z.
                tutor.setIncludedObject("TVar_VariableValue", "3");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   leftSideExpName = new TestingGoalNode("leftSideExpName", tutor);
                TestingGoalNode   rightSideExpName = new TestingGoalNode("rightSideExpName", tutor);
                TestingGoalNode   targetVariableName = new TestingGoalNode("targetVariableName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(leftSideExpName);
                tutor.addGoalNode(rightSideExpName);
                tutor.addGoalNode(targetVariableName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SolveEquationType to check against the tutor values
                solveEquationType = new SolveEquationType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);

                configureNodeResultData(leftSideExpName, new AlgEqualType(leftSideExpName), ".33w+14-2y", "0.3333W+14-2Y");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(rightSideExpName, new AlgEqualType(rightSideExpName), "40-4z", "40-4Z");
                configureNodeResultData(targetVariableName, new AlgEqualType(targetVariableName), "w", "W");
                configureNodeResultData(varSourceName, new AlgEqualType(targetVariableName), "y", "Y");
                // Y = 6 here, so −2Y contributes −12 to the left side.
                configureNodeResultData(varValueName, new AlgEqualType(targetVariableName), "6", null);

            }; break;

            /*
             * Test #5.  Compares the displayed tutor string against the actual match results
             *  for the following concrete values:
             * 
             *  input string = "85.71",
             *  displayed string = "3.5y+.4167x+43",
             *  ID = 28
             */
            case 5: 
            {
                userInput = "85.71";
                data = new Vector(13);
                data.add("28");
                data.add("4");
                data.add("WORKSHEET");
                data.add("leftSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("rightSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("targetVariableName");
                data.add("1");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varSourceName");
                data.add("3");
                data.add("WORKSHEET");
                data.add("varValueName");
                data.add("2");
                // The final entry agrees with Y = 6 from varValueName. Then 0.4167X + 21 + 43 =
                // 100, so X = 36 / 0.4167 ≈ 86.3931. The input 85.71 is about 0.68 below that.
                data.add("86.3931");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   leftSideExpName = new TestingGoalNode("leftSideExpName", tutor);
                TestingGoalNode   rightSideExpName = new TestingGoalNode("rightSideExpName", tutor);
                TestingGoalNode   targetVariableName = new TestingGoalNode("targetVariableName", tutor);
                TestingGoalNode   varSourceName = new TestingGoalNode("varSourceName", tutor);
                TestingGoalNode   varValueName = new TestingGoalNode("varValueName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(leftSideExpName);
                tutor.addGoalNode(rightSideExpName);
                tutor.addGoalNode(targetVariableName);
                tutor.addGoalNode(varSourceName);
                tutor.addGoalNode(varValueName);
                tutor.addGoalNode(targetName);
        
                // set up the SolveEquationType to check against the tutor values
                solveEquationType = new SolveEquationType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);

                configureNodeResultData(leftSideExpName, new AlgEqualType(leftSideExpName), "0.42X+43+3.5y", "0.4167X+3.5Y+43");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(rightSideExpName, new AlgEqualType(rightSideExpName), "100", null);
                configureNodeResultData(targetVariableName, new AlgEqualType(targetVariableName), "x", "X");
                configureNodeResultData(varSourceName, new AlgEqualType(targetVariableName), "y", "Y");
                // Y = 6 here, so 3.5Y contributes 21 to the left side.
                configureNodeResultData(varValueName, new AlgEqualType(targetVariableName), "6", null);

             };break;

            case 1:
            default: // same
            {
                userInput = "78";
                data = new Vector(13);
                data.add("27");
                data.add("4");
                data.add("WORKSHEET");
                data.add("leftSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("rightSideExpName");
                data.add("4");
                data.add("WORKSHEET");
                data.add("targetVariableName");
                data.add("0");
                data.add("2");
                // With left side 0.3333W+14 and right side 40, W = 26 / 0.3333 ≈ 78.0078. That
                // matches the final entry 78. Test 1 enters 78 and test 2 enters 78.01, which sits
                // at that root.
                data.add("78");
        
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   leftSideExpName = new TestingGoalNode("leftSideExpName", tutor);
                TestingGoalNode   rightSideExpName = new TestingGoalNode("rightSideExpName", tutor);
                TestingGoalNode   targetVariableName = new TestingGoalNode("targetVariableName", tutor);
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
        
                tutor.addGoalNode(leftSideExpName);
                tutor.addGoalNode(rightSideExpName);
                tutor.addGoalNode(targetVariableName);
                tutor.addGoalNode(targetName);
        
                // set up the SolveEquationType to check against the tutor values
                solveEquationType = new SolveEquationType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);

                configureNodeResultData(leftSideExpName, new AlgEqualType(leftSideExpName), ".33w+14", "0.3333W+14");   // simulates condition as if AlgEqual had taken care of stripping leading numeric
                configureNodeResultData(rightSideExpName, new AlgEqualType(rightSideExpName), "40", null);
                configureNodeResultData(targetVariableName, new AlgEqualType(targetVariableName), "w", "W");
            }
        };  // end of switch

        return solveEquationType;
    }

    /**
     * Method to build the structures for testing the multi-target range situations
     * @param testNumber - int with the test number to run
     * @return MultiTargetRangeCheckType to assess with
     */
    private MultiTargetRangeCheckType initMultiTargetTypeData(int testNumber)
    {
        if (Logger.LoggingOn)
            Logger.log("Test_CheckTypes.initMutliTargetTypeData :: initializing stored test number ["+
                testNumber+"]");
        
        MultiTargetRangeCheckType multiCheckType = null;
        // Only one test exists, so every test number runs it.
        switch (testNumber)
        {
            // =========================================================================
            // ==== Test 1: Basic Tests
            // =========================================================================
            case 1:
            default: // same
            {
                userInput = "15";

                // Ten is an initial capacity; this case adds nine entries.
                data = new Vector(10);
                data.add("30");   // check type id
                data.add("1");
                data.add("WORKSHEET"); // tutor id
                data.add("SmallBarLower");  // variable name
                data.add("1");
                data.add("1");
                data.add("WORKSHEET");   // tutor id
                data.add("SmallBarUpper");  // variable name
                data.add("1");
                // the two values inserted here have been read into tutor 
                tutor = new Tutor("WorksheetTutor");  // dependant on values above
                tutor.setID("WORKSHEET");
                tutor.setMessagingName("WORKSHEET");
                // The keys must match the SmallBarLower and SmallBarUpper names in data. The input
                // 15 lies between the lower value 10 and the upper value 80.
                tutor.setIncludedObject("SmallBarLower", "10");
                tutor.setIncludedObject("SmallBarUpper", "80");
                
                // set up the tutor and it's initial values to simulate expected results
                TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);

                tutor.addGoalNode(targetName);
        
                // set up the MultiTargetRangeCheckType to check against the tutor values
                multiCheckType = new MultiTargetRangeCheckType(targetName);
        
                tutorManager = new TutorManager();
                tutorManager.addChild(tutor);
            }
            
        };  // end of switch

        return multiCheckType;
        
    }
    
    
    /**
     * Method to init the test values for Variable Set type, used to test for the determination of 
     *  whether the input from the user is in a specified set of mathematical variables. 
     *  
     * @param testNumber - int with the test number to run
     * @return VariableSetCheckType object
     */
    private VariableSetCheckType initVariableSetTypeData(int testNumber)
    {
        if (Logger.LoggingOn)
            Logger.log("Test_CheckTypes.initVariableSetTypeData :: initializing stored test number ["+
                testNumber+"]");
        
        VariableSetCheckType vSetCheckType = null;
        // Unlike the other init methods, the tutor, target node, check type and manager are built
        // before the switch. Each case only adds data and tutor objects, and the returned check
        // type is never null.
        tutor = new Tutor("WorksheetTutor");  // dependant on values above
        tutor.setID("WORKSHEET");
        tutor.setMessagingName("WORKSHEET");


        // set up the tutor and it's initial values to simulate expected results
        TestingGoalNode   targetName = new TestingGoalNode("targetName", tutor);
                                        
        tutor.addGoalNode(targetName);

        // set up the VariableSetCheckType to check against the tutor values
        vSetCheckType = new VariableSetCheckType(targetName);

        tutorManager = new TutorManager();
        tutorManager.addChild(tutor);

        // Any number without its own label runs the default branch below. That includes 0 (main's
        // value when no test number is given), 11, 25 and 17. Only 1 gets var1 entered there;
        // every other number gets x, not entered.
        switch (testNumber)
        {
            /*
             * Each test case is set up with a user input and a set of variables, each with a
             * tutor value and an "Entered" permission setting.  Test numbers of the form n, 1n,
             * 2n (and 34) share the input of test n but differ in which variables are entered.
             * 
             *  Test 1.  one variable.
             *  Test 2.  two variables.
             *  Test 3.  two variables, each used twice.
             *  Test 4.  three variables.
             *  Test 5.  one variable in an equation.
             *  Test 6.  two variables in an equation.
             *  Test 7.  no variables.
             *  Test 8.  two variables in a formula.
             *  Test 9.  four variables in an equation.
             */
            default:
            {   userInput = "3a+5";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("3x+5");  // formula in user's preferred format 
                data.add("1");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format

                // modify based on permission input coming in.
                if (testNumber == 1) {
                    // An entered variable's local variable holds the letter the input uses in its
                    // place, here a for the formula's x. A variable that is not entered holds the
                    // formula's own name. Every case below follows the same pattern.
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                }
                else {
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                }
            };   break;   // end of 1 -----------------------------------

            case 2:
            case 12:
            case 22:
            {
                userInput = "3a+5c";

                // Layout: check type id, formula, count n, then n groups of four, then number of
                // decimals and decimal format. Each group holds a variable name, a tutor id, the
                // local variable name and the local variable permission name. That makes 5 + 4n
                // entries: 9 for one variable, 13 here for two, 17 for three, 21 for four and 5
                // for none. Keep the count equal to the number of groups.
                data = new Vector(10);
                data.add("29");   // check type id
                data.add("3x+5y");  // formula in user's preferred format 
                data.add("2");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("y");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format
                
                // ------------
                if (testNumber == 2) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                }

                // These checks are separate ifs, not an else chain. Only one matches, because the
                // case is reached only by 2, 12 and 22.
                if (testNumber == 12) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                }

                if (testNumber == 22) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                }
            };   break;   // end of 2 -----------------------------------

            case 3:
            case 13:
            case 23:
            {   userInput = "3a-2c+5c-7a";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("3x-2y+5y-7x");  // formula in user's preferred format 
                data.add("2");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("y");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format
                
                // ------------
                if (testNumber == 3) { 
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                }

                if (testNumber == 13) { 
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                }

                if (testNumber == 23) {  // var1 not entered, var2 not entered
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                }


            };   break;   // end of 3 -----------------------------------

            // 34 is the only test in this case with all three variables not entered.
            case 4:
            case 14:
            case 24:
            case 34:
            {   userInput = "3a-2c+2b+5c-7a";

                data = new Vector(17);
                data.add("29");   // check type id
                data.add("3x-2y+2z+5y-7x");  // formula in user's preferred format 
                data.add("3");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("y");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("z");  
                data.add("WORKSHEET");   // tutor id
                data.add("var3");
                data.add("var3Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format
                
                // ------------
                if (testNumber == 4) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                    tutor.setIncludedObject("var3", "b");  
                    tutor.setIncludedObject("var3Entered", "true");
                } 

                if (testNumber == 14) {  // var1True, var2False, var3 True
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "y");
                    tutor.setIncludedObject("var2Entered", "false");
                    tutor.setIncludedObject("var3", "b");  
                    tutor.setIncludedObject("var3Entered", "true");
                } 

                if (testNumber == 24) {  // var1False, var2True, var3False
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "c");
                    tutor.setIncludedObject("var2Entered", "true");
                    tutor.setIncludedObject("var3", "z");  
                    tutor.setIncludedObject("var3Entered", "false");
                }

                if (testNumber == 34) { 
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                    tutor.setIncludedObject("var3", "z");  
                    tutor.setIncludedObject("var3Entered", "false");
                }
            };   break;   // end of 4 -----------------------------------

            // Test 15 takes the else branch, which leaves var1 as x, not entered.
            case 5:
            case 15:
            {   userInput = "3a+5=10";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("3x+5=10");  // formula in user's preferred format 
                data.add("1");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format

                // modify based on permission input coming in.
                if (testNumber == 5) {
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                }
                else {
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                }

            };   break;   // end of 5 -----------------------------------

            case 6:
            case 16:
            case 26:
            {   userInput = "3a+5=10b";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("3x+5=10y");  // formula in user's preferred format 
                data.add("2");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("y");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format

                // modify based on permission input coming in.
                if (testNumber == 6) {
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "b");  
                    tutor.setIncludedObject("var2Entered", "true");
                }
                else if (testNumber == 16) {
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "b");  
                    tutor.setIncludedObject("var2Entered", "true");
                }
                else {
                    // Reached only by 26, because this case takes just 6, 16 and 26.
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                }

            };   break;   // end of 6 -----------------------------------

            // A count of 0 means no variable groups follow. The vector goes straight to decimals
            // and format (5 entries), and no tutor objects are set.
            case 7:  // formula without any variables
            {   userInput = "t=3*7+5";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("y=3*7+5");  // formula in user's preferred format 
                data.add("0");  // number of objects 
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format

            };   break;   // end of 7 -----------------------------------

            // The formula's second listed variable is z, not y. Neither the y on the left of the
            // formula nor the t in the input is listed.
            case 8:
            case 18:
            case 28:
            {   userInput = "t=3a+5c-10";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("y=3x+5z-10");  // formula in user's preferred format 
                data.add("2");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("z");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format
                
                // ------------ 
                if (testNumber == 8) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                }

                if (testNumber == 18) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "c");  
                    tutor.setIncludedObject("var2Entered", "true");
                }

                if (testNumber == 28) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "z");  
                    tutor.setIncludedObject("var2Entered", "false");
                }

            };   break;   // end of 8 -----------------------------------

            // var3 z and var4 n use the same letter in formula and input, and stay entered in all
            // three tests. The input's r and s stand where the formula has m and p, and neither
            // pair is among the four listed variables.
            case 9: 
            case 19:
            case 29:
            {   userInput = "a+b-z=3r+5n-10s";

                data = new Vector(10);
                data.add("29");   // check type id
                data.add("x+y-z=3m+5n-10p");  // formula in user's preferred format 
                data.add("4");  // number of objects 
                data.add("x");  // variable name
                data.add("WORKSHEET");  // specific tutor to interrogate - hard-coded for now
                data.add("var1");  // local variable name
                data.add("var1Entered");  // local variable permission value
                data.add("y");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var2");
                data.add("var2Entered");
                data.add("z");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var3");
                data.add("var3Entered");
                data.add("n");  // variable name
                data.add("WORKSHEET");   // tutor id
                data.add("var4");
                data.add("var4Entered");
                data.add("2");  // number of decimals
                data.add("#.####");  // decimal format
                
                // ------------
                if (testNumber == 9) {
                    // configure the tutor States
                    tutor.setIncludedObject("var1", "a");  
                    tutor.setIncludedObject("var1Entered", "true");
                    tutor.setIncludedObject("var2", "b");  
                    tutor.setIncludedObject("var2Entered", "true");
                    tutor.setIncludedObject("var3", "z");  
                    tutor.setIncludedObject("var3Entered", "true");
                    tutor.setIncludedObject("var4", "n");  
                    tutor.setIncludedObject("var4Entered", "true");

                }

                if (testNumber == 19) {  // var1 not entered
                    // configure the tutor State
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "b");  
                    tutor.setIncludedObject("var2Entered", "true");
                    tutor.setIncludedObject("var3", "z");  
                    tutor.setIncludedObject("var3Entered", "true");
                    tutor.setIncludedObject("var4", "n");  
                    tutor.setIncludedObject("var4Entered", "true");

                }

                if (testNumber == 29) {  // var1 not entered, var2 not entered
                    // configure the tutor State
                    tutor.setIncludedObject("var1", "x");  
                    tutor.setIncludedObject("var1Entered", "false");
                    tutor.setIncludedObject("var2", "y");  
                    tutor.setIncludedObject("var2Entered", "false");
                    tutor.setIncludedObject("var3", "z");  
                    tutor.setIncludedObject("var3Entered", "true");
                    tutor.setIncludedObject("var4", "n");  
                    tutor.setIncludedObject("var4Entered", "true");

                }
            };   break;   // end of 9 -----------------------------------

        }
        return vSetCheckType;
    }                 


    /**
     * Method to configure a given TestingNode with the values to assign to
     * the MatchResult() it is supposed to be storing for this version of the test.
     *  
     * @param node - TestingGoalNode to initialize with result data
     * @param matchResultCheckType - CheckType object to use for the results
     * @param userInputString - String with the users initial input
     * @param replacementString - String with the replacement text to insert
     *      into the results.  If NULL isExact will be set, if not NULL, isExact will
     *      be cleared and replacementString will be used as the value to inject
     *      into the results.         
     */
    private void configureNodeResultData(TestingGoalNode node, CheckType matchResultCheckType, String userInputString, String replacementString)
    {
        // basic config
        MatchResult result = new MatchResult(true, matchResultCheckType, userInputString);

        // userInput has already been assigned by call
        if (replacementString != null) {
            // A replacement string always marks the result inexact, even if it equals the user
            // input.
            result.isExact = false;
            result.replacementString = replacementString;
        }
        else {
            // No replacement string means the result is exact. The stored user input is then the
            // only text the result carries.
            result.isExact = true;
        }

        // have the Node set the result up, with the values a correct entry leaves on it
        node.setMatchResult(result);
        node.quietSetProperty("StudentValue", userInputString);
        node.quietSetProperty("CorrectedValue", replacementString != null ? replacementString : userInputString);
    }


    /**
     * Primary testing method, this sets up a CheckType instance to test based on 
     * the stored test data, constructs it, and runs it against the stored user input.
     * 
     * @param type - int with the check type to run
     * @param testNumber - int with the stored test to use
     */
    private void testCheckType(int type, int testNumber)
    {
        // what to use
        CheckType   cType = null;

        // Each init method also replaces the fields data, tutor, tutorManager and userInput.
        // construct and findMatch below read data and userInput, so the init call has to run
        // before them.
        switch (type)
        {
            case 28: 
                cType = initSolveEquationTypeData(testNumber);
                break;

            case 29:
                cType = initVariableSetTypeData(testNumber);
                break;
                
            case 30:
                cType = initMultiTargetTypeData(testNumber);
                break;
                
            // Dispatch uses only the command-line number. Any value other than 28, 29 or 30
            // selects SubstituteSimplfyType. The id string at the head of each data vector is
            // separate from this number: Substitute data starts with 26, and Solve data starts
            // with 27 or 28.
            default:  // for now, check the substitute 
                cType = initSubstituteSimplfyTypeData(testNumber);
        }
        // The check is run only when a check type exists. Otherwise the method logs and returns
        // without touching data.
        if (cType == null)
        {
            if (Logger.LoggingOn)
                Logger.log("Test_CheckTypes.testCheckType :: *** Failed to construct CheckType ["+type+"]!!! Exiting...");
            return;
        }

        // caches the actual data
        cType.construct(data, 1);

        // log it to ensure it loaded.
        if (Logger.LoggingOn)
            Logger.log(cType.toString());

        // now run the check against the stored user input
        MatchResult result = cType.findMatch(userInput);

        // print out the result
        if (result != null) {
            if (Logger.LoggingOn) {
                Logger.log("Test_CheckTypes.testCheckType :: MatchResult : UserInput\t\t== ["+result.userInput+"]");
                Logger.log("Test_CheckTypes.testCheckType :: MatchResult : DisplayedInput\t== ["+result.replacementString+"]");
                Logger.log("Test_CheckTypes.testCheckType :: MatchResult : ExactMatch\t\t== ["+result.isExact+"]");
            }
        }
        else {
            // This log call has no LoggingOn check, unlike the result logs above it.
            Logger.log("Test_CheckTypes.testCheckType :: MatchResult is [NULL]");
        }
    }


    /**
     * Start up call for this object- it directly executes a given check operation.
     * 
     * See the class comments on "checktype" for details on operating this code.
     * @param args - String[] array with 0 to x arguments, where the first argument is the
     *      checktype to be processed (int) and the second is the stored-value test number
     *      to assign to the system. 
     */
    public static void main(String[] args)
    {
        // With no arguments nothing runs, and only a message is printed.
        if (args.length > 0) 
        {
            try {
                int testNumber = 0;      // default if not provided
                int checktype = Integer.parseInt(args[0]);
                // A test number is read only when there are exactly two arguments. One argument,
                // or three, leaves it at 0. Every init method sends 0 to its default branch, which
                // is test 1's setup.
                if (args.length == 2)
                    testNumber = Integer.parseInt(args[1]);
                new Test_CheckTypes(checktype, testNumber);
            }
            catch (Exception e) {
                // A non-numeric argument arrives here as a NumberFormatException. Any exception
                // thrown while building or running the check is caught too, so main prints the
                // trace and returns.
                System.out.println("Caught: ["+e.getClass().getName()+"]");
                e.printStackTrace();
            }
        }
        else {
            System.out.println("No checktype to process...");
        }
    }
    
    
    /**
     * Goal node used by the tests, with its INTERNALNAME property set to the goal name.
     */
    public class TestingGoalNode extends GoalNode
    {
        /**
         * Default Constructor
         * @param goalName - String with the name of the goal to create
         * @param parentTutor - Tutor object to add the goal to.
         */
        public TestingGoalNode(String goalName, Tutor parentTutor){
            // This is a non-static inner class, so each node needs an enclosing Test_CheckTypes.
            // The init methods create nodes through that instance.
            super(goalName, parentTutor);
            // The INTERNALNAME property carries the same string as the goal name. That keeps it
            // equal to the node names written into the data vectors.
            this.setProperty("INTERNALNAME", goalName);
        }
    }
}
