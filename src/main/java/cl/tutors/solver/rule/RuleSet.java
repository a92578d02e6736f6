package cl.tutors.solver.rule;

import cl.common.SolverOperation;
import cl.utilities.Logging.Logger;
import cl.utilities.sm.query.Queryable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This maintains a ruleset as two subsets. The first is a restricted
 * exclusive set which is consulted first; the second is the default
 * (inclusive) set, which is only consulted when the exclusive set
 * yields nothing.
 * <p>
 * 
 * @see Rule
 */
public class RuleSet
{
    /**
     * Default constructor: constructs an empty ruleset.
     */
    public RuleSet()
    {
        // Both subsets stay null; every query treats a null subset as absent, so this set finds
        // nothing and numRules() is 0.
        this(null, 0, null, 0);
    }

    /**
     * Convenience constructor: constructs a ruleset with only the
     * default set.
     * 
     * @param defaultRules
     *            The default ruleset
     * 
     * @param defaultCount
     *            The number of rules in the default ruleset to use, as
     *            a convenience for programming ruleset revision.
     */
    public RuleSet(Rule[] defaultRules, int defaultCount)
    {
        this(null, 0, defaultRules, defaultCount);
    }

    /**
     * General constructor: constructs a ruleset with the given
     * restricted set and default. Rules in restrictedRules are used
     * exclusively whenever possible; otherwise rules in defaultRules
     * are used.
     * 
     * @param restrictedRules
     *            The restricted (exclusive) rules
     * 
     * @param restrictedCount
     *            The number of rules in restrictedRules[] to use. This
     *            is a convenience for programming ruleset revision.
     * 
     * @param defaultRules
     *            The default ruleset
     * 
     * @param defaultCount
     *            The number of rules in the default ruleset to use,
     *            also as a convenience for programming ruleset
     *            revision.
     */
    public RuleSet(Rule[] restrictedRules, int restrictedCount, Rule[] defaultRules, int defaultCount)
    {
        // A null array leaves its subset null rather than empty. The count is clamped to the array
        // length, so arrays of 3 with count 5 copy 3 rules, and a count of 0 or less gives an
        // empty list.
        if (restrictedRules != null)
        {
            exclRules = new ArrayList();
            for (int i = 0; i < restrictedRules.length && i < restrictedCount; i++)
                exclRules.add(restrictedRules[i]);
        }
        if (defaultRules != null)
        {
            inclRules = new ArrayList();
            for (int i = 0; i < defaultRules.length && i < defaultCount; i++)
                inclRules.add(defaultRules[i]);
        }
    }

    /**
     * A combining constructor: constructs a ruleset by combining all of
     * the rules in the given sets. Restricted and default rules are
     * merged into the corresponding subsets, in the order of sets[].
     * 
     * @param sets
     *            The sets of rulesets to merge into a global set.
     */
    public RuleSet(RuleSet[] sets)
    {
        // Each element must be non-null, since its fields are read directly. Rules from earlier
        // sets come first in each subset, so they win the first-match searches.
        for (int i = 0; i < sets.length; i++)
            mergeRulesFromSet(sets[i]);
    }

    /**
     * Adds a rule to the default ruleset.
     * 
     * @param r
     *            The rule to add
     */
    public void addInclusiveRule(Rule r)
    {
    	if (inclRules == null)
    		inclRules = new ArrayList();
        this.inclRules.add(r);
    }
    
    /**
     * Adds a rule to the restricted ruleset.
     * 
     * @param r
     *            The rule to add
     */
    public void addExclusiveRule(Rule r)
    {
    	if (exclRules == null)
    		exclRules = new ArrayList();
        this.exclRules.add(r);
    }

    /**
     * Merges the given set into this rule set. Rule subsets (restricted
     * and default) are handled appropriately and in the order in the
     * two individual sets.
     * 
     * @param set
     *            The set to merge into this one
     */
    public void mergeRulesFromSet(RuleSet set)
    {
    	if (set.exclRules != null)
    	{
    		if (exclRules == null)
    			exclRules = new ArrayList();
    		// Only the references present now are copied, into this set's own list. Rules added to
    		// the source set later do not appear here, but the Rule objects themselves are shared.
    		exclRules.addAll(set.exclRules);
    	}
    	if (set.inclRules != null)
    	{
    		if (inclRules == null)
    			inclRules = new ArrayList();
    		inclRules.addAll(set.inclRules);
    	}
    }

    /**
     * Finds the first rule to fire on the input state. It first queries
     * the restricted rules using findRuleToFire( List, Queryable,
     * SolverOperation, String). If none of those fire and none of them
     * applies for help either, then it tries the default rules.
     * Otherwise it returns null.
     * 
     * @param input
     *            The state that the rules will try to fire on
     * 
     * @param action
     *            The solver operation to use in the check
     * 
     * @param goalpath
     *            The goal string specifier for rule triggering
     * 
     * @param legalActions[]
     *            The actions that the rule in question should propose
     * 
     * @return The match info of the rule that fired, or null.
     * 
     * @see #findRuleToFire(List, Queryable, SolverOperation, String)
     * @see Rule#canFire
     */
    public RuleMatchInfo findRuleToFire(Queryable input, SolverOperation action, String goalpath, SolverOperation[] legalActions)
    {
        RuleMatchInfo result = null;
        Rule help = null;
        if (exclRules != null)
        {
            result = findRuleToFire(exclRules, input, action, goalpath);
            // An exclusive rule that applies for help but does not fire still sets help. That
            // blocks the default rules below, and the method returns null.
            if (result == null)
                help = findRuleForHelp(exclRules, input, legalActions);
        }
        if (help == null && result == null && inclRules != null)
        {
            // These trace lines are written only when the default subset is actually consulted.
            Logger.log("solvertrace", "RuleSet.findRuleToFire :: Using Rule Count :: [" + inclRules.size() + "]");
            for (int i = 0; i < inclRules.size(); i++)
            {
                Logger.log("solvertrace", "RuleSet.findRuleToFire :: Using Rule :: [" + inclRules.get(i) + "]");
            }
            result = findRuleToFire(inclRules, input, action, goalpath);
        }
        Logger.log("solvertrace", "RuleSet.findRuleToFire :: Found rule: [" + result + "]");
        return result;
    }

    /**
     * Finds the first rule to fire on the input state within the given
     * ruleset subset. It sequentially tries to fire rules in the list
     * until one succeeds. Order matches the order in the given list.
     * The input state is checked using the Rule.canFire method.
     * 
     * @param ruleset
     *            The non-null list of rules to check
     * 
     * @param input
     *            The state that the rules will try to fire on
     * 
     * @param action
     *            The solver operation to use in the check
     * 
     * @return The match info of the rule that fired, or null.
     * 
     * @see Rule#canFire
     */
    protected RuleMatchInfo findRuleToFire(List ruleset, Queryable input, SolverOperation action, String goalpath)
    {
        boolean foundrule = false;
        RuleMatchInfo rmi = null;
        // The scan stops at the first rule that fires, so list order is priority order.
        for (Iterator iter = ruleset.iterator(); !foundrule && iter.hasNext();)
        {
            Rule rule = (Rule) iter.next();
            if (rule.isTraced())
            {
                // indexOf reports the first occurrence, so a rule listed twice is logged with its
                // earlier index.
                Logger.log("solvertrace", "checking rule number " + ruleset.indexOf(rule) + ": " + rule.getName());
            }
            rmi = rule.canFire(input, action, goalpath);
            // A non-null match info whose boolean is false counts as not firing. It is discarded
            // so that only a firing result is ever returned.
            if (rmi != null && rmi.getBoolean())
            {
                foundrule = true;
                // The rule is attached so the caller knows which rule produced the match.
                rmi.setRule(rule);
            }
            else
                rmi = null;
        }
        return rmi;
    }

    // A null action always counts; DONE_NO_MENU counts even if not listed.
    protected static boolean inActions(SolverOperation a, SolverOperation[] acts)
    {
        // A null action is accepted even when acts is null; any other action needs a non-null
        // acts.
        if (a == null)
            return true;
        else
        {
            boolean result = false;
            for (int i = 0, n = acts.length; !result && i < n; i++)
            {
                // Operations are compared by identity, not equals().
                if (acts[i] == a)
                    result = true;
            }
            // DONE_NO_MENU is accepted even when it is not among the legal actions.
            if (!result)
                if (a == SolverOperation.DONE_NO_MENU)
                    result = true;
            return result;
        }
    }

    /**
     * Finds a rule for the given input, looking first in the exclusive
     * ruleset if there is one, then in the inclusive ruleset if nothing
     * was found.
     * 
     * @param input
     *            The state that the rules will use.
     * 
     * @param legalActions
     *            All the legal actions that the rule in question could
     *            propose
     * 
     * @return The rule found, or null.
     */
    public Rule findRuleForHelp(Queryable input, SolverOperation[] legalActions)
    {
        Rule result = null;
        if (exclRules != null)
        {
            // Unlike findRuleToFire, an empty exclusive result always falls through to the default
            // rules here.
            result = findRuleForHelp(exclRules, input, legalActions);
        }
        if (result == null && inclRules != null)
        {
            Logger.log("solvertrace", "RuleSet.findRuleForHelp :: Using Rule Count :: [" + inclRules.size() + "]");
            for (int i = 0; i < inclRules.size(); i++)
            {
                Logger.log("solvertrace", "RuleSet.findRuleForHelp :: Using Rule :: [" + inclRules.get(i) + "]");
            }
            result = findRuleForHelp(inclRules, input, legalActions);
            Logger.log("solvertrace", "RuleSet.findRuleForHelp :: Found rule: [" + result + "]");
        }
        return result;
    }

    /**
     * Finds a rule for the given input, looking only in the given
     * ruleset list. A rule matches if its action is among the legal
     * actions and it passes Rule.testConditionsForHelp.
     * <p>
     * The rule list order is used as a tie-breaker for multiple
     * matches: the first matching rule with messages is preferred,
     * otherwise the first matching rule is returned.
     * 
     * @param subset
     *            The non-null ruleset subset
     * 
     * @param input
     *            The state that the rules will use.
     * 
     * @param legalActions
     *            All the legal actions that the rule in question (if
     *            any) could propose
     * 
     * @return The rule found, or null.
     * 
     * @see #findRuleForHelp(Queryable, SolverOperation[])
     */
    protected Rule findRuleForHelp(List subset, Queryable input, SolverOperation[] legalActions)
    {
        //
        // Return first match that has messages, else the first match, else null
        //
        Rule firstNonMsgRule = null;
        // Example: for matches A (no messages) and C (messages), with B not matching, C is
        // returned. If A has messages, A is returned at once. If no matching rule has messages, A
        // is returned.
        for (Iterator iter = subset.iterator(); iter.hasNext();)
        {
            Rule r = (Rule) iter.next();
            if (inActions(r.getAction(), legalActions))
                if (r.testConditionsForHelp(input))
                {
                    if (firstNonMsgRule == null)
                    {
                        // This keeps the first matching rule whether or not it has messages; later
                        // matches are returned only if they have messages.
                        firstNonMsgRule = r;
                        if (firstNonMsgRule.hasMessages())
                            return firstNonMsgRule;
                    }
                    else if (r.hasMessages())
                        return r;
                }
        }
        return firstNonMsgRule;
    }

    /**
     * Answers which rules are allowed for the current state. A rule is
     * allowed iff its action is legal and it passes
     * Rule.testConditionsForHelp.
     * <p>
     * The restricted subset is scanned first; if any restricted rule is
     * allowed, only the first of them is returned and no default rules
     * are scanned. Otherwise the default subset is scanned.
     * 
     * @param input
     *            The state that the rules will use.
     * 
     * @param legalActions
     *            All the legal actions that the rule in question could
     *            propose
     * 
     * @return The allowed rules
     */
    public Rule[] findAllowedRules(Queryable input, SolverOperation[] legalActions)
    {
        Rule[] result = null;
        if (exclRules != null)
        {
            result = findAllowedRules(exclRules, input, legalActions);
            // Only the first allowed restricted rule is kept. Restricted matches [R1, R2] give
            // [R1], and the default rules are skipped.
            if (result != null && result.length > 0)
            {
                Rule[] hold = result;
                result = new Rule[1];
                result[0] = hold[0];
            }
        }
        // With no restricted match and no default subset, the result is the empty array from the
        // restricted scan. It is null only when both subsets are null.
        if (result == null || result.length == 0)
            if (inclRules != null)
                result = findAllowedRules(inclRules, input, legalActions);
        return result;
    }

    /**
     * Answers which rules are allowed for the current state, using only
     * the given rules list. A rule is allowed iff its action is legal
     * and it passes Rule.testConditionsForHelp.
     * 
     * @param subset
     *            The non-null subset
     * 
     * @param input
     *            The state that the rule will use.
     * 
     * @param legalActions
     *            All the legal actions that the rule in question could
     *            propose
     * 
     * @return The allowed rules
     * 
     * @see #findAllowedRules(Queryable,SolverOperation[])
     */
    protected Rule[] findAllowedRules(List subset, Queryable input, SolverOperation[] legalActions)
    {
        List allowed = new ArrayList();
        for (Iterator iter = subset.iterator(); iter.hasNext();)
        {
            Rule r = (Rule) iter.next();
            if (inActions(r.getAction(), legalActions))
                if (r.testConditionsForHelp(input))
                    allowed.add(r);
        }
        // The array is sized exactly, so toArray fills it in list order; no rule allowed gives a
        // length-0 array, never null.
        Rule[] results = new Rule[allowed.size()];
        allowed.toArray(results);
        return results;
    }

    /**
     * Answers which rule has the given name.
     * 
     * @param findName
     *            The name to find, case-insensitive.
     * 
     * @return A rule with the given name
     * 
     * @see Rule#getName
     */
    public Rule getRuleByName(String findName)
    {
        Rule result = null;
        if (exclRules != null)
        {
            for (Iterator iter = exclRules.iterator(); result == null && iter.hasNext();)
            {
                Rule r = (Rule) iter.next();
                // Every rule name must be non-null. A null findName matches nothing, because
                // equalsIgnoreCase(null) is false.
                if (r.getName().equalsIgnoreCase(findName))
                    result = r;
            }
        }
        // Restricted rules are searched first, so a restricted rule shadows a default rule with
        // the same name.
        if (result == null && inclRules != null)
        {
            for (Iterator iter = inclRules.iterator(); result == null && iter.hasNext();)
            {
                Rule r = (Rule) iter.next();
                if (r.getName().equalsIgnoreCase(findName))
                    result = r;
            }
        }
        return result;
    }

    /**
     * Answers the number of rules in the ruleset.
     * 
     * @return The total number of rules in the ruleset.
     */
    public int numRules()
    {
        // Rules listed in both subsets, or twice in one, are counted each time.
        return (exclRules == null ? 0 : exclRules.size()) + (inclRules == null ? 0 : inclRules.size());
    }

    /**
     * This is the inverse of findAllowedRules(List, ...): the action is legal, but the conditions
     * fail.
     */
    protected Rule[] findInvalidActionRules(List subset, Queryable input, SolverOperation[] legalActions)
    {
        List invalid = new ArrayList();
        for (Iterator iter = subset.iterator(); iter.hasNext();)
        {
            Rule r = (Rule) iter.next();
            if (inActions(r.getAction(), legalActions))
                if (!r.testConditionsForHelp(input))
                    invalid.add(r);
        }
        Rule[] results = new Rule[invalid.size()];
        invalid.toArray(results);
        return results;
    }

    /**
     * Answers which rules are invalid for the given input state. A rule
     * is invalid iff its action is legal but it fails
     * Rule.testConditionsForHelp.
     * <p>
     * The restricted subset is scanned first; if any restricted rule is
     * invalid, only the first of them is returned and no default rules
     * are scanned. Otherwise the default subset is scanned.
     * 
     * @param input
     *            The state that the rules will use.
     * 
     * @param legalActions
     *            All the legal actions that the rule in question could
     *            propose
     * 
     * @return The invalid rules
     */
    public Rule[] findInvalidActionRules(Queryable input, SolverOperation[] legalActions)
    {
        Rule[] result = null;
        if (exclRules != null)
        {
            result = findInvalidActionRules(exclRules, input, legalActions);
            // Only the first invalid restricted rule is kept, and the default rules are skipped.
            // With no restricted result and no default subset, the result is the empty array, or
            // null if both subsets are null.
            if (result != null && result.length > 0)
            {
                Rule[] hold = result;
                result = new Rule[1];
                result[0] = hold[0];
            }
        }
        if (result == null || result.length == 0)
            if (inclRules != null)
                result = findInvalidActionRules(inclRules, input, legalActions);
        return result;
    }

    // Instance variables
    /**
     * A maintained list of rules for this set, exclusive subset.
     */
    protected List exclRules = null;

    /**
     * A maintained list of rules for this set, default subset
     */
    protected List inclRules = null;
}
