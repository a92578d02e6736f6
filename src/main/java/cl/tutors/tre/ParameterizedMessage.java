/*
 * Expands placeholders in hint, bug and trigger message text for one goal node.
 * doMessageSubstitutions first replaces <v> with the goal node's variable (upper-cased) and <a>
 * with the caller's argument. It then runs process_embedded_tag three times in a fixed order: tool
 * variables, goal node properties, then callouts. Each pass scans for one open/close tag pair and
 * hands the trimmed inner spec to a handler. That handler either resolves the spec against the
 * goal node's tutor or calls a static doCallout(String[]) by reflection. Failed lookups are logged
 * and give an empty string or CALLOUT_ERROR in place of the tag.
 */
package cl.tutors.tre;

import cl.utilities.Logging.Logger;
import cl.utilities.StringUtils;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

abstract class ParameterizedMessage implements Serializable
{
    	/**
    	 * Text put in place of a callout whose class or method can't be found or whose invocation
    	 * throws.
    	 */
    	protected static final String	CALLOUT_ERROR			= "(internal callout error happened)";
    	protected static final String	CALLOUT_METHOD_NAME		= "doCallout";
    	/**
    	 * Signature passed to getMethod: one String[] parameter, so a callout class must declare
    	 * doCallout(String[]).
    	 */
    	protected static final Class[]	callout_parameters_d	= {new String[0].getClass() };

	protected GoalNode goalNode;

    	/**
    	 * Tag kinds are compared by reference (==) in process_embedded_tag, so only these exact
    	 * instances select a tag pair.
    	 */
    	private static final Integer    TV       = new Integer(0);
    	private static final Integer    CALLOUT  = new Integer(1);
    	private static final Integer    GNP      = new Integer(2);


	protected ParameterizedMessage(GoalNode goalNode)
	{
		super();
		this.goalNode = goalNode;
	}


	protected String doMessageSubstitutions(String text, String arg)
	{
		String modifiedText = text;
		String varUsed = goalNode.getVariableUsed();
		// A null variable is passed through as is to replaceSubstring.
		if (null != varUsed) varUsed = varUsed.toUpperCase();
		
		modifiedText = StringUtils.replaceSubstring(modifiedText, "<v>", varUsed);
		modifiedText = StringUtils.replaceSubstring(modifiedText, "<a>", arg);
		// <v> and <a> are replaced before the tag passes, so they can appear inside specs.
		// Callouts run last, so tv and gnp results can become callout arguments: with variable
		// "x", "<callout>Foo <v></callout>" calls Foo.doCallout with ["X"].
		modifiedText = process_embedded_tag(TV,      modifiedText);
		modifiedText = process_embedded_tag(GNP,     modifiedText);
		modifiedText = process_embedded_tag(CALLOUT, modifiedText);

		return modifiedText;
	}

    /*
     * Replaces every <tag> spec </tag> of the given kind (lower or upper case tags)
     * with the result of the matching handler: <tv> tool variables, <gnp> goal node
     * properties, <callout> the doCallout method of a named class, called with the
     * space separated words that follow the class name.
     */
    private String process_embedded_tag(Integer tag_type, String text)
    {
		// out_buf collects processed text while tr holds the part not yet scanned.
		StringBuffer  out_buf    = new StringBuffer(text.length());
		int           open_tag_i = -1;
		int           close_tag_i= -1;
		String        tr         = text;
		String        open_tag   = null;
		String        close_tag   = null;
	
	        if (tag_type==TV){
	        	open_tag     = "<tv>"; 
	        	close_tag    = "</tv>";}
	        else if (tag_type==CALLOUT){
	        	open_tag     = "<callout>"; 
	        	close_tag    = "</callout>";}
	        else if (tag_type==GNP){
	        	open_tag     = "<gnp>"; 
	        	close_tag    = "</gnp>";}
			
		 while (true)  // while there are tags, do
		 {
		     // The lowercase tag is tried first and the uppercase one only when no lowercase tag
		     // remains; a mixed-case tag such as "<Tv>" matches neither.
		     open_tag_i = tr.indexOf(open_tag);  // if there no tag specs, break loop
		     if (-1 == open_tag_i)
		 	open_tag_i = tr.indexOf(open_tag.toUpperCase());
		 
			if (-1 == open_tag_i)
				break;
		
			// prefix to tag... or maybe it's a whole string with no tags at all
			out_buf.append(tr.substring(0, open_tag_i));  
		
			close_tag_i = tr.indexOf(close_tag);
		
			if (-1 == close_tag_i)
				close_tag_i = tr.indexOf(close_tag.toUpperCase());
			
			if (-1 != close_tag_i) {// found a complete tag: <tv> stuff to process </tv>
				String variable_spec =
					tr.substring(open_tag_i + open_tag.length(),
							     close_tag_i);
			// The remainder moves past the close tag, so "a<tv>x</tv>b" leaves "a" plus the value
			// of x in out_buf and "b" in tr.
			tr = tr.substring(close_tag_i + close_tag.length());

			if (tag_type==TV)    out_buf.append(process_one_toolvariable(variable_spec.trim()));	
			else
				if (tag_type==CALLOUT)    out_buf.append(process_one_callout(variable_spec.trim()));	
				else
					if (tag_type==GNP)    out_buf.append(process_one_goalnode_property(variable_spec.trim()));	
			} else {     // found open tag but no corresponding close?!
			 if (Logger.LoggingOn)
			    Logger.log("ParameterizedMessage (hint or bug) INTERNAL ERROR!  missing end tag: " + close_tag);

			 // The prefix is already in out_buf and the remainder, unmatched open tag included, is
			 // appended below, so the rest of the text stays literal.
			 break;
		         } // else
		 }  // while
		out_buf.append(tr);   // tack on un-processed remainder of message

		return out_buf.toString();
    }  // process_embedded_tag

	/**
	 * A spec "var of T1" looks up "var" in the included tutor "T1" of the top tutor; without "of"
	 * the goal node's own tutor is searched.
	 */
	private String process_one_toolvariable(String variable_spec)
	{
		Logger.log("tre.run", "Looking for toolvariable : " + variable_spec);
		String variable_name;
		int of_index;
		String tutor_id = null;
		Tutor tutor = null;
		Object o = null;

		// looks like this: <tv> variable [of tutor_id] </tv>
		of_index = variable_spec.indexOf("of");
		if (of_index == -1)
		{
			variable_name = variable_spec;
		} else {
			variable_name = variable_spec.substring(0, of_index).trim();
			tutor_id = variable_spec.substring(of_index + 2).trim();
		} // else

		tutor = goalNode.getTutor();

		Tutor search_start = tutor;
		if (tutor_id != null)
		{
			search_start = tutor.getTopTutor().getIncludedTutorByID(tutor_id);
		} // if

		if (search_start == null)
		{
			if (Logger.LoggingOn)
				Logger.log("ParameterizedMessage (hint or bug or trigger) INTERNAL DATA ERROR! processing <tv> spec, could not find tutor for : " + tutor_id);
			// Returning "" makes the whole tag disappear from the message.
			return "";
		} // if

		o = search_start.getIncludedObject(variable_name);
		if (o == null)
		{
			if (Logger.LoggingOn)
				Logger.log("ParameterizedMessage (hint or bug or trigger) INTERNAL DATA ERROR! processing <tv> spec, could not find tutor variable  for : " + variable_name);
			return "";
		} // if

		String restr = o.toString();

        Logger.log("tre.run", "ParameterizedMessage: replacing" +
                                           "<tv>" + variable_spec + "</tv>" +
                                           " with " + restr);

		return restr;
	} // process_one_toolvariable

	/**
	 * Splits the spec at each "of" into up to three parts: property, goal node, tutor. For
	 * example, "hint of gn1 of T2" gives ["hint", "gn1", "T2"]. Only sizes 2 and 3 change the
	 * lookup.
	 */
	private String process_one_goalnode_property(String ref_spec)
	{
		//  looks like this: <gnp> aprop [of somegoalnode [of sometutor]] </gnp>

		List l = new ArrayList(3);
		int of_index;
		String remaining_spec = ref_spec;

		of_index = remaining_spec.indexOf("of");
		while (of_index > -1)
		{  // before and after "of", white space..
			l.add(remaining_spec.substring(0, of_index - 1).trim());
			remaining_spec = remaining_spec.substring(of_index + 2);
			of_index = remaining_spec.indexOf("of");
		} // while
		l.add(remaining_spec.trim());

		String restr = "";
		String prop_name;
		Tutor tutor_ctx = goalNode.getTutor();
		GoalNode gn = goalNode;

		Tutor t;
		prop_name = (String) l.get(0);
		if (l.size() == 3)
		{
            t = tutor_ctx.getTopTutor().getIncludedTutorByID((String) l.get(2));
            if (t != null)
            {
                tutor_ctx = t;
            } else {
                if (Logger.LoggingOn)
                    Logger.log("ParameterizedMessage (hint or bug) INTERNAL DATA ERROR! processing <gnp> spec, could not find tutor for : " + l.get(2));
                return "";
            } // else
		} // if - non-local goalnode 
		// The goal node is looked up in the named tutor when three parts were given, otherwise in
		// the current goal node's tutor.
		if (l.size() >= 2)
		{
            gn = (GoalNode) tutor_ctx.getIncludedObject((String) l.get(1));
            if (gn == null)
            {
                if (Logger.LoggingOn)
                    Logger.log("ParameterizedMessage (hint or bug) INTERNAL DATA ERROR! processing <gnp> spec, could not find goalnode named " + l.get(1));
                return "";
            } // if
		} // if

		// Whatever getProperty returns is cast to String and returned unchecked.
		restr = (String) gn.getProperty(prop_name);

		if (Logger.LoggingOn)
			Logger.log("tre.run", "ParameterizedMessage: replacing " +
                                               "<gnp>" + ref_spec + "</gnp>" +
                                               " with [" + restr + "]");

		return restr;
    } // process_one_goalnode_property
    
	/**
	 * For example, "Foo a b" loads class Foo and returns the toString of Foo.doCallout(["a",
	 * "b"]).
	 */
	private String process_one_callout(String callout_spec)
	{
		Logger.log("tre.run", "Processing callout : " + callout_spec);
		
		StringTokenizer st       = new StringTokenizer(callout_spec, " ");
		// An empty spec yields class name "", which Class.forName rejects, giving CALLOUT_ERROR.
		String          c_name   = st.hasMoreTokens() ? st.nextToken() : "";  // first token is class name
		Class           c        = null;
		Method          m        = null;
		String []       a        = null;
		int             i;

		try
		{
		     c = Class.forName(c_name);
		     m = c.getMethod(CALLOUT_METHOD_NAME,  callout_parameters_d);
		}
		catch (Exception e)
		{
            Logger.log("INTERNAL ERROR:  Error finding callout class " + c_name +
                                                    " or callout method");
            Logger.log(e);
            return CALLOUT_ERROR;
		}

		// remaining tokens are the callout arguments
		List l = new ArrayList();
		while (st.hasMoreTokens())
			l.add(st.nextToken());

		String restr = CALLOUT_ERROR;
		try
		{
				a = new String [l.size()];
				for (i = 0; i < l.size(); i++)
					a[i] = (String) l.get(i);

				// The null target requires doCallout to be static. Wrapping the array in Object[]
				// passes it as the single String[] argument instead of spreading it as separate
				// arguments.
				Object o = m.invoke(null, new Object[] { a });
				// A null return from the callout throws here and is caught below, giving
				// CALLOUT_ERROR.
				restr    = o.toString();
		}
		catch (Exception e)
		{
            Logger.log("INTERNAL ERROR:  Error invoking callout method for class : " + c_name);
            Logger.log(e);
            return CALLOUT_ERROR;
		}

                return restr;
        }  // process_one_callout
}
