package cl.tutors.solver.rule;

import cl.tutors.solver.test.AllTest;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.DblStringTest;
import cl.tutors.solver.test.ExactEqualTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.IdentityTest;
import cl.tutors.solver.test.LessThanTest;
import cl.tutors.solver.test.MemberTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

/**
 * The tests the rule definers share. Tests on "self" or a property alone run on whatever the rule
 * is asked about: the problem, one of its sides, or an element of a queried list.
 */
public interface RuleDefinerConstants {

	/** The problem is an expression to simplify: it has no left side. */
	Test isExprTest = new NotTest(new DblStringTest("left side", "left side"));

	/** Multiplying through is a step to take here. */
	Test mtOkay = new BooleanTest("canMultiplyThrough");

	/** The only multiplication left removes '1' coefficients. */
	Test doneMTTest = new AndTest(new Test[] {
		new BooleanTest("canMultiplyThrough"),
		new AllTest("components with property canMultiplyThroughWhole", new BooleanTest("canRemove1xCoeffs"))
	});

	/**
	 * A reducible fraction whose numerator is more than its variable factor, has no variables, is a
	 * sum ((3x+6)/3), or has letters below to cancel ((x+1)/(x+1)): not x/(-2) or x/0.5.
	 */
	Test reducibleNumerator = new OrTest(new Test[] {
		new NotTest(new DblStringTest("numerator", new String[] {"variable factor", "numerator"})),
		new LessThanTest(new String[] {"length", "variables", "numerator"}, 1.0),
		new GreaterThanTest(new String[] {"length", "terms", "numerator"}, 1.0),
		new GreaterThanTest(new String[] {"length", "variables", "denominator"}, 0.0)
	});

	/** Reducing fractions is a step to take here. */
	Test rfOkay = new AnyTest("components with property canReduceFractionsNoMultWhole", reducibleNumerator);

	/** Reducing fractions on the variable side is a step to take. */
	Test rfOkayV = new AnyTest(new String[] {"components with property canReduceFractionsNoMultWhole", "variable side expression"},
		reducibleNumerator);

	/** The expression is fully simplified and standardized. */
	Test doneExprTest = new AndTest(new Test[] {
		isExprTest, new BooleanTest("canSimplify", false), new BooleanTest("canStandardize", false)
	});

	/** The left or right side is exactly the target variable. */
	Test DLeftTest = new ExactEqualTest("left side", "target variable");
	Test DRightTest = new ExactEqualTest("right side", "target variable");

	/** That side can be neither simplified nor standardized any further. */
	Test completeSimpLeft = new AndTest(new Test[] {
		new BooleanTest(new String[] {"canSimplify", "left side"}, false),
		new BooleanTest(new String[] {"canStandardize", "left side"}, false)
	});
	Test completeSimpRight = new AndTest(new Test[] {
		new BooleanTest(new String[] {"canSimplify", "right side"}, false),
		new BooleanTest(new String[] {"canStandardize", "right side"}, false)
	});

	/** The target variable occurs on that side. */
	Test targetInLeft = new MemberTest("target variable", new String[] {"variables", "left side"});
	Test targetInRight = new MemberTest("target variable", new String[] {"variables", "right side"});

	/** The equation is solved with a unique solution. */
	Test DTest = new OrTest(new Test[] {
		new AndTest(new Test[] {DLeftTest, completeSimpLeft, completeSimpRight, new NotTest(targetInRight)}),
		new AndTest(new Test[] {DRightTest, completeSimpLeft, completeSimpRight, new NotTest(targetInLeft)})
	});

	/** Both sides are simplified numbers that differ, so no value solves the equation. */
	Test DNSnotEqualTest = new AndTest(new Test[] {
		new LessThanTest("length of variables of left side", 1.0),
		new LessThanTest("length of variables of right side", 1.0),
		completeSimpLeft, completeSimpRight,
		new NotTest(new ExactEqualTest("left side", "right side"))
	});

	/** The target is isolated, but the other side applies a function outside its domain. */
	Test DNSdomainTest = new AndTest(new Test[] {
		new OrTest(new Test[] {DLeftTest, DRightTest}),
		new GreaterThanTest("length of components with property hasBadArgs of constant side expression", 0.0)
	});

	/** The variable side is a function whose range does not hold the value of the constant side. */
	Test DNSrangeTest = new AndTest(new Test[] {
		new BooleanTest("isFunApp of variable side expression"),
		new LessThanTest("length of variables of constant side expression", 1.0),
		new OrTest(new Test[] {
			new AndTest(new Test[] {
				new StringTest("function of variable side expression", "sqrt"),
				new BooleanTest("isNegative of constant side expression")
			}),
			new AndTest(new Test[] {
				new OrTest(new Test[] {
					new StringTest("function of variable side expression", "sin"),
					new StringTest("function of variable side expression", "cos")
				}),
				new GreaterThanTest("absolute value of constant side expression", 1.0)
			})
		})
	});

	/** Both sides are the same simplified expression, true for any value of the target. */
	Test DISTest = new AndTest(new Test[] {
		completeSimpLeft, completeSimpRight, new ExactEqualTest("left side", "right side")
	});

	/** The variable side has a positive constant term first. */
	Test positiveConstantP = new AndTest(new Test[] {
		new GreaterThanTest("length of constant terms of variable side expression", 0.0),
		new BooleanTest("isPositive of item 1 of constant terms of variable side expression")
	});

	/** The variable side has a negative constant term first. */
	Test negativeConstantP = new AndTest(new Test[] {
		new GreaterThanTest("length of constant terms of variable side expression", 0.0),
		new BooleanTest("isNegative of item 1 of constant terms of variable side expression")
	});

	/** The first variable term of the variable side has a negative coefficient. */
	Test negativeCoefficientP = new BooleanTest("isNegative of coefficient of item 1 of variable terms of variable side expression");

	/** An expression with a quadratic to factor. */
	Test fqExprFQTest = new AndTest(new Test[] {
		isExprTest, new GreaterThanTest("length of components with property canFactorQuadratic", 0.0)
	});

	/** An expression with a common factor to factor out. */
	Test fqExprFactTest = new AndTest(new Test[] {
		isExprTest, new GreaterThanTest("length of components with property canFactor", 0.0)
	});

	/** An expression with nothing left to factor. */
	Test fqExprDoneTest = new AndTest(new Test[] {
		isExprTest,
		new LessThanTest("length of components with property canFactorQuadratic", 1.0),
		new LessThanTest("length of components with property canFactor", 1.0)
	});

	/** A quadratic or cubic (ax^2+bx, ax^3+bx) without a constant term, whose common factor can be taken out. */
	Test factorCFquadTest = new AndTest(new Test[] {
		new OrTest(new Test[] {new NumberTest("degree", 2), new NumberTest("degree", 3)}),
		new GreaterThanTest("length of terms", 1.0),
		new NumberTest("length of constant terms", 0),
		new BooleanTest("canFactor")
	});

	/** Distributing on that side would give more variable terms. */
	Test distIncrVarTermsLeft = new GreaterThanTest("length of variable terms of [distribute] [left side]",
		"length of variable terms of left side");
	Test distIncrVarTermsRight = new GreaterThanTest("length of variable terms of [distribute] [right side]",
		"length of variable terms of right side");

	/** The constant side is a sum with a product to multiply out before adding. */
	Test[] simpleOrderOpsTest = new Test[] {
		new BooleanTest(new String[] {"canMultiplyThrough", "constant side expression"}),
		new GreaterThanTest("length of terms of constant side expression", 1.0)
	};

	/** Some trigonometric identity applies. */
	Test allTrigIds = new OrTest(new Test[] {
		new IdentityTest("id-trig-pythag-sincos", "self"), new IdentityTest("id-trig-pythag-tansec", "self"),
		new IdentityTest("id-trig-pythag-cotcsc", "self"), new IdentityTest("id-trig-sin-sum", "self"),
		new IdentityTest("id-trig-sin-diff", "self"), new IdentityTest("id-trig-cos-sum", "self"),
		new IdentityTest("id-trig-cos-diff", "self"), new IdentityTest("id-trig-tan-sum", "self"),
		new IdentityTest("id-trig-tan-diff", "self"), new IdentityTest("id-trig-sin-dbl", "self"),
		new IdentityTest("id-trig-cos-dbl-1", "self"), new IdentityTest("id-trig-cos-dbl-2", "self"),
		new IdentityTest("id-trig-cos-dbl-3", "self"), new IdentityTest("id-trig-sin-half", "self"),
		new IdentityTest("id-trig-cos-half", "self")
	});

	/** The target is in the exponent of the variable side, and the other side is constant. */
	Test convlogTest = new AndTest(new Test[] {
		new NotTest(new StringTest("variable side", "both")),
		new GreaterThanTest("length of variables of exponent of variable side expression", 0.0),
		new BooleanTest("isFunApp of variable side expression", false),
		new LessThanTest("length of variables of constant side expression", 1.0)
	});

	/**
	 * The variable side is the logarithm (log with a base, log of base 10, or ln) of an expression
	 * holding the target.
	 */
	Test convexpLogTest = new AndTest(new Test[] {
		new NotTest(new StringTest("variable side", "both")),
		new StringTest("function of variable side expression", "log"),
		new NumberTest("length of args of variable side expression", 2),
		new GreaterThanTest("length of variables of last item of args of variable side expression", 0.0)
	});
	Test convexpLog10Test = new AndTest(new Test[] {
		new NotTest(new StringTest("variable side", "both")),
		new StringTest("function of variable side expression", "log"),
		new NumberTest("length of args of variable side expression", 1),
		new GreaterThanTest("length of variables of last item of args of variable side expression", 0.0)
	});
	Test convexpLnTest = new AndTest(new Test[] {
		new NotTest(new StringTest("variable side", "both")),
		new StringTest("function of variable side expression", "ln"),
		new GreaterThanTest("length of variables of last item of args of variable side expression", 0.0)
	});
	Test convexpTest = new OrTest(new Test[] {convexpLogTest, convexpLog10Test, convexpLnTest});

	/** A single term whose numerator is at least its denominator, e.g. 2 5/3. */
	Test singleTermNumerGreaterThanOrEqualToDenom = new NotTest(new GreaterThanTest("denominator of term 1", "numerator of term 1"));

	/** Two terms with one denominator. */
	Test twoTermCommonDenomCheck = new AndTest(new Test[] {
		new StringTest("length of terms", "2"),
		new StringTest("length of unique elements of denominator of terms", "1")
	});

	/** Two terms that need a common denominator. */
	Test twoTermUncommonDenomCheck = new AndTest(new Test[] {
		new StringTest("length of terms", "2"),
		new GreaterThanTest("length of unique elements of denominator of terms", 1.0)
	});

	/** Two terms over one denominator, the second subtracted. */
	Test twoTermSubtractionWithCommonDenom = new AndTest(new Test[] {
		twoTermCommonDenomCheck, new BooleanTest("isNegative of term 2")
	});

	/** A mixed number minus a larger fraction over the same denominator: borrowing is needed. */
	Test polyAddSubRegroup = new AndTest(new Test[] {
		twoTermSubtractionWithCommonDenom,
		new BooleanTest("isMixedNumber of term 1"),
		new GreaterThanTest("numerator of negative of term 2", "numerator of term 1")
	});

	/** The borrowing can be done: the mixed number can be regrouped. */
	Test polyAddSubRegroupExclusion = new BooleanTest("canRegroup");

	/** The terms can be added or subtracted without borrowing first. */
	Test cltMixedSubtractionTest = new NotTest(polyAddSubRegroup);
}
