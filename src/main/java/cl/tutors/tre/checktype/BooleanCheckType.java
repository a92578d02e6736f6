package cl.tutors.tre.checktype;

import cl.tutors.tre.CheckType;
import cl.tutors.tre.CheckTypeCreator;
import cl.tutors.tre.GoalNode;
import cl.tutors.tre.MatchResult;
import cl.tutors.tre.ValueExtractor;
import cl.utilities.basic.PositionedVector;

public class BooleanCheckType extends CheckType {

	public static final String AND = "AND";
	public static final String OR = "OR";

	/**
	 * Any operator word other than OR, in any letter case, leaves the operator as AND.
	 */
	private String _operator = AND;
	private int _operand_count = 0;
	CheckType[] _operands;

	public BooleanCheckType(GoalNode Tnode) {
		super(Tnode);
	}

	// Reads the boolean operator, the number of operands and then each operand
	// check type from the positioned vector.
	public void construct(PositionedVector pV) {

		// Get boolean operator
		if (OR.equalsIgnoreCase(ValueExtractor.getStrValue(pV.nextElement())))
			_operator = OR;

		// Get number of operands
		_operand_count = ValueExtractor.getIntValue(pV.nextElement());

		_operands = new CheckType[_operand_count];

		// Get the operands
		for (int i = 0; i < _operand_count; ++i) _operands[i] = CheckTypeCreator.parseData(pV, goalNode);
	}

	public MatchResult findMatch(String target) {
		// The identity comparison holds because _operator is only ever set to the AND or OR
		// constants, never to the parsed string.
		boolean are_ANDing = (_operator == AND);

		// Check all the operands against the string
		MatchResult match_result;

		for (int i = 0; i < _operand_count; ++i) {
			match_result = _operands[i].findMatch(target);

			// Stops at the first operand that decides the outcome. With zero operands, AND matches
			// and OR does not.
			if (are_ANDing) { if (match_result == null) return null;
			} else {          if (match_result != null) return match_result; }
		}

		// Both (all) operands match
		if (are_ANDing) return new MatchResult(true, this, target);
		else            return null;
	}
}
