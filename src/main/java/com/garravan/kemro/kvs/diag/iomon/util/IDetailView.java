package com.garravan.kemro.kvs.diag.iomon.util;

import com.garravan.kemro.kv.menu.MenuController;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.kemro.plc.catalog.KCatBaseObj;

import java.util.Locale;
import java.util.Vector;

/**
 * One switchable view of the I/O monitor. It shows cards with their items and follows the filter,
 * active, locale and force-enable settings set from outside.
 */
public interface IDetailView
{
    public void addIOCard(KCatBaseObj card, Vector items);
    public void setFilter(IOMonFilter filter);
    public void enableFilter(boolean value);
    public void setActive(boolean active);
    public void changeLocale(Locale newLocale);
    /**
     * Forcing from this view is allowed only while enabled here.
     */
    public void setForceEnabled(boolean enable);
     
    // get name of the view
    public String getViewName();
    
    // get the view panel
    public KvPanel getViewPanel();

    /**
     * is called, if another detail view has been activated.
     * cards, that are selected in this detail view will be selected in the new view
     * 
     * @param card    the I/O card to be selected
     * @param isSelected  <code>true</code>, if the card must be selected, otherwise <code>false</code>
     */
    public void selectIOCard(KCatBaseObj card, boolean isSelected);

    /**
     * is called, if the connection to the PLC has been reestablished
     * the detail view has to reinitialize
     */
    public void reconnect();

    /**
     * sets the MenuController for this frame and all panels in this frame
     */
    public void setMenuController(MenuController mc);
    
    /**
     * is called, if the connection to the PLC has been lost or was not established
     * the detail view has to disconnect from the data items, that were added to the view !
     */
    public void connectionLost();

}
