/*
 * Shows the hardware and firmware details of one hardware catalog object in a dialog with two
 * pages. The constructor reads the device info once and keeps its hardware and firmware arrays.
 * getData then answers each view item key from those arrays, returning "-" where an entry is
 * absent. executeCommand switches between the page models or closes the dialog, and passes every
 * command on to the superclass afterwards. No listener or update group is held, so the values
 * shown stay as they were read at construction.
 */
package com.garravan.kemro.kvs.teach.basic.controller.iomon;

import com.garravan.kemro.kvs.teach.foundation.KvtCatalogAccess;
import com.garravan.kemro.kvs.teach.framework.controller.KvtAbstractXmlDialogController;
import com.garravan.kemro.kvs.teach.framework.model.KvtVisItem;
import com.garravan.kemro.plc.catalog.DeviceInfo;
import com.garravan.kemro.plc.catalog.FWInfo;
import com.garravan.kemro.plc.catalog.HWInfo;
import com.garravan.kemro.plc.catalog.KCatHardwareObj;

public class KvtbIoMonitorComponentInfoDialogController extends
		KvtAbstractXmlDialogController {
	private KCatHardwareObj m_data;

	private static final String MENU_OK = "General.menu.ok";
	private static final String MENU_PAGE1 = "IoMonitorComponentInfo.menu.page1";
	private static final String MENU_PAGE2 = "IoMonitorComponentInfo.menu.page2";

	private static final String ITEM_PRINT_NUMBER = "IoMonitorComponentInfoPrintNumber";
	private static final String ITEM_FUNCTION_VARIANT = "IoMonitorComponentInfoFunctionVariant";
	private static final String ITEM_SERIAL_NUMBER = "IoMonitorComponentInfoSerialNumber";
	private static final String ITEM_MATERIAL_NUMBER = "IoMonitorComponentInfoMaterialNumber";
	private static final String ITEM_HARDWARE_REVISION = "IoMonitorComponentInfoHardwareRevision";
	private static final String ITEM_HARDWARE_NUMBER = "IoMonitorComponentInfoHardwareNumber"; //$NON-NLS-1$
	private static final String ITEM_LAUNCH_DATE = "IoMonitorComponentInfoLaunchDate";
	private static final String ITEM_RUNTIME_COUNTER = "IoMonitorComponentInfoRuntimeCounter";
	private static final String ITEM_FIRMWARE_VERSION = "IoMonitorComponentInfoFirmwareVersion";
	private static final String ITEM_BIOS = "IoMonitorComponentInfoBios";
	private static final String ITEM_BOOT_LOADER = "IoMonitorComponentInfoBootLoader";
	private static final String ITEM_VERSION = "IoMonitorComponentInfoVersion";

	// user info as from device catalog
	private static final String ITEM_USER_INFO = "IoMonitorComponentInfoUserInfo";

	/**
	 * Both arrays stay null when getDeviceInfo returns null, so every reader below checks for null
	 * before indexing.
	 */
	private HWInfo[] m_hwInfo;
	private FWInfo[] m_fwInfo;

	public KvtbIoMonitorComponentInfoDialogController(KCatHardwareObj data) {
		// Page 1 is the initial view; the model key and menu key are set together so they stay in
		// step, just as the page commands set them.
		setVisModelKey("KvtbIoMonitorComponentInfoDialogControllerPage1");
		setCurrentMenuKey("page1");

		m_data = data;
		// get info from DeviceCat
		DeviceInfo info = null;

		// Read once here, so catalog changes made while the dialog is open are not picked up.
		info = KvtCatalogAccess.getDeviceInfo(m_data);
		if (info != null) {
			m_hwInfo = info.getHwInfo();
			m_fwInfo = info.getFwInfo();
		} // if
	}

	/**
	 * Returns the long name of the component, or its name if there is none.
	 * 
	 * @return dialog title
	 */
	public String getDialogTitle() {
		return (m_data.getLongName() != null) ? m_data.getLongName() : m_data
				.getName();
	}

	/**
	 * Page commands change both the view model key and the menu key, then fire both change events
	 * so the view and the menu redraw. MENU_OK only closes, since there is no update group or
	 * listener to release.
	 */
	public void executeCommand(String commandKey) {
		if (commandKey.equals(MENU_OK)) {
			fireCloseController(this);
		} else if (commandKey.equals(MENU_PAGE1)) {
			setVisModelKey("KvtbIoMonitorComponentInfoDialogControllerPage1");
			setCurrentMenuKey("page1");
			fireVisModelChanged();
			fireCommandModelChanged();
		} else if (commandKey.equals(MENU_PAGE2)) {
			setVisModelKey("KvtbIoMonitorComponentInfoDialogControllerPage2");
			setCurrentMenuKey("page2");
			fireVisModelChanged();
			fireCommandModelChanged();
		}

		super.executeCommand(commandKey);
	}

	/**
	 * Gives the info text of the firmware entry at index, or "-" when the array is null, shorter
	 * than index + 1, or holds null in that slot; with a three-entry array, index 99 yields "-".
	 */
	private String getFwInfo(int index) {
		if (m_fwInfo != null && m_fwInfo.length > index) {
			if (m_fwInfo[index] != null)
				return m_fwInfo[index].getInfo();
		}

		return "-";
	}

	public Object getData(KvtVisItem item) {
		if (item.getKey().equals(ITEM_BIOS)) {
			// Firmware slots read by this method are 0 for the firmware version, 1 for the BIOS, 2
			// for the boot loader and 99 for the user info.
			return getFwInfo(1);
		}

		if (item.getKey().equals(ITEM_BOOT_LOADER)) {
			return getFwInfo(2);
		}

		if (item.getKey().equals(ITEM_FIRMWARE_VERSION)) {
			return getFwInfo(0);
		}

		if (item.getKey().equals(ITEM_USER_INFO)) {
			return getFwInfo(99);
		}

		// Every hardware item comes from the first hwInfo entry, turned into decimal text by
		// Integer.toString. A null array or a null first entry gives "-".
		if (item.getKey().equals(ITEM_FUNCTION_VARIANT)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getFunctionVariant()) : "-";
		}

		if (item.getKey().equals(ITEM_HARDWARE_NUMBER)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getDeviceNumber()) : "-"; //$NON-NLS-1$
		}

		if (item.getKey().equals(ITEM_HARDWARE_REVISION)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getRevision()) : "-";
		}

		if (item.getKey().equals(ITEM_LAUNCH_DATE)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getIbnTime()) : "-";
		}

		if (item.getKey().equals(ITEM_MATERIAL_NUMBER)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getOrderNumber()) : "-";
		}

		if (item.getKey().equals(ITEM_PRINT_NUMBER)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getPrintNumber()) : "-";
		}

		if (item.getKey().equals(ITEM_RUNTIME_COUNTER)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getRunTime()) : "-";
		}

		if (item.getKey().equals(ITEM_SERIAL_NUMBER)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getSerialNumber()) : "-";
		}

		if (item.getKey().equals(ITEM_VERSION)) {
			return (m_hwInfo != null && m_hwInfo[0] != null) ? Integer
					.toString(m_hwInfo[0].getVersion()) : "-";
		}

		// Keys not matched above fall through to the superclass.
		return super.getData(item);
	}
}
