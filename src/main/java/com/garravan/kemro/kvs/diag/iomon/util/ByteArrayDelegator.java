/*
 * Feeds a byte-array keyboard dialog with the used bytes of a KCatBAData item and keeps them
 * current while the dialog listens. showKeyboard reads the item, copies its first getUsedLength
 * bytes into modelValues, registers for changes, shows the dialog and puts the long name on the
 * system clipboard. Change events recopy the bytes and notify the dialog, and clearing the model
 * listener unregisters from the item. Nothing here writes bytes back to the item.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvMessageDialog;
import com.garravan.kemro.kv.input.KvByteArrayKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.plc.catalog.KCatBAData;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class ByteArrayDelegator
    extends IODelegator implements KvByteArrayKeyboardModelInterface,ValueChangedListener{

	Category CAT = Category.getInstance(ByteArrayDelegator.class.getName());

	public void showKeyboard(){
		if (!isWriteAccess()){
			return;
		}
		createModel();
		
		KvKeyboardManager.showByteArrayKeyboard(this);

		if(m_item.getLongName() != null){
			Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
			StringSelection prSel = new StringSelection(m_item.getLongName());
			try {
				cb.setContents(prSel, prSel);
			} catch (IllegalStateException e) {
				CAT.info("Cannot set contents of clipboard");
			}
			
		}
		
	}

	private void createModel() {
		try{
		// If the read throws, listener registration and the copy are skipped, modelValues stays as
		// it was, and the error is shown in a dialog.
		HmiIOService.getService().readIOItem(m_item);
		if(m_item instanceof KCatBAData){
			((KCatBAData)m_item).addListener(this);
			int len = ((KCatBAData)m_item).getUsedLength();
			byte[] val = new byte[len];
			// With a used length of 0, modelValues is not replaced, so it keeps the previous array
			// or null.
			if(len>0){
				System.arraycopy(((KCatBAData)m_item).getData(), 0, val, 0, len);
				setModelValue(val);
			}
		}
		}catch (Exception e) {
			KvMessageDialog.showException(e, true, null);
		}
		
	}
	
	public void deselectWidget() {}

	public boolean showKeyboardCentered() {return false;}

	private KvKeyboardModelChangeListener m_listener;

	/**
	 * Copy of the item's used bytes, read and replaced through the model value accessors.
	 */
	byte[] modelValues;

	public boolean setModelValue(Object aModel){
		modelValues = (byte[]) aModel;
		return true;
	}

	public Object getModelValue(){
		return modelValues;
	}

	public String getVarInfo(){
		return null;
	}
	/**	 
	 * @see com.garravan.kemro.kv.input.KvByteArrayKeyboardModelInterface#getTitle()
	 */
	public String getTitle(){
		// Falls back to the short name when the item has no long name.
		String name = m_item.getLongName();
		if (name != null){
			return name;
		} else {
			return m_item.getName();	
		}
	}
	
	public String getHelpID(){
		// Only type 21 gets the input help page; every other type gets the output page.
		if (m_item.getType() == 21){
			return "iomon.dialog.bytearray.in";
		} else { // Output Item
			return "iomon.dialog.bytearray.out";
		}
	}

	public void setValue(Byte[] setValue) {
		
	}

	public String[] getAdditionalDescription() {
		// Both description lines are always empty strings.
		String[] text = new String[2];
		
		text[0]="";
		text[1]="";
		return text;
	}

	public void setModelListener(KvKeyboardModelChangeListener listener) {
		m_listener = listener;
		if (m_listener == null) {
			// eliminate memory leak by unregistering from item.
			if(m_item instanceof KCatBAData)
				((KCatBAData) m_item).removeListener(this);
		}
	}

	/**
	 * @see com.garravan.kemro.plc.event.ValueChangedListener#valueChanged(com.garravan.kemro.plc.event.ValueChangedEvent)
	 */
	public void valueChanged(ValueChangedEvent e) {
		if (m_listener == null) {
			return;
		}
		KCatBAData source = (KCatBAData) e.getSource();
		int len = source.getUsedLength();
		byte[] val = new byte[len];
		// As in createModel, a used length of 0 leaves the old bytes in place, but the dialog is
		// still told the data changed.
		if(len>0){
			System.arraycopy(source.getData(), 0, val, 0, len);
			setModelValue(val);
		}
		m_listener.dataChanged();
		
	}
	
	

}
