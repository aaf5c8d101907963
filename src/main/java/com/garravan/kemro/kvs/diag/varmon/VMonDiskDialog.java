/*
 * A modal dialog that asks for a group name: picking an entry in a list backed by the mediator's
 * combo model copies it into a text field, and confirming checks that name through the mediator.
 * An invalid name shows an info message and keeps the dialog open. An existing name asks a
 * question whose handler records whether to overwrite. A new name is added and selected.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.widgets.KvListBox;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.list.KvList;
import com.garravan.kemro.kv.widgets.list.KvListSelectionEvent;
import com.garravan.kemro.kv.widgets.list.KvListSelectionListenerInterface;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextFieldStd;
import com.garravan.kemro.kvs.widgets.KvsLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class VMonDiskDialog extends KvDialog implements KvDialogInfoInterface {
	private KvPanel groupPanel = new KvPanel();

	private KvPanel mainPanel = new KvPanel();

	private KvList jList1 = new KvList();

	private KvTextFieldStd txtField = new KvTextFieldStd();

	private KvScrollPanel scrollPane;

	private KvsLabel label = new KvsLabel();

	private VMonMediator mediator;

	private static final int MAX_LEN_GROUP_NAME = 25;

	private static final Dimension PREF_SCROLLPANE_SIZE = new Dimension(300,
			250);

	public VMonDiskDialog(VMonMediator mediator) {
		super(1, VarMon
				.getString("hdrInsertNewGroup"), true);
		setDialogInfoInterface(this);
		getContent().add(mainPanel);
		mainPanel.setLayout(new BorderLayout(0, 5));
		this.mediator = mediator;
		jList1.setModel(mediator.getComboModel());
		jList1.addListSelectionListener(new KvListSelectionListenerInterface() {
			public void valueChanged(KvListSelectionEvent e) {
				KvListBox list = (KvList) e.getSource();
				// Events fired while the selection is still adjusting are ignored, so the text
				// field is written once per finished selection.
				if (e.getValueIsAdjusting())
					return;
				txtField.setText((String) list.getSelectedValue());
			}
		});
		// Typed group names are capped at 25 characters.
		txtField.setMaxChars(MAX_LEN_GROUP_NAME);
		scrollPane = new KvScrollPanel(jList1, "East");
		scrollPane.setPreferredSize(PREF_SCROLLPANE_SIZE);

		label.setText(VarMon.getString("lblGroup") + " ");

		groupPanel.setLayout(new BorderLayout());
		groupPanel.add(label, BorderLayout.WEST);
		groupPanel.add(txtField, BorderLayout.CENTER);
		mainPanel.add(scrollPane, BorderLayout.CENTER);
		mainPanel.add(groupPanel, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Validates the entered group name when the dialog is confirmed and
	 * creates the group, or asks whether an existing group is overwritten.
	 * @param optionMode the pressed option
	 * @return true, if the dialog may be closed
	 */
	public boolean getPressedOption(int optionMode) {
		// Only option 0 is checked; any other option returns true at once and leaves the groups
		// unchanged.
		if (optionMode == 0) {
			int dialogOption = 0;
			String groupName = txtField.getText();

			if (!mediator.checkGroupName(groupName)) {
				KvMessageDialog.showInfoMessage(VarMon.getString("lblInvalid")
						+ " " + groupName + "!", VarMon.getString("lblInvalid")
						+ " " + groupName, true, null);
				// The rejected name is cleared so the user can type a new one, and returning false
				// keeps the dialog open.
				txtField.setText("");
				return false;
			} else if (mediator.isGroupAvailable(groupName)) {
				
				OverwriteDialogInterface infoInterface = new OverwriteDialogInterface();
				KvMessageDialog.showQuestionMessage(VarMon
						.getString("lblOverwrite")
						+ " "
						+ groupName
						+ "?", VarMon.getString("lblGroup") + " " + groupName
						+ " " + VarMon.getString("lblExists") + ".", true,
						infoInterface);
				// The dialog closes only if the question's handler has recorded a yes at the time
				// this flag is read.
				return infoInterface.isOverwriteable();
			} else {
				// A name that is valid and not yet in use is added, then selected.
				mediator.addGroup(groupName);
				mediator.selectGroup(groupName, true);
				jList1.clearSelection();
			}
		}
		return true;
	}
	
	private class OverwriteDialogInterface implements KvDialogInfoInterface {
		boolean overwrite = false;
		public boolean getPressedOption(int result) {
			if(result == 0){
				// Answer 0 calls the mediator's removeAll before setting the flag; any other
				// answer clears the flag and calls nothing.
				mediator.removeAll();
				overwrite = true;
			}
			else{overwrite = false;}
			return true;
		}
		
		public boolean isOverwriteable(){
			return overwrite;
		}

	}
}
