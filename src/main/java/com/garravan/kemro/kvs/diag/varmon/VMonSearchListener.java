package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.variable.KVariable;

/**
 * Interface which gets called by the VMonSearch 
 * during the search and variable retrieval.
 */
public interface VMonSearchListener {
    
    /**
     * Notifies the listener that the corresponding item of the 
     * variable names tree is currently searched. Mainly used to give feedback to the user, 
     * which item is searched at this moment. 
     * 
     * @param itemName name of the item
     */
    void searchingItem(String itemName);

    /**
     * Notifies the listener about the retrieved items and variables.
     * 
     * @param name full name of the variable
     * @param item item, which corresponds to the name
     * @param variable variable object which corresponds to the name
     */
    void foundItem(String name, SvItem item, KVariable variable);
    
}
