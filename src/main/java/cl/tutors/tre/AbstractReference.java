package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.basic.PositionedVector;

/**
 * Abstract class which represents usual reference,
 * input variables reference,
 * expression reference.
 */

public abstract class AbstractReference {

    protected int _reftype;

    /**
     *
     * Creates reference of the specified type.
     * @param reftype int - 0 - constant, 1 - tutor variable, 2 - student value,
     *                3 - corrected value, 4 - student and corrected value.
     */
    protected AbstractReference(int reftype) { _reftype=reftype; }

    /**
     * Factory: 0 gives ConstantRef, 1 gives TutorVarRef, and 2 to 4 give GNRef. Any other type is
     * logged and null is returned, so callers must check for null.
     */
    public static AbstractReference create(int reftype) {
        AbstractReference reference = null;
        switch (reftype) {
            case 0:
                reference = new ConstantRef(reftype);
                break;
            case 1:
                reference = new TutorVarRef(reftype);
                break;
            case 2:
            case 3:
            case 4:
                reference = new GNRef(reftype);
                break;
            default:
                if ( Logger.LoggingOn )
                    Logger.log("Unrecognized reference type "+reftype);
                break;
        }
        return reference;
    }

    /**
     * Builds object by data read from specified input.
     * @param reader PositionedVector
     */
    public abstract void construct(PositionedVector reader);
    public abstract String[] resolveReference(GoalNode forGN);
    public abstract void setTutorName(String name);
    public abstract String getTutorName();
    public abstract void setTargetMember(String name);
    public abstract String getTargetMember();

    public int getReftype() { return _reftype; }


    /**
     * <p><b>Description:</b> Provides reference to the GoalNode.</p>
     */
    static class GNRef extends AbstractReference {

        private String _tutor_name;
        private String _goalnode_name;


        /**
         * Constructs GoalNodeRef object for specified type of data
         * (user answer, corrected value, etc.) to be obtained from
         * referenced GoalNode.
         * @param reftype int Determines which part to be resolved.
         */
		private GNRef(int reftype){
			super(reftype);
		}

        /**
         * Builds object by data read from specified input.
         * @param reader PositionedVector
         */
        public void construct(PositionedVector reader) {
            // Reads two consecutive elements, tutor name then goal node name, and the input must
            // supply them in that order.
            _tutor_name = ValueExtractor.getStrValue(reader.nextElement());
            _goalnode_name = ValueExtractor.getStrValue(reader.nextElement());
            Logger.log("tre.construct", this);
        }

        public String toString() {
            return "GNRef: tutor [" + _tutor_name + "] source [" + _goalnode_name + "]";
        }

        /**
         * Returns the student and/or corrected value of the referenced goalNode.
         * @return String[]
         */
        public String[] resolveReference(GoalNode forGN) {
            GoalNode referrent = null;
            Tutor owner = forGN.getTutor();
            // The named tutor is looked up among the children of the top tutor, not among the
            // children of the tutor that owns forGN.
            TutorManager topTutor = owner.getTopTutor();
            Tutor tutor = (Tutor)(topTutor.getChildByName(_tutor_name));
            String stud_ans = null;
            String corrected_v = null;
            if (tutor != null) {
                referrent = tutor.getGoalNodeByInterName(_goalnode_name);
                Logger.log("tre.run", "GNRef.resolveReference :: Returning goalNode named ["+_goalnode_name+"] as ["+referrent+"]");
            }
            // A missing tutor or goal node yields null rather than an array.
            if ( referrent == null ) return null;
            if (  _reftype==2 || _reftype==4 )
                stud_ans = (String)referrent.getProperty("StudentValue");
            if ( _reftype==3 || _reftype==4 )
                corrected_v = (String)referrent.getProperty("CorrectedValue");
            // Types 2 and 3 yield at most one value. Type 4 yields {student, corrected}, or one
            // value if the other property is null. With no value at all the result is null. For
            // example, type 4 with only CorrectedValue set gives {corrected}.
            if ( stud_ans==null || corrected_v==null ) {
                if ( stud_ans != null ) return new String[]{stud_ans};
                else if ( corrected_v != null ) return new String[]{corrected_v};
                else return null;
            }
            else return new String[]{stud_ans, corrected_v};
        }

        public void setTutorName(String name) {
            _tutor_name = name;
        }

        public String getTutorName() {
            return _tutor_name;
        }

        public void setTargetMember(String name) {
            _goalnode_name = name;
        }

        public String getTargetMember() {
            return _goalnode_name;
        }
    }

    /**
     * <p><b>Description:</b> Provides references to the variable within the topTutor.</p>
     */
    static class TutorVarRef extends AbstractReference {

        private String _tutor_name;
        private String _variable_name;

		private TutorVarRef(int reftype){
			super(reftype);
		}

        /**
         * Builds object by data read from specified input.
         * @param reader PositionedVector
         */
        public void construct(PositionedVector reader) {
            // Same order as GNRef: tutor name first, then variable name.
            _tutor_name = ValueExtractor.getStrValue(reader.nextElement());
            _variable_name = ValueExtractor.getStrValue(reader.nextElement());
            Logger.log("tre.construct", this);
        }

        public String toString() {
            return "TutorVarRef: tutor [" + _tutor_name + "]   variable[" + _variable_name + "]";
        }

        /**
         * Returns the string value of the referenced tutor variable.
         * @return String[]
         */
        public String[] resolveReference(GoalNode forGN) {
            Tutor owner = forGN.getTutor();
            TutorManager topTutor = owner.getTopTutor();
            Tutor tutor =  (Tutor)(topTutor.getChildByName(_tutor_name));
            String retVal = null;
            if (tutor != null){
                Object value = tutor.getIncludedObject(_variable_name);
                if ( value != null ) retVal = value.toString();
                Logger.log("tre.run", "TutorVarRef.resolveReference :: Returning variable named ["+_variable_name+"] as value ["+retVal+"]");
            }
            // Always a one-element array. The element is null when the tutor or variable is
            // missing, whereas GNRef returns null itself in that case.
            return new String[]{retVal};
        }

        public void setTutorName(String name) {  _tutor_name = name;  }

        public String getTutorName() {  return _tutor_name;  }

        public void setTargetMember(String name) {  _variable_name = name;  }

        public String getTargetMember() {  return _variable_name;  }
    }


    /**
     * <p><b>Description:</b> Provides reference to the constant.</p>
     */
    static class ConstantRef extends AbstractReference {

        protected String _data;

		private ConstantRef(int reftype){
			super(reftype);
		}

        /**
         * Builds object by data read from specified input.
         * @param reader PositionedVector
         */
        public void construct(PositionedVector reader) {
            _data = ValueExtractor.getStrValue( reader.nextElement() );
            Logger.log("tre.construct", "ConstantRef : expression source ["+_data+"]");
        }

        /**
         * Returns requested value.
         * @return String[]
         */
        public String[] resolveReference(GoalNode forGN) {
            return new String[]{_data};
        }

        public String toString() {
            return "ConstantRef: " + _data;
        }

        /**
         * A constant has no tutor, so the name is ignored and getTutorName returns null.
         */
        public void setTutorName(String name) {
        }

        public String getTutorName() {
            return null;
        }

        /**
         * For a constant the target member is its data, so this replaces the constant's value.
         */
        public void setTargetMember(String name) {
            _data = name;
        }

        public String getTargetMember() {
            return _data;
        }
    }

}
