package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.definers.ActionAfterDoneBugRules;
import cl.tutors.solver.rule.definers.AdvancedEquationSolvingBugRules;
import cl.tutors.solver.rule.definers.BasicEquationSolvingBugRules;
import cl.tutors.solver.rule.definers.BasicExprSimpBugRules;
import cl.tutors.solver.rule.definers.DoneRules;
import cl.tutors.solver.rule.definers.EquationSolvingBugRules;
import cl.tutors.solver.rule.definers.ExclusiveRuleBugRules;
import cl.tutors.solver.rule.definers.FactoringRules;
import cl.tutors.solver.rule.definers.FullySimplifiedBugRules;
import cl.tutors.solver.rule.definers.LogExpFuncBugRules;
import cl.tutors.solver.rule.definers.LogExpSolvingRules;
import cl.tutors.solver.rule.definers.MiscEvaluationRules;
import cl.tutors.solver.rule.definers.MiscSingletonRules;
import cl.tutors.solver.rule.definers.MixedImproperAddSubtractRules;
import cl.tutors.solver.rule.definers.MixedImproperAdditionSubtractionBugRules;
import cl.tutors.solver.rule.definers.MixedImproperMultiplyDivideBugRules;
import cl.tutors.solver.rule.definers.MixedImproperMultiplyDivideRules;
import cl.tutors.solver.rule.definers.QuadCubicEquationSolvingRules;
import cl.tutors.solver.rule.definers.QuadraticEquationBugRules;
import cl.tutors.solver.rule.definers.QuadraticSolvingRules;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.MemberTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * Assembles the rule sets of each solver goal from the definers, and defines the steps no
 * definer holds: simplifying a side, isolating the variable of a linear equation, and applying a
 * trig identity. Sets are built on first use and shared.
 */
public final class RuleDefiner implements RuleDefinerConstants {
	private static final Map rulesByGoal = new HashMap();
	private static final Map bugRulesByGoal = new HashMap();
	private static TypeinSkillRuleSet typeinSkillRules = null;
	private static RuleSet simplificationRules = null;
	private static RuleSet linearRules = null;

	private RuleDefiner() {
	}

	/** The rules of the correct steps toward the goal. */
	public static synchronized RuleSet getRules(SolverGoal goal) {
		RuleSet rules = (RuleSet) rulesByGoal.get(goal);
		if (rules == null) {
			rules = defineRules(goal);
			rulesByGoal.put(goal, rules);
		}
		return rules;
	}

	/**
	 * The bug rules that answer a step. Before the problem is done they are the goal's known
	 * mistakes (a step, or Done, taken when another step is due); after it is done they are the
	 * rules that answer any further action.
	 */
	public static synchronized BugRuleSet getStrategicBugRules(boolean beforeDone, SolverGoal goal) {
		if (!beforeDone)
			return defineActionAfterDoneRules(goal);
		BugRuleSet rules = (BugRuleSet) bugRulesByGoal.get(goal);
		if (rules == null) {
			rules = defineBugRules(goal);
			bugRulesByGoal.put(goal, rules);
		}
		return rules;
	}

	/** The skills credited when a step's result is typed in. */
	public static synchronized TypeinSkillRuleSet getTypeinSkillRules() {
		if (typeinSkillRules == null)
			typeinSkillRules = TypeinSkillRuleDefiner.defineRules();
		return typeinSkillRules;
	}

	private static RuleSet defineRules(SolverGoal goal) {
		if (goal == SolverGoal.SIMPLIFY_ADDSUB_MIXED_EXPRESSION)
			return MixedImproperAddSubtractRules.getDefinedRules();
		if (goal == SolverGoal.SIMPLIFY_MULTDIV_MIXED_EXPRESSION)
			return MixedImproperMultiplyDivideRules.getDefinedRules();
		if (goal == SolverGoal.SIMPLIFY_EXPRESSION)
			return new RuleSet(new RuleSet[] {
				MiscSingletonRules.getDoneStandardizedExprRuleSet(),
				MiscSingletonRules.getGeneralDoneExprRuleSet(),
				MiscSingletonRules.getSimplifiedButNotStandardizedDoneExprRuleSet(),
				getSimplificationRules()});
		if (goal == SolverGoal.SIMPLIFY_RATIONAL_EXPRESSION)
			return new RuleSet(new RuleSet[] {
				MiscSingletonRules.getRationalDoneExprRuleSet(),
				MiscSingletonRules.getDoneExprHintDoneRuleSet(),
				MiscSingletonRules.getAllowOpDoneExprHintDoneRuleSet(),
				MiscSingletonRules.getDoneExprHintOpRuleSet(),
				MiscSingletonRules.getCLTWhenTwoOrMoreSameDenom(),
				// with the factoring items, a factored numerator is not hinted back out before the denominator is factored
				FactoringRules.getDefinedRules(),
				getSimplificationRules(),
				MiscSingletonRules.getRfUnconstrainedRuleSet()});
		if (goal == SolverGoal.SIMPLIFY_QUADRATIC_EXPRESSION)
			return new RuleSet(new RuleSet[] {
				QuadraticSolvingRules.getDefinedRules(),
				MiscSingletonRules.getSimpleDoneExprRuleSet(),
				MiscSingletonRules.getFqExprRuleSet(),
				FactoringRules.getDefinedRules()});
		RuleSet goalRules;
		if (goal == SolverGoal.SOLVE_QUAD_CUBIC_EQUATION)
			goalRules = new RuleSet(new RuleSet[] {
				QuadraticSolvingRules.getDefinedRules(), QuadCubicEquationSolvingRules.getDefinedRules(), MiscEvaluationRules.getDefinedRules()});
		else if (goal == SolverGoal.SOLVE_LOGEXP_EQUATION)
			goalRules = new RuleSet(new RuleSet[] {
				LogExpSolvingRules.getDefinedRules(),
				new RuleSet(new Rule[] {new Rule("convert to exp form, base 10", convexpLog10Test, SolverOperation.CONVEXP, null, new String[] {
					"In {variable side expression}, you are taking the logarithm of {item 1 of args of variable side expression}.  Can you rewrite the equation so that you are no longer taking the logarithm of {item 1 of args of variable side expression}?",
					"An exponential equation is another way of expressing a logarithmic equation.  How can you rewrite this logarithmic equation as an exponential equation?",
					"{self} means that when you raise <expression>10</expression> to the power of {constant side expression} the result will be {item 1 of args of variable side expression}.",
					"Convert the equation to exponential form."})}, 1),
				MiscSingletonRules.getLogArbBaseRuleSet(),
				MiscEvaluationRules.getDefinedRules()});
		else if (goal == SolverGoal.SOLVE_TRIG_EQUATION || goal == SolverGoal.TRIG_ID_SOLVE_EQUATION) {
			goalRules = new RuleSet(new RuleSet[] {
				MiscSingletonRules.getGenericFunctionsRuleSet(),
				defineTrigRules(),
				// a square an identity leaves is taken off by its root, and the roots are separated
				QuadCubicEquationSolvingRules.getDefinedRules(),
				MiscEvaluationRules.getDefinedRules(),
				MiscSingletonRules.getSubstConstantsRuleSet()});
			goalRules.addExclusiveRule(QuadraticSolvingRules.getDefinedRules().getRuleByName("separate plus/minus"));
		} else
			goalRules = MiscSingletonRules.getCrossMultiplyRuleSet();
		RuleSet rules = new RuleSet(new RuleSet[] {
			DoneRules.getDefinedRules(),
			MiscSingletonRules.getDoneEquationHintOpRuleSet(),
			goalRules,
			getSimplificationRules(),
			getLinearRules(),
			// e stays e in the log/exp goal: its constants are substituted only when nothing else is due
			goal == SolverGoal.SOLVE_LOGEXP_EQUATION ? MiscSingletonRules.getSubstConstantsRuleSet() : new RuleSet()});
		// A value outside a function's domain or range is no solution: while these apply, no other
		// step is right (Done on x=sqrt(-4)/2, arcsin on sin(x)=2).
		rules.addExclusiveRule(DoneRules.getDefinedRules().getRuleByName("Done No Solution, domain exception"));
		rules.addExclusiveRule(DoneRules.getDefinedRules().getRuleByName("Done No Solution, range exception"));
		return rules;
	}

	private static BugRuleSet defineBugRules(SolverGoal goal) {
		if (goal == SolverGoal.SIMPLIFY_ADDSUB_MIXED_EXPRESSION)
			return MixedImproperAdditionSubtractionBugRules.getDefinedRules();
		if (goal == SolverGoal.SIMPLIFY_MULTDIV_MIXED_EXPRESSION)
			return MixedImproperMultiplyDivideBugRules.getDefinedRules();
		if (goal == SolverGoal.SIMPLIFY_EXPRESSION)
			return new BugRuleSet(new RuleSet[] {BasicExprSimpBugRules.getDefinedRules(), FullySimplifiedBugRules.getDefinedExpressionRules()});
		if (goal == SolverGoal.SIMPLIFY_RATIONAL_EXPRESSION || goal == SolverGoal.SIMPLIFY_QUADRATIC_EXPRESSION)
			return new BugRuleSet(new RuleSet[] {
				ExclusiveRuleBugRules.getDefinedRules(),
				goal == SolverGoal.SIMPLIFY_QUADRATIC_EXPRESSION ? QuadraticEquationBugRules.getDefinedRules() : BasicExprSimpBugRules.getDefinedRules(),
				FullySimplifiedBugRules.getDefinedExpressionRules()});
		BugRuleSet goalBugs = new BugRuleSet();
		if (goal == SolverGoal.SOLVE_QUAD_CUBIC_EQUATION)
			goalBugs = QuadraticEquationBugRules.getDefinedRules();
		else if (goal == SolverGoal.SOLVE_LOGEXP_EQUATION || goal == SolverGoal.SOLVE_TRIG_EQUATION || goal == SolverGoal.TRIG_ID_SOLVE_EQUATION)
			goalBugs = LogExpFuncBugRules.getDefinedRules();
		return new BugRuleSet(new RuleSet[] {
			FullySimplifiedBugRules.getDefinedEquationRules(),
			goalBugs,
			BasicEquationSolvingBugRules.getDefinedRules(),
			EquationSolvingBugRules.getDefinedRules(),
			AdvancedEquationSolvingBugRules.getDefinedRules(),
			BasicExprSimpBugRules.getDefinedRules()});
	}

	private static BugRuleSet defineActionAfterDoneRules(SolverGoal goal) {
		if (goal == SolverGoal.SIMPLIFY_RATIONAL_EXPRESSION)
			return new BugRuleSet(new RuleSet[] {ActionAfterDoneBugRules.getRationalActionAfterDoneRuleSet()});
		if (goal == SolverGoal.SIMPLIFY_EXPRESSION || goal == SolverGoal.SIMPLIFY_QUADRATIC_EXPRESSION)
			return new BugRuleSet(new RuleSet[] {ActionAfterDoneBugRules.getGeneralActionAfterDoneRuleSet()});
		if (goal == SolverGoal.SIMPLIFY_ADDSUB_MIXED_EXPRESSION || goal == SolverGoal.SIMPLIFY_MULTDIV_MIXED_EXPRESSION)
			return defineBugRules(goal);
		return ActionAfterDoneBugRules.getDefinedRules();
	}

	// ---------------------------------------------------------------
	//
	// Simplifying a side: the same steps for equations and expressions
	//
	// ---------------------------------------------------------------

	private static RuleSet getSimplificationRules() {
		if (simplificationRules == null) {
			Rule[] rules = new Rule[10];
			int i = 0;

			// Not when distributing would make more variable terms: the bug rules for distributing
			// a variable speak to that; nor in a fraction that reduces as it stands ((x+2)(x+3)/(x+2)).
			rules[i++] = new SideRule("Eliminate Parens", new Test[] {
				new BooleanTest("canDistribute"),
				new BooleanTest("canReduceFractionsNoMultWhole", false),
				new NotTest(new GreaterThanTest("length of variable terms of [distribute] [self]", "length of variable terms"))
			}, SolverOperation.DISTRIBUTE, new String[] {
				"Put the {*problem*} in its simplest form.",
				"Remove the parentheses{*side*}.",
				"Distribute{*side*}."
			});

			// One rule for terms with and without variables, so that combining on both sides is one step.
			rules[i++] = new SideRule("Select Combine Terms", new BooleanTest("canCombineLikeTerms"), SolverOperation.CLT, new String[] {
				"Put the {*problem*} in its simplest form.",
				"There are like terms{*side*}. You can add or subtract them.",
				"Add/Subtract terms{*side*}."
			});

			// Reduce only when the fraction does not first need multiplying through.
			rules[i++] = new SideRule("Simplify fractions", new Test[] {
				new BooleanTest("canReduceFractionsNoMult"),
				rfOkay
			}, SolverOperation.RF, new String[] {
				"Put the {*problem*} in its simplest form.",
				"Simplify the fraction {item 1 of components with property canReduceFractionsNoMultWhole}."
			});

			// Hinted where the menu has the item: the rational goal, or with the rational operations.
			rules[i++] = new SideRule("Rewrite with common denominator", new Test[] {
				new BooleanTest("canRewriteLCD"),
				new GreaterThanTest("length of unique elements of denominator of terms", 1.0)
			}, SolverOperation.LCD, new String[] {
				"Change the form of the {*problem*} so the fractions can be combined.",
				"Rewrite the fractions with a common denominator{*side*}."
			});

			// Only offered when the Simplify item is on the menu.
			rules[i++] = new SideRule("Simplify", new BooleanTest("canSimplify"), SolverOperation.SIMP, new String[] {
				"Put the {*problem*} in its simplest form.",
				"Simplify{*side*}."
			});

			RuleSet set = new RuleSet(rules, i);
			simplificationRules = new RuleSet(new RuleSet[] {
				MiscSingletonRules.getRemoveDoubleSignsRuleSet(), set, MiscSingletonRules.getMTRuleSet()});
		}
		return simplificationRules;
	}

	// ---------------------------------------------------------------
	//
	// Isolating the variable of a linear equation
	//
	// ---------------------------------------------------------------

	private static RuleSet getLinearRules() {
		if (linearRules == null) {
			Rule[] rules = new Rule[10];
			int i = 0;

			String consolidateWhy = "What can you do to get all the terms with {target variable} on one side?";
			// The variable is on both sides, with one variable term on the right; it goes to the left.
			Test varBothSides = new StringTest("variable side", "both");
			Test oneVarTermRight = new NumberTest("length of variable terms of right side", 1);
			String rightVarTerm = "{item 1 of variable terms of right side}";
			String rightCoefficient = "coefficient of item 1 of variable terms of right side";

			rules[i++] = new StdOpRule("Consolidate vars, no coeff", new Test[] {
				varBothSides, oneVarTermRight, new NumberTest(rightCoefficient, 1)
			}, SolverOperation.SUBTRACT, rightVarTerm, new String[] {
				consolidateWhy,
				"Subtract " + rightVarTerm + " from both sides."
			});

			rules[i++] = new StdOpRule("Consolidate vars with coeff", new Test[] {
				varBothSides, oneVarTermRight, new NotTest(new NumberTest(rightCoefficient, 1)),
				new BooleanTest("isPositive of " + rightCoefficient)
			}, SolverOperation.SUBTRACT, rightVarTerm, new String[] {
				consolidateWhy,
				"Subtract " + rightVarTerm + " from both sides."
			});

			String negativeRightVarTerm = "{negative of " + rightVarTerm.substring(1);
			rules[i++] = new StdOpRule("Consolidate vars, any", new Test[] {
				varBothSides, oneVarTermRight, new BooleanTest("isNegative of " + rightCoefficient)
			}, SolverOperation.ADD, negativeRightVarTerm, new String[] {
				consolidateWhy,
				"Add " + negativeRightVarTerm + " to both sides."
			});

			// One variable term and a constant term on the variable side: the constant goes.
			String isolateWhy = "What can you do to both sides to get {target variable} by itself?";
			String constant = "{item 1 of constant terms of variable side expression}";
			Test oneVarTerm = new NumberTest("length of variable terms of variable side expression", 1);

			rules[i++] = new StdOpRule("Isolate positive", new Test[] {oneVarTerm, positiveConstantP},
				SolverOperation.SUBTRACT, constant, new String[] {
				isolateWhy,
				"In {variable side expression}, " + constant + " is added. How do you undo addition?",
				"Subtract " + constant + " from both sides."
			});

			String negativeConstant = "{negative of [unfence] [item 1 of constant terms of variable side expression]}";
			rules[i++] = new StdOpRule("Isolate negative", new Test[] {oneVarTerm, negativeConstantP},
				SolverOperation.ADD, negativeConstant, new String[] {
				isolateWhy,
				"In {variable side expression}, " + negativeConstant + " is subtracted. How do you undo subtraction?",
				"Add " + negativeConstant + " to both sides."
			});

			// The variable side is one term, a number times the rest (x, or sin(x) in a trig equation).
			String coefficient = "coefficient of item 1 of variable terms of variable side expression";
			Test[] coefficientTimesTarget = {
				new NotTest(new StringTest("variable side", "both")),
				new NumberTest("length of terms of variable side expression", 1),
				oneVarTerm
			};
			// The variable is in the denominator of that term (2/x): multiplying by the denominator brings it up.
			String denominator = "{denominator of item 1 of variable terms of variable side expression}";
			rules[i++] = new StdOpRule("Variable in denominator", new Test[] {
				new AndTest(coefficientTimesTarget),
				new MemberTest("target variable", new String[] {"variables", "denominator", "item 1", "variable terms", "variable side expression"})
			}, SolverOperation.MULTIPLY, denominator, new String[] {
				isolateWhy,
				"In {variable side expression}, {target variable} is in the denominator. How do you undo division?",
				"Multiply both sides by " + denominator + "."
			});

			rules[i++] = new StdOpRule("Remove coefficient", new Test[] {
				new AndTest(coefficientTimesTarget),
				new NotTest(new NumberTest(coefficient, 1)),
				new NotTest(new NumberTest(coefficient, -1))
			}, SolverOperation.DIVIDE, "{" + coefficient + "}", new String[] {
				isolateWhy,
				"In {variable side expression}, {variable factor of item 1 of variable terms of variable side expression} is multiplied by {" + coefficient + "}. How do you undo multiplication?",
				"Divide both sides by {" + coefficient + "}."
			});

			rules[i++] = new StdOpRule("Make variable positive", new Test[] {
				new AndTest(coefficientTimesTarget),
				new NumberTest(coefficient, -1)
			}, SolverOperation.DIVIDE, "-1", new String[] {
				"{variable side expression} is the negative of {target variable}. How can you make it positive?",
				"Divide both sides by -1."
			});

			// x/3 = 5 is hinted as multiplying by 3 before dividing by 1/3
			linearRules = new RuleSet(new RuleSet[] {MiscSingletonRules.getVarOverConstantRuleSet(), new RuleSet(rules, i)});
		}
		return linearRules;
	}

	// ---------------------------------------------------------------
	//
	// Trig equations: identities (hinted after the inverse functions)
	//
	// ---------------------------------------------------------------

	private static RuleSet defineTrigRules() {
		RuleSet rs = new RuleSet();
		rs.addInclusiveRule(new SideRule("Apply trig identity", allTrigIds, SolverOperation.TRIG_IDENT, new String[] {
			"Put the {*problem*} in a form you can solve.",
			"A trig identity applies{*side*}.",
			"Apply a trig identity{*side*}."
		}));
		return rs;
	}
}
