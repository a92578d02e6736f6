package cl.tutors.tre;

/*****************************************************************************
*
* Class Description:	Subclasses AlgSimilarCheckType to turn off simplification
*					matching.
*
*****************************************************************************/
public class AlgSimilarNoSimpCheckType extends AlgSimilarCheckType
{
	/*****************************************************************************
	*
	* @method AlgSimilarNoSimpCheckType
	*
	* Method Description:	Constructor which calls the superclass and turns off simplification.
	*
	*****************************************************************************/
	public AlgSimilarNoSimpCheckType(GoalNode node)
	{
		// The superclass constructor runs first, so these assignments override the ignore flags it
		// set; this subclass differs from its parent only in these two flags.
		super(node);

		//do not ignore either multiplication rule
		ignoreMT = false;
		ignoreRF = false;
	}
}
