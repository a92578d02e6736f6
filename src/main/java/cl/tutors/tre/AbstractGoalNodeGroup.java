package cl.tutors.tre;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Default GoalNodeGroup class.
 */

public abstract class AbstractGoalNodeGroup implements Serializable {

    /**
     * Keeps nodes in insertion order. add does not check contains, so the same node can appear
     * twice.
     */
    protected List nodes_list = null;
    protected String group_name;


    /**
     * Constructs new GoalNodeGroup with specified name.
     * 
     * @param group_name String
     */
    protected AbstractGoalNodeGroup(String group_name) {
        this.group_name = group_name;
        nodes_list =new ArrayList();
    }
    
    /**
     * Returns name of this GoalNodeGroup.
     * 
     * @return String
     */
    public String getGroupName() { return group_name; }
    

    public String toString() { return getGroupName(); }
    
    /**
     * Adds new GoalNode to this GoalNodeGroup.
     * 
     * @param node GoalNode
     */
    public void addNode(GoalNode node) {
        nodes_list.add(node);
    }
    
    /**
     * Remove GoalNode from this GoalNodeGroup.
     * 
     * @param node GoalNode
     */
    public void removeNode(GoalNode node) {
		// List.remove(Object) drops only the first matching entry.
		nodes_list.remove(node);
	}
    
    /**
     * Return TRUE if GoalNode belongs to the group.
     * 
     * @param node GoalNode
     * @return boolean
     */
    public boolean contains(GoalNode node) {
		return nodes_list.contains(node);
	}
    
	/**
	 * Disposes internal structures for the object.
	 */
	public void delete(){
		if ( nodes_list != null ){
	   	nodes_list.clear();
	   }
	   this.nodes_list = null;
	   this.group_name = null;
	}
}
