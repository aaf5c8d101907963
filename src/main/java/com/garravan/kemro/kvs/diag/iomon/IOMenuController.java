/*
 * Binds the I/O monitor's menu items to command methods named by string on the owner, for example
 * the item btnShowDetail to the owner's showDetail method, and disables btnEmpty.
 * registerMenuListener is re-declared public so IOMon can bind further items after construction.
 */
package com.garravan.kemro.kvs.diag.iomon;

import com.garravan.kemro.kv.menu.MenuBarInterface;
import com.garravan.kemro.kv.menu.MenuController;

public class IOMenuController extends MenuController {
	
	public IOMenuController(Object owner, MenuBarInterface menuBar) {
		super(menuBar);
		registerMenuListener(owner,"btnShowDetail","showDetail");
		registerMenuListener(owner,"btnShowOverview","showOverview");
        registerMenuListener(owner, "btnFilterOn", "filterAction");
        registerMenuListener(owner, "btnSetup", "showSetup");
		registerMenuListener(owner,"btnUnforce","unforceAll");
		disableMenu("btnEmpty");
	}
	
	public void registerMenuListener(Object listener,String menuID,String commandName){
		super.registerMenuListener(listener,menuID,commandName);
	}

}
