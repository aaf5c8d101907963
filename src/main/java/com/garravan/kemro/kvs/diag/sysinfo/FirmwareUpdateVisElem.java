/*
 * Shows one updateable firmware element as a single table row inside a KRatioLayout: CPU id,
 * hardware name, and stacked per-entry panels for version keys, new versions and current versions.
 * It also holds an accept checkbox and an update checkbox. buildGUI reads everything from the
 * FwUpdateableElement once, at construction. Checkbox clicks are not applied directly;
 * itemStateChanged reports them as ACCEPT or UPDATE property changes to listeners registered
 * through addListener. A caller then applies the choice through update(), which sets the checkbox
 * and calls accept() or update() on the element.
 */
package com.garravan.kemro.kvs.diag.sysinfo;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.espresso.awt.layout.GridBagConstraints2;
import com.garravan.espresso.awt.layout.KRatioLayout;
import com.garravan.espresso.awt.layout.KvGridBagLayout;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvBooleanGroup;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.KvShrinkLabel;
import com.garravan.kemro.kv.widgets.KvTextArea;
import com.garravan.kemro.kv.widgets.std.KvCheckBoxStd;
import com.garravan.kemro.plc.fwu.FwUpdateableElement;
import com.garravan.kemro.plc.fwu.Iterator;
import com.garravan.kemro.plc.fwu.SwVersionEntry;
import com.garravan.util.MultiResourceBundle;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class FirmwareUpdateVisElem extends KvPanel implements ItemListener {

	/** the updateable modul */
	private FwUpdateableElement m_updateable;
	
	/** constant when tryed to produce an update event for the update checkbox */
	public static final String UPDATE = "update";
	/** constant when tryed to produce an update event for the accept checkbox */
	public static final String ACCEPT = "accept";

	/** column widths (in percent) of the ratio layout */
	private static final int fwUpdateHwListCol_CPUNum = 5;
	/**
	 * Together with the CPU column, the seven widths add up to 5+24+11+20+20+10+10 = 100, so the
	 * row fills the full width of the ratio layout.
	 */
	private static final int fwUpdateHwListCol_hardware = 24;
	private static final int fwUpdateHwListCol_components = 11;
	private static final int fwUpdateHwListCol_newVersion = 20;
	private static final int fwUpdateHwListCol_version = 20;
	private static final int fwUpdateHwListCol_accepted = 10;
	private static final int fwUpdateHwListCol_update = 10;

	/** column positions of the checkboxes */
	private static final int fwUpdateHwListCheck_acceptedCol = 5;
	/**
	 * These must equal the addElement cases that place the accept and update columns, because
	 * createInputControls passes them as the pos argument.
	 */
	private static final int fwUpdateHwListCheck_updateCol = 6;

	private KvLabel m_cpuLabel = new KvLabel();
	private KvTextArea m_hwLabel = new KvTextArea(true, -1);
	private KvCheckBoxStd m_acceptedCb = new KvCheckBoxStd();
	private KvCheckBoxStd m_updateCb = new KvCheckBoxStd();
	private MultiLabelPanel m_compLabel = new MultiLabelPanel(this);
	private MultiLabelPanel m_actVersionLabel = new MultiLabelPanel(this);
	private MultiLabelPanel m_newVersionLabel = new MultiLabelPanel(this);

	/**
	 * Created in the constructor with this panel as event source; it carries the ACCEPT and UPDATE
	 * changes fired from itemStateChanged.
	 */
	private PropertyChangeSupport propSupport;

	/**
	 * Holds one localized version-key label per software entry, in iterator order; changeLocale
	 * rewrites these labels by position.
	 */
	private MultiLabelPanel txtPanel = new MultiLabelPanel(this);

	/**
	 * A panel showing its labels one below the other
	 * 
	 */
	private static class MultiLabelPanel extends KvPanel {

		private final FirmwareUpdateVisElem owner;

		/**
		 * Constructor
		 * @param owner
		 */
		MultiLabelPanel(FirmwareUpdateVisElem owner) {
			this.owner = owner;
			// The GridLayout(0, 1) below means a single column with as many rows as labels added,
			// so entries stack top to bottom in the order addLabel is called.
			enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			setLayout(new GridLayout(0, 1));
		}
		/**
		 * Adds a label
		 * @param caption
		 */
		public void addLabel(String caption) {
			// The full caption is also set as the tip, so text that the shrink label cannot fit
			// stays readable.
			KvShrinkLabel tempLabel = new KvShrinkLabel();
			tempLabel.setText(caption);
			tempLabel.setTip(caption);
			tempLabel.setFont(KvConstants.FONT11);
			add(tempLabel);			
		}
		
		/**
		 * Sets the text for a label at the given position 
		 * 
		 * @param caption
		 * @param position
		 */
		public void setLabelTx(String caption, int position) {
			// position must be less than the number of labels already added, otherwise
			// getComponent throws ArrayIndexOutOfBoundsException; the cast requires that only
			// addLabel has added children.
			KvShrinkLabel tmpLabel = (KvShrinkLabel)this.getComponent(position);
			tmpLabel.setText(caption);
		}
	}

	/**
	 * Constructor
	 * @param hm 	the modul
	 */
	public FirmwareUpdateVisElem(FwUpdateableElement hm) {
		m_updateable = hm;
		propSupport = new PropertyChangeSupport(this);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		// Must run after m_updateable is assigned, since buildGUI reads the CPU id, name, version
		// entries and checkbox states from it.
		buildGUI();
	}

	/**
	 * Sets a property change listener
	 * @param l		the listener
	 */
	public void addListener(PropertyChangeListener l) {
		propSupport.addPropertyChangeListener(l);
	}

	/**
	 * Initialisation of the gui components
	 */
	private void buildGUI() {
		setLayout(new KRatioLayout());
		setBorder(new KvLineBorder());

		// cpu number label
		m_cpuLabel.setJustification(32);
		// The CPU id is shown as plain decimal text in column 0.
		m_cpuLabel.setText(String.valueOf(m_updateable.getCpuId()));
		m_hwLabel.setText(m_updateable.getName());
		
		m_hwLabel.setPreferredRows(1);
		m_hwLabel.setBackgroundRendererActive(false);
		m_hwLabel.setEditable(false);
		m_hwLabel.setFocusingEnabled(false);
		
		m_cpuLabel.setFont(KvConstants.FONT11);
		m_hwLabel.setFont(KvConstants.FONT11);
		addElement(0, m_cpuLabel);
		addElement(1, m_hwLabel);
		// one label per software version entry
		Iterator iter = m_updateable.getIterator();
		// Panels local to this method collect the version texts; these locals, not the fields of
		// the same name, are the ones placed in columns 3 and 4.
		MultiLabelPanel m_actVersionLabel = new MultiLabelPanel(this);
		MultiLabelPanel m_newVersionLabel = new MultiLabelPanel(this);
		// Each software entry adds one row to all three panels, so the key, new version and
		// current version of an entry share the same row index.
		while (iter.hasMoreElements()) {
			SwVersionEntry swEntry = iter.getSwVersion();
			
			txtPanel.addLabel(MultiResourceBundle.getStringResource(SysInfo.profileName,
				swEntry.getVersionKey()));
			
			m_actVersionLabel.addLabel(swEntry.getVersion());
			// The new-version text comes from the iterator's reference version, not from the
			// SwVersionEntry itself.
			m_newVersionLabel.addLabel(iter.getRefVersion().getValue());
		}

		// Column 3 gets the new (reference) versions and column 4 the current versions, which
		// matches the width order newVersion, then version, in addElement.
		addElement(0x02, txtPanel);
		addElement(0x03, m_newVersionLabel);
		addElement(0x04, m_actVersionLabel);
		
		createInputControls();
		// Initial states are set before the item listeners are attached, so these values never
		// reach itemStateChanged.
		m_updateCb.setState(m_updateable.isUpdated());
		m_acceptedCb.setState(m_updateable.isAccepted());
		m_acceptedCb.addItemListener(this);
		m_updateCb.addItemListener(this);

		KvBooleanGroup acceptUpdateBooleanGroup = new KvBooleanGroup();
		m_acceptedCb.setBooleanGroup(acceptUpdateBooleanGroup);
		m_updateCb.setBooleanGroup(acceptUpdateBooleanGroup);
	}
	
	/**
	 * Walks the element's iterator again and relabels txtPanel by index; it depends on the
	 * iterator producing at least as many entries as were added in buildGUI, in the same order.
	 * Version texts are left unchanged.
	 */
	public void changeLocale() {
		// change the language of the text informations
		Iterator iter;
		iter = m_updateable.getIterator();
		int position = 0;
		while (iter.hasMoreElements()) {
			SwVersionEntry swEntry = iter.getSwVersion();
			
			txtPanel.setLabelTx(MultiResourceBundle.getStringResource(SysInfo.profileName,
				swEntry.getVersionKey()), position);
			position++;
		}		
	}

	/**
	 * Initialisation of the checkboxes with their layout
	 */
	private void createInputControls() {

		// Each checkbox sits alone in a grid-bag panel with CENTER anchor and no fill, which keeps
		// it centred in its ratio column instead of stretched.
		KvPanel acceptPanel = new KvPanel();
		acceptPanel.setLayout(new KvGridBagLayout());
		acceptPanel.add(m_acceptedCb, new GridBagConstraints2(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addElement(fwUpdateHwListCheck_acceptedCol, acceptPanel);

		KvPanel updatePanel = new KvPanel();
		updatePanel.setLayout(new KvGridBagLayout());
		updatePanel.add(m_updateCb, new GridBagConstraints2(
				0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		addElement(fwUpdateHwListCheck_updateCol, updatePanel);

	}

	
	/**
	 * Converts a column index 0..6 into a ratio constraint of the form "x,0;width;100", where x is
	 * the sum of all preceding widths. For example, pos 3 gives 5+24+11 = 40, so "40,0;20;100".
	 * Any other pos leaves pText null.
	 */
	private void addElement(int pos, Component comp) {
		String pText = null;
		switch (pos) {
			case 0 : 
				pText = "0,0;" + fwUpdateHwListCol_CPUNum
					+ ";100";
				break;
			case 1 :
				pText = (fwUpdateHwListCol_CPUNum) + ",0;"
					+ fwUpdateHwListCol_hardware + ";100";
				break;
			case 2 :
				pText = (fwUpdateHwListCol_CPUNum + fwUpdateHwListCol_hardware)
					+ ",0;" + fwUpdateHwListCol_components + ";100";
				break;
			case 3 :
				pText = (fwUpdateHwListCol_CPUNum + fwUpdateHwListCol_hardware
						+ fwUpdateHwListCol_components)
						+ ",0;"
						+ fwUpdateHwListCol_newVersion + ";100";
				break;
			case 4 :
				pText = (fwUpdateHwListCol_CPUNum 
						+ fwUpdateHwListCol_hardware + fwUpdateHwListCol_components 
						+ fwUpdateHwListCol_newVersion)					
						+ ",0;"
						+ fwUpdateHwListCol_version + ";100";
				break;
				
			case 5 :
				pText = (fwUpdateHwListCol_CPUNum 
					+ fwUpdateHwListCol_hardware + fwUpdateHwListCol_components 
					+ fwUpdateHwListCol_newVersion + fwUpdateHwListCol_version)					
					+ ",0;"
					+ fwUpdateHwListCol_accepted + ";100";
			break;
				
			case 6 :
				// pos 6: 5+24+11+20+20+10 = 90, giving "90,0;10;100", the last 10% of the row.
				pText = (fwUpdateHwListCol_CPUNum + fwUpdateHwListCol_hardware
						+ fwUpdateHwListCol_components + fwUpdateHwListCol_newVersion
						+ fwUpdateHwListCol_version + fwUpdateHwListCol_accepted)
						+ ",0;"
						+ fwUpdateHwListCol_update + ";100";
				break;

		}
		add(comp, pText);
	}

	/**
	 * Sets the accept or the update checkbox depending on the given params
	 * 
	 */
	public void update(String updateStatus, String matchHardware, Boolean state) {
		// Returns unless matchHardware occurs as a substring of the element's hardware name, so
		// one broadcast call can address several rows that share a name fragment.
		if (m_updateable.getHw().getName().indexOf(matchHardware) <= -1) {
			return;
		}

		// Any status other than ACCEPT is treated as UPDATE. The checkbox takes the given state,
		// while accept() or update() on the element is called regardless of that state.
		if (updateStatus.equals(ACCEPT)) {
			m_acceptedCb.setState(state.booleanValue());
			m_updateable.accept();
			m_acceptedCb.repaint();

		} else {
			m_updateCb.setState(state.booleanValue());
			m_updateable.update();
			m_updateCb.repaint();
		}
	}

	/**
	 * Sends the element's current flag as the old value and TRUE as the new value.
	 * PropertyChangeSupport fires nothing when both are equal and non-null, so a click on an
	 * already accepted or updated element produces no event.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource().equals(m_acceptedCb)) {
			propSupport.firePropertyChange(ACCEPT,
				m_updateable.isAccepted() ? Boolean.TRUE : Boolean.FALSE,
				Boolean.TRUE);
		} else // update
		{
			propSupport.firePropertyChange(UPDATE,
				m_updateable.isUpdated() ? Boolean.TRUE : Boolean.FALSE,
				Boolean.TRUE);
		}
	}
	
	/**
	 * Sets the checkboxes to enabled/not enabled
	 */
	public void setEnabled(boolean enabled) {
		// Both checkboxes are enabled or disabled explicitly as well, so disabling the row also
		// disables its input controls.
		super.setEnabled(enabled);
		
		m_updateCb.setEnabled(enabled);
		m_acceptedCb.setEnabled(enabled);
	}
	/**
	 * Returns the BG name of the modul where the element belongs to.
	 * 
	 * @return BG name
	 */
	public String getBGName() {
		// Delegates to the element; used to tell which module a row belongs to.
		return m_updateable.getBGName();
	}
}
