/*
 * Modal dialog with one check box per I/O type, laid out four to a row, where the user picks which
 * types the I/O monitor filter lets through. Box i mirrors index i of the filter's boolean array,
 * in the order of keys. The caller loads it with setFilter and setAvailableTypes and shows it. It
 * then reads getOption and, on option 0, copies the boxes back with getFilter. The clear and all
 * buttons set every box at once, and other button events go to the base dialog.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvButton;
import com.garravan.kemro.kv.widgets.KvCheckBox;
import com.garravan.kemro.kvs.diag.iomon.util.IOMonFilter;
import com.garravan.kemro.kvs.widgets.KvsButton;
import com.garravan.util.ImageLoader;
import com.garravan.util.MultiResourceBundle;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

public class FilterSetupDialog extends KvDialog implements KvDialogInfoInterface {

	private KvButton m_okButton = getOkButton();
	private KvButton m_cancelButton = getCancelButton();
	private KvButton m_helpButton = getHelpButton();
	
	private KvsButton clearButton = new KvsButton();
	private KvsButton allButton = new KvsButton();

	/**
	 * This order fixes the index of each type. The boxes, the localized texts and every filter
	 * array passed in are read position by position, so those arrays need at least thirteen
	 * entries.
	 */
	private String[] keys = {
			"di_label","do_label",
			"ai_label","ao_label",
			"ti_label","to_label",
			"bai_label","bao_label", 
			"axis_in_label", 
			"digital_mi_label","analog_ci_label",
			"analog_vi_label","data_ep_label"
	};
	private KvCheckBox[] boxes = new KvCheckBox[keys.length];
	private int m_option;
	
	public FilterSetupDialog() {
		super(2, "", true);
		startInterrupted(true);
		setHelpID("iomon.filterdialog");
		
		// Zero rows with four columns lets GridLayout add rows as needed: thirteen boxes give four
		// rows, and the last row holds one box.
		getContent().setLayout(new GridLayout(0,4,5,5));

		String[] btxt = MultiResourceBundle.getStringArray(
				"com.garravan.kemro.kvs.diag.iomon.text.ioMonTx",
				keys);
		for (int i = 0; i < boxes.length; ++i) {
			boxes[i] = new KvCheckBox();
			boxes[i].setText( btxt[i] );
			getContent().add( boxes[i] );
		}
		
		
		setTitle(MultiResourceBundle.getStringResource(
				"com.garravan.kemro.kvs.diag.iomon.text.ioMonTx",
				"FilterDlgTitle"));


		// These texts are set only when DIAG_ICONS is false.
		if ( ! KvConstants.DIAG_ICONS ) {
			m_okButton.setText(
					MultiResourceBundle.getStringResource(
							"com.garravan.kemro.kv.control.text.dialogTx",
							"okBut"));
			m_helpButton.setText(MultiResourceBundle.getStringResource(
					"com.garravan.kemro.kv.control.text.dialogTx",
					"helpBut"));

			m_cancelButton.setText(MultiResourceBundle.getStringResource(
					"com.garravan.kemro.kv.control.text.dialogTx",
					"cancelBut"));
		}
		
		clearButton.setIcon(ImageLoader.loadStdIcon("deleteall32.gif"));
		allButton.setIcon(ImageLoader.loadStdIcon("selectall32.gif"));
		clearButton.setImagePosition(7);
		allButton.setImagePosition(7);
		addButton(clearButton,1);
		addButton(allButton,2);
		// after addButton, which sizes the buttons before the dialog has a width (cut to "Cl...")
		clearButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
				"delete"));
		allButton.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx",
				"ilAll"));
		allButton.addActionListener(this);
		clearButton.addActionListener(this);
		setDialogInfoInterface(this);
		pack();
	}
	
	public void setFilter(IOMonFilter f) {
		boolean[] filter = f.getFilter();
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].setState(filter[i]);
		}
	}
	
	public void getFilter(IOMonFilter f) {
		boolean[] filter = f.getFilter();
		for (int i = 0; i < boxes.length; i++) {
			// Writes into the array that f.getFilter() returns instead of calling a setter;
			// IOMon.showSetup then hands the same filter object back to the view controller.
			filter[i] = boxes[i].getState();
		}
	}

	public boolean getPressedOption(int option) {
		m_option = option;
		// Records the option for getOption and returns false only for option 2.
		return option != 2;
	}

	public int getOption() {
		return m_option;
	}
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		if ( source == clearButton ) {
			for (int i = 0; i < boxes.length; i++) {
				boxes[i].setState(false);
			}
			repaint();
		} else if ( source == allButton ) {
			for (int i = 0; i < boxes.length; i++) {
				boxes[i].setState(true);
			}
			repaint();
		} else {
			super.actionPerformed(evt);
		}
	}
	
	public void setAvailableTypes(boolean[] filter) {
		for (int i = 0; i < boxes.length; i++) {
			// Boxes for types with no endpoint on a selected card are greyed out but keep their
			// checked state, so an unavailable type can stay in the filter.
			boxes[i].setEnabled(filter[i]);
		}
		repaint();
	}
	



}
