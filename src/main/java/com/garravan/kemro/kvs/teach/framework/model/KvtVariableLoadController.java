package com.garravan.kemro.kvs.teach.framework.model;

/**
 * This interface controls the loading of variables.
 *
 */
public interface KvtVariableLoadController {
	
	/**
	 * Defines whether to extract globals or not 
	 */
	public boolean extractGlobals();
	
	/**
	 * Defines whether to extract globals inside the program or not 
	 */
	public boolean extractedGlobalsInProgram();
	
	/**
	 *  Defines whether to show globals in added projects or not.
	 */
	public boolean includeProjectsInGlobal();
	
	/**
	 * True if variables are used or false otherwise.
	 * 
	 * @return true if Variables becomes interpreted.
	 */
	public boolean appendVariables();
	
	/**
	 * True if Constants are used or false otherwise.
	 * 
	 * @return true if Constants becomes interpreted.
	 */
	public boolean appendConstants();
	
	/**
	 * True if Routines are used or false otherwise.
	 * 
	 * @return true if Routines becomes interpreted.
	 */
	public boolean appendRoutines();
	
	/** 
	 * Defines whether the node shall be added.
	 * 
	 * @param node The node to add.
	 * @return true if the node shall be added, false otherwise.
	 */
	public boolean addNode(Object node);
	
	/**
	 * Get the String used to sort the node.
	 */
	public String getSortString(Object node);
	
	/**
	 *  Set the new value for the node.
	 */
	public void setNodeValue(Object node, Object value);
	
	/**
	 *  Get the setting whether the node is editable
	 */
	public boolean isNodeEditable(Object node);
	
	/**
	 *  Get the String representing the node.
	 */
	public String getDisplayText(Object node);
	
	/**
	 * Defines whether to dereference $MAPTO or not.
	 */
	public boolean dereferenceMapto();
	
}
