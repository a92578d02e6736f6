package cl.tutors.tre;

/**
 * Class MatchResult: Provides information about a match (used to tell which NextStep is appropriate)
 */
public class MatchResult extends NextStep {
    
    //
    // Public instance variables
    //
    
    /** flag noting whether a match was found or not */
    public boolean matches;
    
    /** the CheckType doing the matching which produced this object */
    public CheckType bestMatch;
    
    /** flag noting whether this was an exact match or not */
    public boolean isExact;
    
    /** the string being replaced (remapped) if any */
    public String replacementString;
    
    /** the string matching the bestMatch CheckType */
    public String userInput;

    /**
     * Neither constructor sets this, so it stays false unless a caller sets it.
     */
    public boolean remapped = false;
    
    
    //
    // Construction and destruction methods.
    //
    
    public MatchResult(boolean matches, CheckType best, String userInput) {
        // The short form always records an exact match with no replacement string.
        this.matches = matches;
        bestMatch = best;
        isExact = true;
        this.userInput = userInput;
        replacementString = null;        
    }
    
    /**
     * isExact and replacement are stored as given, with no check between them.
     */
    public MatchResult(boolean matches, 
                CheckType best, 
                String userInput,
                boolean isExact, 
                String replacement) {
        this.matches = matches;
        bestMatch = best;
        this.isExact = isExact;
        this.userInput = userInput;
        // should be null if isExact == true ?
        replacementString = replacement;
    }
    
    @Override
    public String toString() {
        // The replacement string appears in the text only when one was set.
        if (replacementString == null)
            return "<MatchResult matches " + userInput + " using " + bestMatch + ">";
        return "<MatchResult matches " + userInput + 
                        " against " + replacementString + " using " + bestMatch + ">";
    }

}
