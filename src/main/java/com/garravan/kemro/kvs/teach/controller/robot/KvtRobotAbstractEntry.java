package com.garravan.kemro.kvs.teach.controller.robot;

import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;

/**
 * The Teach Robot Entry Element for a TreeTable.
 *
 */
public class KvtRobotAbstractEntry extends KvtDefaultTreeTableNode {
	
	private boolean m_enabled;
	/**
	 * Shared by all entries and replaced each time a root entry is built, so a root must exist
	 * before setName or removeAllElements runs.
	 */
	protected static KvtDefaultTreeTableModel m_treeModel;
	
	public static final int COLUMNS = 4;
	
	/**
	 * Creates an entry with the given IP address and name.
	 **/
	public KvtRobotAbstractEntry(String ipAdress, String name) {
		super(ipAdress, COLUMNS);
		// The name sits in column 0; the IP is the node's element.
		m_data[0] = name;
	}

	/**
	 * The root Entry of the RobotTree
	 **/
	public KvtRobotAbstractEntry() {
		super(null, 4);
		m_treeModel = new KvtDefaultTreeTableModel(
			this,
			COLUMNS);
	}

	public KvtDefaultTreeTableModel getTreeModel() {
		return m_treeModel; 
	}
	
	public void removeAllElements() {
		if(children!=null) {
			children.removeAllElements();
			// The model root's children are cleared too, not only this node's.
			m_treeModel.getRoot().removeChildren();
		}
	}
	
	public boolean isOnline() {
		return false;
	}

	public boolean isConnected() {
		return false;
	}

	public String getName() {
		return (String) m_data[0];
	}

	/*
	 * return a String representation of this element
	 */
	public String toString() {
		return getName();
	}

	/**
	 * Sets the name of this Teach-RobotPLC connection
	 */
	public void setName(String newName) {
		if (newName != null
			&& !newName.equals(m_data[0])) {
			// The compare uses the untrimmed value, so a padded copy of the current name still
			// fires a change event.
			m_data[0] = newName.trim();
			m_treeModel.fireNodeValueChanged(this);
		}
	}

	/**
	 * Get the IP Adress of this Teach-RobotPLC connection
	 */
	public String getIp() {
		return (String) getElement();
	}

	/**
	 * Enables this robot.
	 */
	public void setEnabled(boolean enabled) {
		if (m_enabled != enabled) {
			m_enabled = enabled;
		}
	}

	public boolean isEnabled() {
		return m_enabled;
	}
}
