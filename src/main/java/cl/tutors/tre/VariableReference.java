package cl.tutors.tre;

import java.util.ArrayList;

/**
 * This class contains information for resolving a locally-scoped variable reference
 *
 */
public class VariableReference
{
    /**
     * No constructor sets mapName, so it stays null until setMapName is called.
     */
    private String mapName;
    private String name;
    private AbstractReference abstractRef;
    private AbstractReference tutorSetRef;
    /**
     * The setters keep the caller's list instance and the getters return it, so changes made
     * through either side are shared.
     */
    private ArrayList leftSubExprIds;
    private ArrayList rightSubExprIds;
    private boolean isTutorSet;

    /**
     * Create a default VariableReference object
     */
    public VariableReference()
    {
        // The default reference is named "default", has no abstract reference and is not tutor
        // set.
        this( "default", null, false );
    }

    /**
     * Create a VariableReference object with the given name
     *
     * @param name the variable name
     *
     */
    public VariableReference( String name )
    {
        this( name, null, false );
    }

    /**
     * Creates a new VariableReference object from the given parameters
     *
     * @param name              the variable name
     * @param absRef            the AbstractReference object
     * @param isDeterminate     whether the variable is tutor set
     *
     */
    public VariableReference( String name, AbstractReference absRef,
                                        boolean isDeterminate )
    {
        setName( name );
        setAbstractReference( absRef );
        // The isDeterminate argument is stored as the tutor-set flag.
        setIsTutorSet( isDeterminate );
    }

    /**
     * Get the AbstractReference this VariableReference references
     */
    public AbstractReference getAbstractReference()
    {
        return abstractRef;
    }

    /**
     * Set the AbstractReference this VariableReference references
     */
    public void setAbstractReference( AbstractReference absRef )
    {
        abstractRef = absRef;
    }

    /**
     * Get the reference to an existing defined variable
     */
    public AbstractReference getTutorSetReference()
    {
        return tutorSetRef;
    }

    /**
     * Set the reference to an existing defined variable
     */
    public void setTutorSetReference( AbstractReference setRef )
    {
        tutorSetRef = setRef;
    }

    /**
     * Get the local name of the variable
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the local name of the variable
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * Return the name the variable is mapped to
     */
    public String getMapName()
    {
        return mapName;
    }

    /**
     * Set the name the variable is mapped to
     */
    public void setMapName( String mapName )
    {
        this.mapName = mapName;
    }

    /**
     * Return whether the variable is tutor set
     *
     * @return true if the variable is tutor set, else false
     */
    public boolean isTutorSet()
    {
        return isTutorSet;
    }

    /**
     * Set whether the variable is tutor set
     *
     * @param isTutorSet true if the variable is tutor set
     */
    public void setIsTutorSet( boolean isTutorSet )
    {
        this.isTutorSet = isTutorSet;
    }

    /**
     * Get an ArrayList of left subexpression ids
     */
    public ArrayList getLeftSubExprIds()
    {
        return leftSubExprIds;
    }

    /**
     * Set an ArrayList of left subexpression ids
     */
    public void setLeftSubExprIds( ArrayList subExprs )
    {
        leftSubExprIds = subExprs;
    }

    /**
     * Get an ArrayList of right subexpression ids
     */
    public ArrayList getRightSubExprIds()
    {
        return rightSubExprIds;
    }

    /**
     * Set an ArrayList of right subexpression ids
     */
    public void setRightSubExprIds( ArrayList subExprs )
    {
        rightSubExprIds = subExprs;
    }

    @Override
    public String toString()
    {
        // 50 is only the starting capacity. The output spans two lines, with the subexpression IDs
        // on the second.
        StringBuffer buf = new StringBuffer( 50 );
        buf.append( "VariableReference :: " );
        buf.append( "Name [" + name + "]" );
        buf.append( "  MapName [" + mapName + "]" );
        buf.append( "  isSet [" + isTutorSet + "]" );
        buf.append( "  AbsRef [" + abstractRef + "]" );
        buf.append( "\nSubExprIds (Left) [" + leftSubExprIds + "]" );
        buf.append( "  SubExprIds (Right) [" + rightSubExprIds + "]" );
        return buf.toString();
    }

}
