package com.garravan.kemro.kvs.diag.sysinfo;

import com.ibm.log4j.Category;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.dialog.KvProgressMonitor;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.plc.catalog.KCatGroup;
import com.garravan.kemro.plc.fwu.FwUpdateableElement;
import com.garravan.kemro.plc.fwu.event.FwUpdateEvent;
import com.garravan.kemro.plc.fwu.event.FwUpdateListener;
import com.garravan.util.MultiResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Firmware update tab of the system information: one FirmwareUpdateVisElem per hardware module
 * whose firmware differs from its reference version, below a header naming the columns, and a
 * button that starts the update of the modules marked for update.
 * <p>
 * Accepting or updating a module applies to all modules of the same board.
 */
public class FirmwareUpdatePanel extends KvPanel implements PropertyChangeListener,
		ActionListener, FwUpdateListener {

	private static Category CAT = Category.getInstance(FirmwareUpdatePanel.class.getName());

	/** resource keys of the column titles, with their widths in percent (as FirmwareUpdateVisElem) */
	private static final String[] COLUMN_KEYS = {"fwUpdateHwListCol_CPUNum",
			"fwUpdateHwListCol_hardware", "fwUpdateHwListCol_components",
			"fwUpdateHwListCol_newVersion", "fwUpdateHwListCol_version",
			"fwUpdateHwListCol_accepted", "fwUpdateHwListCol_update"};
	private static final int[] COLUMN_WIDTHS = {5, 24, 11, 20, 20, 10, 10};

	private SysInfoFwUpdateController m_controller;

	/** the rows: FirmwareUpdateVisElem */
	private Vector m_rows = new Vector();

	private KvLabel[] m_columnLabels = new KvLabel[COLUMN_KEYS.length];

	private KvButton m_updateButton = new KvButton();

	private KvProgressMonitor m_monitor;

	private boolean m_inputAllowed = true;

	/**
	 * @param groups the hardware of each cpu, as the hardware tree collects it
	 */
	public FirmwareUpdatePanel(KCatGroup[] groups) {
		m_controller = new SysInfoFwUpdateController();
		m_controller.setGroups(groups);
		m_controller.addFwUpdateListener(this);
		buildGUI();
		languageChanged();
	}

	private void buildGUI() {
		setLayout(new BorderLayout());

		KvPanel header = new KvPanel(new KRatioLayout());
		int x = 0;
		for (int i = 0; i < COLUMN_KEYS.length; i++) {
			m_columnLabels[i] = new KvLabel();
			m_columnLabels[i].setFont(KvConstants.FONT11);
			header.add(m_columnLabels[i], x + ",0;" + COLUMN_WIDTHS[i] + ";100");
			x += COLUMN_WIDTHS[i];
		}
		add(header, BorderLayout.NORTH);

		KvPanel list = new KvPanel(new GridLayout(0, 1));
		FwUpdateableElement[] elements = m_controller.getFwUpdateableElements();
		for (int i = 0; i < elements.length; i++) {
			FirmwareUpdateVisElem row = new FirmwareUpdateVisElem(elements[i]);
			row.addListener(this);
			m_rows.addElement(row);
			list.add(row);
		}
		KvPanel view = new KvPanel(new BorderLayout());
		view.add(list, BorderLayout.NORTH);
		add(new KvScrollPanel(view, false), BorderLayout.CENTER);

		KvPanel buttons = new KvPanel(new FlowLayout(FlowLayout.RIGHT));
		m_updateButton.addActionListener(this);
		buttons.add(m_updateButton);
		add(buttons, BorderLayout.SOUTH);
		updateEnabled(false);
	}

	private static String getText(String key) {
		return MultiResourceBundle.getStringResource(SysInfo.profileName, key);
	}

	/**
	 * Sets the texts in the current language.
	 */
	public void languageChanged() {
		for (int i = 0; i < COLUMN_KEYS.length; i++) {
			m_columnLabels[i].setText(getText(COLUMN_KEYS[i]));
		}
		m_updateButton.setText(getText("btnFwUpdate"));
		for (int i = 0; i < m_rows.size(); i++) {
			((FirmwareUpdateVisElem) m_rows.elementAt(i)).changeLocale();
		}
	}

	/**
	 * Allows or denies changing the rows and starting the update.
	 */
	public void checkInputAllowed(boolean inputAllowed) {
		m_inputAllowed = inputAllowed;
		updateEnabled(m_monitor != null);
	}

	private void updateEnabled(boolean updating) {
		boolean enabled = m_inputAllowed && !updating;
		for (int i = 0; i < m_rows.size(); i++) {
			((FirmwareUpdateVisElem) m_rows.elementAt(i)).setEnabled(enabled);
		}
		m_updateButton.setEnabled(enabled && m_rows.size() > 0);
	}

	/**
	 * A row was accepted or marked for update: the row and the rows of the same board (whose
	 * hardware name holds the board name) follow.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		FirmwareUpdateVisElem source = (FirmwareUpdateVisElem) e.getSource();
		Boolean state = (Boolean) e.getNewValue();
		// "" is part of every hardware name, so the row itself always follows
		source.update(e.getPropertyName(), "", state);
		String board = source.getBGName();
		for (int i = 0; i < m_rows.size(); i++) {
			FirmwareUpdateVisElem row = (FirmwareUpdateVisElem) m_rows.elementAt(i);
			if (row != source) {
				row.update(e.getPropertyName(), board, state);
			}
		}
	}

	/**
	 * The update button: updates the modules that are not accepted.
	 */
	public void actionPerformed(ActionEvent e) {
		m_controller.update();
	}

	public void updateStateChanged(FwUpdateEvent e) {
		switch (e.getType()) {
			case FwUpdateEvent.STARTED :
				m_monitor = new KvProgressMonitor(getText("tabfirmwareUpdate"),
						getText("fwUpdateProgress"), 0, e.getValue());
				m_monitor.hideCancelButton();
				updateEnabled(true);
				break;
			case FwUpdateEvent.PROGRESS :
				if (m_monitor != null) {
					m_monitor.setProgress(e.getValue() + 1);
				}
				break;
			case FwUpdateEvent.ERROR :
				CAT.error("firmware update of " + e.getElement().getName() + " failed: "
						+ e.getValue());
				KvMessageDialog.showErrorMessage(e.getElement().getName() + ": " + e.getValue(),
						getText("fwUpdateError"), false, null);
				break;
			case FwUpdateEvent.FINISHED :
				if (m_monitor != null) {
					m_monitor.close();
					m_monitor = null;
				}
				updateEnabled(false);
				break;
		}
	}
}
