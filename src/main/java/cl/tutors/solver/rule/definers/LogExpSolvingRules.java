/*
 * Builds, on first request, the solver rules for logarithmic and exponential equations: applying
 * log power and log-of-exponent identities on a side, converting between exponential and
 * logarithmic form, removing a log by raising both sides to its base, and taking log or ln of both
 * sides. getDefinedRules builds the set through defineRules on its first call and keeps it in a
 * static field, so later calls return the same RuleSet. Each rule pairs tests on the equation with
 * a SolverOperation, an optional operation argument, and hint strings that grow more direct toward
 * the last one.
 */
package cl.tutors.solver.rule.definers;

import cl.common.SolverOperation;
import cl.tutors.solver.rule.Rule;
import cl.tutors.solver.rule.RuleDefinerConstants;
import cl.tutors.solver.rule.RuleSet;
import cl.tutors.solver.rule.SideRule;
import cl.tutors.solver.test.AndTest;
import cl.tutors.solver.test.AnyTest;
import cl.tutors.solver.test.BooleanTest;
import cl.tutors.solver.test.GreaterThanTest;
import cl.tutors.solver.test.IdentityTest;
import cl.tutors.solver.test.NotTest;
import cl.tutors.solver.test.NumberTest;
import cl.tutors.solver.test.OrTest;
import cl.tutors.solver.test.StringTest;
import cl.tutors.solver.test.Test;

public final class LogExpSolvingRules implements RuleDefinerConstants
{
	/**
	 * Null until the first getDefinedRules call; after that it holds the one RuleSet handed to
	 * callers.
	 */
	private static RuleSet cachedRules = null;
	/**
	 * Retrieves the rule set defined by this class.
	 *
	 * @return the rule set
	 */
	public final static RuleSet getDefinedRules()
	{
		// The null check makes defineRules run only when nothing is cached, so the Test and Rule
		// objects are built once rather than on every call.
		if ( cachedRules == null )
			cachedRules = defineRules();
		return cachedRules;
	}

	/**
	 * Fills a fixed array with the rules in a set order and wraps the filled part in a RuleSet.
	 */
	private final static RuleSet defineRules()
	{
		// Capacity must be at least the number of rules added below, which is eleven; a sixteenth
		// rule would throw ArrayIndexOutOfBoundsException.
		Rule[] rules = new Rule[15];
		// i counts the rules added so far; each rules[i++] stores and then advances, so after the
		// last rule i equals the rule count.
		int i = 0;

		// Applies on a side with a function application where the log-power or log10-power
		// identity matches in the forward direction, and some function application is a log whose
		// last argument has variables in its exponent. The path reads as 'length of variables of
		// exponent of last item of args', so for log(2^x) the exponent x gives a length of 1,
		// which is greater than 0.
		rules[i++] = new SideRule(
							"Log Power Rule",
							new Test[]
							{
							 new BooleanTest("containsFunApp"),
							 new OrTest(new Test[]
										{
										 new IdentityTest("log-power", IdentityTest.ID_FORWARD_DIR,
															   "self"),
										 new IdentityTest("log10-power", IdentityTest.ID_FORWARD_DIR,
															   "self"),
										}),
							 new AnyTest("components with property isFunApp"
											  , new AndTest(new Test[]
														{
														 new StringTest("function",
															  "log"),
														 new GreaterThanTest(new String[]
																   {
																	"length", "variables",
																		"exponent",
																		"last item",
																		"args"}, 0.0)
														}))
							},
							SolverOperation.LOGPOW,
							new String[]
							{
							 "What can you do to get {target variable} out of the logarithm?",
							 "The power rule for logarithms says that <expression>log(b:a^x) = x*log(b:a)</expression>.  Can you use this rule to help you isolate {target variable}?",
							 "Use the power rule for logarithms{*side*}."
							}
						   );
		// Same shape as the log power rule but for ln, checked against the single ln-power
		// identity; it maps to the same LOGPOW operation with an ln-specific hint.
		rules[i++] = new SideRule(
							"Ln Power Rule",
							new Test[]
							{
							 new BooleanTest("containsFunApp"),
							 new IdentityTest("ln-power", IdentityTest.ID_FORWARD_DIR, "self"),
							 new AnyTest("components with property isFunApp",
										 new AndTest(new Test[]
													 {
													  new StringTest("function",
							  "ln"),
													  new GreaterThanTest(new String[]
															   {
																"length", "variables",
																	"exponent", "last item",
																	"args"}, 0.0)
													 }))
							},
							SolverOperation.LOGPOW,
							new String[]
							{
							 "What can you do to get {target variable} out of the logarithm?",
							 "The power rule for logarithms says that <expression>ln(a^x) = x*ln(a)</expression>.  Can you use this rule to help you isolate {target variable}?",
							 "Use the power rule for logarithms{*side*}."
							}
						   );
		//isolation rules
		rules[i++] = new SideRule(
							"log-exp",
							new Test[]
							{
							 new BooleanTest("containsFunApp"),
							 new OrTest(new Test[]
										{
										 new IdentityTest("log-exp", IdentityTest.ID_FORWARD_DIR, "self"),
										 new IdentityTest("log10-exp", IdentityTest.ID_FORWARD_DIR,
															   "self"),
										 new IdentityTest("ln-exp", IdentityTest.ID_FORWARD_DIR, "self")
										})
							},
							SolverOperation.LOGEXP,
							new String[]
							{
							 "Apply the definition of the logarithm{*side*}."
							}
						   );
		// Uses the shared convlogTest from RuleDefinerConstants instead of an inline test list,
		// and passes null as the operation argument.
		rules[i++] = new Rule(
							"convert to log form", convlogTest,
							SolverOperation.CONVLOG, null,
							new String[]
							{
							 "In {variable side expression}, {target variable} is in the exponent.  Can you rewrite the equation so that the variable is not in the exponent?",
							 "Logarithms allow you to express exponential equations in a different form.  How can you rewrite this exponential equation as a logarithmic equation?",
							 "Convert the equation to logarithmic form."
							}
						   );
		// Log-to-exponential conversion for a log with an explicit base: the third hint names item
		// 1 of the log's args as the base, matching the log(b:a) form used in the power rule hint.
		rules[i++] = new Rule(
							"convert to exp form", convexpLogTest,
							SolverOperation.CONVEXP, null,
							new String[]
							{
							 "In {variable side expression}, you are taking the logarithm of {target variable}.  Can you rewrite the equation so that you are no longer taking the logarithm of {target variable}?",
							 "An exponential equation is another way of expressing a logarithmic equation.  How can you rewrite this logarithmic equation as an exponential equation?",
							 "{self} means that when you raise {item 1 of args of variable side expression} to the power of {constant side expression} the result will be {target variable}.",
							 "Convert the equation to exponential form."
							}
						   );
		// The ln variant of the conversion, with its own test; its third hint names e as the base,
		// since ln carries no base argument.
		rules[i++] = new Rule(
							"convert to exp form, ln", convexpLnTest,
							SolverOperation.CONVEXP, null,
							new String[]
							{
							 "In {variable side expression}, you are taking the logarithm of {target variable}.  Can you rewrite the equation so that you are no longer taking the logarithm of {target variable}?",
							 "An exponential equation is another way of expressing a logarithmic equation.  How can you rewrite this logarithmic equation as an exponential equation?",
							 "{self} means that when you raise <expression>e</expression> to the power of {constant side expression} the result will be {target variable}.",
							 "Convert the equation to exponential form."
							}
						   );
		// Matches when the variable is not on both sides, that side is a log with exactly one
		// argument, and the base of that argument contains variables; for log(x^2) the base x
		// gives a length of 1. POWEREXP receives "10" as its argument.
		rules[i++] = new Rule(
							"Eliminate log (base 10)",
							new Test[]
							{
							 new NotTest(new StringTest("variable side", "both")),
							 new BooleanTest(new String[]
											 {
											  "isFunApp", "variable side expression"}),
							 new StringTest(new String[]
											{"function", "variable side expression"},
											"log"),
							 new NumberTest(new String[]
											{"length", "args",
												 "variable side expression"}, 1),
							 new GreaterThanTest(new String[]
												 {
												  "length", "variables", "base",
													  "last item", "args",
													  "variable side expression"}, 0.0)},
							SolverOperation.POWEREXP, "10",
							new String[]
							{
							 "raise it up: 10"
							}
						   );
		// Like the base-10 rule but for ln: it checks item 1 of args instead of the last item,
		// which is the same argument when ln has one, and passes "e". This rule has no
		// argument-count test.
		rules[i++] = new Rule(
							"Eliminate log (base e)",
							new Test[]
							{
							 new NotTest(new StringTest("variable side", "both")),
							 new BooleanTest(new String[]
											 {
											  "isFunApp", "variable side expression"}),
							 new StringTest(new String[]
											{"function", "variable side expression"},
											"ln"),
							 new GreaterThanTest(new String[]
												 {
												  "length", "variables", "base",
													  "item 1",
													  "args",
													  "variable side expression"}, 0.0)},
							SolverOperation.POWEREXP, "e",
							new String[]
							{
							 "raise it up: e"
							}
						   );
		// Two-argument log, where item 1 of args is the base and the last item is the argument
		// being tested; the operation argument is a template resolving to that base, so for a log
		// with base 2 it becomes 2.
		rules[i++] = new Rule(
							"Eliminate log (arbitrary base)",
							new Test[]
							{
							 new NotTest(new StringTest("variable side", "both")),
							 new BooleanTest(new String[]
											 {
											  "isFunApp", "variable side expression"}),
							 new StringTest(new String[]
											{"function", "variable side expression"},
											"log"),
							 new NumberTest(new String[]
											{"length", "args",
												 "variable side expression"}, 2),
							 new GreaterThanTest(new String[]
												 {
												  "length", "variables", "base",
													  "last item", "args",
													  "variable side expression"}, 0.0)},
							SolverOperation.POWEREXP,
							"{item 1 of args of variable side expression}",
							new String[]
							{
							 "raise it up: {item 1 of args of variable side expression}"
							}
						   );

		// Applies when the variable is not on both sides, the exponent of the variable side holds
		// variables, that exponent is not itself a function application, and the base is the
		// number 10; for 10^(x+1)=7 the exponent x+1 has one variable and the base is 10.
		rules[i++] = new Rule(
							"Take log",
							new Test[]
							{
							 new NotTest(new StringTest("variable side", "both")),
							 new GreaterThanTest(new String[]
												 {
												  "length", "variables",
													  "exponent",
													  "variable side expression"},
												 0.0),
							 new BooleanTest(new String[]
											 {
											  "isFunApp", "exponent",
												  "variable side expression"},
											 false),
							 new NumberTest("base of variable side expression",
										 10)
							},
							SolverOperation.LOG, null,
							new String[]
							{
							 "Take the logarithm of both sides."
							}
						   );

		// Same as Take log except the base must be e, accepted either as the symbol "e" or as the
		// numeric value Math.E, so both spellings lead to LN.
		rules[i++] = new Rule(
							"Take ln",
							new Test[]
							{
							 new NotTest(new StringTest("variable side", "both")),
							 new GreaterThanTest(new String[]
							                     {
												  "length", "variables",
													  "exponent",
						"variable side expression"}, 0.0),
							 new BooleanTest(new String[]
											 {
											  "isFunApp", "exponent",
												  "variable side expression"},
											 false),
							 new OrTest(new Test[]
										{
										 new StringTest("base of variable side expression",
											 "e"),
										 new NumberTest("base of variable side expression",
											 Math.E)
										})
							},
							SolverOperation.LN, null,
							new String[]
							{
							 "Take the natural logarithm of both sides."
							}
						   );

		// Passing i with the array tells RuleSet how many leading slots hold rules; the remaining
		// slots stay null.
		return new RuleSet(rules, i);
	}
}
