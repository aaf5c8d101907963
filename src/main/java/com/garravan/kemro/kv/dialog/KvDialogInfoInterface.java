/*
 * Dialog button codes: YES equals OK (0), and NO equals CANCEL (1).
 */
package com.garravan.kemro.kv.dialog;

public interface KvDialogInfoInterface {

    int OK = 0,
        CANCEL = 1,
        HELP = 2;
    
    int YES = 0,
        NO = 1;
    
    boolean getPressedOption(int option);

}
