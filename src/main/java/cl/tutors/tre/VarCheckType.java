package cl.tutors.tre;

import cl.utilities.basic.PositionedVector;

/**
 * Checks for a single-letter equation variable (e.g. x, y)
 *
 */
public class VarCheckType extends CheckType
{

    /**
     * VarCheckType Constructor
     *
     * @param goalNode the parent goal node
     *
     */
    public VarCheckType( GoalNode goalNode )
    {
        super( goalNode );
    }

    @Override
    public void construct( PositionedVector vector )
    {
        setEtalon( ValueExtractor.getStrValue( vector.nextElement() ) );
    }

    @Override
    public String getRepresentativeEtalon()
    {
        // The "VariableSet" property is unboxed, so it must be present as a Boolean. A null value
        // throws NullPointerException.
        boolean isDeterminate = (Boolean)tutor.getProperty( "VariableSet" );
        // When the tutor has not fixed the variable, "X" stands in as the representative answer.
        if( isDeterminate )
            return (String)tutor.getProperty( "Variable" );
        else
            return "X";
    }

    @Override
    public boolean checkInput( String inputString, boolean handle )
    {
        // make sure inputString of a single char
        if( inputString.length() != 1 )
            return false;

        // isLetter accepts any Unicode letter, not only a to z.
        if( !Character.isLetter( inputString.charAt(0) ) )
            return false;

        // input matched scheme, so now set result, and check for match with
        //   actual selected variable if the tutor is determinate
        boolean result = true;
        boolean isDeterminate = (Boolean)tutor.getProperty( "VariableSet" );
        // The comparison ignores case, so "x" matches a chosen variable of "X".
        if( isDeterminate )
            result = inputString.equalsIgnoreCase(
                (String) tutor.getProperty( "Variable" ) );
        // The goal node records the input exactly as typed, not upper-cased.
        if( result && handle )  // match, so set g-node info
            goalNode.setVariable( inputString );

        return result;
    }

    @Override
    public MatchResult findMatch( String inputString )
    {
        boolean result = checkInput( inputString, false );
        // A lowercase match is still accepted but is reported along with its upper-case form. For
        // example, "x" is returned with "X".
        String upperCaseString = inputString.toUpperCase();
        if( result )
            if( upperCaseString.equals( inputString ) )
                return new MatchResult( true, this, inputString );
            else
                return new MatchResult( true, this, inputString,
                    false, upperCaseString );
        else
            return null;
    }
}
