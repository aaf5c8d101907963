/*
 * Value object for one search hit, holding the full name, the tree item and the variable;
 * VMonSearchMask stores these in its table model and renders them.
 */
package com.garravan.kemro.kvs.diag.varmon;

import com.garravan.kemro.plc.network.SvItem;
import com.garravan.kemro.plc.variable.KVariable;

public class VMonSearchItem {

    
    private SvItem item; 
    private String name;
    private KVariable variable;
    
    public VMonSearchItem( String name , SvItem item, KVariable variable) {
        this.name = name;
        this.item = item; 
        this.variable = variable;
      }
    
    
    public String getName() {
        return name;
    }
    
    public SvItem getItem() {
        return item;
    }
    
    public KVariable getVariable() {
        return variable;
    }

    /**
     * Uses the variable's name rather than the stored full name, so it throws if the hit has no
     * variable.
     */
    public String toString() {
        return variable.getName();
    }
}
