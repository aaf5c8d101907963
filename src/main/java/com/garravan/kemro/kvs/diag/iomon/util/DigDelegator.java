/*
 * Connects one digital I/O endpoint to the digital-I/O keyboard. showKeyboard subscribes to the
 * item's value changes, opens the keyboard and copies the item's long name to the system
 * clipboard. The keyboard reads the live force state, force flag and value back from the item. It
 * sends edits through setForceValue and setForceActive, which collect them in modelValues and hand
 * them to setValue; that writes to the PLC only once both have arrived in the current session.
 * Item changes are passed on to the registered model listener, and setting that listener to null
 * detaches from the item. m_item comes from setData in the base class and must be set before any
 * other call.
 */
package com.garravan.kemro.kvs.diag.iomon.util;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.input.KvDigIOKeyboardModelInterface;
import com.garravan.kemro.kv.input.KvKeyboardManager;
import com.garravan.kemro.kv.input.KvKeyboardModelChangeListener;
import com.garravan.kemro.plc.catalog.KCatDigData;
import com.garravan.kemro.plc.event.ValueChangedEvent;
import com.garravan.kemro.plc.event.ValueChangedListener;
import com.garravan.kemro.plc.service.HmiIOService;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class DigDelegator extends IODelegator implements
    KvDigIOKeyboardModelInterface, ValueChangedListener {
    Category                       CAT      = Category.getInstance(DigDelegator.class.getName());
    /**
     * Shared instance from getInstance, reused for every keyboard session, so per-session state is
     * reset in showKeyboard.
     */
    private static DigDelegator    m_instance;
    Boolean[]                      modelValues = new Boolean[2];
    /**
     * Number of keyboard set calls since showKeyboard; setValue writes nothing while it is below
     * 2.
     */
    int                            setCnt      = 0;
    private KvKeyboardModelChangeListener m_listener;

    // modelValues[0] - force state
    // modelValues[1] - force enabled
    
    public  static DigDelegator getInstance()
    {
	if (m_instance == null)
	    m_instance = new DigDelegator();
	return m_instance;
    }

    public void showKeyboard()
    {
        // return and do not show keyboard if we have no write access permission
        if(!isWriteAccess())
            return;
        // Reset before opening the keyboard so values left from an earlier session cannot complete
        // the pair; both slots start null.
        setCnt = 0;
        modelValues = new Boolean[2];
        // Registered before the keyboard is shown so valueChanged can forward item updates to it;
        // setModelListener(null) removes the registration.
        m_item.addListener(this);
        KvKeyboardManager.showDigIOKeyboard(this);

        if (m_item.getLongName() != null)
        {
            // put full variable name into clipboard
            Clipboard clb = Toolkit.getDefaultToolkit().getSystemClipboard();
            StringSelection selection = new StringSelection(m_item.getLongName());
            try {
                // Failing to take the clipboard is only logged, since the keyboard is already
                // shown by now.
                clb.setContents(selection, selection);
            } catch (IllegalStateException e) {
                CAT.info("Cannot set contents of clipboard");
            }
        }
    }

    public void valueChanged(ValueChangedEvent ev)
    {
        if(m_listener != null)
            m_listener.dataChanged();
    }

    public Boolean getForceValue()
    { // called by force keyboard (read from item)
    	return new Boolean( ((KCatDigData)m_item).getForceState());
    }

    public boolean setForceValue(Boolean b)
    { // called by keyboard
	// Trace: setForceValue(true) after showKeyboard gives setCnt 1 and setValue returns early; a
	// following setForceActive(true) gives setCnt 2, so the pair {true, true} is written. Further
	// calls in the same session write at once, since setCnt stays at 2 or more.
	modelValues[0] = b;
	setCnt++;
	setValue(modelValues);
	return true;
    }


    public Boolean getForceActive()
    {
        return new Boolean( ((KCatDigData)m_item).isForceActive());
    }

    public boolean setForceActive(Boolean b)
    {
	modelValues[1] = b;
	setCnt++;
	setValue(modelValues);
	return true;
    }


    public boolean setModelValue(Object value) { return false; }
    public Object getModelValue() // called by model keyboard (read from item)
    {
        return new Boolean( ((KCatDigData)m_item).getValue());
    }


    public String getHelpID() {
        // Type 2 selects the digital-input help ID; every other type gets the output ID.
        if(m_item.getType() == 2)
            return "iomon.dialog.digital.in";
        else
            return "iomon.dialog.digital.out";
    }

    public String getVarInfo()
    {
        return null;
    }

    public boolean showKeyboardCentered() { return false; }
    public void deselectWidget() { }    

    /**
     * True when the item reports any nonzero error state.
     */
    public boolean getScState()
    { return ((KCatDigData)m_item).getErrorState() != 0; }

    public boolean isDigin()
    { return ((KCatDigData)m_item).getType() == 2; }

    public void setValue(Boolean[] val)             // {forceValue,forcActiveFlag}
    {
	// both values must have been set by the keyboard before writing
	if (setCnt < 2 || val[0] == null || val[1] == null)
	    return;

	KCatDigData hmiItem = (KCatDigData) m_item;
	// Any exception from the write is printed and swallowed, so setForceValue and setForceActive
	// still return true.
	try
	{
	    // Both slots were checked for null above, so the unboxing casts cannot throw on a missing
	    // value; the force state is set before the force flag, then the whole item is written and
	    // its listeners are notified.
	    hmiItem.setForceState((boolean) val[0]);
	    if ((boolean) val[1] == true)
		hmiItem.activateForce();
	    else
		hmiItem.deactivateForce();

	    HmiIOService.getService().writeIOItem(hmiItem);
	    hmiItem.fireValueChanged();
	}catch(Exception e){e.printStackTrace();}
    }


    public String[] getAdditionalDescription()
    {
        String[] result = new String[2];
        return m_factory.createEPDescription( m_item );
    }

	
    /**
     * Two writes: the first clears the temporary flag, deactivates force and sets the value; the
     * second sets the flag and writes the same value again. Exceptions are only printed, so if the
     * second write fails the first has already taken effect.
     */
    public void forceTmp(boolean value)
    {
        KCatDigData hmiItem = (KCatDigData)m_item;
	try
	{
            hmiItem.setTmpForce( false );
	    hmiItem.deactivateForce();
	    hmiItem.setForceState(value);
	    hmiItem.setValue(value);
            HmiIOService.getService().writeIOItem(hmiItem);
            // Second write with the temporary flag set, repeating the same value.
            hmiItem.setTmpForce( true );
	    hmiItem.setForceState(value);
	    hmiItem.setValue(value);
            HmiIOService.getService().writeIOItem(hmiItem);
            hmiItem.fireValueChanged();
            // Cleared on the local item after success and in the catch as well, so later writes
            // from setValue go out with the flag false.
            hmiItem.setTmpForce( false );
	}catch(Exception e){hmiItem.setTmpForce( false ); e.printStackTrace();}
    }

    public boolean isTmpForceAllowed() 
    {
	// Temporary forcing is offered only for items of type 3.
	return (m_item.getType() == 3);
    }

    public void setModelListener(KvKeyboardModelChangeListener listener)
    {
        m_listener = listener;
        // A null listener ends the subscription to the item; a non-null one is just stored, and
        // the registration made in showKeyboard stays.
        if(m_listener == null) {
            m_item.removeListener(this);
        }
    }

}
