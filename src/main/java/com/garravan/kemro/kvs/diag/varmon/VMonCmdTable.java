package com.garravan.kemro.kvs.diag.varmon;

/**
 * This is a container for all commands that need to be shared by the
 * different browser tables. 
 */
public class VMonCmdTable {
	/**
	 * Command to display the attribute window when the tree node has been
	 * selected.
	 */
	public static final String CMD_ATTRIBUTE_TREE  = "treebtnAttrib";

	/**
	 * Command to display the attribute window when the table has been
	 * selected.
	 */
	public static final String CMD_ATTRIBUTE_TABLE  = "tablebtnAttrib";

	/**
	 * Command to display the attribute window when the search/replace panel
	 * has been selected.
	 */
	public static final String CMD_ATTRIBUTE_SEARCH  = "searchbtnAttrib";
	
	/**
	 * Command to insert from the tree.
	 */
	public static final String CMD_INSERT_TREE = "treeinsert";

	/**
	 * Command to insert from the search.
	 */
	public static final String CMD_INSERT_SEARCH = "searchinsert";
		
	/**
	 * Command to go back to the Summary page without inserting any variables.
	 */
	public static final String CMD_ABORT = "cancelButtonText";

	/**
	 * Command to go back to the Search page without inserting any variables.
	 */
	public static final String CMD_CONTINUE = "btnSearchContinue";

	/**
	 * Command to select a tree node that matches the varable search result.
	 */
	public static final String CMD_SELECT = "btnGotoTree";

	/**
	 * Command to restores a group into the main table. Only valid in group
	 * managing mode.
	 */
	public static final String CMD_RESTORE = "btnRestore";
		
	/**
	 * Command to go back in the history of the tree table.
	 */
	public static final String CMD_TREE_BACK = "treeBack";
	
	/**
	 * Command to go to the next leaf in the tree table.
	 */
	public static final String CMD_TREE_NEXT_LEAF = "treeNextLeaf";
	
	/**
	 * Command to create, save, or delete a group in the navigation tree.
	 */
	public static final String CMD_GROUP_TREE = "treebtnGroup";

	/**
	 * Command to create a new group in the navigation tree.
	 */
	public static final String CMD_GROUP_NEW_TREE = "treenew";

	/**
	 * Command to delete a group from the navigation tree.
	 */
	public static final String CMD_GROUP_DELETE_TREE = "treeclear";

	/**
	 * Command to save a group in the navigation tree.
	 */
	public static final String CMD_GROUP_SAVE_TREE = "treesave";
	
	/**
	 * Command to create, save, or delete a group in the table.
	 */
	public static final String CMD_GROUP_TABLE = "tablebtnGroup";

	/**
	 * Command to create a new group in the table.
	 */
	public static final String CMD_GROUP_NEW_TABLE = "tablenew";

	/**
	 * Command to delete a group from the table.
	 */
	public static final String CMD_GROUP_DELETE_TABLE = "tableclear";

	/**
	 * Command to save a group in the table.
	 */
	public static final String CMD_GROUP_SAVE_TABLE = "tablesave";
	
	/**
	 * Command to create, save, or delete a group in the search panel.
	 */
	public static final String CMD_GROUP_SEARCH = "searchbtnGroup";

	/**
	 * Command to create a new group in the search panel.
	 */
	public static final String CMD_GROUP_NEW_SEARCH = "searchnew";

	/**
	 * Command to delete a group from the search panel.
	 */
	public static final String CMD_GROUP_DELETE_SEARCH = "searchclear";

	/**
	 * Command to save a group in the search panel.
	 */
	public static final String CMD_GROUP_SAVE_SEARCH = "searchsave";

	/** Command to print table. */
	public static final String CMD_PRINT_TABLE = "print";
	
	/** Command to remove the selected variable from the table. */
	public static final String CMD_REMOVE = "btnRemoveVar";
	
	/** Command to remove all variables from the table. */
	public static final String CMD_REMOVE_ALL = "btnRemoveAll";
	
	/** Command to search for a variable in the tree. */
	public static final String CMD_SEARCH = "search";
}
