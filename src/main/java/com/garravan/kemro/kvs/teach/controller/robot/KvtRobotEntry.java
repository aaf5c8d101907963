/*
 * Keeps a static registry of robot rows, each identified by IP and name, and tracks which one is
 * focused. createRobotEntry reuses or adds entries and marks them active. checkState compares an
 * entry with the connected host and the kinematic filter, then updates its state and the static
 * selection and fires a tree change. getNextActiveRobot walks the registry from the selection to
 * pick the next active entry. resetActiveRobot clears the selection and all activity, so a later
 * checkState has to set the selection again.
 */
package com.garravan.kemro.kvs.teach.controller.robot;

import com.garravan.kemro.kvs.teach.framework.model.table.KvtTableRowInterface;
import com.garravan.kemro.kvs.teach.util.KvtMultiKinematikAdministrator;
import com.garravan.kemro.plc.service.HmiService;
import com.garravan.kemro.plc.service.HmiSystemService;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

public class KvtRobotEntry extends KvtRobotAbstractEntry implements KvtTableRowInterface {

	// id of this entry
	private int m_id;

	public static final int NOT_FOCUSED = 0;
	public static final int FOCUSED = 1;
	/**
	 * Starts at -1, which matches neither state, so the first checkState always fires a change.
	 */
	protected int m_state = -1;

	private static Image IMG_FOCUSED = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_focused.gif");
	private static Image IMG_NOT_FOCUSED = ImageLoader.loadIcon("com/garravan/kemro/kvs/teach/image/plc_run.gif");

	/**
	 * Volatile because getSelectedRobot polls this field while checkState, possibly on another
	 * thread, sets it.
	 */
	private static volatile KvtRobotEntry m_selectedRobot;
	private static Vector m_robotList = new Vector();
	private boolean isActive = false;

	/**
	 * Polls every 100 ms, at most 100 times (about 10 s), until checkState of a focused entry sets
	 * the selection; it returns null when none becomes focused in that time or when interrupted. An
	 * interrupt ends the wait and stays set on the thread.
	 */
	public static KvtRobotEntry getSelectedRobot() {
		int limit = 0;
		while (m_selectedRobot == null && limit < 100) {
			try {
				limit++;
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return m_selectedRobot;
			}
		}

		return m_selectedRobot;
	}

	public void activate() {
		isActive = true;
	}

	public static KvtRobotEntry getNextActiveRobot() {
		KvtRobotEntry firstBot = null;

		// Called only for its wait; the field is read directly afterwards, so a selection still
		// null after the wait makes this method return null.
		KvtRobotEntry.getSelectedRobot();
		if (m_selectedRobot != null) {

			Enumeration en = m_robotList.elements();
			boolean takeNextBot = false;
			while (en.hasMoreElements()) {
				KvtRobotEntry bot = (KvtRobotEntry) en.nextElement();
				if (bot.isActive) {
					if (firstBot == null) {
						firstBot = bot;
					}
					if (takeNextBot) {
						return bot;
					}
				}
				// Only the element directly after the selection can be taken. With A, B selected,
				// C inactive, D, the inactive C clears takeNextBot, so D is skipped and A is
				// returned. If the selection is the last active entry, the walk wraps to the
				// first.
				takeNextBot = bot.equals(m_selectedRobot);
			}
			// Reaching here with the selection as first active entry means no later active entry
			// followed it, so there is nothing to switch to.
			if (firstBot != null && firstBot.equals(m_selectedRobot)) {
				return null;
			}
		}
		return firstBot;
	}

	public static KvtRobotEntry createRobotEntry(String ip, String name) {
		Enumeration en = m_robotList.elements();
		while (en.hasMoreElements()) {
			KvtRobotEntry bot = (KvtRobotEntry) en.nextElement();
			// Matching here is case-insensitive, while equals compares IP and name
			// case-sensitively.
			if (bot.getIp().equalsIgnoreCase(ip) && bot.getName().equalsIgnoreCase(name)) {
				bot.isActive = true;
				return bot;
			}
		}
		KvtRobotEntry entry = new KvtRobotEntry(ip, name);
		entry.isActive = true;
		m_robotList.addElement(entry);
		return entry;
	}

	/**
	 * After this, getSelectedRobot waits, at most about 10 s, until a later checkState focuses an
	 * entry.
	 */
	public static void resetActiveRobot() {
		m_selectedRobot = null;
		Enumeration en = m_robotList.elements();
		while (en.hasMoreElements()) {
			((KvtRobotEntry) en.nextElement()).isActive = false;
		}
	}

	public KvtRobotPLCEntry getParentPlc() {
		return (KvtRobotPLCEntry) getParent();
	}

	private KvtRobotEntry(String ip, String name) {
		super(ip, name);
		setEnabled(true);
		// robot rows never have children, only the plc can have children
		setAllowsChildren(false);
	}

	public int getId() {
		return m_id;
	}

	public void setId(int id) {
		m_id = id;
	}

	public int getState() {
		return m_state;
	}

	public void checkState() {
		int newState = NOT_FOCUSED;

		// Exact, case-sensitive comparison of this entry's IP with the service's host name.
		boolean isConnectedToHost = getIp().equals(((HmiService) HmiSystemService.getService()).getHostName());

		String kinematikName = KvtMultiKinematikAdministrator.getKinematicFilter();
		if ((kinematikName.equalsIgnoreCase("_global") || kinematikName.equalsIgnoreCase(getName())) && isConnectedToHost) {
			newState = FOCUSED;
		}

		if (newState != m_state) {
			m_state = newState;
			m_treeModel.fireNodeValueChanged(this);
		}
		// The selection is set here but never cleared. It keeps pointing at this entry after it
		// loses focus, until another focused entry or resetActiveRobot replaces it.
		if(m_state==FOCUSED) {
			m_selectedRobot = this;
		}
		// Entries created elsewhere join the registry on their first checkState. contains uses
		// equals, so an entry with the same name and IP already listed blocks the add.
		if(!m_robotList.contains(this)) {
			m_robotList.addElement(this);
		}
	}

	public Object getValueAt(int index) {
		Object data = null;
		// Column 1 shows the focused or the plain icon; every other column comes from the node
		// data.
		if (index == 1) {
			if (isConnected()) {
				data = IMG_FOCUSED;
			} else {
				data = IMG_NOT_FOCUSED;
			}
		} else {
			data = super.getValueAt(index);
		}
		return data;
	}

	public boolean isConnected() {
		return getState() == FOCUSED;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof KvtRobotEntry) {
			return ((KvtRobotEntry) obj).getName().equals(this.getName()) && ((KvtRobotEntry) obj).getIp().equals(this.getIp());
		} else {
			return super.equals(obj);
		}
	}

	public int hashCode() {
		return super.hashCode();
	}
}
