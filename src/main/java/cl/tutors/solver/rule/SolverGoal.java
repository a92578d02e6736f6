package cl.tutors.solver.rule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a goal datatype. It is just an enhanced enumeration; the
 * typesafe enumeration identifiers are the static constants whereas the
 * name is the string literal used to look the goal up.
 */
public final class SolverGoal
    implements Serializable
{
    /**
     * Changing this value makes previously serialized goals fail to deserialize.
     */
    private static final long serialVersionUID = 20050714L;

    /**
     * The name of the SolverGoal
     */
    public String getName()
    {
        return this.name;
    }

    /**
     * Answers a name lookup function. It is case sensitive.
     * 
     * @param seeking
     *            The SolverGoal name
     * 
     * @return The goal with that name, or null if it is not a goal.
     */
    public static SolverGoal getGoalByName(String seeking)
    {
        // A null or unknown name gives null.
        return (SolverGoal) goalNameMap.get(seeking);
    }

    /**
     * This must be declared before the goal constants below. Static fields initialize in order,
     * and each constructor call puts into this map.
     */
    private static final Map goalNameMap = new HashMap();

    /**
     * Answers the goal array that are defined. The order is not
     * specified.
     * 
     * @return The array of solver goals
     */
    public static SolverGoal[] getAllGoals()
    {
        // DEFAULT_GOAL reuses an existing instance, so it is not a separate entry. The ten
        // constructed goals give an array of 10.
        SolverGoal[] result = new SolverGoal[goalNameMap.size()];
        goalNameMap.values().toArray(result);
        return result;
    }

    /**
     * The goal Debug toString.
     * 
     * @return Debugging string.
     */
    public String toString()
    {
        return "[SolverGoal " + this.name + "]";
    }

    /**
     * Keeps the identity of the constants when a goal is deserialized.
     */
    private Object readResolve()
    {
        return getGoalByName(this.name);
    }

    // Private constructor
    private SolverGoal(String name)
    {
        this.name = name;
        // Each goal registers itself under its name. A second goal with the same name would
        // replace the first in the map.
        goalNameMap.put(this.name, this);
    }

    // Instance variable
    /**
     * The name of the SolverGoal
     */
    private final String name;

    /**
     * The solver goal to solve linear equations
     */
    public static final SolverGoal SOLVE_LINEAR_EQUATION = new SolverGoal("solve-linear-equation");

    /**
     * The solver goal to solve exponential/logarithmic equations
     */
    public static final SolverGoal SOLVE_LOGEXP_EQUATION = new SolverGoal("solve-logexp-equation");

    /**
     * The goal to solve TRIG equations
     */
    public static final SolverGoal SOLVE_TRIG_EQUATION = new SolverGoal("solve-trig-equation");

    /**
     * The goal to prove TRIG ID . . .
     */
    public static final SolverGoal TRIG_ID_SOLVE_EQUATION = new SolverGoal("trig-id");

    /**
     * The solver goal for solving quadratic and cubic equations
     */
    public static final SolverGoal SOLVE_QUAD_CUBIC_EQUATION = new SolverGoal("solve-quad-cubic-equation");

    /**
     * The solver goal for simplifying expressions
     */
    public static final SolverGoal SIMPLIFY_EXPRESSION = new SolverGoal("simplify-expression");

    /**
     * The solver goal for simplifying mixed addition/subtraction expressions
     */
    public static final SolverGoal SIMPLIFY_ADDSUB_MIXED_EXPRESSION = new SolverGoal("simplify-addsub-mixed-expression");

    /**
     * The solver goal for simplifying mixed multiplication/division expressions
     */
    public static final SolverGoal SIMPLIFY_MULTDIV_MIXED_EXPRESSION = new SolverGoal("simplify-multdiv-mixed-expression");

    /**
     * The solver goal for simplifying rational expressions
     */
    public static final SolverGoal SIMPLIFY_RATIONAL_EXPRESSION = new SolverGoal("simplify-rational");

    /**
     * The solver goal for simplifying quadratic expressions
     */
    public static final SolverGoal SIMPLIFY_QUADRATIC_EXPRESSION = new SolverGoal("simplify-quadratic");

    /**
     * The default solver goal
     */
    public static final SolverGoal DEFAULT_GOAL = SOLVE_LINEAR_EQUATION;
}
