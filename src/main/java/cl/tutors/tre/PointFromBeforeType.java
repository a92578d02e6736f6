/*
 * Point check whose etalon is not fixed but read, at every check, from the student values of two
 * goal nodes. construct takes the x and y goal node names, then the four range goal node names
 * used by PointCheckType. findMatch first calls calculateEtalon, which evaluates both values and
 * stores them in xEtalon, yEtalon and the etalon string. It then defers to the inherited check.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;

/**
 * A PointCheckType whose etalon is determined by GoalNode student values
 */

public class PointFromBeforeType extends PointCheckType  {

   String xcoord = null;
   String ycoord = null;

    /**
    * Reqd by the construct mechanism
    */
    public PointFromBeforeType( GoalNode goalNode ) {
        super( goalNode );
    }


    /**
     * Argument order: x goal node, y goal node, then x min, x max, y min, y max.
     */
    public void construct( PositionedVector args ) {

        this.xcoord = ValueExtractor.getStrValue( args.nextElement() );
        if (Logger.LoggingOn)
            Logger.log("tre.construct","PointFromBeforeType   X coord = " + this.xcoord);
        this.ycoord = ValueExtractor.getStrValue( args.nextElement() );
        if ( Logger.LoggingOn )
            Logger.log("tre.construct","PointFromBeforeType   Y coord = " + this.ycoord);
        this.xRangeGNs[I_MIN] = ValueExtractor.getStrValue( args.nextElement() );
        this.xRangeGNs[I_MAX] = ValueExtractor.getStrValue( args.nextElement() );
        this.yRangeGNs[I_MIN] = ValueExtractor.getStrValue( args.nextElement() );
        this.yRangeGNs[I_MAX] = ValueExtractor.getStrValue( args.nextElement() );

        // The etalon stays empty until calculateEtalon succeeds.
        this.etalon = "";
    }


    /** Returns a match iff the etalon can be calculated and the given input matches it;
     *  otherwise null
     */
    public MatchResult findMatch(String userInput) {

        // The etalon is recomputed on each call, so it reflects the latest student entries.
        if (null == this.calculateEtalon()) {
            if (Logger.LoggingOn)
                Logger.log("tre.run",
                        "PointFromBeforeType.findMatch: couldn't calculate etalon: fail");
            return null;
        } else {
            return super.findMatch(userInput);
        }
    }





	protected double[] calculateEtalon() { // do calculation not   check ranges
		double[] values = new double[2];
		try {
			String strX = this.getValidGNValue(xcoord);
			values[0] = sm.compute(strX);
			String strY = this.getValidGNValue(ycoord);
			values[1] = sm.compute(strY);

			// Student values "2" and "5" give etalon "2 5" with xEtalon 2.0 and yEtalon 5.0. These
			// are set only after both values are computed, so a failure leaves the previous point
			// in place.
			this.setEtalon(strX + " " + strY);
			xEtalon = values[0];
			yEtalon = values[1];
		} catch (BadExpressionError exc2) {
			Logger.log(exc2);
			values = null;
		} catch (ClassCastException exc) {
			Logger.log(exc);
			values = null;
		}
		return values;
	}

}
