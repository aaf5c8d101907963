/*
 * Links the variable monitor's menu to its handlers and keeps the print entry in step with printer
 * settings. VarMon creates it by reflection through a public (IVarMonAccess, MenuBarInterface)
 * constructor, which any configured subclass must keep. The constructor binds each command name to
 * a method by name. cmdRestore then restores backed-up groups and returns the view to the group
 * that was selected.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kvs.print.PrinterSettingsEvent;
import com.garravan.kemro.kvs.print.PrinterSettingsListener;

import java.awt.event.ActionEvent;

/**
 * Controller for the Menu of the VarMon. Provides additional PrinterSettingsListener functionality to 
 * enable print menu entry according to printer settings.
 */
public class VarMonMenuController extends MenuController implements PrinterSettingsListener
{
	/** VarMon */
	protected final IVarMonAccess m_mon;

	/**
     * @param mon VarMon
     * @param menuBar MenuBarInterface
     */
    public VarMonMenuController(IVarMonAccess mon, MenuBarInterface menuBar) {
        super(menuBar);
        m_mon = mon;
        // Most commands go to the monitor's actionPerformed. VarMon handles group, navigation,
        // new, clear and save commands itself and passes the rest to the active tab.
        registerMenuListener(m_mon, "cancelButtonText", "actionPerformed");
        registerMenuListener(m_mon, "searchbtnAttrib", "actionPerformed");
        registerMenuListener(m_mon, "tablebtnAttrib", "actionPerformed");
        registerMenuListener(m_mon, "treebtnAttrib", "actionPerformed");
        registerMenuListener(m_mon, "treebtnGroup", "actionPerformed");
        registerMenuListener(m_mon, "treeclear", "actionPerformed");
        registerMenuListener(m_mon, "treenew", "actionPerformed");
        registerMenuListener(m_mon, "treesave", "actionPerformed");
		registerMenuListener(m_mon, "tablesave", "actionPerformed");
        registerMenuListener(m_mon, "tableclear", "actionPerformed");
		registerMenuListener(m_mon, "tablenew", "actionPerformed");
		registerMenuListener(m_mon, "tablebtnGroup", "actionPerformed");
		registerMenuListener(m_mon, "searchbtnGroup", "actionPerformed");
        registerMenuListener(m_mon, "print", "actionPerformed");
		registerMenuListener(m_mon, "treeBack", "actionPerformed");
		registerMenuListener(m_mon, "treeNextLeaf", "actionPerformed");
		registerMenuListener(m_mon, "searchclear", "actionPerformed");
		registerMenuListener(m_mon, "searchnew", "actionPerformed");
		registerMenuListener(m_mon, "searchsave", "actionPerformed");
		registerMenuListener(m_mon, "searchinsert", "actionPerformed");
		registerMenuListener(m_mon, "treeinsert", "actionPerformed");
		registerMenuListener(m_mon, "btnRemoveVar", "actionPerformed");
		registerMenuListener(m_mon, "btnRemoveAll", "actionPerformed");
		registerMenuListener(m_mon, "search", "actionPerformed");
		registerMenuListener(m_mon, "btnGotoTree", "actionPerformed");
		// Only "btnRestore" is bound to this controller instead of the monitor.
		registerMenuListener(this, "btnRestore", "cmdRestore");
	}

    /* (non-Javadoc)
     * @see com.garravan.kemro.kvs.print.PrinterSettingsListener#settingsChanged(com.garravan.kemro.kvs.print.PrinterSettingsEvent)
     */
    public void settingsChanged(PrinterSettingsEvent pse)
    {
        // Print stays enabled only if printing is on and not limited to hard copy. For example,
        // printing enabled with hard copy only disables it.
        if(pse.onlyHardCopyEnabled() || !pse.isPrintingEnabled()) {
            disableMenu("print");
        } else {
            enableMenu("print");
        }
    }

	public void cmdRestore(ActionEvent ae) {
		// The group name is read before restoring because refreshGroups reloads the group list.
		// Selecting the same name afterwards keeps the user on that group.
		String group = m_mon.getSelectedGroup();
		m_mon.restoreAllBak();
		m_mon.refreshGroups();
		m_mon.selectGroup(group);
	}
}
