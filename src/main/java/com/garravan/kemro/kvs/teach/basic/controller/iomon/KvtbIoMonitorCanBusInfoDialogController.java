package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccessGroup;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtChangedEvent;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.catalog.KCatCanBus;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

/**
 * Dialog controller class for CAN bus information
 */
public class KvtbIoMonitorCanBusInfoDialogController extends
		KvtAbstractXmlDialogController implements ValueChangedListener {
	/** The CAN data object */
	private KCatCanBus m_data;

	private static final String MENU_OK = "General.menu.ok";
	private static final String MENU_PAGE1 = "IoMonitorCanBusInfo.menu.page1";
	private static final String MENU_PAGE2 = "IoMonitorCanBusInfo.menu.page2";

	private static final String ITEM_BAUD_RATE = "IoMonitorCanBusInfoBaudrate"; //$NON-NLS-1$
	private static final String ITEM_SENT_MESSAGES = "IoMonitorCanBusInfoSentMessages"; //$NON-NLS-1$
	private static final String ITEM_RECEIVED_MESSAGES = "IoMonitorCanBusInfoReceivedMessages"; //$NON-NLS-1$
	private static final String ITEM_FAILED_SENT_MESSAGES = "IoMonitorCanBusInfoFailedSentMessages"; //$NON-NLS-1$
	private static final String ITEM_FAILED_RECEIVED_MESSAGES = "IoMonitorCanBusInfoFailedReceivedMessages"; //$NON-NLS-1$
	private static final String ITEM_FILTERED_MESSAGES = "IoMonitorCanBusInfoFilteredMessages"; //$NON-NLS-1$
	private static final String ITEM_BUS_STATUS = "IoMonitorCanBusInfoBusStatus"; //$NON-NLS-1$
	private static final String ITEM_TX_ERROR_COUNT = "IoMonitorCanBusInfoTxErrorCount"; //$NON-NLS-1$
	private static final String ITEM_RX_ERROR_COUNT = "IoMonitorCanBusInfoRxErrorCount"; //$NON-NLS-1$

	/** The catalog access group */
	private KvtCatalogAccessGroup m_group;

	/**
	 * Create controller to show the bus information of CAN
	 * 
	 * @param data
	 *            PLC data object <code>KCatCanBus</code>
	 */
	public KvtbIoMonitorCanBusInfoDialogController(KCatCanBus data) {
		// The dialog opens on page 1. The vis model key and the menu key must stay paired, as in
		// the MENU_PAGE1 branch.
		setVisModelKey("KvtbIoMonitorCanBusInfoDialogControllerPage1"); //$NON-NLS-1$
		setCurrentMenuKey("page1"); //$NON-NLS-1$

		m_data = data;
		m_data.addListener((ValueChangedListener) this);

		m_group = KvtCatalogAccess.createGroup();
		m_group.addObject(m_data);
		// This only configures the group; polling runs between onShowMask and onHideMask.
		m_group.setRefreshTime(1000);
	} // KvtbIoMonitorCanBusInfoDialogController

	/**
	 * Dialog menu was called.
	 * 
	 * @param commandKey
	 *            String with the command key
	 */
	public void executeCommand(String commandKey) {
		if (commandKey.equals(MENU_OK)) {
			// The group is freed and then set to null, so a later onShowMask or onHideMask skips
			// it instead of starting or stopping a freed group.
			m_group.free();
			m_group = null;
			m_data.removeListener((ValueChangedListener) this);

			fireCloseController(this);
		} else if (commandKey.equals(MENU_PAGE1)) {
			setVisModelKey("KvtbIoMonitorCanBusInfoDialogControllerPage1"); //$NON-NLS-1$
			setCurrentMenuKey("page1"); //$NON-NLS-1$
			// Both events are needed: the vis model change swaps the page contents and the command
			// model change swaps the menu to the matching page.
			fireVisModelChanged();
			fireCommandModelChanged();
		} else if (commandKey.equals(MENU_PAGE2)) {
			setVisModelKey("KvtbIoMonitorCanBusInfoDialogControllerPage2"); //$NON-NLS-1$
			setCurrentMenuKey("page2"); //$NON-NLS-1$
			fireVisModelChanged();
			fireCommandModelChanged();
		}

		// The base controller also receives every command, including the ones handled above.
		super.executeCommand(commandKey);
	} // executeCommand

	/**
	 * Implements access to data objects
	 * 
	 * @param item
	 *            KvtVisItem object
	 * 
	 * @return data object of <code>item</code>
	 */
	public Object getData(KvtVisItem item) {
		// Each item key maps to exactly one bus getter, boxed for the view. The keys are distinct,
		// so the order of the checks does not matter. Unmatched keys go to the base controller.
		if (item.getKey().equals(ITEM_BAUD_RATE)) {
			return new Integer(m_data.getBaudrate());
		} else if (item.getKey().equals(ITEM_BUS_STATUS)) {
			return new Integer(m_data.getBusState());
		} else if (item.getKey().equals(ITEM_FAILED_RECEIVED_MESSAGES)) {
			return new Integer(m_data.getBadReceiveCnt());
		} else if (item.getKey().equals(ITEM_FAILED_SENT_MESSAGES)) {
			return new Integer(m_data.getBadSendCnt());
		} else if (item.getKey().equals(ITEM_FILTERED_MESSAGES)) {
			return new Integer(m_data.getFilteredMessages());
		} else if (item.getKey().equals(ITEM_RECEIVED_MESSAGES)) {
			return new Integer(m_data.getCounterReceived());
		} else if (item.getKey().equals(ITEM_RX_ERROR_COUNT)) {
			return new Integer(m_data.getRxErrorLevel());
		} else if (item.getKey().equals(ITEM_TX_ERROR_COUNT)) {
			return new Integer(m_data.getTxErrorLevel());
		} else if (item.getKey().equals(ITEM_SENT_MESSAGES)) {
			return new Integer(m_data.getCounterSent());
		} // else if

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
		// Any change on the bus object marks all displayed values as changed, not just the one
		// that moved.
		fireVisItemChanged(KvtChangedEvent.VALUE);
	} // valueChanged
}
