package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.Relation;
import cl.utilities.sm.SubexpressionIdentifier;
import cl.utilities.sm.SymbolManipulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

/**
 * This check maps each etalon variable to a tutor-set value or to a variable found in the input.
 * It substitutes those values into the etalon and compares the result algebraically with the
 * input.
 */
public class VariableSetCheckType extends CheckType {
  // Attributes from the dff:
  // <checkType type="VariableSetCheckType" desc="Description">
  //   <equation>
  //   <varCount>
  //   <variableReference>   <!-- this element/attribute may repeat up to [varCount] times -->
  //     <varName></varName>
  //     [reference]         - defines where to retrieve the reference to the User Input item
  //     <setCheck>          - Defines where to retrieve the setCheck value
  //   </variableReference>
  //   <decimalPlaces> - How many decimals to compare in the replaced string
  //   <formatString>  - The string used to format a replaced Variable
  // </checkType>
  
  // the number of listed variables within VariableSetCheckType
  private int nbrOfVars = 0;
  // the various variable referenes
  private VariableReference varRefs[];
  // the decimal places to compare
  private int decimalsToCompare = 0;
  // the formatString value used to process the parameter.
  private String formatString;
  // if the etalon is a relation, here it will exist, parsed from (etalon)
  private Relation etalonRelation;
  // this is the expected value for a tutor-set variable.
  private final static String TUTOR_SET_TRUE = "true";
  
  public VariableSetCheckType(GoalNode gn) { 
    super(gn);
  }
  
  // reads the etalon, the variable references, the decimal places and the format string in that order
  @Override
  public void construct(PositionedVector pv) {
    // Each read consumes the next element of pv, so the order here must match the dff layout. Each
    // variable consumes its name, then whatever AbstractReference.construct reads, then the
    // setCheck target.
    try {
      super.etalon = ValueExtractor.getStrValue(pv.nextElement());
    } catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn)
      Logger.log("tre.construct", "VariableSetCheckType.construct :: Setting Etalon to :: [" + super.etalon + "]");

    try {
      nbrOfVars = ValueExtractor.getIntValue(pv.nextElement());
    } catch (NumberFormatException e) {
      Tutor.outputError(pv.getExceptionDesc("VariableSetCheckType :: Number of variables MUST be an int."));
      Logger.log(e);
    } catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn)
      Logger.log("tre.construct", "VariableSetCheckType :: Variable Count == [" + nbrOfVars + "]");

    // If the count could not be read, nbrOfVars stays 0 and no variable references are read.
    varRefs = new VariableReference[nbrOfVars];
    for (int i=0; i<nbrOfVars; i++) {
      VariableReference ref = new VariableReference();
      try {
        ref.setName(ValueExtractor.getStrValue(pv.nextElement()));
      } catch (Exception e) {
        Logger.log(e);
      }
      if (Logger.LoggingOn)
        Logger.log("tre.construct", "VariableSetCheckType :: name [" + i + "] == [" + ref.getName() + "]");

      // the reference to the user input item
      ref.setAbstractReference(AbstractReference.create(TREConstants.REFTYPE_TUTOR_VAR));
      ref.getAbstractReference().construct(pv);
      if (Logger.LoggingOn)
        Logger.log("tre.construct", "VariableSetCheckType :: Ref [" + i + "] == [" + ref.getAbstractReference() + "]");

      // the setCheck reference lives on the same tutor as the user input reference
      ref.setTutorSetReference(AbstractReference.create(TREConstants.REFTYPE_TUTOR_VAR));
      // This must follow the construct call above, because the tutor name is copied from the
      // user-input reference once it has been parsed.
      ref.getTutorSetReference().setTutorName(ref.getAbstractReference().getTutorName());
      try {
        ref.getTutorSetReference().setTargetMember(ValueExtractor.getStrValue(pv.nextElement()));
      } catch (Exception e) {
        Logger.log(e);
      }
      if (Logger.LoggingOn)
        Logger.log("tre.construct", "VariableSetCheckType :: Ref [" + i + "] == [" + ref.getTutorSetReference() + "]");

      varRefs[i] = ref;
    }

    try {
      decimalsToCompare = ValueExtractor.getIntValue(pv.nextElement());
    } catch (NumberFormatException e) {
      Tutor.outputError(pv.getExceptionDesc("VariableSetCheckType :: 'Decimal Places' MUST be an int."));
      Logger.log(e);
    } catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn)
      Logger.log("tre.construct", "VariableSetCheckType :: decimalsToCompare == [" + decimalsToCompare + "]");

    try {
      formatString = ValueExtractor.getStrValue(pv.nextElement());
    } catch (Exception e) {
      Logger.log(e);
    }
    if (Logger.LoggingOn)
      Logger.log("tre.construct", "VariableSetCheckType :: formatString == [" + formatString + "]");
  }
  
  // required implementation from CheckType
  @Override
  public MatchResult findMatch(String userInput) {
    MatchResult retVal;
    String resultString = internalMatch(userInput);
    // A null result from internalMatch means no match, so null is returned instead of a
    // MatchResult.
    if(resultString==null) {
      if (Logger.LoggingOn) 
        Logger.log("tre.run", "SubstituteSimplfyType.findMatch :: this checkType failed to find a result...");
      retVal = null;
    } else {
      retVal = new MatchResult(true, this, userInput);
      // this replacement could occur through a replacement of a variable, eg: '7' for '3.5 + x' when
      // the etalon is "3.5+x" and the userInput is "7"
      if(userInput.equals(resultString)) {
        retVal.isExact = true;
      } else {
        retVal.isExact = false;
        // set it to the result string found...
        retVal.replacementString = resultString;
      }
    }
    return retVal;
  }
  
  // the primary process is to match the number of variables between the etalon and the input string.
  // In cases where the etalon has more variables than are listed, the remaining ones are treated as constants
  // and mapped as well; the mapped etalon is then checked against the input string.
  protected String internalMatch(String userInput) {
    // An empty or null etalon or input fails the match before any parsing is done.
    if ((userInput==null)||(userInput.equals(""))||(super.etalon==null)||(super.etalon.equals(""))) {
      if (Logger.LoggingOn) 
        Logger.log("tre.run", "VariableSetCheckType.internalMatch :: ***ERROR UserInput is null/empty; failing the match...");

      return null; // if the variable is not set, then we cannot check it
    }

    Vector varsInEtalon = getVariablesUsed(super.etalon);
    Vector varsInInput  = getVariablesUsed(userInput);
    // The etalon and the input must use the same number of variables. A null list means the
    // variables could not be extracted.
    if ((varsInEtalon==null)||(varsInInput==null)||(varsInEtalon.size()!=varsInInput.size())) {
      if (Logger.LoggingOn) 
        Logger.log("tre.run", "VariableSetCheckType.internalMatch :: ***ERROR Etalon/Input variable counts do not match; failing the match...");

      return null; // some kind of error or an unset variable, etc...can't do anything.
    }
    // More listed variables than the etalon contains cannot all be mapped, so the match fails.
    if (nbrOfVars>varsInEtalon.size()) {
      if (Logger.LoggingOn) 
        Logger.log("tre.run", "VariableSetCheckType.internalMatch :: ***ERROR CheckType is trying to match a greater number of variables than exist within the Etalon; failing the match...");

      return null; // some kind of error or an unset variable, etc...can't do anything.
    }
    // if the actual number of variables is greater than what we are being told to set, and the
    // constants are not in varRefs yet from an earlier call...
    if (varRefs.length<varsInEtalon.size()) {
      String [] varList = getConstantsList(varsInEtalon);
      if ((varList==null)||(varList.length==0)) {
        if (Logger.isLoggingOn()) 
          Logger.log("tre.run", "VariableSetCheckType.internalMatch :: ***ERROR failed to identify the constants; failing match");

        return null; // can't do anything
      } 
      addConstantsToVarRefs(varList);
    }
    
    // so....we need to process the variable references, and figure out how the variables map...
    // So what we are going to do:
    //   1) determine which variables are tutor-set
    //   2) determine the sub-expression ids of each variable in left/right
    //   3) map the tutor-set variables to their resolved values
    //   4) map the remaining un-set variables against the input
    //   * any error case should signal a failure result back to caller...
    
    // Step 1 
    // InitTutorSetBooleans() will populate the reference boolean for whether it 'matched' the expected value
    // And since the logic has been customized to accept only 'true' as 'yes' (no expectation to support multiple values),
    // we can do this statically (i.e. no calls to the sub-routine for resolving a tutor value)
    initTutorSetBooleans();
    
    // Step 2
    // set the subscript indexes for the variable references
    initVariableReferenceIndexes();
    
    // Step 3
    // positively map the tutor-set values
    resolveSetVariableMappings();

    // Step 4 runs only when step 3 left at least one reference without a mapName.
    if (!allVarsMapped()) {
      // Step 4
      // We know some are not mapped as yet, thus this determines if we can map them
      determineUnsetMappings(varsInEtalon, varsInInput, userInput);
    }
    if (!allVarsMapped()) {
      if (Logger.LoggingOn) 
        Logger.log("tre.run", "VariableSetCheckType.internalMatch :: ***ERROR Cannot resolve variable mappings; Failing the match...");

      return null; //processing of remaining variables for whose we found no value...
    } 

    //If you get here, everything has been pre-mapped and the variable set should be clean.
    
    // Step 5
    // So the internalMatch MUST return the string result, or null (on error)
    // replace every variable at its stored sub-expression ids with its mapped value
    String compareString = replaceAllMappedVars();

    // Step 6
    // Now, determine how to compare the mapped etalon to the input string (which will be the original input string)
    // a positive match will return the mapped etalon.  A failed match will return null.
    boolean bContinue;
    // etalonRelation is only filled in by initVariableReferenceIndexes, so step 2 has to run
    // before this choice, and before step 4, whose getMappedVariableValue also reads it. It is set
    // inside the per-reference loop, so with no variable references it keeps whatever value it had
    // before.
    bContinue = (this.getEtalonRelation()!=null) ? compareRelations(compareString, userInput) : compareExpressions(compareString, userInput);
    if (bContinue) {
      // if all desired variables have not be set (via the VariableReferences), we'll have to store them...
      if (!allListedVarsSet())
        storeUnsetVariables();
      // returns the mapped etalon
      return compareString;
    } else 
      return null;
  }
  
  // if any are unset, it will return false
  private boolean allListedVarsSet() {
    boolean check = true;
    // Only the first nbrOfVars entries are checked, which are the listed references and not the
    // appended constants. The loop stops at the first reference that is not tutor-set.
    for (int i=0; ((i<nbrOfVars)&&(check)); i++) {
      check = varRefs[i].isTutorSet();
    }
    return check;
  }
  
  // populates the object's 'etalonRelation' when the etalon is a relation, and
  // stores the <subexprID> references of each variable
  private void initVariableReferenceIndexes() {
    try {
      if ((varRefs==null)||(varRefs.length==0))
        return;
  
      for (int i = 0; i < varRefs.length; i++) {
        // The etalon is parsed again for every reference. A relation gets separate id lists for
        // the left and right sides, while a plain expression uses only the left list.
        if (SymbolManipulator.isRelation(super.etalon)) {
          etalonRelation = new Relation(super.etalon);
          ArrayList indexesLHS = Tutor.sm.getAllSubexIds(etalonRelation.getLeft().toString(), varRefs[i].getName());
          ArrayList indexesRHS = Tutor.sm.getAllSubexIds(etalonRelation.getRight().toString(), varRefs[i].getName());
          varRefs[i].setLeftSubExprIds(indexesLHS);
          varRefs[i].setRightSubExprIds(indexesRHS);
        } else {
          ArrayList indexes = Tutor.sm.getAllSubexIds(super.etalon, varRefs[i].getName());
          varRefs[i].setLeftSubExprIds(indexes);
        }
        if (Logger.LoggingOn)
          Logger.log("tre.run", "VariableSetCheckType.initVariableIndeces :: varRef[" + i + "] :: [" + varRefs[i] + "]"); 
      }
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.initVariableReferenceIndexes. :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "]");
    }
    return;
  }
  
  // with the references' indexes known, this method sets the mapName of every tutor-set
  // variable reference to the value resolved from its reference.
  public void resolveSetVariableMappings() {
    for (int i=0; i<varRefs.length; i++) {
      // a mapping made for an earlier input is dropped, so step 4 maps this input anew
      varRefs[i].setMapName(null);
      if (varRefs[i].isTutorSet()) {
        // variables like radius (that are constants) should not be resolved from any tutor, so those AR
        // are usually saved in an AR with index == 0;  all others are values of index 1
        String[] valueList = varRefs[i].getAbstractReference().resolveReference(goalNode);
        // Only the first resolved value is used. A null or empty list leaves mapName unset, and
        // the reference then counts as unmapped.
        if ((valueList!=null)&&(valueList.length>0))
          // set the 1st in the list of mappings...
          varRefs[i].setMapName(valueList[0]);
      }
      if (Logger.LoggingOn)
        Logger.log("tre.run", "VariableSetCheckType.resolveSetVariableMappings :: varRefs[" + i + "] :: [" + varRefs[i] + "]"); 
    }
  }
  
  // returning false means there exists a variable reference whose mapName field has not been filled as yet.
  public boolean allVarsMapped() {
    boolean mapped = true;
    // All references are checked, including constants. A null or empty mapName counts as unmapped.
    for(int i=0; ((i<varRefs.length)&&(mapped)); i++)
      if ((varRefs[i].getMapName()==null)||(varRefs[i].getMapName().equals(""))) {
        mapped = false;
        if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.allVarsMapped :: Found an un-mapped reference :: [" + varRefs[i] + "]");
      }
    
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.allVarsMapped :: returning allMapped == [" + mapped + "]");
    return mapped;
  }
  
  // replace all mapped variables and return the re-mapped etalon string
  private String replaceAllMappedVars() {
    String subst = new String(super.etalon);
    
    boolean isEtalonRelation = (getEtalonRelation()!=null);
    
    for (int i=0; i<varRefs.length; i++) {
      if ((varRefs[i].getMapName()!=null)&&(!varRefs[i].getMapName().equals(""))) {
        if (isEtalonRelation) {
          // portions of the etalon may already have been substituted, so re-parse the current string
          Relation etalonRel = getStringRelation(subst);
          if (etalonRel==null) {
            if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceAllMappedVars :: could not generate a proper Relation; breaking out of loop...");
            // Breaking out leaves the remaining references unsubstituted, and the partly mapped
            // string is still returned.
            break;
          }
          String lhsSubst = replaceExpressionVariables(etalonRel.getLeft().toString(),
                                                       varRefs[i].getLeftSubExprIds(),
                                                       varRefs[i].getName(),
                                                       varRefs[i].getMapName());
          String rhsSubst = replaceExpressionVariables(etalonRel.getRight().toString(),
                                                       varRefs[i].getRightSubExprIds(),
                                                       varRefs[i].getName(),
                                                       varRefs[i].getMapName());
          // put the relation back together from both sides
          subst = lhsSubst + Relation.relString[etalonRel.getType()] + rhsSubst;
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceAllMappedVars :: Relation re-mapped with varRefs[" + i + "]:[" + varRefs[i].getName() + "] == [" + subst + "]");
        } else {
          subst = replaceExpressionVariables(subst, 
                                             varRefs[i].getLeftSubExprIds(),
                                             varRefs[i].getName(),
                                             varRefs[i].getMapName());
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceAllMappedVars :: Expression re-mapped with varRefs[" + i + "]:[" + varRefs[i].getName() + "] == [" + subst + "]");
        }
      } else {
        if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceAllMappedVars :: skipping bad-map for [" + varRefs[i] + "]");
      }
    }
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceAllMappedVars :: returning mapped Etalon :: [" + subst + "]");
    return subst;
  }
  
  public Relation getEtalonRelation() {
    return etalonRelation;
  }

  public void setEtalonRelation(Relation etalonRelation) {
    this.etalonRelation = etalonRelation;
  }
  
  // substitutes the mapped expression at each of the given sub-expression ids
  private String replaceExpressionVariables(String expr, ArrayList indexes, String oldExpression, String mappedExpression) {
      String tempString = expr;
      // Any exception stops the substitutions, and the string is returned as far as it got. A null
      // index list therefore returns expr unchanged.
      try {
        for (int i = 0; i < indexes.size(); i++) {
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceExpressionVariables :: Expression before subs == [" + tempString + "]");
          tempString = Tutor.sm.substitute(tempString, (SubexpressionIdentifier)indexes.get(i), mappedExpression);
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceExpressionVariables :: Expression after subs [" + oldExpression + "][" + mappedExpression + "] == [" + tempString + "]");
        }
      } catch (Exception e) {
        Logger.log("VariableSetCheckType.replaceExpressionVariables.expr, indexes, varName, mapName :: ****Exception caught [" + e.getClass().getName() +
                   "] message [" + e.getMessage() + "]");
        Logger.log("VariableSetCheckType.replaceExpressionVariables.expr, indexes, varName, mapName :: ****expr [" + expr + "] varName [" + oldExpression +
                   "] mapName [" + mappedExpression + "]");
      }
      if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.replaceExpressionVariables :: subs complete :: orig [" + expr + "] re-mapped [" + tempString + "]");
      return tempString;
  }
  

  private boolean compareRelations(String firstRel, String secondRel) {
    boolean bResult = false;
    // Any exception from the symbol manipulator is logged and counts as no match.
    try {
      bResult = Tutor.sm.algebraicMatches(firstRel, secondRel);
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.compareRelations.firstRel, secondRel :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "]");
      Logger.log("VariableSetCheckType.compareRelations.firstRel, secondRel :: ****firstRel [" + firstRel + "] secondRel [" + secondRel + "]");
    }
    return bResult;
  }
  
  private boolean compareExpressions(String firstExpr, String secondExpr) {
    boolean bResult = false;
    try {
      bResult = Tutor.sm.algebraicEqual(firstExpr, secondExpr);
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.compareExpressions.firstExpr, secondExpr :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "]");
      Logger.log("VariableSetCheckType.compareExpressions.firstExpr, secondExpr :: ****firstExpr [" + firstExpr + "] secondExpr [" + secondExpr + "]");
    }
    return bResult;
  }
  
  private Vector getVariablesUsed(String exprOrEq) {
    Vector vVar = null;
    // Relations and plain expressions need different variable extractors. An exception returns
    // null, which internalMatch treats as a failure.
    try {
      if (SymbolManipulator.isRelation(exprOrEq)) {
        vVar = Tutor.sm.equationVariablesUsed(exprOrEq);
      } else {
        vVar = Tutor.sm.variablesUsed(exprOrEq);
      }
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.getVariablesUsed.exprOrEq :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "] exprOrEq [" + exprOrEq + "]");
    }
    return vVar;
  }
  
  // marks each reference as tutor-set when its setCheck reference resolves to 'true'
  private void initTutorSetBooleans() {
    for(int i=0; i<varRefs.length; i++) {
      // References without a setCheck reference, such as the constants added at match time, keep
      // the flag they already carry.
      if (varRefs[i].getTutorSetReference()!=null) {
        // there is a 'setCheck' section within the DFF; its target is what we care about here
        String[] valueList = varRefs[i].getTutorSetReference().resolveReference(goalNode); // one element, null when the variable is not set
        // Only "true" counts, compared ignoring case, so "TRUE" or "True" also mark the variable
        // as tutor-set. A null list, a variable not set yet or any other value marks it as not set.
        if ((valueList!=null)&&(VariableSetCheckType.TUTOR_SET_TRUE.equalsIgnoreCase(valueList[0]))) {
          varRefs[i].setIsTutorSet(true);
        } else {
          varRefs[i].setIsTutorSet(false);
        }
      }
    }
  }
  
  // stores the mapped value of each variable that was not tutor-set into its tutor, and marks it as set
  private void storeUnsetVariables() {
    for(int i=0; i<varRefs.length; i++) {
      if (!varRefs[i].isTutorSet()) {
        if (varRefs[i].getMapName()!=null) {
          // The tutor is looked up by name among the children of the top tutor. That is the tutor
          // named in the user-input reference.
          Tutor tutor = (Tutor)goalNode.getTutor().getTopTutor().getChildByName(varRefs[i].getAbstractReference().getTutorName());
          // skip references whose tutor cannot be found
          if (tutor==null)
            continue;
          
          // tutor is now the tutor that needs to get the 'set' value stored
          tutor.setIncludedObject(varRefs[i].getAbstractReference().getTargetMember(), varRefs[i].getMapName());
          // Writing "true" to the setCheck target makes initTutorSetBooleans treat this variable
          // as tutor-set the next time the check runs.
          tutor.setIncludedObject(varRefs[i].getTutorSetReference().getTargetMember(), TUTOR_SET_TRUE);
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.storeUnsetVariables :: [" + 
                                               varRefs[i].getName() + "] mapped as [" + 
                                               tutor.getIncludedObject(varRefs[i].getAbstractReference().getTargetMember()) + 
                                               "] is now set [" + 
                                               tutor.getIncludedObject(varRefs[i].getTutorSetReference().getTargetMember()) + "]");
        }
      }
    }
  }
  
  private void determineUnsetMappings(Vector etalonVars, Vector inputVars, String userInput) {
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: eVars :: [" + etalonVars + "]   iVars :: [" + inputVars + "]");

    // so, remove all 'setted' variables from the collection: 'etalonVars' and from 'inputVars', THEN we can just do a size check
    for(int i=0; i<varRefs.length; i++) {
      if (varRefs[i].isTutorSet()) {
        // it may appear as an etalon variable, so remove it...
        etalonVars.remove(varRefs[i].getName());
        // the 'mapName' is how the tutor-set variable appears within the input string
        inputVars.remove(varRefs[i].getMapName());
        // If the counts differ, nothing is mapped here, so the allVarsMapped check in
        // internalMatch fails the match.
        if (etalonVars.size()!=inputVars.size()) {
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: ***ERROR an improper set of variables remain...this match will fail; returning to caller...");
          return;
        }
      }
    }

    // Tutor-set variables have already been removed from both lists. For example, etalon vars [x,
    // y] and input vars [a, y], with y tutor-set and mapped to "y", leave [x] and [a], so x maps
    // to a.
    if ((etalonVars.size()==1)&&((inputVars.size()==1))) {
      // just map them together...there is only one to do...
      String targetVar=(String)etalonVars.get(0);
      String mappingVar=(String)inputVars.get(0);
      for(int i=0; i<varRefs.length; i++) {
        // The name match ignores case. Any reference whose name equals the remaining etalon
        // variable gets the single input variable.
        if (varRefs[i].getName().equalsIgnoreCase(targetVar)) {
          varRefs[i].setMapName(mappingVar);
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: targetVar [" + 
                                               targetVar + "] mappingVar :: [" + mappingVar + "]");
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: varRef[" + i + "] mapped :: [" + varRefs[i] + "]"); 
        }
      }
    } else {
      // resolve each un-set variable against the user input
      for(int i=0; i<varRefs.length; i++) {
        if (!varRefs[i].isTutorSet()) {
          String mapValue = null;
          mapValue = getMappedVariableValue(userInput, varRefs[i].getName());
          if (mapValue==null) {
            // otherwise assume the user-provided variable name matches the etalon variable name
            mapValue = varRefs[i].getName();
          }
          varRefs[i].setMapName(mapValue);
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: targetVar [" + 
                                               varRefs[i].getName() + "] mapValue :: [" + mapValue + "]");
          if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: varRef[" + i + "] mapped :: [" + varRefs[i] + "]"); 
        }
      }
    }
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.determineUnsetMappings :: all variables processed...");
      
    return;
  }
  
  // resolve the etalon against the input and gather one variable at a time to fill in the gaps of complicated inputs
  // if it returns null, we failed...
  private String getMappedVariableValue(String userInput, String varName) {
    String mappedValue = null;
    Relation iRel = null;
    
    if (getEtalonRelation()!=null) {
      iRel = getStringRelation(userInput);
      if (iRel==null) {
        if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValue :: ***ERROR The UserInput Relation could not be created; returning 'null' to caller...");
        return null;
      }
      
      String eRHS = null, eLHS = null; // etalon equation markers
      String iLHS = null, iRHS = null; // input equation markers
      eLHS = getEtalonRelation().getLeft().toString();
      eRHS = getEtalonRelation().getRight().toString();
      if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValue :: etalonLeftSide [" + eLHS + "] etalonRightSide [" + eRHS + "]");
      // When the relation types are the same, the sides line up directly. When they are reverses
      // of each other, the input sides are swapped. For example, an etalon "a<b" pairs with an
      // input "b>a" after the swap.
      if (getEtalonRelation().getType()==iRel.getType()) {
        iLHS = iRel.getLeft().toString();
        iRHS = iRel.getRight().toString();
      } else if (Relation.typesReverseMatch(getEtalonRelation().getType(), iRel.getType())) {
        iLHS = iRel.getRight().toString();
        iRHS = iRel.getLeft().toString();
      }
      // The left sides are tried first, and the right sides only when no mapping was found on the
      // left.
      mappedValue = getMappedVariableValueExpr(eLHS, iLHS, varName);
      if (mappedValue==null) {
        // we tried the expected LHS match, so, now we'll try the expected RHS match
        mappedValue = getMappedVariableValueExpr(eRHS, iRHS, varName);
      }
    } else {
      mappedValue = getMappedVariableValueExpr(super.etalon, userInput, varName);
    }
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValue :: returning mapping [" + mappedValue + "] for target variable [" + varName + "]");
    return mappedValue;
  }
  
  private Relation getStringRelation(String aString) {
    Relation mRel = null;
    try {
      // This returns null when the string has no relation symbol or cannot be parsed as a
      // relation.
      if (SymbolManipulator.isRelation(aString)) {
        // it has a relation symbol, thus we'll try to create it and see if it works.
        mRel = new Relation(aString);
      }
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.getStringRelation.input :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "] input [" + aString + "]");
    }
    return mRel;
  }
  
  private boolean doesMappingExist(String mapTarget) {
    boolean exists = false;
    for(int i=0; ((i<varRefs.length)&&(!exists)); i++) {
      if ((varRefs[i].getMapName()!=null)&&(varRefs[i].getMapName().equalsIgnoreCase(mapTarget)))
        exists = true;
    }
    return exists;
  }
  
  // returns the value mapped onto the expression, or null if cannot be resolved...
  private String getMappedVariableValueExpr(String eString, String iString, String varName) {
    String mappedValue = null;
    String[][] subst = null;
    try {
      subst = Tutor.sm.getSubstMappings(eString, iString);
      if (Logger.isLoggingOn()) {
          Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValueExpr :: ");
          for(int i=0; i<subst[0].length; i++) {
            Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValueExpr :: subs[0][" + i + "] == [" + subst[0][i] + "]");
            Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValueExpr :: subs[1][" + i + "] == [" + subst[1][i] + "]\n");
          }
      }
      if ((subst!=null)&&(subst[0]!=null)) {
        boolean match = false;
        // The first acceptable pair wins and ends the search.
        for(int i=0; ((i<subst[0].length)&&(!match)); i++) {
          // subst[0] holds etalon-side names and subst[1] the input-side values at the same index.
          // Only a single letter is accepted, so x to "a" is taken, while x to "2a" or "ab" is
          // rejected.
          if ((subst[0][i].equalsIgnoreCase(varName))&&
              (subst[1][i].length()==1)) {
            // a single letter that is not already mapped to another variable
            if ((Character.isLetter(subst[1][i].charAt(0)))&&
                (!doesMappingExist(subst[1][i]))) {
              // then we found the variable mapping that we were looking for...
              mappedValue = subst[1][i];
              match = true;
            }
          }
        }
      }
    } catch (Exception e) {
      Logger.log("VariableSetCheckType.getMappedVariableValueExpr.eString, iString, targetVar :: ****Exception caught [" + e.getClass().getName() +
                 "] message [" + e.getMessage() + "]");
      Logger.log("VariableSetCheckType.getMappedVariableValueExpr.eString, iString, targetVar :: ****eString [" + eString + "] iString [" + iString + "] targetVar [" + varName + 
                 "]");
    }
    if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.getMappedVariableValueExpr :: Result of mapping search for [" + varName + "]==[" + mappedValue + "]");

    return mappedValue;
  }
  
  // return String[] the list of identified constants from the variable list provided - if the variables were cleaned out of the list, these are the constants
  // or null if the original input was null
  private String[] getConstantsList(Vector allEtalonVars) {
    Vector workingList = null;
    if (allEtalonVars==null) {
      if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.getConstantsList :: the etalon variables passed in are NULL; returning to caller...");
      return null;
    } else {
      // Working on a clone keeps the caller's vector of etalon variables unchanged.
      workingList = (Vector)allEtalonVars.clone();
    }
    if (nbrOfVars>0) {
      for(int i=0; i<varRefs.length; i++) {
        // Removing every listed name leaves only the constants. For example, etalon vars [x, y, r]
        // with listed x and y give ["r"].
        workingList.remove(varRefs[i].getName());
      }
    } 
    // When every etalon variable is listed, this returns an empty array, and internalMatch treats
    // that as a failure.
    String[] constants = new String[workingList.size()];
    for(int i=0; i<workingList.size(); i++) {
      constants[i] = (String)workingList.get(i);
    }
    if (Logger.isLoggingOn()) {
        for(int i=0; i<constants.length; i++) {
            Logger.log("tre.run", "VariableSetCheckType.getConstantsList :: Constant found::resultList[" + i + "]==[" + constants[i] + "]");
        }
    }
    return constants;
  }
  
  // add the extracted constants (found within the correct solution, that were not labeled a mappable variable for internalMatch) as
  // "local variable" references for mapping out the variables according to Etalon<->UserInput.
  private void addConstantsToVarRefs(String [] additionalVars) {
    // the arrays must be 'resized' and then re-populated, then re-assigned into this.varRefs
    if ((additionalVars==null)||(additionalVars.length==0))
      return; // shouldn't be getting here...
    ArrayList listRefs = new ArrayList(Arrays.asList(varRefs));
    for(int i=0; i<additionalVars.length; i++) {
      VariableReference item = new VariableReference();
      item.setName(additionalVars[i]);
      // A constant gets an index-0 reference that targets its own name. It is marked not
      // tutor-set, so step 4 looks for its mapping in the input.
      item.setAbstractReference(AbstractReference.create(TREConstants.REFTYPE_CONSTANT));
      item.getAbstractReference().setTargetMember(additionalVars[i]);
      item.setIsTutorSet(false);
      if (Logger.isLoggingOn()) Logger.log("tre.run", "VariableSetCheckType.addConstantsToVarRefs :: New constant created :: [" + item + "]");
      // Constants are added after the existing references, which keeps the listed references at
      // the front of varRefs.
      listRefs.add(item);
    }
    // now repopulate the array...
    varRefs = null;
    varRefs = new VariableReference[listRefs.size()];
    for(int i=0; i<listRefs.size(); i++) {
      varRefs[i] = (VariableReference)listRefs.get(i);
    }
    if (Logger.isLoggingOn()) {
      Logger.log("tre.run", "VariableSetCheckType.addConstantsToVarRefs :: Complete list of varRefs after adding constant(s):");
      for(int i=0; i<varRefs.length; i++)
        Logger.log("tre.run", "VariableSetCheckType.addConstantsToVarRefs :: varRefs[" + i + "]==[" + varRefs[i] + "]");
    }
    return;
  }
  
} // end cl.tutors.tre.VariableSetCheckType
