package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.catalog.KCatAsiDataObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

/**
 * Dialog controller class for ASI bus information
 */
public class KvtbIoMonitorAsiBusInfoDialogController extends
		KvtAbstractXmlDialogController implements ValueChangedListener {
	/** The ASI data object */
	private final KCatAsiDataObj m_data;

	private static final String MENU_OK = "General.menu.ok";

	private static final String ITEM_DETECTED_SLAVE_COUNT = "IoMonitorAsiBusInfoDetectedSlaves"; //$NON-NLS-1$
	private static final String ITEM_DETECTED_SLAVE_DATA = "IoMonitorAsiBusInfoDetectedSlavesData"; //$NON-NLS-1$

	/** The catalog access group */
	private KvtCatalogAccessGroup m_group;

	/**
	 * Create controller to show the bus information of ASI
	 * 
	 * @param data
	 *            PLC data object <code>KCatAsiDataObj</code>
	 */
	public KvtbIoMonitorAsiBusInfoDialogController(KCatAsiDataObj data) {
		m_data = data;
		// Each value change from the ASI object ends up in valueChanged, which tells the view to
		// reread every item through getData.
		m_data.addListener((ValueChangedListener) this);

		m_group = KvtCatalogAccess.createGroup();
		m_group.addObject(m_data);
		// This only configures the group; polling runs between onShowMask and onHideMask.
		m_group.setRefreshTime(1000);
	}

	/**
	 * Dialog menu was called.
	 * 
	 * @param commandKey
	 *            String with the command key
	 */
	public void executeCommand(String commandKey) {
		if (commandKey.equals(MENU_OK)) {
			// The group is freed before the dialog closes. super.executeCommand below still runs
			// for every key, OK included.
			m_group.free();
			m_data.removeListener((ValueChangedListener) this);
			fireCloseController(this);
		} // if
		super.executeCommand(commandKey);
	} // executeCommand

	// pad string with leading ' ' up to the required length
	// val = value to transform into string
	// len = required length of string
	private String byteToString(byte val, int len) {
		StringBuffer result = new StringBuffer();

		result.append(Byte.toString(val));

		// Pads on the left only and never truncates. For example, 7 with len 3 gives "  7", -5
		// gives " -5", and -128 stays at its four characters.
		while (result.length() < len) {
			result.insert(0, " "); //$NON-NLS-1$
		} // while

		return result.toString();
	} // byteToString

	// format states of all slaves
	private String formatSlaveStates(byte[] states) {
		// A null array shows as an empty string, and so does an empty array.
		if (states == null)
			return ""; //$NON-NLS-1$

		StringBuffer result = new StringBuffer();
		for (int i = 0; i < states.length; i++) {
			result.append(byteToString(states[i], 3));
			// A comma goes only between entries, so {1, 12} gives "  1, 12" with no trailing
			// comma.
			if (i < states.length - 1) {
				result.append(',');
			} // if
		} // for

		return result.toString();
	} // formatSlaveStates

	/**
	 * Implements access to data objects
	 * 
	 * @param item
	 *            KvtVisItem object
	 * 
	 * @return data object of <code>item</code>
	 */
	public Object getData(KvtVisItem item) {
		// nr of detected slaves
		if (item.getKey().equals(ITEM_DETECTED_SLAVE_COUNT)) {
			return new Integer(m_data.getDetectedSlaves());
		} // if
		// states of slaves
		else if (item.getKey().equals(ITEM_DETECTED_SLAVE_DATA)) {
			return formatSlaveStates(m_data.getSlaveStates());
		} // else if

		// Keys not handled here fall through to the base controller.
		return super.getData(item);
	} // getData

	/**
	 * View was visualised
	 */
	public void onShowMask() {
		super.onShowMask();
		// start update
		if (m_group != null) {
			m_group.startUpdate();
		}
	} // onShowMask

	/**
	 * View was hidden
	 */
	public void onHideMask() {
		super.onHideMask();
		// stop update
		if (m_group != null) {
			m_group.stopUpdate();
		}
	} // onHideMask

	/**
	 * Called from catalog base object
	 * 
	 * @param event
	 *            event object of the value changed
	 */
	public void valueChanged(ValueChangedEvent event) {
		fireVisItemChanged(KvtChangedEvent.VALUE);
	} // valueChanged

}
