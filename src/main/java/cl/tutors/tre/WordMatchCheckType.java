package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * Checks for strict word matching.
 */
public class WordMatchCheckType extends CheckType
{
    /**
     * Holds five lowercase patterns built from the etalon: index 0 matches at the start, 1 and 2
     * at the end, 3 and 4 in the middle.
     */
    private String[] etalonArr;

    public WordMatchCheckType(GoalNode goalNode)
    {
        super(goalNode);
        etalonArr = new String[5];
    }

    @Override
    public void construct(PositionedVector vector)
    {
        setEtalon(ValueExtractor.getStrValue(vector.nextElement()));
    }

    @Override
    public void setEtalon( String value )
    {
        super.setEtalon( value );

        // Example: an etalon of "Cat" gives "cat ", " cat", " cat.", " cat," and " cat ".
        String lowercaseValue = value.toLowerCase();
        // word at the beginning
	etalonArr[0] = lowercaseValue + " ";
	
	// word at the end
        etalonArr[1] = " " + lowercaseValue;
        etalonArr[2] = " " + lowercaseValue + ".";

        // word anywhere in the middle
        etalonArr[3] = " " + lowercaseValue + ",";
        etalonArr[4] = " " + lowercaseValue + " ";
    }

    @Override
    public boolean checkInput(String s, boolean modify)
    {
        // Lower-casing and trimming let the patterns match regardless of case and outer spaces.
        String inputString = s.toLowerCase().trim();
	// An input equal to the whole etalon matches even though it lacks the spaces the patterns
	// need.
	if( inputString.equalsIgnoreCase(etalon) )
          {
          return true;
          }

	// checks the beginning of the input for a match
        if (inputString.startsWith(etalonArr[0]))
            return true;

	// checks the end of the input for a match
        for (int i = 1; i < 3; ++i)
        {
            if (inputString.endsWith(etalonArr[i]))
                return true;
        }

	// just checks the middle for a match
        for (int i = 3; i < 5; ++i)
        {
            // For example, "a cat, a dog" contains " cat," and matches.
            if (inputString.indexOf(etalonArr[i]) != -1)
                return true;
        }

        return false;
    }

    @Override
    public MatchResult findMatch(String inputString)
    {
        if (checkInput(inputString, false))
        {
            return new MatchResult(true, this, inputString);
        }
        return null;
    }

    @Override
    public void delete()
    {
        // After deletion the patterns are gone, so checkInput must not be called again.
        etalonArr = null;
        super.delete();
    }
}
