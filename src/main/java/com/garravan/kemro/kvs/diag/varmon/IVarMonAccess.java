package com.garravan.kemro.kvs.diag.varmon;

/**
 * Interface for accessing from all gui classes onto the VarMon Varlist components
 */
public interface IVarMonAccess {
	/**
	 * Undo all values 
	 */
    public void restoreAllBak();
    /**
     * get the selected list
     */
    public String getSelectedGroup();
    /**
     * refresh the list of groups of the available lists
     *
     */
    public void refreshGroups();

    /**
     * select the group with the given name
     * @param groupName
     */
    public void selectGroup(String groupName);

		/**
		 * retrieves the current storage path
		 */
		public String getStoragePath();

}
