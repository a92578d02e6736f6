package cl.common;

/**
 * Marks the classes that take part in the equation solver's tool (TRESolverTutor). The solver's
 * shared values live in SolverOperation and SolverKeys.
 */
public interface SolverConstants {
}
