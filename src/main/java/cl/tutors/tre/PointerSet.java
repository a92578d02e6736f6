/*
 * Builds and holds the Pointer objects of one goal node from the tutor's PositionedVector spec.
 * For each pointer type, construct reads an object reference that becomes the pointers' messaging
 * address, then a class name, then an instance count. Each instance is created by reflection,
 * looked up first under cl.ui.tools.hint and then under cl.tutors.tre. Each instance then reads
 * its own spec from the same vector, so every read must keep the exact order. getPointers resolves
 * each pointer's references against a goal node before handing back the list, which stays null
 * when no types were declared or after delete.
 */
package cl.tutors.tre;

import cl.communication.AddressableNode;
import cl.communication.MessagingAddress;
import cl.ui.tools.hint.Pointer;
import cl.utilities.Logging.Loggable;
import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;
import cl.utilities.basic.PositionedVector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A PointerSet comprises all of the Pointers for a specified GoalNode.  Constructed
 *  from PositionedVectors, also implements a retrieval method that makes the
 *  Pointers available to GoalNodes.
*/

public class PointerSet implements Loggable, Serializable
{
	
	/**
	 * Null when no pointer types were declared or after delete; getPointers then returns null.
	 */
	private List _pointer_objects = null;

	/**
	 * Checked by getPointers; while it is true, every call resolves references again.
	 */
	private boolean _is_first_time = true;

	/** PositionedVector contains a pointer type count followed, for each type, by an
         * object reference, a pointer class name, an instance count and the specs of
         * each instance.
	 */
	public void construct( PositionedVector args ) 
	{ 
		int pointer_type_count = 0;

		try 
		{
			// An unparseable count makes Tutor.outputError throw, so nothing is built.
			pointer_type_count = ValueExtractor.getIntValue( args.nextElement() );
		} catch (NumberFormatException exc) 
		{
			Tutor.outputError( args.getExceptionDesc("PointerSet pointer_type_count MUST be an int.") );
		}

		Logger.log("tre.construct", "Number of pointer types : " + pointer_type_count);
		// Leaving the list null is fine because getPointerCount reports 0 for it.
		if (pointer_type_count == 0) return;   // no pointers, we don't bother allocating list

		_pointer_objects = new ArrayList(pointer_type_count);
		Object file_ref = null;
		int instance_count;
		for (int i = 0; i < pointer_type_count; i++)
		{
			try 
			{
				// A NumberFormatException is taken as the old syntax: parsing stops and pointers
				// already built are kept.
				file_ref = FileLoader.readObjectReference(args, TutorManager.theTutorManager);
			} catch (NumberFormatException exc) 
			{  
				Logger.log("!!!  DEPRECATED   !!!  pointer syntax in the TRE;  ignoring pointer specs  !!!");
				return;
			} // catch

			String class_name = args.nextElement().toString();
			// only the part before any '/' is used as the class name
			{
				// "Arrow/x" becomes "Arrow".
				int slash_index = class_name.indexOf('/');
				if (slash_index != -1)  // throw away trailing part
     				class_name = class_name.substring(0, slash_index).trim();
			}

			// An unparseable count makes Tutor.outputError throw before the instance loop.
			instance_count = -1;
			try
			{
				instance_count = ValueExtractor.getIntValue( args.nextElement() );
			} catch (NumberFormatException exc) 
			{
				Tutor.outputError( args.getExceptionDesc("PointerSet instance_count MUST be an int.") );
			} // catch

			Logger.log("tre.construct", "Constructing " + instance_count + " instances of pointer type " + class_name);

			// A count of zero or less creates no instances of this type.
			for (int j = 0; j < instance_count; j++ )
			{
				Pointer p = null;

				String CLASSNAME_PREFIX_HINT = "cl.ui.tools.hint.";
				String CLASSNAME_PREFIX_TRE = "cl.tutors.tre.";
				String ptr_class_name = CLASSNAME_PREFIX_HINT + class_name;
				String ptr_class_name_tre = CLASSNAME_PREFIX_TRE + class_name;

				try
				{
					// newInstance needs a public no-argument constructor on the pointer class.
					p = (Pointer) Class.forName(ptr_class_name).newInstance();
				} catch (ClassNotFoundException exc) 
				{
					Logger.log("!!!!! INTERNAL ERROR !!!!!   Pointer class not found : " + ptr_class_name + "  will try again with " + ptr_class_name_tre);
					try
					{
						p = (Pointer) Class.forName(ptr_class_name_tre).newInstance();
					} catch (ClassNotFoundException exc_local) 
					{
						Logger.log("!!!!! INTERNAL ERROR !!!!!   Pointer class not found : " + ptr_class_name_tre);
						Tutor.outputError( args.getExceptionDesc("Pointer class not found " + ptr_class_name_tre) ) ;
						return;
					} catch (Exception local_e) 
					{
						Logger.log("!!!!! INTERNAL ERROR !!!!!  " + exc + " instantiating Pointer class failed : " + ptr_class_name_tre );
						Tutor.outputError( args.getExceptionDesc("Pointer class instantiation failure " + ptr_class_name_tre) ) ;
						return;
					} 
				} catch (Exception exc) 
				{
					Logger.log("!!!!! INTERNAL ERROR !!!!! " + exc + " instantiating Pointer class failed : " + ptr_class_name );
					Tutor.outputError( args.getExceptionDesc("Pointer class instantiation failure " + ptr_class_name) ) ;
					return;
				} 


				// Address preference: a direct MessagingAddress, else the address of an
				// AddressableNode; any other reference leaves the pointer without one.
				if (file_ref instanceof MessagingAddress) 
					p.setMessagingAddress((MessagingAddress) file_ref);
				else if (file_ref instanceof AddressableNode)
					p.setMessagingAddress(((AddressableNode) file_ref).getMessagingAddress());
				else 
				{
					if (Logger.LoggingOn)
						Logger.log("??? Unrecognized Pointer address: " + file_ref);
				}
				// The pointer consumes its own spec entries from args, so the next loop step reads
				// from where it stopped.
				p.construct(args);
				_pointer_objects.add(p);


			} // for
		} // for
	} // construct


        public int getPointerCount()
        {
            if (_pointer_objects == null)
                return 0;

            return _pointer_objects.size();
        }


	public List getPointers(GoalNode gn)
	{

		// The same list object is returned, not a copy.
		if (_is_first_time == false)
			return _pointer_objects;
		else if (_pointer_objects == null || _pointer_objects.isEmpty())
			return _pointer_objects;
		if (Logger.LoggingOn)
					Logger.log("tre.run", "PointerSet " + this + " getPointers ");

		Iterator i_ref = _pointer_objects.iterator();
		while (i_ref.hasNext())
		{
			Pointer p = (Pointer) i_ref.next();
			// Each pointer resolves its references relative to the given goal node.
			p.resolveReferences(gn);
		} // while
		return _pointer_objects;
	} // getPointers

        public void delete()
        {
            if( _pointer_objects != null )
              _pointer_objects.clear();
            _pointer_objects = null;
        }

    public String toString()
    {
        return toLongDebugString(0);
    }

    public String toShortDebugString( int padding )
    {
    	StringBuffer sb = new StringBuffer();
        StringUtils.pad( sb, padding );
        sb.append( "PointerSet : " );
        sb.append( getPointerCount() );
        sb.append( "pointers" );

        return sb.toString();
    }

    /**
     * Brackets the pointers' toString values, concatenated without separators.
     */
    public String toLongDebugString( int padding )
    {
    	StringBuffer sb = new StringBuffer();
        StringUtils.pad( sb, padding );
        sb.append( "[PointerSet ");
        if (_pointer_objects != null)
        {
        	for (int i = 0; i < _pointer_objects.size(); i++)
        		sb.append( _pointer_objects.get(i) );
        }
        sb.append( ']' );

        return sb.toString();
    }



} // PointerSet
