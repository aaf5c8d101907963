package com.garravan.kemro.kvs.diag.sysinfo;

import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvTabPanel;
import com.garravan.kemro.kvs.control.KvsMask;
import com.garravan.util.Config;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.util.Locale;

/**
 * System information mask showing the hardware tree, plus a firmware update tab when that feature
 * is enabled.
 */
public class SysInfo extends KvsMask {

	private HWTree treePanel;

	private KvTabPanel tabbedPane;

	private static final int INDEX_HW_TREE = 0;

	public static final String profileName =
		"com.garravan.kemro.kvs.diag.sysinfo.text.SysInfoTx";

	private int m_editUserLevel = 1;

	private FirmwareUpdatePanel m_fwPanel;
	private static final int INDEX_FW_UPDATE = 1;

	/**
	 * Constructor
	 */
	public SysInfo() {
		setTitle(MultiResourceBundle.getStringResource(profileName,
			"SysInfo.title"));
		setStdIconName("sysinfomask32.gif");

		// Defaults to level 1 when the property is absent.
		m_editUserLevel = Config.getIntProperty("SysInfoEditLevel", 1);
	}

	/**
	 * Edit user level for hw attributs
	 * 
	 * @return userlevel
	 */
	int getEditUserLevel() {
		return m_editUserLevel;
	}

	
	/**
	 * Builds the hardware tree and, if enabled, the firmware update tab.
	 */
	public void onFirstShow() {
		setLayout(new BorderLayout());
		// whether the firmware update tab is visible or not
		boolean fwSupport =
			Config.getBooleanProperty("FwUpdateEnabled", false);

		// The firmware update tab is off unless FwUpdateEnabled is set to true.
		if (fwSupport) {
			// create the tabed pane
			tabbedPane = new KvTabPanel();
			try {
				treePanel = new HWTree(this);
				// The placeholder titles are replaced in changeLocale. INDEX_HW_TREE and
				// INDEX_FW_UPDATE depend on this order of adding.
				tabbedPane.addTab("", treePanel);

				// create and add the fw tab sheet
				m_fwPanel = new FirmwareUpdatePanel(treePanel.getGroups());
				tabbedPane.add("fw", m_fwPanel);


				add(tabbedPane, BorderLayout.CENTER);
				// Called only after both tabs exist, because changeLocale sets their titles.
				changeLocale(Locale.getDefault());
			} catch (Exception ex) {
				KvMessageDialog.showException(ex, true, null);
			}
		} else {
			try {
				treePanel = new HWTree(this);
				add(treePanel, BorderLayout.CENTER);
			} catch (Exception ex) {
				KvMessageDialog.showException(ex, true, null);
			}
		}
	}

	public void onHide() {
		if (treePanel != null) {
			treePanel.onHide();
		}
	}

	public void onShow() {
		super.onShow();
		if (treePanel != null) {
			treePanel.onShow();
		}
	}

	protected void changeLocale(Locale loc) {
		setTitle(MultiResourceBundle.getStringResource(profileName,
			"SysInfo.title"));

		treePanel.changeLocale(loc);

		// m_fwPanel and tabbedPane are set only when firmware update is enabled.
		if (m_fwPanel != null) {
			tabbedPane.setTitleAt(INDEX_FW_UPDATE, MultiResourceBundle.getStringResource(profileName,
				"tabfirmwareUpdate"));

			
			m_fwPanel.languageChanged();
			
		}
		if (tabbedPane != null) {
			tabbedPane.setTitleAt(INDEX_HW_TREE, MultiResourceBundle.getStringResource(profileName,
				"tabSysInfoTree"));
			tabbedPane.resizeTabsAfterLanguageChange();
		}

	}

	/**
	 * Grants or denies editing rights for this mask and the firmware
	 * update panel according to the flag.
	 */
	protected void checkInputAllowed(boolean setAllowInput) {

		super.checkInputAllowed(setAllowInput);

		if (m_fwPanel != null) {
			m_fwPanel.checkInputAllowed(setAllowInput);
		}
	}
	/**
	 * Returns the default profile name
	 * 
	 * @return the profile name
	 */
	public static String getProfileName() {
		return profileName;
	}	
}
