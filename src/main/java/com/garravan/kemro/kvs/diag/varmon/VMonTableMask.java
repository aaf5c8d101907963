/*
 * Shows the mediator's variable table in a scroll pane, with a one-line read-only text area below
 * that holds the name of the selected variable. Menu commands come in through processCmd and act
 * on the selected row or on the whole table. After each change, updateMenu enables the remove and
 * attribute commands only while a row is selected, and the remove-all and print commands only
 * while the table has rows. While the tab is shown, a check box sits in the host's header; its
 * state goes to varTable.setNameMode. tabOnShow and tabOnHide add and remove that box and activate
 * and deactivate the mediator, so they are meant to be called in pairs.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.espresso.awt.border.KvLineBorder;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.util.KvConstants;
import com.garravan.kemro.kv.widgets.KvDialogCheckBox;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionEvent;
import com.garravan.kemro.kv.widgets.table.KvTableSelectionListenerInterface;
import com.garravan.kemro.kvs.print.PrinterConfigurator;
import com.garravan.kemro.kvs.print.PrinterSettings;
import com.garravan.kemro.plc.variable.KVariable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;

/**
 * Implementation of a variable monitoring page with table for variable
 * selection and display of variable values.
 */
public class VMonTableMask extends KvPanel implements
		KvTableSelectionListenerInterface, ActionListener, ItemListener,
		VMonTabInterface {

	private KvScrollPanel mainPanel;
	private KvDialogCheckBox chkBox = new KvDialogCheckBox();
	private KvLabel chkBoxName = new KvLabel();
	private KvPanel boxPan = new KvPanel(new FlowLayout(FlowLayout.LEFT));

	private KvTextAreaStd detailInfo = new KvTextAreaStd();
	private VMonTable varTable;
	private VMonGroupList groupList;
	private VMonMediator mediator;

	// main panel
	private VarMon mainMask;

	/**
	 * No row is selected yet, so the two row-dependent commands start out disabled here;
	 * updateMenu re-enables them once a selection exists.
	 */
	public VMonTableMask(VMonMediator m, VarMon mainMask) {
		mediator = m;
		this.mainMask = mainMask;
		varTable = m.getTable();
		varTable.addTableSelectionListener(this);
		mainMask.disableMenuCmd("btnRemoveVar");
		mainMask.disableMenuCmd("tablebtnAttrib");
		chkBox.addItemListener(this);
		chkBox.setState(true);
		// The check box's starting state is pushed into the table by calling the listener directly
		// with a synthetic SELECTED event, so the name mode and header text match the box from the
		// start.
		itemStateChanged(new ItemEvent(chkBox, ItemEvent.ITEM_STATE_CHANGED,
				chkBox, ItemEvent.SELECTED));
		detailInfo.setEditable(false);
		detailInfo.setText("");
		detailInfo.setPreferredLines(1);
		detailInfo.setPreferredColums(800);

		mainMask.getSelectionBox().addActionListener(this);

		KvPanel downPanel = new KvPanel(new BorderLayout());
		downPanel.add(detailInfo, BorderLayout.CENTER);
		downPanel.setBorder(new KvLineBorder(KvConstants.COL_BG_STRUCTURED));
		mainPanel = mainMask.createScrollPane();
		// The table gets its scroll pane before becoming its view; btnRemoveAll later relayouts
		// through varTable.getScrollPanel().
		varTable.setScrollPane(mainPanel);
		mainPanel.setView(varTable);
		mainPanel.addAncestorListener(mainPanel);
		this.setLayout(new BorderLayout());
		add(mainPanel, BorderLayout.CENTER);
		add(downPanel, BorderLayout.SOUTH);
		boxPan.add(chkBoxName);
		boxPan.add(chkBox);
		changeLocale(Locale.getDefault());
	}

	public void actionPerformed(ActionEvent evt) {
		// Picking another entry in the host's selection box clears the detail text, and the menu
		// is recomputed against the table's current rows and selection.
		if (evt.getSource() == mainMask.getSelectionBox()) {
			detailInfo.setText("");
			updateMenu();
		}
	}

	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == chkBox) {
			boolean newMode = false;
			if (e.getStateChange() == ItemEvent.SELECTED) {
				newMode = true;
			}
			varTable.setNameMode(newMode);
			varTable.setHeaderValue(varTable.getHeaderTxt());
			varTable.getTableHeader().repaint();
		}
	}

	/**
	 * update all international definitions.
	 * 
	 * @param l
	 *            new locale
	 */
	protected void changeLocale(Locale l) {
		chkBoxName.setText(VarMon.getString("lblSelectName"));
	}

	public void btnRemove_actionPerformed() {
		int row = varTable.getSelectedRow();
		if (row >= 0) {
			int size = varTable.getModel().getRowCount();
			// Both flags are taken before the removal, so they describe the table as it was.
			boolean moreVariables = size > 1;
			boolean notAtBottom = row + 1 < size;
			mediator.removeVariable(((VMonTableModel) varTable.getModel())
					.getVariableAt(row));
			// With rows 0 to 2 and row 2 removed, row 1 becomes selected; removing row 0 sets no
			// new selection.
			if (moreVariables && row - 1 > -1) {
				varTable.setSelectionInterval(row - 1, row - 1);
			}
			updateMenu();
			// Only true when the table held exactly one row (size 1, row 0, 1 < 1 false), so it is
			// now empty and the detail text and selection are cleared.
			if (!moreVariables && !notAtBottom) {
				detailInfo.setText("");
				varTable.deselectAllRows();
			}
			varTable.repaint();
		}
	}

	public void btnRemoveAll_actionPerformed() {
		String title = VarMon.getString("deleteDlgTitle");
		KvMessageDialog.showQuestionMessage(VarMon
				.getString("deleteDlgTxt"), title, true,
				new KvDialogInfoInterface() {
					public boolean getPressedOption(int button) {
						// Button 0 is the confirming answer; any other button leaves the table
						// untouched, and true is returned either way.
						if (button == 0) {
							mediator.removeAll();
							detailInfo
									.setText("");
							updateMenu();
							varTable.deselectAllRows();
							varTable.repaint();
							// The invalidate and validate pair relays out the scroll pane after
							// all rows are gone.
							varTable.getScrollPanel().invalidate();
							varTable.getScrollPanel().validate();
						}
						return true;
					}
				});
	}

	public void btnPrint_actionPerformed() {
		PrinterConfigurator printConfigurator = (PrinterConfigurator) PrinterSettings
				.getSettings().getConfigurator();
		printConfigurator.startInterrupted(true);
		printConfigurator.setImagePrintEnabled(false);
		printConfigurator.showDialog();
		// Option 0 continues with printing; for any other option nothing is printed.
		if (printConfigurator.getOption() == 0) {
			String group = (String) mainMask.getSelectionBox()
					.getSelectedItem();
			// With no group selected, an empty string is passed to printTable instead of null.
			if (group == null) {
				group = "";
			}
			try {
				varTable.printTable(group, mainMask.getTitle());
			} catch (Exception e) {
				KvMessageDialog.showException(e, true, null);
			}
		}
	}

	private void chkBoxName_itemStateChanged(ItemEvent e) {
		boolean newMode = false;
		if (e.getStateChange() == ItemEvent.SELECTED) {
			newMode = true;
		}
		varTable.setNameMode(newMode);
		varTable.repaint();
	}

	public void btnAttrib_actionPerformed() {
		int row = varTable.getSelectedRow();
		if (row >= 0) {
			KVariable var = ((VMonTableModel) varTable.getModel())
					.getVariableAt(row);
			// A null variable at the selected row opens no dialog.
			if (var != null) {
				KvDialog dia = new VMonAttributDialog(var);
				dia.startInterrupted(true);
				dia.showDialog();
			}
		}
	}

	public void onHide() {
	}

	public void valueChanged(KvTableSelectionEvent e) {
		// The detail area shows the selected variable's name, or becomes empty when no row is
		// selected (row -1).
		int row = varTable.getSelectedRow();
		String name = "";
		if (row >= 0) {
			name = ((VMonTableModel) varTable.getModel()).getVariableAt(row)
					.getName();
		}
		detailInfo.setText(name);
		updateMenu();
	}

	/**
	 * These names are the same command keys that updateMenu enables and disables; any other name
	 * is ignored.
	 */
	public void processCmd(String name) {
		if (name.equals("tablebtnAttrib")) {
			btnAttrib_actionPerformed();
		} else if (name.equals("btnRemoveVar")) {
			btnRemove_actionPerformed();
		} else if (name.equals("btnRemoveAll")) {
			btnRemoveAll_actionPerformed();
		} else if (name.equals("print")) {
			btnPrint_actionPerformed();
		}
	}

	public void tabOnShow() {
		mainMask.addHeaderItem(boxPan);
		mediator.activate();
		updateMenu();
	}

	public void tabOnHide() {
		mainMask.removeHeaderItem(boxPan);
		mediator.deactivate();
	}

	public void checkInputAllowed(boolean inputAllowed) {
		// The flag always goes to the mediator, but only false also disables the model's cell
		// items; true does not re-enable them here.
		mediator.setInputAllowed(inputAllowed);
		if (!inputAllowed) {
			((VMonTableModel) varTable.getModel()).disableItems();
		}
	}

	protected void updateMenu() {
		int row = varTable.getSelectedRow();
		boolean entries = varTable.getModel().getRowCount() > 0;
		if (row >= 0) {
			mainMask.disableMenuCmd("btnRemoveVar");
			mainMask.disableMenuCmd("tablebtnAttrib");
		}
		// Row -1 means no selection, which disables remove and attributes.
		if (row >= 0) {
			mainMask.enableMenuCmd("btnRemoveVar");
			mainMask.enableMenuCmd("tablebtnAttrib");
		} else {
			mainMask.disableMenuCmd("btnRemoveVar");
			mainMask.disableMenuCmd("tablebtnAttrib");
		}
		// Remove-all and print depend only on the row count, not on the selection.
		if (entries) {
			mainMask.enableMenuCmd("btnRemoveAll");
			mainMask.enableMenuCmd("print");
		} else {
			mainMask.disableMenuCmd("btnRemoveAll");
			mainMask.disableMenuCmd("print");
		}
	}
}
