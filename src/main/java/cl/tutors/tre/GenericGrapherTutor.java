/*
 * Tutor for graphing that, on top of the generic tool properties, loads six axis bounds into their
 * goal nodes and lets each node accept its current value.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringMap;

class GenericGrapherTutor extends GenericTRETutor {
    @Override
    protected StringMap getInitialToolProperties() {
	StringMap ret=super.getInitialToolProperties();

	// Bounds must be six comma-separated values in the order of names; the default gives -10.0 to
	// 10.0 on each axis with scale 1.0.
	String bounds=(String) ret.getProperty("initialbounds");
	final String[] names = {"xMin","xMax","yMin","yMax","xScale","yScale"};
	if(bounds==null) {
	    bounds="-10.0,10.0,-10.0,10.0,1.0,1.0";
	    // store the default so later lookups see it
	    ret.setProperty("initialbounds", bounds);
	}
	if(Logger.LoggingOn) Logger.log("tre.construct","GenericGrapherTutor setting initial bounds: "+bounds);
	String[] bs=bounds.split(",");
	for(int i=0; i<names.length; i++) {
	    GoalNode gn=(GoalNode)getIncludedObject(names[i]);
	    if(gn==null) {
		if(Logger.LoggingOn) Logger.log("ERROR?  GenericGrapherTutor.getInitialToolProperties : has INITIALBOUNDS but no "+names[i]+" goalnode");
	    } else {
		// The bound is stored quietly as the student value; a missing goal node is only logged,
		// and the others still get their values.
		gn.quietSetProperty("StudentValue", bs[i]);
		
		// let the goal node accept its current value

		gn.setAcceptCurrentValue(true);
	    }
	}
	return ret;
    }

}
