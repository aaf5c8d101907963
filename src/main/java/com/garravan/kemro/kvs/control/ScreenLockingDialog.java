package com.garravan.kemro.kvs.control;

import com.ibm.log4j.Category;
import com.garravan.kemro.kv.dialog.KvDialog;
import com.garravan.kemro.kv.util.KvToolkit;
import com.garravan.kemro.kv.widgets.KvLabel;
import com.garravan.kemro.kv.widgets.KvPanel;
import com.garravan.util.LanguageChangedEvent;
import com.garravan.util.LanguageChangedListener;
import com.garravan.util.LanguageManager;
import com.garravan.util.MultiResourceBundle;

import java.awt.FlowLayout;
import java.util.Locale;

/**
 * The class <code>ScreenLockingDialog</code> realizes a simple
 * information dialog informing the user that the screen is locked
 * and showing the remaining lock time.
 */
class ScreenLockingDialog extends KvDialog
                          implements LanguageChangedListener {

    private static boolean isOpen    = false;
    private static int lockTime = 10;
    private static ScreenLockingDialog dlg;
    
    private KvLabel text;
    private KvLabel time;
    private Locale actLocale;
    
    
    /**
     * Defines and initializes the dialog.
     */
    ScreenLockingDialog() {
        super(-1, "", true);
                
        // get the content panel
        KvPanel pnl = getContent();
        pnl.setSize(150, 70);
        pnl.setLayout(new FlowLayout());
                
        // define the labels
        text = new KvLabel();
        time = new KvLabel();
        
        pnl.add(text);
        pnl.add(time);
        
        // register for the language changes
        LanguageManager.sharedInstance().addLanguageChangedListener(this);        
    }


    /**
     * Shows the dialog for the defined time seconds and deactivates the
     * non-modal components until the lock time has finished.
     */
    public static void lockScreen(final int seconds) {
        // One shared dialog is created on first use and reused by every lock.
        if (dlg == null) {
            dlg = new ScreenLockingDialog();
        }
                
        // A call while a lock is running is ignored, and its seconds are dropped.
        if (isOpen == false) {
            isOpen = true;
            // Texts are refreshed on every lock; the listener method accepts a null event.
            dlg.languageChanged(null);
            // Zero or negative seconds fall back to 10.
            lockTime = (0 < seconds) ? seconds : 10;
            dlg.showDialog();

            // The countdown runs on its own thread and lowers the static lockTime once per second
            // until it reaches 0.
            Thread t = new Thread("LockScreen") {
                public void run() {
                    KvToolkit.deactivateNonModalComponents();
                    
                    while (0 < lockTime) {
                        // refresh the dialog 
                        dlg.time.setText(String.valueOf(lockTime));
                        dlg.time.invalidate();
                        dlg.validate();
                        dlg.time.repaint();
                            
                        // wait a second with sleeping and then refresh 
                        // the next time again
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Category log = Category.getInstance(getClass().getName());
                            log.debug(e.getLocalizedMessage());
                        }
                        --lockTime;
                    }
                    
                    dlg.close();
                    KvToolkit.activateNonModalComponents();
                    // Cleared last, so a new lock can start only after the dialog is closed and
                    // the components are active again.
                    isOpen = false;
                }
            };            
            t.start();
        }
    }
    
    
    // LanguageChangedListener API
    public void languageChanged(LanguageChangedEvent e) {
        text.setText(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "lblTouchLockText"));
        this.setTitle(MultiResourceBundle.getStringResource("com.garravan.kemro.kv.control.text.controlTx", "dlgTouchLockTitle"));
        text.invalidate();
        this.validate();
    }
}
