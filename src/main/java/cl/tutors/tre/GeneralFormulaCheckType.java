/*
 * Matches a student's relation or expression against an etalon whose "<tag>" placeholders stand
 * for tutor variables that the student may name with any single letter. construct gives each
 * distinct tag a dummy letter. findMatch puts those letters into the etalon, asks the symbolic
 * engine which letters the input substitutes for them, and checks each pairing against values
 * already chosen. The static setVars set is shared by every instance, so a letter chosen for one
 * tag is refused for other tags until delete or reset removes it. Accepted letters are stored
 * uppercase as tutor included objects, each with a matching "entered" flag.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.DivideByZeroException;
import cl.utilities.sm.Relation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeneralFormulaCheckType extends AlgEqualType
{
    /**
     * Appended to a tag name to form the included-object key whose text tells whether that tag has
     * been chosen.
     */
    private static final String BOOLEAN_SUFFIX="entered";
    /**
     * Tags that hold a chosen value; because it is static, it is shared by all instances and only
     * reset or delete shrinks it.
     */
    private static final Set setVars=new HashSet();
    // dummy letter -> variable tag
    private Map dummyVarMap;
    // number of variable tags in the etalon
    private int varCount=0;
    // lowercase dummy letters; "e" and "i" are left out
    private static final String[] vars=new String[]{"a","b","c","d","f","g","h","j","k","l",
    "m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

    public GeneralFormulaCheckType(GoalNode node)
    {
        super(node);
        dummyVarMap=new HashMap();
    }

    @Override
    public void construct(PositionedVector v)
    {
        if(Logger.LoggingOn) Logger.log("tre.construct", "creating GeneralFormulaCheckType");
        compareDecPlaces=ValueExtractor.getIntValue(v.nextElement());
        setDisplayPattern(ValueExtractor.getStrValue(v.nextElement()));
        setEtalon(ValueExtractor.getStrValue(v.nextElement()));
        varCount=0;

        //parse dummy variables
        int varIndex;
        // Each "<" starts a tag that ends at the next ">". For example "<slope>*x+<int>" gives a
        // -> slope and b -> int. A "<" with no ">" after it, or with another "<" before its ">",
        // is skipped, so "<A<B>" yields only B; a tag seen before keeps its one letter.
        for(varIndex=etalon.indexOf("<",0); varIndex!=-1; varIndex=etalon.indexOf("<",varIndex+1)) {
            int closeIndex=etalon.indexOf(">",varIndex);
            int nextOpen=etalon.indexOf("<",varIndex+1);
            // no match or <A...<B
            if(closeIndex==-1 || (nextOpen!=-1 && nextOpen<closeIndex)) {
                continue;
            }
            String varTag=etalon.substring(varIndex+1, closeIndex);
            if(dummyVarMap.containsValue(varTag)) {
                continue;
            }
            // Only 24 dummy letters exist, so an etalon with more than 24 distinct tags makes this
            // throw ArrayIndexOutOfBoundsException.
            dummyVarMap.put(vars[varCount], varTag);
            if(getIsSet(varTag)) {
                // at init time, some might already be set
                setVars.add(varTag);
            }
            varCount++;
        }
        if(Logger.LoggingOn) Logger.log("tre.construct", "created: "+toString());
    }

    @Override
    public String getRepresentativeEtalon()
    {
        // Each tag is replaced by its included object's current value, giving one concrete
        // instance of the formula.
        String rep=new String(etalon);
        for(Iterator i=dummyVarMap.values().iterator(); i.hasNext(); ) {
            String tag=i.next().toString();
            rep=StringUtils.replaceSubstring(rep, "<"+tag+">", getVTV(tag));
        }
        return rep;
    }

    public static void reset() {
        if(Logger.LoggingOn) Logger.log("reset", "GFCT.reset: clearing setVars");
        setVars.clear();
    }

    private Set getUsedVarValues() {
        // Collects the current values of every tag in the shared set, including tags owned by
        // other instances; setVTV stores them uppercase.
        Set ret=new HashSet();
        // change to dummy values...
        for(Iterator i=setVars.iterator(); i.hasNext(); ) {
            String tag=i.next().toString();
            ret.add(getVTV(tag));
        }
        return ret;
    }

    private String getVTV(String tag) {
        return tutor.getIncludedObject(tag).toString();
    }

    private boolean getIsSet(String tag) {
        // Boolean.valueOf makes the flag true only when its text is "true" in any case; a missing
        // flag counts as unset.
        Object enteredFlag=tutor.getIncludedObject(tag+BOOLEAN_SUFFIX);
        if(enteredFlag==null) {
            return false;
        }
        return Boolean.valueOf(enteredFlag.toString()).booleanValue();
    }

    /**
     * Writes both the value and its flag, and adds the tag to the shared set, so later checks
     * treat the letter as taken.
     */
    private void setVTV(String tag, String val) {
        tutor.setIncludedObject(tag, val);
        tutor.setIncludedObject(tag+BOOLEAN_SUFFIX, TREConstants.TRUE);
        setVars.add(tag);
    }

    @Override
    public MatchResult findMatch(String userInput)
    {
        MatchResult ret=null;
        if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM("+userInput+")");
        if(userInput==null) {
            if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: input is null: fail");
        } else {
            // first, replace the variable tags with their dummy letters
            String subbedEtalon=new String(etalon);
            // Example: etalon "y=<slope>*x+<int>" with a -> slope and b -> int becomes "y=a*x+b".
            for(Iterator i=dummyVarMap.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry ent=(Map.Entry)i.next();
                subbedEtalon=StringUtils.replaceSubstring(subbedEtalon, "<"+ent.getValue()+">", ent.getKey().toString());
            }
            if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: replaced var tags: "+subbedEtalon);
            // Each column pairs a tag with the letter the input used in its place; for input
            // "y=m*x+c" that is slope -> m and int -> c. Null means the structures do not match.
            String[][] subs=checkSubstitutions(subbedEtalon, userInput);

            if(subs!=null) {
                // Tags the input left unmatched are added, paired with their own dummy letter, so
                // every tag is checked and set below.
                subs=addMissingVars(subs);
                boolean subsOkay=true;
                Set usedVals=getUsedVarValues();
                if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: usedVars: "+usedVals);
                // The loop stops at the first failing pair; subsOkay stays true when there are no
                // pairs.
                for(int i=0; subs!=null && subs[0]!=null && subsOkay && i<subs[0].length; i++) {
                    if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: checking sub: "+subs[0][i]+" --> "+subs[1][i]);
                    // A tag already chosen must be given the same letter again, ignoring case.
                    if(getIsSet(subs[0][i]))
                    {
                        if(getVTV(subs[0][i]).equalsIgnoreCase(subs[1][i])) {
                            subsOkay=true;
                        } else {
                            subsOkay=false;
                        }
                    } else {
                        // An unchosen tag may not take a letter already used by any chosen tag;
                        // usedVals holds uppercase values, hence the uppercase test.
                        if(usedVals.contains(subs[1][i].toUpperCase())) {
                            subsOkay=false;
                        } else {
                            String vtv=getVTV(subs[0][i]);
                            String userval=subs[1][i];
                            // X-Y swapping prevention
                            if((vtv.equalsIgnoreCase("x") && userval.equalsIgnoreCase("y")) ||
                               (vtv.equalsIgnoreCase("y") && userval.equalsIgnoreCase("x"))) {
                                if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: swapped x & y: defval = "+vtv+"; userval = "+userval);
                                subsOkay=false;
                            } else {
                                subsOkay=true;
                            }
                        }
                    }
                    if(Logger.LoggingOn) Logger.log("tre.run","GFCT.fM: sub okay: "+subsOkay);
                }
                if(subsOkay) {
                    // set variable(s)
                    for(int i=0; subs!=null && subs[0]!=null && i<subs[0].length; i++) {
                        // Letters are stored uppercase, so later comparisons through usedVals and
                        // getVTV agree.
                        setVTV(subs[0][i], subs[1][i].toUpperCase());
                    }
                    ret=new MatchResult(true,this,userInput);
                    // The match is exact only when the input has no lowercase letters; otherwise
                    // the uppercase input becomes the replacement.
                    String newinput=userInput.toUpperCase();
                    if(!userInput.equals(newinput)) {
                        ret.isExact=false;
                        ret.replacementString=newinput;
                    }
                }
            }
        }
        return ret;
    }

    // subEtalon has no variable tags
    private String[][] checkSubstitutions(String subEtalon, String userInput) {
        // If either string fails to parse as a Relation, the catch below compares the whole
        // strings as expressions instead.
        try {
            Relation subR=new Relation(subEtalon);
            Relation op=new Relation(userInput);
            // format: String[2: key, val][String: #'s A, B,...]
            String[][] keyvals1=null;
            String[][] keyvals2=null;

            // Matching relation types compare side by side, and types accepted by
            // typesReverseMatch compare crossed sides. Any other pairing leaves the results null
            // and fails.
            if(subR.getType()==op.getType()) {
                keyvals1=checkSubstitutionsExpr(subR.getLeft().toString(), op.getLeft().toString());
                keyvals2=checkSubstitutionsExpr(subR.getRight().toString(), op.getRight().toString());
            } else {
                if(Relation.typesReverseMatch(subR.getType(),op.getType())) {
                        keyvals1=checkSubstitutionsExpr(subR.getRight().toString(), op.getLeft().toString());
                        keyvals2=checkSubstitutionsExpr(subR.getLeft().toString(), op.getRight().toString());
                }
            }
            if(keyvals1==null || keyvals2==null) {
                return null;
            }
            // The two sides' columns are concatenated, left side first.
            String[][] ret=new String[2][keyvals1[0].length+keyvals2[0].length];
            for(int row=0; row<2; row++) {
                System.arraycopy(keyvals1[row],0,ret[row],0,keyvals1[row].length);
                System.arraycopy(keyvals2[row],0,ret[row],keyvals1[row].length,keyvals2[row].length);
            }
            return ret;
        } catch(BadExpressionError e) { return checkSubstitutionsExpr(subEtalon, userInput); }
    }

    // subEtalon has no variable tags
    private String[][] checkSubstitutionsExpr(String subEtalon, String userInput) {
        try {
            // Row 0 holds etalon letters and row 1 the input letters they map to; null mappings
            // mean no substitution is needed and yield an empty 2x0 result.
            String[][] mappings=Tutor.sm.getSubstMappings(subEtalon, userInput);
            boolean fail=false;
            if(mappings!=null && mappings[0]!=null) {
                for(int col=0; !fail && col<mappings[0].length; col++) {
                    // only single-letter to single-letter substitutions are accepted
                    for(int row=0; !fail && row<2; row++) {
                        // A mapping that is longer than one character or is not a letter, such as
                        // a -> 2, fails the whole check.
                        fail |= (mappings[row][col].length()!=1 || !Character.isLetter(mappings[row][col].charAt(0)));
                    }
                    if(!fail) {
                        try {
                            // An etalon letter that is not a dummy letter has no map entry, and
                            // the resulting NullPointerException fails the check.
                            mappings[0][col]=dummyVarMap.get(mappings[0][col]).toString();
                        } catch(NullPointerException e) {
                            fail=true;
                        }
                    }
                }
            }
            return fail ? null : (mappings==null ? new String[2][0] : mappings);
        } catch(BadExpressionError e) {
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: caught BadExpressionError on input ["+userInput+"]");
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: message ["+e.getMessage()+"]");
        } catch(DivideByZeroException e) {
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: caught DivideByZeroException on input ["+userInput+"]");
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: message ["+e.getMessage()+"]");
        } catch(NumberFormatException e) {
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: caught NumberFormatException on input ["+userInput+"]");
            Logger.log("GeneralFormulaCheckType.checkSubstitutionsExpr.subEtalon, userInput :: message ["+e.getMessage()+"]");
        }
        // Every caught exception ends as null, the same as a failed match.
        return null;
    }

    // appends the variables not mapped by the input, paired with their dummy letters
    private String[][] addMissingVars(String[][] orig) {
        boolean origNull=(orig==null || orig[0]==null);
        String[][] ret=new String[2][];
        // The result has varCount columns; the input's pairs come first and the missing tags fill
        // the rest.
        ret[0]=new String[varCount];
        ret[1]=new String[varCount];
        if(!origNull) {
            System.arraycopy(orig[0],0,ret[0],0,orig[0].length);
            System.arraycopy(orig[1],0,ret[1],0,orig[1].length);
        }
        int i=0;
        List exist=origNull ? new ArrayList() : Arrays.asList(orig[0]);
        for(Iterator ie=dummyVarMap.entrySet().iterator(); ie.hasNext(); ) {
            Map.Entry ent=(Map.Entry)ie.next();
            if(!exist.contains(ent.getValue())) {
                // Example: with varCount 2 and input pair slope -> M, int is placed at column 1,
                // paired with its dummy letter b.
                ret[0][exist.size()+i]=ent.getValue().toString();
                ret[1][exist.size()+i]=ent.getKey().toString();
                i++;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "[GeneralFormulaCheckType: compareDecPlaces: "+compareDecPlaces+"; etalon: "+etalon+"; "+varCount+" variables: "+dummyVarMap+"]";
    }

    // remove this check type's variables from the shared setVars
    @Override
    public void delete() {
        for(Iterator i=dummyVarMap.values().iterator(); i.hasNext(); ) {
            String tag=i.next().toString();
            setVars.remove(tag);
        }
        if(Logger.LoggingOn) Logger.log("tre.run","GFCT.delete: setVars: "+setVars);
        super.delete();
    }

}
