/*
 * Decides whether a Queryable passes a test, with an optional memo of results shared by every Test
 * subclass. Subclasses supply passes(Queryable). Callers wanting reuse call passes(q, true), which
 * keys the cache on the test's toString plus the query's debug form (or hash code) and runs the
 * direct check on a miss. The cache and its on/off flag are static, so enableCache and
 * disableCache affect all tests, and both empty the cache before changing the flag.
 */
package cl.tutors.solver.test;

import cl.utilities.Key;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.Equation;
import cl.utilities.sm.Expression;
import cl.utilities.sm.SymbolManipulator;
import cl.utilities.sm.query.Queryable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class Test implements Serializable {
    
    protected String[] propertyString;
     
    private static boolean useCache = true;
    
    /**
     * Maps each Key to a two-element list holding that same Key and the Boolean result.
     */
    private static Hashtable testCache = new Hashtable(100);
    
    static SymbolManipulator sm = new SymbolManipulator();
    static {
        sm.setMaintainVarList(true);
	}
    
    public abstract boolean passes(Queryable q);

    public static void disableCache(){
        Logger.log("Test: disabling cache");
        clearHash();
        useCache = false;
    }

    public static void enableCache(){
        Logger.log("Test: enabling cache");
        clearHash();
        useCache = true;
    }

    public static void clearHash(){
        testCache.clear();
    }

    /**
     * Evaluates the test, remembering results in a shared cache
     * (when enabled and useC is true) so the computation need not be repeated.
     */
    public boolean passes(Queryable q, boolean useC){
        if (useCache && useC) {
            Key k;
            // Expressions and equations are keyed by debugForm, so equal content shares an entry;
            // any other Queryable falls back to hashCode.
            if (q instanceof Expression) k = new Key(this.toString() + ((Expression)q).debugForm());
            else if (q instanceof Equation) k = new Key(this.toString() + ((Equation)q).debugForm());
            else k = new Key(this.toString() + q.hashCode());
            List v = (List)testCache.get(k);
            Key key = null;
            if (v != null)
                key = (Key)v.get(0);
            // The stored key is compared again; on a mismatch the entry is logged as a false hit,
            // recomputed and overwritten.
            if (v != null && key.equals(k)) {
                return ((Boolean)v.get(1)).booleanValue();
            }
            else {
                if (v != null) {
                    if (Logger.LoggingOn) {
                        Logger.log("solvertrace","Test.passes: false cache hit: "+k+" -x-> "+key);
                    }
                }
                boolean res = passes(q);
                v = new ArrayList();
                v.add(k);
                v.add(new Boolean(res));
                testCache.put(k,v);
                return res;
            }
        } else {
            return passes(q);
        }
    }

    /**
     * Puts " of " between entries and nothing at the ends, so {"a","b","c"} gives "a of b of c"; a
     * single entry comes back as itself.
     */
    protected String ofString(String[] vals) {
        StringBuffer retVal = new StringBuffer(64);
        for (int i=0;i<vals.length;i++) {
            retVal.append(vals[i]);
            if (i!=vals.length-1) retVal.append(" of ");
        }
        return retVal.toString();
    }

}// End class Test //
