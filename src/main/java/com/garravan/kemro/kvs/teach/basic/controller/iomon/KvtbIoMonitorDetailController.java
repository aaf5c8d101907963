/*
 * Shows the chosen catalog tree entries and their filtered children as a live tree table, and lets
 * the user force, unforce and edit forced values. setSelectedNodes, the filter commands and the
 * filter dialog's reply all lead to rebuildTreeTable. It drops the old listeners, refills the
 * model root with IoMonitorDetailNode rows, registers each object with a refreshing catalog access
 * group and subscribes each row to value changes. Rows compute their cells on demand from their
 * catalog object, and setData records the selected row so checkMenu can enable and relabel
 * commands. Group updates pause while the mask is hidden and resume when it is shown.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.dialog.KvtControllerResponseListener;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlController;
import com.garravan.kemro.kvs.teach.framework.controller.KvtControllerManager;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtTreeTableVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableModel;
import com.garravan.kemro.kvs.teach.framework.model.treetable.KvtDefaultTreeTableNode;
import com.garravan.kemro.kvs.teach.util.KvtConfig;
import com.garravan.kemro.plc.catalog.KCatAnalogData;
import com.garravan.kemro.plc.catalog.KCatBAData;
import com.garravan.kemro.plc.catalog.KCatBaseObj;
import com.garravan.kemro.plc.catalog.KCatBaseObjTree;
import com.garravan.kemro.plc.catalog.KCatCounterObj;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.catalog.KCatDoubleDataObj;
import com.garravan.kemro.plc.catalog.KCatEndpoint;
import com.garravan.kemro.plc.catalog.KCatIOBaseObj;
import com.garravan.kemro.plc.catalog.KCatIOStateReadable;
import com.garravan.kemro.plc.catalog.KCatInt64DataObj;
import com.garravan.kemro.plc.catalog.KCatIntDataObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;
import com.garravan.kemro.plc.service.HmiTaskService;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the response listener so the filter setup dialog can hand back the chosen filter
 * through respond.
 */
public class KvtbIoMonitorDetailController extends KvtAbstractXmlController implements
		KvtControllerResponseListener {

	/**
	 * The model object and its "Details" root live as long as the controller; each rebuild
	 * replaces only the root's children.
	 */
	private final KvtDefaultTreeTableModel m_model;
	/**
	 * Cycles 0, 1, 2 through MENU_VIEW. Mode 0 uses double-line rows, modes 0 and 1 prefer the
	 * long name, and mode 2 shows only the short name. Being static, it is shared by every
	 * instance of this controller.
	 */
	private static int displayState = 0;
	private static final int COLUMNS = 4;

	/**
	 * Holds KCatBaseObjTree entries; each becomes one top-level row, and its direct children
	 * become rows beneath it.
	 */
	private Vector selectedNodes = new Vector();

	private static final String ITEM_TREE = "IoMonitorMaskTree";
	private static final String MENU_OVERVIEW = "IoMonitorMask.menu.overview";
	private static final String MENU_VIEW = "IoMonitorMask.menu.view";

	private static final String MENU_FORCE = "IoMonitorMask.menu.force";
	private static final String MENU_UNFORCE = "IoMonitorMask.menu.unforce";
	private static final String MENU_UNFORCE_ALL = "IoMonitorMask.menu.unforceAll";
	private static final String MENU_SETUP = "IoMonitorMask.menu.filterSetup";
	private static final String MENU_FILTER = "IoMonitorMask.menu.filter";
	private static final String MENU_VALUE = "IoMonitorMask.menu.value";

	/**
	 * Holds filter keys such as "DI" or "DO" that checkFilter looks for; respond replaces the
	 * whole vector.
	 */
	private Vector m_currentFilter = new Vector();
	/**
	 * False at start, so every child passes checkFilter until MENU_FILTER turns filtering on.
	 */
	private boolean m_filterEnabled;

	/**
	 * Created lazily, either in beforeFirstShow or on the first rebuild, whichever runs first.
	 */
	private KvtCatalogAccessGroup m_group;
	/**
	 * Set from the tree selection in setData; it may be the root, or null, so users test it with
	 * instanceof.
	 */
	private KvtDefaultTreeTableNode m_selectedElement;
	/**
	 * Records every row subscribed to a catalog object so the next rebuild can unsubscribe them
	 * all.
	 */
	private final Vector m_listeningNodes = new Vector();

	public KvtbIoMonitorDetailController() {
		m_model = new KvtDefaultTreeTableModel(
				new KvtDefaultTreeTableNode("Details", COLUMNS), COLUMNS);
	}

	/**
	 * createVisModel
	 * 
	 * @return KvtVisModel
	 */
	protected KvtVisModel createVisModel() {
		// The superclass builds the vis items first, so readColumnInfos can find ITEM_TREE.
		KvtVisModel m = super.createVisModel();
		readColumnInfos();
		return m;
	}

	/**
	 * Double-line mode is on only when displayState is 0, and that choice selects which width key
	 * is read. Headers are re-read each time so a language switch relabels them.
	 */
	private void readColumnInfos() {
		((KvtTreeTableVisItem) getVisModel().getVisItem(ITEM_TREE))
				.doubleLine(displayState == 0);
		if(((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).doubleLine()){
			((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths("IoMonitorDetailMask.table.widthDouble"));
		} else {
			((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setColumnSizes(KvtConfig.getTableWidths("IoMonitorDetailMask.table.width"));
		}
		((KvtTreeTableVisItem) getVisItem(ITEM_TREE)).setHeader(getTableHeaders("IoMonitorDetailMask.table.header"));
	}

	/**
	 * languageHasChanged
	 */
	public void languageHasChanged() {
		// Refreshes headers and widths before the superclass propagates the language change.
		readColumnInfos();
		super.languageHasChanged();
	}

	public void beforeFirstShow() {
		super.beforeFirstShow();

		// start catalogAccess
		if (m_group == null) {
			m_group = KvtCatalogAccess.createGroup();
			m_group.setRefreshTime(500);
		}
	}

	public void setSelectedNodes(Vector nodes) {
		// Stores the caller's vector by reference; later rebuilds from filter commands or respond
		// reuse it.
		selectedNodes = nodes;
		rebuildTreeTable();
	}

	private void rebuildTreeTable() {
		// stop/reset catalogAccess
		if (m_group == null) {
			m_group = KvtCatalogAccess.createGroup();
			m_group.setRefreshTime(500);
		}
		// Updates stop before the group is emptied and restart only after all new objects are
		// added.
		m_group.stopUpdate();
		m_group.removeAll();
		// Unsubscribes the previous rows; otherwise their catalog objects would keep notifying
		// detached nodes.
		Enumeration old = m_listeningNodes.elements();
		while (old.hasMoreElements()) {
			IoMonitorDetailNode oldNode = (IoMonitorDetailNode) old.nextElement();
			oldNode.data.removeListener(oldNode);
		}
		m_listeningNodes.removeAllElements();
		m_model.getRoot().removeChildren();
		// Top-level entries are always added; only their direct children pass through checkFilter,
		// and deeper levels are not shown.
		Enumeration e = selectedNodes.elements();
		while (e.hasMoreElements()) {
			KCatBaseObjTree elem = (KCatBaseObjTree) e.nextElement();
			IoMonitorDetailNode node = new IoMonitorDetailNode(elem.getData());
			m_model.getRoot().addChild(node);
			addToIOGroup(node, elem.getData());

			KCatBaseObjTree[] children = elem.getChildren();
			for (int i = 0; i < children.length; i++) {
				// Example: with filtering on and a filter of ["DI"], a type 2 child is added and a
				// type 3 child is skipped.
				if (checkFilter(children[i].getData().getType())) {
					IoMonitorDetailNode childNode = new IoMonitorDetailNode(
							children[i].getData());
					node.addChild(childNode);
					KCatBaseObj obj = children[i].getData();
					addToIOGroup(childNode, obj);
				}
			}
		}
		m_group.startUpdate();
		// One full change notification follows the whole rebuild rather than one per row.
		m_model.fireAllChanged();
	}

	/**
	 * Registers the object for refreshing and subscribes the row to it. Every row added here is
	 * recorded for later removal.
	 */
	private void addToIOGroup(IoMonitorDetailNode childNode, KCatBaseObj obj) {
		m_group.addObject(obj);

		// IO objects also get a KCatIOStateReadable in the group, so the state that getStatus
		// reads is refreshed too.
		if (obj instanceof KCatIOBaseObj) {
			KCatIOStateReadable stateReadable = new KCatIOStateReadable(
					(KCatIOBaseObj) obj);
			stateReadable.setIOObj((KCatIOBaseObj) obj);
			m_group.addObject(stateReadable);
		}
		obj.addListener(childNode);
		m_listeningNodes.addElement(childNode);
	}

	public void onHideMask() {
		super.onHideMask();

		// The group exists only after beforeFirstShow or a rebuild has run.
		if (m_group != null) {
			m_group.stopUpdate();
		}
	}

	public void onShowMask() {
		super.onShowMask();

		if (m_group != null) {
			m_group.startUpdate();
		}
	}


	/**
	 * Returns true without looking at the type when filtering is off. Otherwise a type passes only
	 * if it is one of the listed codes and its key is in m_currentFilter.
	 */
	private boolean checkFilter(int type) {
		boolean result = true;
		if (!m_filterEnabled) {
			return result;
		}

		if (type == 2
				&& m_currentFilter.contains("DI")) {
			return true;
		}

		if (type == 3
				&& m_currentFilter.contains("DO")) {
			return true;
		}

		if (type == 0
				&& m_currentFilter.contains("AI")) {
			return true;
		}

		if (type == 1
				&& m_currentFilter.contains("AO")) {
			return true;
		}

		if (type == 22 && m_currentFilter.contains("BAO")) {
			return true;
		}

		if (type == 21 && m_currentFilter.contains("BAI")) {
			return true;
		}

		if (type == 18 && m_currentFilter.contains("CI")) {
			return true;
		}

		// Unlisted types and types whose key is absent are rejected, so an empty filter hides
		// every child.
		return false;
	}

	/**
	 * executeCommand
	 * 
	 * @param commandKey String
	 */
	public void executeCommand(String commandKey) {
		// This check is separate from the else-if chain below, so the view change is followed by
		// the menu refresh and the superclass call.
		if (commandKey.equals(MENU_VIEW)) {
			// Steps 0 to 1 to 2, then wraps back to 0.
			displayState++;
			if( displayState > 2 ) {
				displayState = 0;
			}
			readColumnInfos();
			fireVisItemChanged(ITEM_TREE, KvtChangedEvent.ALL);
		}

		if (commandKey.equals(MENU_OVERVIEW)) {
			fireOpenMask(KvtControllerManager.getControllerKey(KvtbIoMonitorController.class));
		} else if (commandKey.equals(MENU_FILTER)) {
			m_filterEnabled = !m_filterEnabled;
			rebuildTreeTable();
		} else if (commandKey.equals(MENU_FORCE) || commandKey.equals(MENU_UNFORCE)) {
			// The selection may be the root or null; only detail rows can be toggled.
			if(m_selectedElement instanceof IoMonitorDetailNode) {
				((IoMonitorDetailNode) m_selectedElement).toggleForce();
			}
		} else if( commandKey.equals(MENU_SETUP)) {
			fireOpenDialog(new KvtbIoMonitorFilterSetupDialogController(this, m_currentFilter));
		} else if (commandKey.equals(MENU_UNFORCE_ALL)) {
			// Unforces every CPU index from 0 to the count minus 1. Any exception ends the loop
			// and is ignored, and the table is still rebuilt.
			try {
				int cpuCount = HmiTaskService.getService().getCpuCount();
				for(int idx=0; idx<cpuCount; idx++) {
					HmiIOService.getService().unforceAll(idx);
				}
			} catch (Exception e) {
			}
			// The rebuild re-creates the rows so the cleared force state is shown.
			rebuildTreeTable();
		}
		// Runs after every command, because force state or selection may have changed.
		checkMenu();
		super.executeCommand(commandKey);
	}
	
	private void checkMenu() {
		// For a detail row, exactly one of force and value is enabled: value for KCatBAData, force
		// otherwise. Both are off when no detail row is selected.
		getCommandModel().setCommandEnabled(MENU_FORCE,
			(m_selectedElement instanceof IoMonitorDetailNode) &&
			!(((IoMonitorDetailNode)m_selectedElement).data instanceof KCatBAData));
		getCommandModel().setCommandEnabled(MENU_VALUE,
			(m_selectedElement instanceof IoMonitorDetailNode) &&
			((IoMonitorDetailNode)m_selectedElement).data instanceof KCatBAData);

		// The force command's label switches to the unforce text while the selected row is forced.
		if( m_selectedElement instanceof IoMonitorDetailNode && ((IoMonitorDetailNode)m_selectedElement).isForced()) {
			getCommandModel().setCommandResourceKey(MENU_FORCE, MENU_UNFORCE);
		} else {
			getCommandModel().setCommandResourceKey(MENU_FORCE, MENU_FORCE);
		}

	}

	/**
	 * getData
	 * 
	 * @param item KvtVisItem
	 * @return Object
	 */
	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_TREE)) {
			// Returns the row last stored by setData.
			return m_selectedElement;
		}
		return super.getData(item);
	}

	public void setData(KvtVisItem item, Object value) {
		if (item.getKey().equals(ITEM_TREE)) {
			// The value must be a KvtDefaultTreeTableNode or null, or the cast fails.
			m_selectedElement = (KvtDefaultTreeTableNode) value;
		}
		super.setData(item, value);
		
		checkMenu();
	}

	/**
	 * getDataModel
	 * 
	 * @param item KvtVisItem
	 * @return Object
	 */
	public Object getDataModel(KvtVisItem item) {
		if (item.getKey().equals(ITEM_TREE)) {
			return m_model;
		}
		return super.getDataModel(item);
	}

	public boolean respond(Object chooser, Object selected) {
		// "CANCEL" means keep the filter. Any other reply must be a Vector of filter keys, which
		// replaces the filter and triggers a rebuild.
		if (!selected.equals("CANCEL")) {
			m_currentFilter = (Vector) selected;
			rebuildTreeTable();
		}

		return false;
	}

	/**
	 * A table row bound to one catalog object; it reads cells from that object and is notified
	 * when its values change.
	 */
	private class IoMonitorDetailNode extends KvtDefaultTreeTableNode implements
			ValueChangedListener {

		private final KCatBaseObj data;

		private IoMonitorDetailNode(KCatBaseObj data) {
			super("", COLUMNS);
			this.data = data;
		}

		private boolean isForced() {

			// The order matters: a KCatBAData endpoint skips the first branch and is forced only
			// if it is one of the later data types.
			if (data instanceof KCatEndpoint
					&& !(data instanceof KCatBAData)) {
				return ((KCatEndpoint)data).isForceActive();
			} else if( data instanceof KCatIntDataObj ) {
				return ((KCatIntDataObj)data).isForceActive();
			} else if( data instanceof KCatInt64DataObj ) {
				return ((KCatInt64DataObj)data).isForceActive();
			} else if( data instanceof KCatDoubleDataObj ) {
				return ((KCatDoubleDataObj)data).isForceActive();
			} else
				return false;

		}

		/**
		 * A top-level row whose children were all filtered out shows as a leaf.
		 */
		public boolean getAllowsChildren() {
			return getChildCount() > 0;
		}

		/**
		 * Column 1 is the value, column 2 the force flag, and column 3 the IO status. Anything not
		 * handled falls through to the name.
		 */
		public Object getValueAt(int column) {
			if (column == 1) {

				// Each case returns the forced value while forced and the live value otherwise,
				// boxed at the case's width. Example: for types 30, 34, 38 or 42, an int value of
				// 300 is cast to byte and shows as 44.
				switch (data.getType()) {
				case 0:
				case 1:
					KCatAnalogData analog = (KCatAnalogData) data;
					if (isForced()) {
						return new Float(analog.getForceValue());
					} else {
						return new Float(analog.getValue());
					}

				case 2:
				case 3:
					KCatDigData digital = (KCatDigData) data;
					if (isForced()) {
						return (digital.getForceState() ? Boolean.TRUE : Boolean.FALSE);
					} else {
						return (digital.getValue() ? Boolean.TRUE : Boolean.FALSE);
					}

				case 18:
					KCatCounterObj counter = (KCatCounterObj) data;
					return new Integer(counter.getActValue());

				case 21:
				case 22:
					// These types show "*" in place of a value.
					return "*";
				case 24:
				case 25:
					if (isForced()) {
						return new Double(((KCatDoubleDataObj) data).getForceValue());
					} else {
						return new Double(((KCatDoubleDataObj) data).getValue());
					}

				case 30:
				case 34:
				case 38:
				case 42:
					if (isForced()) {
						return new Byte((byte) ((KCatIntDataObj) data).getForceValue());
					} else {
						return new Byte((byte) ((KCatIntDataObj) data).getValue());
					}
				case 31:
				case 35:
				case 39:
				case 43:
					if (isForced()) {
						return new Short((short) ((KCatIntDataObj) data).getForceValue());
					} else {
						return new Short((short) ((KCatIntDataObj) data).getValue());
					}
				case 32:
				case 36:
				case 40:
				case 44:
					if (isForced()) {
						return new Integer( ((KCatIntDataObj) data).getForceValue());
					} else {
						return new Integer( ((KCatIntDataObj) data).getValue());
					}
				case 33:
				case 37:
				case 41:
				case 45:
					if (isForced()) {
						return new Long(((KCatInt64DataObj) data).getForceValue());
					} else {
						return new Long(((KCatInt64DataObj) data).getValue());
					}
				case 47:
				case 48:
					if (isForced()) {
						return new Float(((KCatDoubleDataObj) data).getForceValue());
					} else {
						return new Float(((KCatDoubleDataObj) data).getValue());
					}
				}
			} else if (column == 2) {
				return isForced() ? "F" : "";
			} else if (column == 3) {
				if (data instanceof KCatIOBaseObj) {
					return getStatus((KCatIOBaseObj)data);
				}
			}
			// Reached for column 0, for column 1 with an unlisted type, and for column 3 when the
			// data is not an IO object.
			if( displayState < 2 ) {
				String ln = data.getLongName();
				// A null or blank long name falls back to the short name.
				if (ln != null && ln.trim().length()>0) {
					return ln;
				}
			}
			return data.getName();
		}

		/**
		 * Types 21 and 22 are left unchanged. For any other type, data must be a KCatEndpoint; its
		 * force is flipped, written back, and the row is redrawn.
		 */
		private void toggleForce() {
			if (data.getType() == 21
					|| data.getType() == 22) {
				// Binärgeber können nicht gesteuert werden
			} else {
				if (((KCatEndpoint) data).isForceActive()) {
					((KCatEndpoint) data).deactivateForce();
				} else {
					((KCatEndpoint) data).activateForce();
				}
				KvtCatalogAccess.writeIOItem(data);
				m_model.fireNodeChanged(this);
			}
		}

		/**
		 * The bits are tested in order, so the first match wins. Example: state 0x12 gives "E"
		 * although 0x10 is set, and state 0x80 gives "I" because bit 1 is clear.
		 */
		private String getStatus(KCatIOBaseObj obj) {
			int status = obj.getState();
			if ((status & 2) != 0) {
				return "E";
			} else if ((status & 8) != 0) {
				return "S";
			} else if ((status & 0x10) != 0) {
				return "F";
			} else if ((status & 1) == 0) {
				return "I";
			} else if ((status & 0x80) != 0) {
				return "O";
			}

			return "";
		}

		public boolean isEditable(int column) {
			// Only the value cell of a forced row can be edited.
			return column == 1 && isForced();
		}

		public void setValueAt(int column, Object value) {
			// The value object must match the type: Boolean for digital, any Number otherwise. The
			// item is written back even when nothing was set in the switch.
			if (column == 1) {
				switch (data.getType()) {
				case 0:
				case 1:
					KCatAnalogData analog = (KCatAnalogData) data;
					if (isForced()) {
						analog.setForceValue(((Number) value).floatValue());
					}
					break;
				case 2:
				case 3:
					KCatDigData digital = (KCatDigData) data;
					if (isForced()) {
						digital.setForceState(((Boolean) value).booleanValue());
					}
					break;
				case 18:
					KCatCounterObj counter = (KCatCounterObj) data;
					if (isForced()) {
						counter.setForceValue(((Number) value).intValue());
					}
					break;
				case 24:
				case 25:
					KCatDoubleDataObj dou = (KCatDoubleDataObj) data;
					if (isForced()) {
						dou.setForceValue(((Number) value).doubleValue());
					}
					break;

				case 30:
				case 31:
				case 32:
				case 34:
				case 35:
				case 36:
				case 38:
				case 39:
				case 40:
				case 42:
				case 43:
				case 44:
					KCatIntDataObj u32 = (KCatIntDataObj) data;
					if (isForced()) {
						u32.setForceValue(((Number) value).intValue());
					}
					break;
				case 33:
				case 37:
				case 41:
				case 45:
					KCatInt64DataObj u64 = (KCatInt64DataObj) data;
					if (isForced()) {
						u64.setForceValue(((Number) value).longValue());
					}
					break;
				case 47:
				case 48:
					KCatDoubleDataObj flo = (KCatDoubleDataObj) data;
					if (isForced()) {
						flo.setForceValue(((Number) value).floatValue());
					}
				}

				// Runs for every column 1 call, whatever the type.
				KvtCatalogAccess.writeIOItem(data);
				m_model.fireNodeValueChanged(this);
			}
			// The superclass receives the value for every column, including column 1.
			super.setValueAt(column, value);
		}

		// the integer value and force value last told to the model
		private int m_shownValue, m_shownForceValue;

		// skip the notification when an integer value and its force value are those last told
		public void valueChanged(ValueChangedEvent event) {
			// Events from objects other than KCatIntDataObj always notify the model. Because both
			// stored fields start at 0, a first event with value 0 and force value 0 is skipped.
			Object ob = event.getSource();
			if (ob instanceof KCatIntDataObj
					&& ((KCatIntDataObj) ob).getValue() == m_shownValue
					&& ((KCatIntDataObj) ob).getForceValue() == m_shownForceValue) {
				return;
			}
			if (ob instanceof KCatIntDataObj) {
				m_shownValue = ((KCatIntDataObj) ob).getValue();
				m_shownForceValue = ((KCatIntDataObj) ob).getForceValue();
			}
			m_model.fireNodeValueChanged(this);
		}

	}

}
