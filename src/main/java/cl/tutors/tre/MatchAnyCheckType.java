package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

//
// Class MatchAnyCheckType:  Match any input using MatchResult
// <br> to simulate a match.
//
public class MatchAnyCheckType extends CheckType {
    
    //
    // Construction and destruction methods.
    //


    public MatchAnyCheckType(GoalNode gn) {
        super(gn);
    }
    
    @Override
    public void construct(PositionedVector tv) {
        // The etalon is whatever getRepresentativeEtalon returns, so the two stay consistent.
        setEtalon(getRepresentativeEtalon());
        Tutor.outputString("MatchAnyCheckType ");
    }

    @Override
    public String getRepresentativeEtalon ()
    {
	return "1";
    }

    @Override
    public MatchResult findMatch(String input) {
        // Every input matches, including null or empty; this never returns null.
        return new MatchResult(true, this, input);
    }
}
