package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.widgets.scroll.KvScrollPanel;
import com.garravan.kemro.kv.widgets.std.KvTextAreaStd;

/**
 * 
 * <p>This is a simple error message dialog.</p>
 * 
 * <p>Description: 
 * <ul>
 *  <li>Used to display detailed error strings.</li>
 * </ul> 
 * </p>
 */
public class VMonErrorDialog extends KvDialog {
	
	private KvScrollPanel scrollPane;
	
	private KvTextAreaStd textArea = new KvTextAreaStd();
	
	
	/**
	 * 
	 * Initializes the members.
	 * 
	 * @param errTitle the title for the dialog.
	 * @param errMsg the message to display.
	 */
	public VMonErrorDialog(String errTitle, String errMsg) {
		super(0, errTitle, true);
		textArea.setText(errMsg);
		// Sized to 35 columns by 12 rows; longer messages scroll.
		textArea.setPreferredColumns(35);
		textArea.setPreferredRows(12);
		textArea.setEditable(false);
		// Starts the view at the first line of a long message.
		textArea.setCaretPosition(0);
		scrollPane = new KvScrollPanel(textArea, "East");
		add(scrollPane);
	}
	
}
