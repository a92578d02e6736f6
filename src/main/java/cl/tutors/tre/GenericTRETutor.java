/*
 * Tutor that switches off the singleton instance setting and keeps the inherited initial tool
 * properties.
 */
package cl.tutors.tre;

import cl.utilities.StringMap;

public class GenericTRETutor extends Tutor {
    
    public GenericTRETutor() {
        // don't do the singleton thing...!
        setSingletonTutorInstance(false);
    }

    @Override
    protected StringMap getInitialToolProperties() {
        return super.getInitialToolProperties();
    }

}
