/*
 * Supplies a bit keyboard dialog with an axis item's control word or state word and with 32
 * per-bit description texts. showKeyboard snapshots both words as Integers and registers for item
 * changes. controlTx, set through setControlTx, picks which word getModelValue returns and which
 * text family getBitDescription loads. setModelValue only returns true, so values entered in the
 * dialog are not written back. Change events refresh both snapshots while a model listener is set.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.kv.input.KvBitKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.plc.catalog.KCatAxisObj;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;

public class AxisDelegator extends IODelegator implements KvBitKeyboardModelInterface, ValueChangedListener {

	/**
	 * True selects the control word and control-bit texts; false selects the state word and
	 * state-bit texts.
	 */
	private boolean controlTx;
	
	
	private KvKeyboardModelChangeListener m_listener;
	
	private Integer m_driveComControl;
	private Integer m_driveComControlState;

	public void showKeyboard() {
		if (!isWriteAccess()) {
			return;
		}
		m_driveComControl =new Integer(((KCatAxisObj) m_item).getDriveComControl());
		m_driveComControlState =new Integer(((KCatAxisObj) m_item).getDriveComState());
		((KCatAxisObj) m_item).addListener(this);
		KvKeyboardManager.showBitKeyboard(this);
	}
	
	protected String[] getBitDescription(String txtKey){
		String[] bitText = new String[32]; //Immer 32 bits für die state oder control Tx
		
		for(int i=0;i<bitText.length;i++){
			// Keys are the prefix plus the bit index, for example stateBit_0 through stateBit_31.
			bitText[i] = IOMonUtil.getStringDrives(txtKey +i);
		}
		
		return bitText;
		
	}

	public String[] getBitDescription() {		
		String[] bitText = null;
		if(controlTx){
			int type = ((KCatAxisObj)m_item).getDriveType();
			// Drive type picks the key prefix; any other drive type uses the generic controlBit_
			// keys.
			if(type==KCatAxisObj.DRIVE_TYPE_DRIVECOM){
				bitText = getBitDescription("controlBitDriveCom_");
			} else if(type== KCatAxisObj.DRIVE_TYPE_SERCOS_RAW){
				bitText = getBitDescription("controlBitSercosRaw_");
			} else if(type== KCatAxisObj.DRIVE_TYPE_SERCOS_ENH_RAW){
				bitText = getBitDescription("controlBitSercosEnh_");
			}else{
				bitText = getBitDescription("controlBit_");
			}
		}else{
			//State Bits
			int type = ((KCatAxisObj)m_item).getDriveType();
			if(type==KCatAxisObj.DRIVE_TYPE_DRIVECOM){
				bitText = getBitDescription("stateBitDriveCom_");
			} else if(type== KCatAxisObj.DRIVE_TYPE_SERCOS_RAW){
				bitText = getBitDescription("stateBitSercosRaw_");
			} else if(type== KCatAxisObj.DRIVE_TYPE_SERCOS_ENH_RAW){
				bitText = getBitDescription("stateBitSercosEnh_");
			}else{
				bitText = getBitDescription("stateBit_");
			}
			
		}
		
		return bitText;
	}

	public int getBitState() {
		return 0;
	}

	public boolean setModelValue(Object obj) {
		return true;
	}

	public Object getModelValue() {
		if(controlTx){
			return m_driveComControl;
		}else{
			return m_driveComControlState;
		}
	}

	public String getHelpID() {
		return null;
	}

	public String getVarInfo() {
		return null;
	}

	public boolean showKeyboardCentered() {
		return false;
	}

	public void deselectWidget() {
	}

	public boolean isControlTx() {
		return controlTx;
	}

	public void setControlTx(boolean b) {
		controlTx = b;
	}

	public void setModelListener(KvKeyboardModelChangeListener listener) {
		m_listener = listener;
		if (m_listener == null) {
			// Skips unregistering when no item is set.
			if(m_item != null)
				((KCatAxisObj) m_item).removeListener(this);
		}

	}

	public void valueChanged(ValueChangedEvent e) {
		if (m_listener == null) {
			return;
		}
		// Reads both words from the event source rather than from m_item.
		m_driveComControl =new Integer(((KCatAxisObj) e.getSource()).getDriveComControl());
		m_driveComControlState =new Integer(((KCatAxisObj) e.getSource()).getDriveComState());
		m_listener.dataChanged();
	}

}
