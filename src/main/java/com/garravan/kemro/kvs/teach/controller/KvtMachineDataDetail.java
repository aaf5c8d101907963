/*
 * Wraps one catalog I/O item, fetched by CPU id and name through HmiIOService, as a tree-table
 * node whose children load on demand from the item's sub-items. A root detail creates a Storage
 * that all its descendants share, recording written-but-unsaved nodes under dotted unique keys.
 * save() persists them and notifies the static listeners for each node. Column 0 shows a
 * translated or item name, column 1 the typed value, and column 2 a changed marker. Editing column
 * 1 writes the value at once, records the node and notifies listeners. If the write fails, it
 * alerts the user and rereads the item.
 */
package com.garravan.kemro.kvs.teach.controller;

import com.garravan.kemro.kvs.teach.controller.dialog.KvtMessageDialogController;
import com.garravan.kemro.kvs.teach.framework.mask.KvtDialogFactory;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtLoadableTreeTableNode;
import com.garravan.kemro.kvs.teach.framework.util.KvtLogger;
import com.garravan.kemro.kvs.teach.framework.util.KvtTranslation;
import com.garravan.kemro.kvs.teach.util.KvtSystem;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBoolObj;
import com.garravan.kemro.plc.catalog.KCatFloatObj;
import com.garravan.kemro.plc.catalog.KCatSInt32Obj;
import com.garravan.kemro.plc.catalog.KCatSInt64Obj;
import com.garravan.kemro.plc.catalog.KCatStringObj;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.util.ImageLoader;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class KvtMachineDataDetail extends KvtLoadableTreeTableNode {

	/**
	 * machineNodeChanged follows every handled setValueAt, whether the write worked or not;
	 * machineNodeSaved is sent once per node visited by save.
	 */
	public static interface KvtMachineDataListener {
		public void machineNodeChanged(KvtMachineDataDetail node);

		public void machineNodeSaved(KvtMachineDataDetail node);
	}

	private KCatBaseObj m_value;
	private String m_text;

	/**
	 * Static, so listeners registered once hear about every detail tree.
	 */
	private static final Vector changeListener = new Vector(3);

	protected static Image marker = ImageLoader
			.loadIcon("com/garravan/kemro/kvs/teach/image/marker.gif");

	/**
	 * A listener already registered is not added twice.
	 */
	public static void addChangeListener(KvtMachineDataListener listener) {
		if (!changeListener.contains(listener)) {
			changeListener.addElement(listener);
		}
	}

	public static void removeChangeListener(KvtMachineDataListener listener) {
		changeListener.removeElement(listener);
	}

	private static void notifyChanged(KvtMachineDataDetail node) {
		for (int i = 0; i < changeListener.size(); i++) {
			((KvtMachineDataListener) changeListener.elementAt(i)).machineNodeChanged(node);
		}
	}

	private static void notifySaved(KvtMachineDataDetail node) {
		for (int i = 0; i < changeListener.size(); i++) {
			((KvtMachineDataListener) changeListener.elementAt(i)).machineNodeSaved(node);
		}
	}

	/**
	 * One instance per root detail, passed down to every child so the whole tree shares one
	 * changed set.
	 */
	private static class Storage {
		private final Hashtable changedNodes = new Hashtable(27);

		/**
		 * After reset() and reload, a new node with an already-changed key replaces the discarded
		 * one, so it shows the marker and is the one saved.
		 */
		private void checkAndReplace(KvtMachineDataDetail node) {
			if (changedNodes.remove(node.getUniqueKey()) != null) {
				changedNodes.put(node.getUniqueKey(), node);
			}
		}

		private void addChangedNode(KvtMachineDataDetail node) {
			changedNodes.put(node.getUniqueKey(), node);
		}

		private boolean isChangedNode(KvtMachineDataDetail node) {
			return changedNodes.containsKey(node.getUniqueKey());
		}

		private boolean hasAnyNodeChanged() {
			return changedNodes.size() > 0;
		}

		private void save() {
			// A key is removed only after its write succeeded; notifySaved runs for every entry,
			// including failed ones and those without an item.
			for (Enumeration enumeration = changedNodes.keys(); enumeration.hasMoreElements();) {
				String key = (String) enumeration.nextElement();
				KvtMachineDataDetail node = (KvtMachineDataDetail) changedNodes.get(key);
				if (node.m_value != null) {
					try {
						HmiIOService.getService().writeAndSaveIOItem(node.m_value);
						changedNodes.remove(key);
					} catch (Exception e) {
						KvtLogger.error(this, "Unable to save " + node.m_value.getName() + "  "
								+ e.toString());
					}
				}
				// Notify listeners for each changed node
				notifySaved(node);
			}
			// Leftover entries are logged and dropped, so hasAnyNodeChanged is false after any
			// save.
			if (changedNodes.size() > 0) {
				KvtLogger.error(this, "Not all elements saved");
				changedNodes.clear();
			}
		}
	}

	/**
	 * The root uses its element name; a child appends "." and its item name, e.g. "axis1" with
	 * sub-item "pos" gives "axis1.pos".
	 */
	private String m_uniqueKey;
	private Storage m_storage;

	public boolean hasAnyNodeChanged() {
		return m_storage.hasAnyNodeChanged();
	}

	public void save() {
		m_storage.save();
	}

	/**
	 * Returns null on failure, which KvtMachineData uses to stop asking again.
	 */
	public static KvtMachineDataDetail createDetail(String element, int cpuID) {
		try {
			return new KvtMachineDataDetail(element, cpuID);
		} catch (InstantiationException ex) {
			KvtLogger.error(KvtMachineDataDetail.class,
					"Unable to read (Key: " + element + ", CpuID: " + cpuID + ") " + ex.toString());
		}
		return null;
	}

	/**
	 * Any service failure is rethrown as InstantiationException so createDetail can log it and
	 * return null.
	 */
	private KvtMachineDataDetail(String element, int cpuID) throws InstantiationException {
		super(element);
		m_storage = new Storage();
		m_uniqueKey = element;
		try {
			m_value = HmiIOService.getService().getIOItem(cpuID, element);
			m_text = KvtMachineData.getTranslationText(element);
			if (m_value != null) {
				HmiIOService.getService().readIOItem(m_value);
			}
			setAllowsChildren(isStructureType());
		} catch (Exception ex) {
			throw new InstantiationException(ex.toString());
		}
	}

	/**
	 * m_uniqueKey must be set before checkAndReplace, which looks the node up by that key.
	 */
	private KvtMachineDataDetail(KCatBaseObj element, String key, Storage store) {
		super("");
		m_storage = store;
		m_uniqueKey = key;
		m_storage.checkAndReplace(this);
		m_value = element;
		if (m_value != null) {
			try {
				HmiIOService.getService().readIOItem(m_value);
				// The element starts as "" and becomes the item name only after a successful read.
				setElement(m_value.getName());
			} catch (Exception ex) {
				KvtLogger.error(this, "Unable to read " + element.toString() + "  " + ex.toString());
			}
		}
		setAllowsChildren(isStructureType());
	}

	/**
	 * Without an item the node is always a leaf.
	 */
	private boolean isStructureType() {
		if (m_value != null) {
			int t = m_value.getType();
			// types 12 to 16 are the simple catalog types without sub items
			return (t != 12 && t != 13 && t != 14 && t != 15 && t != 16);
		}
		return false;
	}

	/**
	 * Pending changes in the shared Storage survive; reloaded children reattach to them through
	 * checkAndReplace.
	 */
	public void reset() {
		removeChildren();
		setLoaded(false);
		setAllowsChildren(isStructureType());
	}

	protected void loadChildren() {
		// checkChildrenLoaded marks the node loaded before this runs, so a failure is not retried
		// until reset().
		if (m_value != null) {
			try {
				// Each sub-item becomes a child sharing this node's Storage, with key m_uniqueKey
				// + "." + its name.
				Vector c = HmiIOService.getService().getSubItems(m_value);
				for (int i = 0; i < c.size(); i++) {
					KCatBaseObj obj = (KCatBaseObj) c.elementAt(i);
					String key = m_uniqueKey + "." + obj.getName();
					addChild(new KvtMachineDataDetail(obj, key, m_storage));
				}
			} catch (Exception ex) {
				KvtLogger.error(this, "Unable to load children of " + m_value.getName() + "  "
						+ ex.toString());
			}
		}
	}

	public Object getValueAt(int column) {
		if (column == 2) {
			return m_storage.isChangedNode(this) ? marker : null;
		} else if (column == 1) {
			if (m_value != null) {
				return getCatalogValue();
			}
		} else {
			// The label is resolved once and cached: translation of the element, then the item
			// name, then the element string.
			if (m_text == null) {
				m_text = KvtMachineData.getTranslationText(getElement().toString());
				if (m_text == null && m_value != null) {
					m_text = m_value.getName();
				}
				if (m_text == null) {
					m_text = getElement().toString();
				}
			}
			return m_text;
		}
		return null;
	}

	public void setValueAt(int column, Object value) {
		if (column == 1 && m_value != null) {
			// The incoming value is cast to the box type that matches the item class; other item
			// classes are ignored without notifying.
			if (m_value instanceof KCatSInt32Obj) {
				((KCatSInt32Obj) m_value).setValue(((Number) value).intValue());
			} else if (m_value instanceof KCatSInt64Obj) {
				((KCatSInt64Obj) m_value).setValue(((Number) value).longValue());
			} else if (m_value instanceof KCatStringObj) {
				((KCatStringObj) m_value).setValue((String) value);
			} else if (m_value instanceof KCatBoolObj) {
				((KCatBoolObj) m_value).setValue(((Boolean) value).booleanValue());
			} else if (m_value instanceof KCatFloatObj) {
				((KCatFloatObj) m_value).setValue(((Number) value).floatValue());
			} else {
				// unknown type
				return;
			}
			// The value reaches the device now; addChangedNode lets save later persist it with
			// writeAndSaveIOItem.
			try {
				HmiIOService.getService().writeIOItem(m_value);
				m_storage.addChangedNode(this);
			} catch (Exception ex) {
				KvtLogger.error(this, "Unable to write " + m_value.getName() + "   "
						+ ex.toString());
				String title = KvtTranslation
						.getTranslationText("KvtMachineDataDetail.msg.titleSetting");
				String text = m_value.getName();
				KvtDialogFactory.openDialog(new KvtMessageDialogController(null, title, text,
						KvtMessageDialogController.MESSAGE_ALERT, KvtMessageDialogController.OK));
				// Rereading resets the local value to what the device holds.
				try {
					HmiIOService.getService().readIOItem(m_value);
					setElement(m_value.getName());
				} catch (Exception e) {
					KvtLogger.error(this, "Unable to read " + m_value.getName() + "   "
							+ e.toString());
				}
			}
			notifyChanged(this);
		}
	}

	private Object getCatalogValue() {
		if (m_value instanceof KCatSInt32Obj) {
			// Converts the item into boxed values for the table; float items come back as Double.
			return new Integer(((KCatSInt32Obj) m_value).getValue());
		} else if (m_value instanceof KCatSInt64Obj) {
			return new Long(((KCatSInt64Obj) m_value).getValue());
		} else if (m_value instanceof KCatStringObj) {
			return ((KCatStringObj) m_value).getValue();
		} else if (m_value instanceof KCatBoolObj) {
			return ((KCatBoolObj) m_value).getValue() ? Boolean.TRUE : Boolean.FALSE;
		} else if (m_value instanceof KCatFloatObj) {
			return new Double(((KCatFloatObj) m_value).getValue());
		}
		return null;
	}

	/**
	 * The root has no parent, so only sub-items are editable, and only with write access.
	 */
	public boolean isEditable(int column) {
		return column == 1 && getParent() != null
				&& KvtSystem.hasWriteAccess();
	}

	public Object getDataModelAt(int column) {
		return null;
	}

	private String getUniqueKey() {
		return m_uniqueKey;
	}

	public boolean isVisible() {
		return true;
	}

}
