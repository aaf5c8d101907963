package com.garravan.kemro.plc.variable;

/**
 * Grouping for variable.
 */
public class KVarGroup  extends AbstractVarGroup {

	/**
	 * creates a variable group
	 * @param groupName
	 */

	public KVarGroup(String groupName) {
		// All behavior comes from AbstractVarGroup; this type marks variable groups.
		super(groupName);
	}
}
