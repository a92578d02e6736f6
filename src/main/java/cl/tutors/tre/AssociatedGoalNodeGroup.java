package cl.tutors.tre;

import cl.communication.MessagingAddress;
import cl.utilities.Logging.Logger;

import java.util.Iterator;
import java.util.List;

/**
 * A loosely coupled set of goal nodes, each of which also belongs to a main GoalNodeGroup.
 * Parallel members of two such groups are matched by their shared main group.
 */
public class AssociatedGoalNodeGroup extends AbstractGoalNodeGroup
{
	
	public AssociatedGoalNodeGroup(String group_name) 
	{
		super(group_name);
	}


	/***********************************************************************
	 * 
	 * remapAssociated goal nodes after a match
	 * 
	 * For all nodes in entered_gn's loosely coupled (a.k.a  "associated") group,
	 * find the slot from the matched_gn and put messaging address
	 * for matched_gn in slot for corresponding entered_gn group member . 
	 * 
	 * If entered_gn is matched_gn, then we are simply removing group, done.
	 * 
	 ***********************************************************************/

	public static void remapAssociatedNodesAfterMatch(GoalNode entered_gn, GoalNode matched_gn)
	{	
		
		if(Logger.LoggingOn) Logger.log("tre.run","AssociatedGoalNodeGroup.remapAssociatedNodesAfterMatch :  entered gn is "+entered_gn.getInternalName()+
									   "   matched gn is "+matched_gn.getInternalName());							       

		//if gns are same, just delete the associated goal node group.
		if (entered_gn == matched_gn)
		{
			matched_gn.getAssociatedGroup().removeMembersFromGNG();
			return;
		}


		AssociatedGoalNodeGroup entered_gn_assoc_grp = entered_gn.getAssociatedGroup();
		AssociatedGoalNodeGroup matched_gn_assoc_grp = matched_gn.getAssociatedGroup();

		// The matched node already sits in the entered node's associated group, so there is no
		// counterpart to swap with, and the group is dissolved.
		if ((entered_gn_assoc_grp != null) && (entered_gn_assoc_grp.contains(matched_gn)))
		{
			GoalNodeGroup main_group = matched_gn.getGroup();
			if ((main_group == null)&&(Logger.LoggingOn)) Logger.log("tre.run", "??? PRIMARY GROUP IS ALREADY NULL !!!");

			// allInSameGNG must run before removeMembersFromGNG, which changes members' groups.
			// With more than two members all in the same main group, the members are regrouped
			// under the name plus "_escalated" instead of being left ungrouped.
			if ((matched_gn_assoc_grp.nodes_list.size() > 2) && (matched_gn_assoc_grp.allInSameGNG(main_group)))
			{
				matched_gn_assoc_grp.removeMembersFromGNG();
				// put the group members back under an escalated group name
				matched_gn_assoc_grp.addMembersToGNG(matched_gn_assoc_grp.getGroupName()+"_escalated");
			}
			else
			{
				matched_gn_assoc_grp.removeMembersFromGNG();
			}
			return;                   
		}

		// A matched node in no associated group has no members to remap.
		if (matched_gn_assoc_grp == null) return;
		
		//Get all goal nodes in matched goal nodes association group,
		//For all goal nodes in it, get corresponding entered node in entered_gn_assoc group.
		//Have slot with unknown put reference to unknown (matched_gn) in slot of entered gn.
		Iterator matched_node_iter = matched_gn_assoc_grp.nodes_list.iterator();
		while(matched_node_iter.hasNext())
		{
			//from the matched gn's assoc group, get each goal node (associated_gn)
			GoalNode associated_gn = (GoalNode)matched_node_iter.next();
			// The matched node has no counterpart of its own, so it is only taken out of its
			// group.
			if (associated_gn == matched_gn)
			{
				associated_gn.removeFromGroup();
				continue;
			}
			
			if(Logger.LoggingOn) Logger.log("tre.run","... Now want to remap associated goalnode "+associated_gn.getInternalName());
			
			//now find the corresponding goal node in the entered_gn's assoc group.
			//Use the "group" property
			GoalNodeGroup gng = associated_gn.getGroup();
			// The counterpart is the member of the entered node's associated group that shares
			// associated_gn's main group, with entered_gn itself excluded; none when entered_gn is in
			// no associated group.
			GoalNode associated_gn_entered = (entered_gn_assoc_grp == null) ? null : entered_gn_assoc_grp.findNodeInGroup(gng, entered_gn);
			if (associated_gn_entered == null) 
			{
				if (Logger.LoggingOn) Logger.log("==========>>> INTERNAL ISSUE:  associated goalnodes not in parallel goalnode groups : matched gn "+
						matched_gn.getInternalName()+" in group "+matched_gn.getGroup().group_name+
						" associated gn "+associated_gn.getInternalName()+
						"  didn't find associated goalnode in same group for entered gn "+entered_gn.getInternalName());
									
				// A member with no parallel counterpart keeps its address and its group.
				continue;
			}
						
			//now put the appropriate messaging address for matched_gn node in the association group slot
			//of the corresponding entered node.
			MessagingAddress.swapMessagingAddresses(associated_gn, associated_gn_entered);	
			// Addresses are swapped before the matched-side node leaves its group.
			associated_gn.removeFromGroup();			
		}
		
		return;
	}
	
	private GoalNode findNodeInGroup(GoalNodeGroup gng, GoalNode gn_not_to_check)
	{
		if (Logger.LoggingOn) Logger.log("tre.run","GoalNode.findNodeInGroup this group is "+getGroupName()+" looking for group "+gng.getGroupName());
		
		Iterator node_iter = nodes_list.iterator();
		GoalNode ret = null;
		
		// Returns the first member found. Setting ret ends the loop.
		while((ret == null)&&(node_iter.hasNext()))
		{
			GoalNode gn = (GoalNode)node_iter.next();
			if (gn.equals(gn_not_to_check)) continue;
			
			if (Logger.LoggingOn) Logger.log("tre.run","=============== findNodeInGroup "+gng.getGroupName()+": checking   "+
									   gn.getInternalName()+" - in - "+ gn.getGroup());
			
			if ((gn.getGroup() != null)&&(gn.getGroup().equals(gng)))
			{
				ret = gn;
				continue;
			}
		}

		return ret;
	}


	/**
	 * Members with no group are ignored, so an empty list, or one whose members are all ungrouped,
	 * yields true.
	 */
	private boolean allInSameGNG(GoalNodeGroup gng)
	{
		Iterator node_iter = nodes_list.iterator();
		boolean ret = true;
		
		while((ret)&&(node_iter.hasNext()))
		{
			GoalNode gn = (GoalNode)node_iter.next();
							
			if ((gn.getGroup() != null) && (gn.getGroup().equals(gng) == false))
			{
				ret = false;
				continue;
			}
		}

		return ret;
	}

	private void removeMembersFromGNG()
	{
		Iterator node_iter = nodes_list.iterator();

		while(node_iter.hasNext())
		{
			GoalNode gn = (GoalNode)node_iter.next();
			gn.removeFromGroup();		
		}
	}

	private void addMembersToGNG(String new_group_name)
	{
		Iterator node_iter = nodes_list.iterator();

		while(node_iter.hasNext())
		{
			GoalNode gn = (GoalNode)node_iter.next();
			gn.setGroup(new_group_name);		
		}
	}
}
