package com.garravan.kemro.plc.variable;

/**
 * Grouping for variable lists.
 */
public class KVarListGroup extends AbstractVarGroup {


	/**
	 * creates a variable list group
	 * @param groupName
	 */

	public KVarListGroup(String groupName){
		// Same as KVarGroup; the distinct type separates variable list groups.
		super(groupName);
	}



}
