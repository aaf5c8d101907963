package com.garravan.kemro.kvs.dialog;

import com.garravan.kemro.kv.dialog.KvDialogInfoInterface;

/**
 * Records which button closed a dialog so the caller can read it after showDialog returns.
 */
class DialogHandler implements KvDialogInfoInterface {

    private int m_option;

    public DialogHandler(){
    }

    /** @return
     *      the option selected by the last pushed button on the dialog
     *      .
     */
    public int getOption(){
        return m_option;
    }

    /** @param option
     *      the option selected by the last pushed button on the dialog
     *      .
     *  @return
     *      <b>true</b> if the dialog may be closed after the method invocation
     *      .
     */
    public boolean getPressedOption(int option){
        m_option = option;
        // Option 2 keeps the dialog open. Any other option closes it.
        return option != 2;
    }

}
