/*
 * Accepts any numeric expression whose value lies within the inclusive min..max range read by
 * construct. The etalon starts as the midpoint of the range. Each successful check replaces it
 * with the accepted input text, so it ends up holding the last answer that passed.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;
import cl.utilities.sm.BadExpressionError;
import cl.utilities.sm.SymbolManipulator;

public class RangeCheckType extends CheckType {

    private double min=0;
    private double max=0;

    private static SymbolManipulator sm = new SymbolManipulator();

    /** Reqd by construct.
     */
    public RangeCheckType( GoalNode goalNode ) {
        super( goalNode );
    }

    /**
     * Bounds 2 and 6 give etalon "4.0". A bound that fails to parse is reported through
     * Tutor.outputError and otherwise stays 0.
     */
    public void construct( PositionedVector args ) {

        try {
            this.min = Double.valueOf( ValueExtractor.getStrValue( args.nextElement() ) ).doubleValue();
        }  catch (NumberFormatException nfe) {
            Tutor.outputError( "RangeCheckType: " + args.getExceptionDesc( nfe.getMessage() ) );
        }
        try {
            this.max = Double.valueOf( ValueExtractor.getStrValue( args.nextElement() ) ).doubleValue();
        }  catch (NumberFormatException nfe) {
            Tutor.outputError( "RangeCheckType: " + args.getExceptionDesc( nfe.getMessage() ) );
        }
        this.setEtalon( String.valueOf( ( this.max + this.min )/2.0 ) );
    }

    /** Returns true iff 'userInput' is within the min..max range; on success the
     *  etalon is reset to 'userInput'.
     */
    public boolean checkInput(String userInput, boolean update) {

        if (Logger.LoggingOn)
                     Logger.log("tre.run",
                            "RangeCheckType.checkInput : " +
                            " min=" + this.min + "  max=" + this.max + "  input: " + userInput);

                    
        try {
            // Input is evaluated as an expression, not parsed as a plain number.
            double value = sm.compute(userInput);
            // Both ends are inclusive: with max 6, an input of 6 is accepted.
            boolean ok = (value >= min) && (value <= max);
            if (ok) {
                // This also happens when called from findMatch, so the etalon changes to each
                // accepted answer.
                this.setEtalon( userInput );
                if (Logger.LoggingOn)
                     Logger.log("tre.run",
                            "RangeCheckType.checkInput : " +
                            " SIDE EFFECT resetting etalon to be " + userInput);
            }
            return ok;
        } catch (BadExpressionError e) {
            Logger.log("tre.run",
                   "RangeCheckType.checkInput: caught " + e + ": returning false");
            return false;
        } catch (ClassCastException e) {
            Logger.log("tre.run",
                   "RangeCheckType.checkInput: caught " + e + ": returning false");
            return false;
        }
    }
    

    /** Returns a match iff 'userInput' is within the min..max range; otherwise null.
     */
    public MatchResult findMatch(String userInput) {
        if ( this.checkInput(userInput, false) ) {
            return new MatchResult(true, this, userInput);
        }
        return null;
    }
}
