/*
 * Step-level verbs: a value was set, or a hint is requested.
 */
package cl.tutors.tre;

public interface TutoredStep {
    public void noteValueSet (Object inValue);
    public void requestHint();
}
