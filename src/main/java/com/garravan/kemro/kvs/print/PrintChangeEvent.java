/*
 * Change event that records whether a print job was added or removed, using JOB_ADDED or
 * JOB_REMOVED.
 */
package com.garravan.kemro.kvs.print;

import com.garravan.util.KChangeEvent;

public class PrintChangeEvent extends KChangeEvent {
    
    public static int JOB_ADDED = 0;
    public static int JOB_REMOVED = 1;
    
    private int type;
    public PrintChangeEvent(Object o, int type) {
        super(o);
        // type is stored as given and is not checked against the two constants.
        this.type = type;
    }    
    
    public int getType() {
        return type;
    }
    
}
